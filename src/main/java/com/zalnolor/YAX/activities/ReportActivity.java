/*
 * Menu screen with three entries that open the day, week and month report activities. Each entry
 * first checks whether TApplication.userInfoBean reports a GPS user list. If it does, the report
 * activity opens; if not, a long toast shows the hint_bind_view string.
 */
package com.zalnolor.YAX.activities;

import android.view.View;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

public class ReportActivity extends BaseActivity {
    TextView txt_reportDate;
    TextView txt_reportWeek;
    TextView txt_reportMonth;
    CustomToolbar toolbar;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_report;
    }

    @Override
    protected void findViews() {
        txt_reportDate = (TextView) findViewById(R.id.fragment_report_txt_reportDate);
        txt_reportWeek = (TextView) findViewById(R.id.fragment_report_txt_reportWeek);
        txt_reportMonth = (TextView) findViewById(R.id.fragment_report_txt_reportMonth);
        toolbar = (CustomToolbar) findViewById(R.id.fragment_report_toolbar);
    }

    @Override
    protected void init() {
        // The title is set in init, while the back arrow is attached in widgetListener.
        toolbar.setMainTitle("警情报表");
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);
        //日报表
        txt_reportDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is read from the shared user bean at click time, so the value current
                // at each tap decides. Each of the three listeners repeats the same check and
                // hint, and differs only in the target activity.
                if (TApplication.userInfoBean.isHasGpsUserList()) {
                    IntentUtil.startActivity(ReportActivity.this, DayReportActivity.class);
                } else {
                    ToastUtil.showLongToast(ReportActivity.this, ResourceUtil.getString(ReportActivity.this, R.string.hint_bind_view));
                }

            }
        });

        txt_reportWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TApplication.userInfoBean.isHasGpsUserList()) {
                    // Same gate as the day report, opening the weekly report.
                    IntentUtil.startActivity(ReportActivity.this, WeekReportActivity.class);
                } else {
                    ToastUtil.showLongToast(ReportActivity.this, ResourceUtil.getString(ReportActivity.this, R.string.hint_bind_view));
                }
            }
        });

        txt_reportMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TApplication.userInfoBean.isHasGpsUserList()) {
                    // Same gate again, opening the monthly report.
                    IntentUtil.startActivity(ReportActivity.this, MonthReportActivity.class);
                } else {
                    ToastUtil.showLongToast(ReportActivity.this, ResourceUtil.getString(ReportActivity.this, R.string.hint_bind_view));
                }
            }
        });
    }
}
