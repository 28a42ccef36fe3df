/*
 * Shows, for one chosen day, how the current GPS user's alarms split across three appeal states. A
 * request fetches the day's alarms and writes a non-empty result to the local database; the insert
 * callback then counts the states, fills three counters and a percentage pie chart, and reloads
 * the default type's list from the database. Tapping a counter row or a slice goes through
 * changeAlarmType, which sets alarmType and ALARM_TYPE_NAME and reloads the list for that type
 * from the database. The date header steps back or forward a day or opens a picker that refuses
 * days after today, and a broadcast about a changed GPS user restarts the screen at today. The
 * network, database and click callbacks all replace or read the shared alarmInfoBeans, and one
 * progress dialog is shown before each request and closed on each way the request or its insert
 * can end.
 */
package com.zalnolor.YAX.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.CarAlarmDetailOneActivity;
import com.zalnolor.YAX.adapters.AppealAlarmAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.YAX.views.DataDilogView;
import com.zalnolor.YAX.views.DateSelectView;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * init and widgetListener use the views looked up in findViews, which come from the layout named
 * by getViews, so findViews has to run before either of them.
 */
public class ReportFragment extends BaseFragment {

    /**
     * Shown only when at least one alarm falls into one of the three counted states; otherwise it
     * is hidden with GONE.
     */
    PieChart mPieChart;

    /**
     * Created once in init and reused for every request; it cannot be cancelled by the user, so it
     * closes only through the dismiss calls in the request and insert callbacks.
     */
    ProgressDialog dialog;

    /**
     * 警情类型
     */
    int alarmType = 1;
    /**
     * 已反馈
     */
    final int FEED_BACK_TYPE = 3;
    /**
     * 已申诉
     */
    final int APPEALED_TYPE = 1;
    /**
     * 未申诉
     */
    final int UNAPPEAL_TYPE = 2;

    /**
     * 警情类型说明
     */
    String ALARM_TYPE_NAME = "申诉处理";
    /**
     * These names are the pie slice labels and the strings changeAlarmType compares against. A
     * tapped slice passes its label back.
     */
    final String APPEALED_TYPE_NAME = "申诉处理";
    final String FEED_BACK_TYPE_NAME = "反馈处理";
    final String UNAPPEAL_TYPE_NAME = "企业未处理";

    /**
     * Its title holds the selected day, and it is used as the source for the back and forward
     * steps.
     */
    DateSelectView dateSelectView;
    /**
     * Mirrors the date in the header and is set before each request; setRightArrow reads it to
     * decide whether stepping forward is allowed.
     */
    String tempTitle;

    /**
     * A new picker dialog is built on each header tap, so this field holds only the most recent
     * one.
     */
    DataDilogView dataDilogView;

    CustomToolbar toolbar;
    /**
     * 申诉处理
     */
    LinearLayout llayout_appealedShenBaoCount;
    /**
     * 获取已申诉车辆数
     */
    TextView txt_appealedShenBaoCount;
    /**
     * 未申诉
     */
    LinearLayout llayout_unAppealCount;
    /**
     * 获取未申诉车辆数
     */
    TextView txt_unAppealCount;
    /**
     * 显示警情类型
     */
    TextView txt_appealType;
    /**
     * 已反馈
     */
    LinearLayout llayout_appealedFeedBackCount;
    /**
     * 获取已反馈车辆数
     */
    TextView txt_appealedFeedBackCount;

    /**
     * 警情信息
     */
    ArrayList<AlarmInfoBean> alarmInfoBeans;
    /**
     * Item positions index straight into alarmInfoBeans, so that list must be the one last handed
     * to the adapter.
     */
    ListView list_alarmInfoContent;
    /**
     * Built in init over an empty list; each later change to the shown rows goes through
     * setListData.
     */
    AppealAlarmAdapter appealAlarmAdapter;

    public ReportFragment() {
        super();
    }

