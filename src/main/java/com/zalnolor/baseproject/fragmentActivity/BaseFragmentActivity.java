/*
 * Base activity that runs a fixed setup sequence in onCreate. It sets the layout from
 * getContentViewId, then calls findViews, widgetListener, initGetData and init in that order,
 * registers a broadcast receiver, and adds itself to the shared ServerConfigs.activityArrayList.
 * onDestroy undoes both the registration and the list entry. Subclasses choose broadcast actions
 * by overriding setFilterActions and handle broadcasts by overriding onReceive. Every touch event
 * first goes to HideSoftInputHelperTool.hide.
 */
package com.zalnolor.baseproject.fragmentActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.util.HideSoftInputHelperTool;

/**
 * 基类 FragmentActivity 子类虚继承
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected abstract int  getContentViewId();

    protected abstract void findViews(); // 寻找界面UI

    protected abstract void initGetData(); // 获取Intent 里面的数据

    protected abstract void widgetListener(); // 控件监听

    protected abstract void init(); // 界面初始化

    public BroadcastReceiver receiver;
    public IntentFilter filter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        findViews();
        widgetListener();
        initGetData();
        init();
        // Registration comes after init, so no broadcast can reach onReceive before the subclass
        // has finished its setup.
        registerReceiver();
        ServerConfigs.activityArrayList.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        ServerConfigs.activityArrayList.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        HideSoftInputHelperTool.hide(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The base filter has no actions and so matches no broadcast. An override must assign filter,
     * because registerReceiver passes it straight to the system right after this call.
     */
    protected void setFilterActions(){
        filter = new IntentFilter();
    }

    protected void registerReceiver() {
        setFilterActions();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseFragmentActivity.this.onReceive(context, intent);
            }
        };
        registerReceiver(receiver, filter);
    }

    protected void onReceive(Context context, Intent intent) {
    }

}
