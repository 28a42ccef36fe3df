/*
 * Uses FragmentTabHost unchanged; the two constructors cover creation in code and inflation from
 * XML with attributes.
 */
package com.zalnolor.YAX.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * 主页底部标签（setup/addTab 来自 FragmentTabHost）
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