    /**
     * 盘点警情的类型。
     *
     * @param appealTypeName
     */
    private void changeAlarmType(String appealTypeName) {
        // A name that matches none of the three leaves alarmType and ALARM_TYPE_NAME unchanged,
        // but the label is still rewritten and the current type reloaded.
        if (appealTypeName.equals(APPEALED_TYPE_NAME)) {
            alarmType = APPEALED_TYPE;
            ALARM_TYPE_NAME = APPEALED_TYPE_NAME;
        } else if (appealTypeName.equals(FEED_BACK_TYPE_NAME)) {
            alarmType = FEED_BACK_TYPE;
            ALARM_TYPE_NAME = FEED_BACK_TYPE_NAME;
        } else if (appealTypeName.equals(UNAPPEAL_TYPE_NAME)) {
            alarmType = UNAPPEAL_TYPE;
            ALARM_TYPE_NAME = UNAPPEAL_TYPE_NAME;
        }
        // The label changes at once, while the list changes only when the database task for the
        // new type completes.
        txt_appealType.setText(ALARM_TYPE_NAME);
        getAppealAlarmInfoList(alarmType);
    }

    /**
     * 获取饼图数据
     *
     * @param appealedCount
     * @param unAppealCount
     */
    private void getPieChartData(float appealedCount, float unAppealCount, float appealOrFeedBackCount) {

        //计算各类占比
        float allAlarmCount = appealedCount + unAppealCount + appealOrFeedBackCount;
        List<String> labels = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();
        List<PieEntry> entries = new ArrayList<>();
        // US symbols keep the decimal separator a dot, so the formatted text can be parsed back by
        // Float.parseFloat whatever the device locale is.
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float appealedPercent;
        float unAppealPercent;
        float appealOrFeedBckPercent;
        // With all three counts at zero there is nothing to divide by, so the chart is hidden
        // instead of drawn.
        if (allAlarmCount > 0) {
            mPieChart.setVisibility(View.VISIBLE);
            // Each share is rounded to two decimals by formatting and parsing again; with counts
            // 1, 1 and 1 each share is 33.333... and becomes 33.33, so the three slices sum to
            // 99.99.
            appealedPercent = Float.parseFloat(format.format((appealedCount / allAlarmCount) * 100));
            appealOrFeedBckPercent = Float.parseFloat(format.format((appealOrFeedBackCount / allAlarmCount) * 100));
            unAppealPercent = Float.parseFloat(format.format((unAppealCount / allAlarmCount) * 100));

            // A zero count adds no entry, so no empty slice or label is drawn; each color is added
            // next to its entry so colors match slices by index.
            if (appealedCount != 0) {
                labels.add(APPEALED_TYPE_NAME);
                colorList.add(Color.parseColor("#25A9F5"));
                entries.add(new PieEntry(appealedPercent, APPEALED_TYPE_NAME));
            }
            if (appealOrFeedBackCount != 0) {
                labels.add(FEED_BACK_TYPE_NAME);
                colorList.add(Color.parseColor("#F87E35"));
                entries.add(new PieEntry(appealOrFeedBckPercent, FEED_BACK_TYPE_NAME));
            }
            if (unAppealCount != 0) {
                labels.add(UNAPPEAL_TYPE_NAME);
                colorList.add(Color.parseColor("#22CA75"));
                entries.add(new PieEntry(unAppealPercent, UNAPPEAL_TYPE_NAME));
            }

            // The slices carry percentages, not raw counts; the counters carry the counts.
            showPieChart(mPieChart, entries, colorList);
        } else {
            mPieChart.setVisibility(View.GONE);
        }
    }

