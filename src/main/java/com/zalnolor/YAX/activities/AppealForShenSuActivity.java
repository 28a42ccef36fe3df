/*
 * Lists the alarm beans passed in the launching intent through AppealForShenSuAdapter, under the
 * title "通知", with pull-to-refresh turned off.
 */
package com.zalnolor.YAX.activities;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.AppealForShenSuAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Description:申诉Activity <br>
 */
public class AppealForShenSuActivity extends BaseActivity {


    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();
    AppealForShenSuAdapter appealForShenSuAdapter;
    PullToRefreshListView prl_content;
    CustomToolbar toolbar;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appeal_for_shen_su;
    }

    @Override
    protected void initGetData() {
        // Replaces the empty initial list with the intent's; getSerializableExtra returns null
        // when the extra is absent, so the field can become null.
        alarmInfoBeanArrayList = (ArrayList<AlarmInfoBean>) getIntent().getSerializableExtra(ResourceUtil.getString(this, R.string.intent_alarm_info_list));
    }

    @Override
    protected void findViews() {
        prl_content = (PullToRefreshListView) findViewById(R.id.activity_appeal_for_shen_su_prl_content);
        toolbar = (CustomToolbar) findViewById(R.id.activity_appeal_for_shen_su_toolbar);
        // The adapter is built with whatever list the field holds at this point.
        appealForShenSuAdapter = new AppealForShenSuAdapter(this, alarmInfoBeanArrayList);
        prl_content.setAdapter(appealForShenSuAdapter);
        prl_content.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void init() {

        toolbar.setMainTitle("通知");
        // The list is handed to the adapter again only when it is non-null and non-empty; an empty
        // or absent extra leaves the adapter's construction-time data.
        if (alarmInfoBeanArrayList != null && alarmInfoBeanArrayList.size() > 0) {
            appealForShenSuAdapter.setDataList(alarmInfoBeanArrayList);
        }
    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);
    }
}
