/*
 * Lets the user pick a time range for one car, passed in the intent as a CarThreadBean, and
 * fetches that car's locus data for the range. Four quick-range buttons share one listener that
 * fills both time fields and requests at once. The search button reads the fields and requests
 * only when DateUtil.compareTime(end, begin) returns 1. One ProgressDialog field is shown while a
 * request runs and dismissed in each result branch. A non-empty result is stored in
 * TApplication.locusList before the map screen opens; an empty one shows a warning toast.
 */
package com.zalnolor.YAX.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.text.ParseException;
import java.util.List;

/**
 * 名称 ：车辆轨迹
 */
public class LocusActivity extends BaseFragmentActivity {
    Button btnToday;// 今天
    Button btnYesterday;// 昨天
    Button btnThreeDay;// 前三天
    Button btnSevenDay;// 前七天
    TextView tv_beginTime;// 开始时间
    TextView tv_endTime;// 结束时间
    TextView tv_search;// 搜索
    /**
     * Set from the intent in initGetData; its car mark titles the toolbar and its car ID goes into
     * every request.
     */
    CarThreadBean carThreadBean;

    private CustomToolbar toolbar;
    /**
     * Shared loading dialog. findViews creates it hidden so the quick buttons can show it, each
     * search replaces it with a new shown dialog, and the result callbacks dismiss it.
     */
    private ProgressDialog dialog;

    @Override
    protected void findViews() {
        toolbar = (CustomToolbar) findViewById(R.id.activity_locus_Toolbar);
        tv_beginTime = (TextView) findViewById(R.id.fragment_self_defined_time_tv_beginTime);
        tv_endTime = (TextView) findViewById(R.id.fragment_self_defined_time_tv_endTime);
        tv_search = (TextView) findViewById(R.id.fragment_self_defined_time_tv_search);
        btnToday = (Button) findViewById(R.id.fragment_self_defined_time_btnToday);
        btnYesterday = (Button) findViewById(R.id.fragment_self_defined_time_btnYesterday);
        btnThreeDay = (Button) findViewById(R.id.fragment_self_defined_time_btnThreeDay);
        btnSevenDay = (Button) findViewById(R.id.fragment_self_defined_time_btnSevenDay);
        // show() followed at once by dismiss() leaves a built but hidden dialog in the field, so
        // later show() and isShowing() calls have an object to act on.
        dialog = ProgressDialog.show(this, null, "程序正在加载，请稍候...", true, false);
        dialog.dismiss();
    }


    /**
     * Handles the four quick-range buttons. dateNow is today's date rewritten from DATE_PATTERN to
     * DATE_TIME_PATTERN. It is the begin time for Today and the end time for the other three
     * ranges, whose begin lies 1, 3 or 7 days before it. The range is written into both text
     * fields before the request, so a later search reuses it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String sevenTime = "";
            String threeTimes = "";
            String yesterdayTime = "";
            String dateNow = "";
            String beginTime = "";
            String endTime = "";

            dateNow = DateUtil.ChangeDatePattern(DateUtil.getNowDate(),
                    DateUtil.DATE_PATTERN, DateUtil.DATE_TIME_PATTERN);
            // Concatenating with an empty string turns whatever getCarID returns into its string
            // form.
            String carId = "" + carThreadBean.getCarID();

            // Shown before the range is built; getLocus's callbacks dismiss it.
            dialog.show();

            switch (v.getId()) {
                case R.id.fragment_self_defined_time_btnToday:
                    beginTime = dateNow;
                    // Today ends at DateUtil.getNow() rather than at dateNow, so its range runs
                    // from dateNow to the current moment.
                    endTime = DateUtil
                            .getNow();
                    break;
                case R.id.fragment_self_defined_time_btnYesterday:
                    try {
                        yesterdayTime = DateUtil.ChangeDatePattern(DateUtil.getBeforeDate(dateNow, 1),
                                DateUtil.DATE_PATTERN, DateUtil.DATE_TIME_PATTERN);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    beginTime = yesterdayTime;
                    endTime = dateNow;
                    break;
                case R.id.fragment_self_defined_time_btnThreeDay:
                    try {
                        threeTimes = DateUtil.ChangeDatePattern(DateUtil.getBeforeDate(dateNow, 3),
                                DateUtil.DATE_PATTERN, DateUtil.DATE_TIME_PATTERN);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    beginTime = threeTimes;
                    endTime = dateNow;
                    break;
                case R.id.fragment_self_defined_time_btnSevenDay:
                    try {
                        sevenTime = DateUtil.ChangeDatePattern(DateUtil.getBeforeDate(dateNow, 7),
                                DateUtil.DATE_PATTERN, DateUtil.DATE_TIME_PATTERN);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    beginTime = sevenTime;
                    endTime = dateNow;
                    break;
            }

            tv_beginTime.setText(beginTime);
            tv_endTime.setText(endTime);
            getLocus(carId, beginTime, endTime);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_locus;
    }

    /**
     * init() dereferences carThreadBean for the toolbar title, so it needs this to have run first.
     */
    @Override
    protected void initGetData() {
        Intent intent = getIntent();
        carThreadBean = (CarThreadBean) intent.getSerializableExtra(ResourceUtil.getString(this, R.string.intent_carThread_key));
    }