    /**
     * 统计各申诉状态的警情数并刷新界面
     *
     * @param result
     */
    private void setAlarmCarCountData(ArrayList<AlarmInfoBean> result) {
        // Status "1" is counted as appealed, "2" as feedback and "0" as unappealed, and any other
        // status is counted nowhere. For statuses 1, 1, 0, 2 and 5 the counts are 2, 1 and 1, and
        // the chart shows 50, 25 and 25 percent.
        int appealedCount = 0;
        int unappealCount = 0;
        int appealedFeedBackCount = 0;
        for (int i = 0; i < result.size(); i++) {
            AlarmInfoBean alarmInfoBean = result.get(i);
            if (alarmInfoBean.getAppealStatus().equals("1")) { //已申诉
                appealedCount++;
            } else if (alarmInfoBean.getAppealStatus().equals("2")) {
                appealedFeedBackCount++;
            } else if (alarmInfoBean.getAppealStatus().equals("0")) { //未申诉
                unappealCount++;
            }
        }
        //更新申诉信息
        txt_appealedShenBaoCount.setText(appealedCount + "");
        txt_unAppealCount.setText(unappealCount + "");
        txt_appealedFeedBackCount.setText(appealedFeedBackCount + "");
        //更新扇形图
        getPieChartData(appealedCount, unappealCount, appealedFeedBackCount);
        //更新已申诉（默认）
        ALARM_TYPE_NAME = APPEALED_TYPE_NAME;
        // Each fresh load resets the selection to the appealed type, so a type chosen for the
        // previous day does not carry over.
        alarmType = APPEALED_TYPE;
        txt_appealType.setText(APPEALED_TYPE_NAME);
        getAppealAlarmInfoList(alarmType);
        // Runs after each load, so the forward arrow matches the day that was just loaded.
        setRightArrow();
    }

