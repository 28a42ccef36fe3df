/*
 * Static screen showing the platform user service agreement from its layout, with a titled toolbar
 * whose back arrow is wired up; it loads no data.
 */
package com.zalnolor.YAX.activities;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.activity.BaseActivity;

public class XieYiActivity extends BaseActivity {

    CustomToolbar toolbar;


    @Override
    protected void findViews() {
        // The same toolbar id is used by the privacy policy screen's layout.
        toolbar = (CustomToolbar) findViewById(R.id.activity_web_view_toolbar);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_xie_yi;
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar,this);
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("平台用户服务协议");
    }
}