    /**
     * Pre-fills the fields with the same range the Today button builds, but sends no request.
     */
    @Override
    protected void init() {
        toolbar.setMainTitle(carThreadBean.getCarMark());
        String dateStart = DateUtil.getNowDate();
        String dateEnd = DateUtil.getNow();
        dateStart =
                DateUtil.ChangeDatePattern(dateStart,
                        DateUtil.DATE_PATTERN,
                        DateUtil.DATE_TIME_PATTERN);
        tv_beginTime.setText(dateStart);
        tv_endTime.setText(dateEnd);
    }

    /**
     * Queues the locus request on RequestExecutor. The size of the returned ListBean's model list
     * decides the outcome: with one or more entries it is stored and AmapCarLocusMapActivity
     * opens, and with zero entries a warning toast appears. A failure shows the response message.
     * Each path dismisses the dialog only if it is still showing.
     */
    public void getLocus(final String carID, final String beginTime, final String endTime) {
        RequestExecutor
                .addTask(
                        new BaseTask() {
                            @Override
                            public ResponseBean sendRequest() {
                                return CarBiz.GetCarLocusInfo(carID, beginTime, endTime);
                            }

                            @Override
                            public void onSuccess(ResponseBean responseBean) {
                                ListBean listBean = (ListBean) responseBean.getData();
                                List modelList = listBean.getModelList();
                                if (modelList.size() > 0) {
                                    // Handed over through the static application field rather than
                                    // the intent extras.
                                    TApplication.locusList = modelList;
                                    IntentUtil.startActivity(LocusActivity.this, AmapCarLocusMapActivity.class);
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    ToastUtil.showLongToast(LocusActivity.this,
                                            ResourceUtil.getString(LocusActivity.this, R.string.warning_locus_data_null));
                                }
                            }

                            @Override
                            public void onFail(ResponseBean responseBean) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showLongToast(LocusActivity.this, responseBean.getMessage());
                            }
                        });
    }


    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);


        // Reads the range back from the two text fields, whatever they currently show. A request
        // is made only when compareTime(endTime, beginTime) returns exactly 1; any other value
        // shows the begin-later-than-end error.
        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String carId = "" + carThreadBean.getCarID();
                String beginTime = tv_beginTime.getText().toString();
                String endTime = tv_endTime.getText().toString();
                int TimeCompare = DateUtil.compareTime(endTime, beginTime);
                if (TimeCompare == 1) {
                    // A new shown dialog replaces the field, so this request's callbacks dismiss
                    // this one.
                    dialog = ProgressDialog.show(LocusActivity.this, null, "程序正在加载，请稍候...", true, false);
                    getLocus(carId, beginTime, endTime);
                } else {
                    ToastUtil.showLongToast(LocusActivity.this, ResourceUtil.getString(LocusActivity.this, R.string.error_beginTime_bigger_endTime));
                }
            }
        });

        // The picker receives tv_beginTime and its callback is empty, so choosing a time changes
        // no state here; search reads whatever text the field then holds.
        tv_beginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDateSelectDg(LocusActivity.this,
                        "开始时间", tv_beginTime,
                        new DialogUtil.OnExpireTimeListener() {
                            @Override
                            public void getExpireTime(String expireTime) {
                            }
                        });
            }
        });

        // Works the same way as the begin field, for tv_endTime.
        tv_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDateSelectDg(LocusActivity.this,
                        "结束时间", tv_endTime,
                        new DialogUtil.OnExpireTimeListener() {
                            @Override
                            public void getExpireTime(String expireTime) {
                            }
                        });
            }
        });

        // All four buttons share onClickListener, which tells them apart by view ID.
        btnToday.setOnClickListener(onClickListener);
        btnYesterday.setOnClickListener(onClickListener);
        btnThreeDay.setOnClickListener(onClickListener);
        btnSevenDay.setOnClickListener(onClickListener);

    }

}
