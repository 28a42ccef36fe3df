/*
 * Shows a placeholder view inflated from view_empty, whose message text callers set through
 * setEmptyMessage.
 */
package com.zalnolor.YAX.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolor.YAX.R;

/**
 * 空数据或空关注视图
 */
public class EmptyView extends LinearLayout {

    private Context context;
    /**
     * 空数据提示文字
     */
    TextView tv_emptyMessage;
    private View view_Parent;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 控件初始化
     *
     * @param context
     */
    @SuppressLint("InflateParams")
    private void init(Context context) {
        this.context = context;
        view_Parent = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
        // The inflated layout is added to fill this view in both directions, with params given
        // here because inflating without a root drops the layout's own.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view_Parent, layoutParams);
        tv_emptyMessage = (TextView) view_Parent.findViewById(R.id.view_empty_tv_emptyMessage);
    }

    /**
     * Works after any constructor, since each one runs init and finds the message view.
     */
    public void setEmptyMessage(String msg) {
        tv_emptyMessage.setText(msg);
    }

}
