/*
 * Shows the About screen. findViews binds the toolbar and a version label, and init then sets the
 * title, the back arrow and the version text. init needs findViews to have run first, since both
 * fields are only assigned there.
 */
package com.zalnolor.YAX.activities;

import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.SystemUtil;

/**
 * 类的描述：关于我们
 */

public class AboutUsActivity extends BaseFragmentActivity {

    private CustomToolbar toolbar;
    private TextView txt_code;
    @Override
    protected void findViews() {
        toolbar = findViewById(R.id.activity_about_us_toolbar);
        txt_code= findViewById(R.id.activity_about_code);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_us;

    }

    @Override
    protected void init() {
        toolbar.setMainTitle("关于我们");
        toolbar.setMainLeftArrow(toolbar,this);
        // The label is the fixed prefix followed by "V" and whatever
        // SystemUtil.getCurrentVersionCode returns for this context.
        txt_code.setText("版本："+"V"+ SystemUtil.getCurrentVersionCode(this));
    }

    @Override
    protected void widgetListener() {

    }

    @Override
    protected void initGetData() {

    }




}
