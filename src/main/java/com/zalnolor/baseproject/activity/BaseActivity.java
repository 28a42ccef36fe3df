/*
 * Base screen that fixes the startup order for its subclasses. After setting the layout it calls
 * the view lookup, data loading, listener wiring and init hooks in that order, then registers a
 * broadcast receiver and records itself in a shared activity list. onDestroy undoes both the
 * registration and the list entry. Each touch event reaching the activity first goes to a helper
 * that may hide the soft keyboard.
 */
package com.zalnolor.baseproject.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.util.HideSoftInputHelperTool;

public abstract class BaseActivity extends Activity {
    public BroadcastReceiver receiver;
    public IntentFilter filter;

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before normal dispatch, so the keyboard check sees the touch even if a child view
        // consumes it.
        HideSoftInputHelperTool.hide(this, event);
        return super.dispatchTouchEvent(event);
    }

    protected abstract void findViews();

    protected abstract int getContentViewId();

    protected abstract void init();

    protected abstract void initGetData();

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewId());
        // The first child of the content frame is the root of the layout from getContentViewId.
        View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
            view.setBackgroundColor(Color.parseColor("#05C059"));
        }
        findViews();
        initGetData();
        widgetListener();
        init();
        registerReceiver();
        ServerConfigs.activityArrayList.add(this);
    }

    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        ServerConfigs.activityArrayList.remove(this);
        super.onDestroy();
    }

    protected void onReceive(Context context, Intent intent) {
    }

    protected void registerReceiver() {
        // Subclasses override setFilterActions to add actions; an override must still assign
        // filter, since it is passed straight to registration.
        setFilterActions();
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                BaseActivity.this.onReceive(context, intent);
            }
        };
        registerReceiver(receiver, filter);
    }

    protected void setFilterActions() {
        filter = new IntentFilter();
    }

    protected abstract void widgetListener();
}