    //不能选择今天之后的日期。
    private void setRightArrow() {
        // Takes the day after tempTitle and disables the forward arrow when that day is after
        // today. On today the next day is tomorrow, so the arrow is disabled; on yesterday the
        // next day is today, so it stays enabled. A parse failure leaves the arrow as it was.
        try {
            if (!DateUtil.isGreaterToday(DateUtil.getAfterDate(tempTitle))) {
                dateSelectView.setRightEnable(true);
            } else {
                dateSelectView.setRightEnable(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空统计数据和警情列表。
     */
    private void setEmptyData() {
        // Used on every failed or empty load, so the counters, chart and list never keep the
        // previous day's figures.
        txt_unAppealCount.setText("0");
        txt_appealedShenBaoCount.setText("0");
        txt_appealedFeedBackCount.setText("0");
        mPieChart.setVisibility(View.GONE);
        // Clears, in place, whichever list alarmInfoBeans refers to at this moment; the adapter is
        // then pointed at that same emptied list.
        alarmInfoBeans.clear();
        appealAlarmAdapter.setListData(alarmInfoBeans);
        // The date may have changed before the load failed, so the arrow is checked here as well.
        setRightArrow();
    }

    /**
     * 显示单饼图
     *
     * @param pieChart
     * @param entries
     */
    private void showPieChart(PieChart pieChart, List<PieEntry> entries,
                              ArrayList<Integer> colorList) {
        //设置数据
        PieDataSet dataSet = new PieDataSet(entries, "Label");
        // Colors are applied to entries by index, in the order getPieChartData added them.
        dataSet.setColors(colorList);
        PieData data = new PieData(dataSet);
        /**
         * 去掉描述
         */
        Description description = new Description();
        description.setEnabled(false);
        pieChart.setDescription(description);
        /**
         * 去掉内板
         */
        pieChart.setTransparentCircleRadius(0f);
        /**
         * 导线样式：
         */
        pieChart.setRotationAngle(-15);
        dataSet.setValueLinePart1OffsetPercentage(80.f);//设置导线在extraOffSet外的点的position
        dataSet.setValueLineColor(Color.LTGRAY);
        // Values are drawn outside the slices on connector lines, and the left and right extra
        // offsets set below leave room for them.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(1f);//扇形块距离
        dataSet.setHighlightEnabled(true);//设置点击选中高亮
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);//隐藏注释
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(10f);
        pieChart.setExtraOffsets(26.f, 5.f, 26.f, 5.f);
        // With rotation off, a touch on the chart can only select a slice, which drives the type
        // switch set up in widgetListener.
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        // Slices grow in over 1400 ms on each redraw.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        /**
         * 设置内部文字
         */
        pieChart.setDrawEntryLabels(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("报警处理饼状图");
        pieChart.setCenterTextSize(10);
        pieChart.setCenterTextColor(Color.BLACK);

        /**
         * 设置数值文字
         */
        data.setDrawValues(true);
        // The entry values are already percentages, so the formatter only adds the percent
        // formatting to them.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10.0f);
        data.setValueTextColor(Color.BLACK);

        // Dropping the old data first keeps slices from the previous day from staying next to the
        // new ones.
        pieChart.clear();
        pieChart.setData(data);
        pieChart.postInvalidate();
    }

    /**
     * 获取申诉警情列表
     *
     * @param EndTime
     */
    public void GetAppealAlarmData(final String EndTime) {
        // Users without a GPS user list get no request at all, and nothing on screen changes but
        // the progress dialog that the caller showed, which is closed at once.
        if (!TApplication.userInfoBean.isHasGpsUserList()) {
            dialog.dismiss();
            return;
        }
        // The request runs on RequestExecutor, and one of onSuccess or onFail reports the outcome.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                // The GPS user id is sent as text together with the selected day.
                return CarBiz.GetAppealAlarmData(TApplication.userInfoBean.getGpsUserID() + "", EndTime);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                ListBean<AlarmInfoBean> listBean = (ListBean<AlarmInfoBean>) result.getData();
                alarmInfoBeans = listBean.getModelList();
                // Only a non-empty result is stored. Counts, chart and list are refreshed from the
                // insert callback, so they always reflect what was written to the database. No
                // alarms are shown as a failed request: zeroed view, cleared table.
                if (alarmInfoBeans != null && alarmInfoBeans.size() > 0) {
                    insertAppealAlarmInfoList(alarmInfoBeans);
                } else {
                    alarmInfoBeans = new ArrayList<>();
                    // An empty or missing list is handled as a failure using the same result:
                    // screen zeroed, dialog closed, table emptied.
                    onFail(result);
                }
            }

            @Override
            public void onFail(ResponseBean result) {
                setEmptyData();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Emptying the table means a later switch of type from a counter row finds no
                // rows, instead of finding rows from an earlier day.
                deleteAppealOrFeedBackAlarmInfoList(); //删除数据库所有类型的警情
            }
        });
    }


    /**
     * 删除所有类型的警情信息。
     */
    public void deleteAppealOrFeedBackAlarmInfoList() {
        // The outcome is not shown on screen; both callbacks do nothing.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.deleteAppealOrFeedBackAlarmInfoList();
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
            }
        });
    }

    @Override
    protected void findViews() {
        // view_Parent is the view inflated from the layout that getViews returns.
        toolbar = view_Parent.findViewById(R.id.activity_report_appeal_alarm_toolbar);
        dateSelectView = view_Parent.findViewById(R.id.activity_report_appeal_alarm_date_select);
        mPieChart = view_Parent.findViewById(R.id.activity_report_appeal_alarm_pieChart);
        //已申诉
        llayout_appealedShenBaoCount = view_Parent.findViewById(R.id.activity_report_appeal_alarm_llayout_appealedShenBaoCount);
        txt_appealedShenBaoCount = view_Parent.findViewById(R.id.activity_report_appeal_alarm_txt_appealedShenBaoCount);
        //未申诉
        llayout_unAppealCount = view_Parent.findViewById(R.id.activity_report_appeal_alarm_llayout_unAppealCount);
        txt_unAppealCount = view_Parent.findViewById(R.id.activity_report_appeal_alarm_txt_unAppealCount);
        //警情信息
        list_alarmInfoContent = view_Parent.findViewById(R.id.activity_report_appeal_alarm_list_alarmInfoContent);
        //警情类型
        txt_appealType = view_Parent.findViewById(R.id.activity_report_appeal_alarm_txt_appealType);
        //已反馈
        txt_appealedFeedBackCount = view_Parent.findViewById(R.id.activity_report_appeal_alarm_txt_appealedFeedBackCount);
        llayout_appealedFeedBackCount = view_Parent.findViewById(R.id.activity_report_appeal_alarm_llayout_appealedFeedBackCount);
    }

    /**
     * 获取申诉警情列表
     */
    public void getAppealAlarmInfoList(final int type) {
        // Reads only the stored rows of the given type; the screen shows whatever the last insert
        // or delete left in the table.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getAppealOrFeedBackAlarmInfoList(type);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // The field is replaced with the database list, so item clicks index the same rows
                // the adapter shows.
                alarmInfoBeans = (ArrayList<AlarmInfoBean>) respon.getObject();
                appealAlarmAdapter.setListData(alarmInfoBeans);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                // A failed read empties the current list and shows it empty instead of keeping
                // rows of another type.
                alarmInfoBeans.clear();
                appealAlarmAdapter.setListData(alarmInfoBeans);
            }
        });
    }

    @Override
    protected int getViews() {
        return R.layout.activity_report_appeal_alarm;
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("报警处理");
        //设置日期
        String currentDate = DateUtil.getNowDate();
        dateSelectView.setTitle(currentDate);
        // The same day as the header, fetched again and used as the request date.
        String selectDate = DateUtil.getNowDate();
        tempTitle = currentDate;
        //设置警情信息列表
        alarmInfoBeans = new ArrayList<>();
        // The adapter starts on the same list object that alarmInfoBeans refers to.
        appealAlarmAdapter = new AppealAlarmAdapter(alarmInfoBeans, getActivity());
        list_alarmInfoContent.setAdapter(appealAlarmAdapter);
        // The dialog is created for every user, as the date steps and the refresh broadcast show
        // it; it is shown here only for users with a GPS user list. It stays open until the insert
        // callback, onFail or GetAppealAlarmData without a request dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("程序正在加载，请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        //选择Gps列表
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            // Users without a GPS user list get no first load here, and the screen keeps its empty
            // state.
            dialog.show();
            GetAppealAlarmData(selectDate);
        }
        // Registered after the dialog and adapter exist, because the receiver uses both.
        registerReceiver();
        //设置盘点警情默认标题栏
        txt_appealType.setText(ALARM_TYPE_NAME);
    }

    /**
     * Nothing loads here; the first load starts in init.
     */
    @Override
    public void initGetData() {
    }

    /**
     * 插入申诉警情数据. 全部类型警情
     *
     * @param alarmInfoBeans
     */
    public void insertAppealAlarmInfoList(final ArrayList<AlarmInfoBean> alarmInfoBeans) {
        // The parameter hides the field, so the callbacks count the list that was inserted even if
        // the field is reassigned before they run.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.insertAppealOrFeedBackAlarmInfoList(alarmInfoBeans);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // Closed before counting, since setAlarmCarCountData only starts a database read
                // and shows no further progress.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                //更新车辆申诉信息
                setAlarmCarCountData(alarmInfoBeans);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The fetched alarms are not shown when they could not be stored, because the
                // lists for each type are read back from the database.
                setEmptyData();
                ToastUtil.showToast(getActivity(), "本地数据添加失败");
            }
        });
    }

    BroadcastReceiver receiver;

    @Override
    protected void registerReceiver() {
        // Called from init and again by BaseFragment; only the last receiver is unregistered in
        // onDestroy, so an earlier one is unregistered before it is replaced.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        // Only the GPS user change action is listened for.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser")) {
                    // Users of kind 1 get only a cleared screen and no request; every other kind
                    // reloads from today.
                    if (TApplication.userInfoBean.getUserKind() == 1) {
                        // A fresh list is handed to the adapter first, so setEmptyData clears the
                        // new list and not the one the adapter held before.
                        alarmInfoBeans = new ArrayList<>();
                        appealAlarmAdapter.setListData(alarmInfoBeans);
                        ReportFragment.this.setEmptyData();
                    } else {
                        // The broadcast can arrive while a load is still running, so the dialog is
                        // shown only if it is not open already.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                        //设置日期
                        String currentDate = DateUtil.getNowDate();
                        // The header and tempTitle are reset to today before the request, so the
                        // date and the forward arrow agree with the reload.
                        dateSelectView.setTitle(currentDate);
                        String selectDate = DateUtil.getNowDate();
                        tempTitle = currentDate;
                        //设置警情信息列表
                        alarmInfoBeans = new ArrayList<>();
                        GetAppealAlarmData(selectDate);
                        //设置盘点警情默认标题栏
                        txt_appealType.setText(ALARM_TYPE_NAME);
                    }
                }
            }
        };
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // The parent's teardown runs first, then the receiver registered here is removed.
        super.onDestroy();
        // This receiver field hides BaseFragment's, so BaseFragment does not unregister it.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    protected void widgetListener() {
        //标题栏返回
        toolbar.setMainLeftArrow(toolbar, getActivity());
        //日期按钮
        dateSelectView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog opens before the date is worked out; the header, tempTitle and
                    // request then all receive the same previous day.
                    dialog.show();
                    String showDate = DateUtil.getBeforeDate(dateSelectView.getTitle());
                    dateSelectView.setTitle(showDate);
                    tempTitle = showDate;
                    GetAppealAlarmData(showDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // setRightArrow, run after each load, disables this arrow when the next day would be after
        // today, which keeps these steps from going past today.
        dateSelectView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.show();
                    String showDate = DateUtil.getAfterDate(dateSelectView.getTitle());
                    dateSelectView.setTitle(showDate);
                    tempTitle = showDate;
                    GetAppealAlarmData(showDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        dateSelectView.setTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataDilogView = new DataDilogView(getActivity());
                dataDilogView.setDate(new DataDilogView.OnClickListener() {
                    @Override
                    public void onDatePicked(DataDilogView dataDateView, int which,
                                             Object object, String pickedDate) {
                        String time = null;
                        // The picked text is parsed and formatted again with this pattern, so the
                        // header, tempTitle and request all get the yyyy-MM-dd form.
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = simpledateformat.parse(pickedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        time = simpledateformat.format(date);
                        //不能选择今天之后的日期。
                        if (!DateUtil.isGreaterToday(time)) {
                            dialog.show();
                            dateSelectView.setTitle(time);
                            tempTitle = time;
                            GetAppealAlarmData(time);
                        } else {
                            // A day after today starts no request and opens no dialog; the toast
                            // names today as the limit.
                            String currentData = DateUtil.getNowDate();
                            ToastUtil.showToast(getActivity(), "请选择" + currentData + "之前的日期");
                        }
                        // The picker is closed on both branches, whether or not a load was
                        // started.
                        if (dataDilogView.isShowing()) {
                            dataDilogView.dismiss();
                        }
                    }
                });
                dataDilogView.show();
            }
        });
        //盘点警情列表
        list_alarmInfoContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from alarmInfoBeans as last assigned and sends it as a
                // Serializable in a bundle, under the key from the string resources, to the detail
                // screen.
                AlarmInfoBean bean = alarmInfoBeans.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ResourceUtil.getString(getActivity(), R.string.bundle_AlarmInfoBean_key), bean);
                IntentUtil.startActivity(getActivity(), CarAlarmDetailOneActivity.class, bundle);
            }
        });
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entries in this chart are PieEntry instances, so the cast gives access to the
                // slice label.
                PieEntry entry = (PieEntry) e;
                // The slice label is the type name; see changeAlarmType.
                //根據饼状图选择盘点
                changeAlarmType(entry.getLabel());
            }

            @Override
            public void onNothingSelected() {
                // Deselecting goes back to the appealed type, and reloads only when another type
                // was selected, so no duplicate read is started.
                if (!ALARM_TYPE_NAME.equals(APPEALED_TYPE_NAME)) {
                    ALARM_TYPE_NAME = APPEALED_TYPE_NAME;
                    alarmType = APPEALED_TYPE;
                    txt_appealType.setText(ALARM_TYPE_NAME);
                    getAppealAlarmInfoList(alarmType);
                }
            }
        });
        // Each counter row selects its own type through the same path a slice tap uses.
        llayout_appealedShenBaoCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlarmType(APPEALED_TYPE_NAME);
            }
        });
        llayout_appealedFeedBackCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlarmType(FEED_BACK_TYPE_NAME);
            }
        });
        llayout_unAppealCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlarmType(UNAPPEAL_TYPE_NAME);
            }
        });
    }
}
