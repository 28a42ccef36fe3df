/*
 * Static screen titled as the privacy policy, showing its layout with a back-arrow toolbar; it
 * loads no data and has no other controls.
 */
package com.zalnolor.YAX.activities;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.activity.BaseActivity;

public class ZCFaceNoticeActivity extends BaseActivity {

    CustomToolbar toolbar;
    @Override
    protected void findViews() {
        // The same toolbar id is used by the service agreement screen's layout.
        toolbar = (CustomToolbar) findViewById(R.id.activity_web_view_toolbar);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_face_notice;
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
        toolbar.setMainTitle("隐私政策");
    }
}
