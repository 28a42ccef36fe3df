package com.zalnolor.YAX.base;

import android.widget.PopupWindow;

/**
 *         <p>
 *         PopupWindow基类
 */
public abstract class BasePopupWindow extends PopupWindow {

    /**
     * 设置PopupWindow的属性
     */
    protected abstract void setPopConfig();


    /**
     * PopupWindow内容视图的监听
     */
    protected abstract void widgetListener();

}
