/*
 * Personal menu page that shows the user name from TApplication.userInfoBean and makes each menu
 * text view open its own activity. findViews binds the views from fragment_my, init fills in the
 * name, and widgetListener attaches one click listener per entry. No data is loaded, so
 * initGetData is empty.
 */
package com.zalnolor.YAX.fragments;

import android.view.View;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AboutUsActivity;
import com.zalnolor.YAX.activities.BindActivity;
import com.zalnolor.YAX.activities.CollectActivity;
import com.zalnolor.YAX.activities.OfflineMapsActivity;
import com.zalnolor.YAX.activities.ReportActivity;
import com.zalnolor.YAX.activities.SettingsActivity;
import com.zalnolor.YAX.activities.XieYiActivity;
import com.zalnolor.YAX.activities.ZCFaceNoticeActivity;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.IntentUtil;

/**
 * @Description: 我的页面
 */

public class MyFragment extends BaseFragment {

    TextView tv_nickName;
    TextView txt_about_us;
    TextView txt_settings;
    TextView txt_offline_maps;
    TextView txt_collect;
    TextView txt_introduction;
    TextView txt_bind;
    TextView txt_xieyi;
    TextView txt_zhengce;
    TextView txt_appealAlarm;

    @Override
    protected int getViews() {
        return R.layout.fragment_my;
    }

    @Override
    protected void findViews() {
        txt_introduction = view_Parent.findViewById(R.id.fragment_my_txt_introduction);
        txt_collect = view_Parent.findViewById(R.id.fragment_my_tv_collect);
        txt_offline_maps = view_Parent.findViewById(R.id.fragment_my_txt_offline_maps_icon);
        // Note the mismatch: this field is bound to the view with ID fragment_my_btn_logout, yet
        // its listener opens SettingsActivity.
        txt_settings = view_Parent.findViewById(R.id.fragment_my_btn_logout);
        txt_about_us = view_Parent.findViewById(R.id.fragment_my_txt_about_us);
        tv_nickName = view_Parent.findViewById(R.id.fragment_my_tv_nickName);
        txt_bind = view_Parent.findViewById(R.id.fragment_my_txt_bind);
        txt_xieyi = view_Parent.findViewById(R.id.fragment_my_txt_xieyi);
        txt_zhengce = view_Parent.findViewById(R.id.fragment_my_txt_zhengce);
        txt_appealAlarm = view_Parent.findViewById(R.id.fragment_my_txt_appealAlarm);
    }

    @Override
    protected void init() {
        // The name is set only here, so a user name changed later is not shown until init runs
        // again.
        tv_nickName.setText(TApplication.userInfoBean.getUserName());
    }

    @Override
    public void initGetData() {

    }

    @Override
    protected void widgetListener() {
        // Each listener below simply starts one activity; most pass getActivity() as the context.
        txt_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(getActivity(), XieYiActivity.class);
            }
        });
        txt_appealAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(getActivity(), ReportActivity.class);
            }
        });
        txt_zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(getActivity(), ZCFaceNoticeActivity.class);
            }
        });
        txt_offline_maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the root view's context instead of getActivity(); both refer to the
                // hosting screen while the view is attached.
                IntentUtil.startActivity(view_Parent.getContext(), OfflineMapsActivity.class);
            }
        });

        txt_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(getActivity(), SettingsActivity.class);
            }
        });

        txt_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startActivity(getActivity(), CollectActivity.class);
            }
        });

        txt_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startActivity(getActivity(), AboutUsActivity.class);
            }
        });

        // Opens the same BindActivity that CarFragment's binding dialog leads to.
        txt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startActivity(getActivity(), BindActivity.class);
            }
        });
    }


}
