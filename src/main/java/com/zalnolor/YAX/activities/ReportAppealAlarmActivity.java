/*
 * Shows a one-day report of appeal-handling alarms as three counts, a pie chart and a list, with
 * arrows and a date picker to change the day. A day is loaded by GetAppealAlarmData, which sends a
 * request and passes a non-empty result to insertAppealAlarmInfoList to be stored in the local
 * database. Once the store succeeds, setAlarmCarCountData counts the three categories, draws the
 * chart and asks getAppealAlarmInfoList to read the appealed category back for the list. Tapping a
 * slice reloads the list for that slice's category, and clearing the tap goes back to the appealed
 * category. The day shown (tempTitle), the chosen category (alarmType, ALARM_TYPE_NAME) and the
 * list given to the adapter (alarmInfoBeans) are fields shared by these callbacks.
 */
package com.zalnolor.YAX.activities;

import android.app.ProgressDialog;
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.AppealAlarmAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.YAX.views.DataDilogView;
import com.zalnolor.YAX.views.DateSelectView;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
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
 * 申诉处理报表
 */
public class ReportAppealAlarmActivity extends BaseActivity {


    CustomToolbar toolbar;// 标题


    /**
     * Category the list shows: APPEALED_TYPE, UNAPPEAL_TYPE or FEED_BACK_TYPE, passed as is to
     * getAppealAlarmInfoList and set back to APPEALED_TYPE each time a new day's counts arrive.
     */
    int alarmType = 1;
    DateSelectView dateSelectView;// 日期控件
    PieChart mPieChart;// 饼状图
    LinearLayout llayout_appealedShenBaoCount, llayout_unAppealCount;
    TextView txt_appealedShenBaoCount, txt_unAppealCount, txt_appealedFeedBackCount;// 申诉处理数、企业未处理数、反馈处理数
    ListView list_alarmInfoContent;
    /**
     * Holds whichever list was set last: the fetched day, a category query result, or an emptied
     * list. Item clicks index into it by position, so each step that changes the adapter also sets
     * this field.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeans;
    AppealAlarmAdapter appealAlarmAdapter;

    /**
     * Date string now shown in the date selector, set on every date change and read after each
     * load to decide whether the next-day arrow is enabled.
     */
    String tempTitle;
    ProgressDialog dialog;
    /**
     * Built again on every title click.
     */
    DataDilogView dataDilogView;
    TextView txt_appealType;
    /**
     * Codes passed to the database query to pick a category.
     */
    final int FEED_BACK_TYPE = 3;
    final int APPEALED_TYPE = 1;
    final int UNAPPEAL_TYPE = 2;
    /**
     * Display label that follows alarmType, and onNothingSelected compares it with
     * APPEALED_TYPE_NAME to see whether a reload is needed.
     */
    String ALARM_TYPE_NAME = "申诉处理";

    /**
     * These names are also the pie entry labels, and onValueSelected matches a tapped label
     * against them to get the category back, so a slice label has to equal one of these strings.
     */
    final String APPEALED_TYPE_NAME = "申诉处理";
    final String FEED_BACK_TYPE_NAME = "反馈处理";
    final String UNAPPEAL_TYPE_NAME = "企业未处理";

    /**
     * 生成PieChart数据
     *
     * @param appealedShenBaoCount   申诉处理数
     * @param unAppealCount          企业未处理数
     * @param appealedFeedBackCount  反馈处理数
     */
    private void getPieChartData(float appealedShenBaoCount, float unAppealCount, float appealedFeedBackCount) {

        // The counts are whole numbers held as floats. A total of zero hides the chart and skips
        // the percentage division.
        float count = appealedShenBaoCount + unAppealCount + appealedFeedBackCount;// 总数
        List<String> xData = new ArrayList<String>();// X轴数据
        ArrayList<Integer> color = new ArrayList<>();// 颜色列表


        List<PieEntry> pieEntryList = new ArrayList<PieEntry>();// 饼状图数据
        // Locale.US keeps '.' as the decimal separator, so Float.parseFloat can read the formatted
        // text back. A locale that writes ',' would make parseFloat throw.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));// 格式化 转为2位小数


        // 总数大于0 才显示饼状图
        if (count > 0) {
            mPieChart.setVisibility(View.VISIBLE);

            // Each share is rounded to two decimals, for example counts 1, 1 and 1 give 33.333...
            // which becomes 33.33. The three shares can then add up to a little less or more than
            // 100.
            float appealedPer = Float.parseFloat(df.format(appealedShenBaoCount / count * 100));// 申诉处理比例
            float appealedFeedBackPer = Float.parseFloat(df.format(appealedFeedBackCount / count * 100));// 反馈处理比例
            float unAppealPercent = Float.parseFloat(df.format(unAppealCount / count * 100));// 企业未处理比例


            // A category with a count of zero gets no slice. color and pieEntryList are appended
            // together, so the colour at each index belongs to the entry at that index.
            if (appealedShenBaoCount != 0) {
                xData.add(APPEALED_TYPE_NAME);
                color.add(Color.parseColor("#25A9F5"));
                pieEntryList.add(new PieEntry(appealedPer, APPEALED_TYPE_NAME));
            }
            if (appealedFeedBackCount != 0) {
                xData.add(FEED_BACK_TYPE_NAME);
                color.add(Color.parseColor("#F87E35"));
                pieEntryList.add(new PieEntry(appealedFeedBackPer, FEED_BACK_TYPE_NAME));
            }

            if (unAppealCount != 0) {
                xData.add(UNAPPEAL_TYPE_NAME);
                color.add(Color.parseColor("#22CA75"));
                pieEntryList.add(new PieEntry(unAppealPercent, UNAPPEAL_TYPE_NAME));
            }
            showPieChart(mPieChart, pieEntryList, color);
        } else {
            mPieChart.setVisibility(View.GONE);
        }

    }


    /**
     * 统计各处理类型的报警数量并刷新显示
     *
     * @param datas 数据集合
     */
    private void setAlarmCarCountData(ArrayList<AlarmInfoBean> datas) {

        // A record with status "1" counts as appealed only when its appealStatus is "1", and any
        // other status "1" record is counted nowhere. Other records count as feedback when
        // appealStatus is "2" and as unappealed otherwise. For example, records (1,1), (0,2) and
        // (1,2) give 1 appealed, 1 feedback and 0 unappealed, so the totals can be smaller than
        // datas.size().
        int appealedShenBaoCount = 0;
        int unAppealCount = 0;
        int appealedFeedBackCount = 0;

        for (int i = 0; i < datas.size(); i++) {

            AlarmInfoBean alarmInfo = datas.get(i);
            boolean isUnDispose = alarmInfo.getStatus().equals("1");
            String appealStatus = alarmInfo.getAppealStatus();
            if (isUnDispose) {
                if (appealStatus.equals("1"))
                    appealedShenBaoCount += 1;
            } else if (appealStatus.equals("2")) {
                appealedFeedBackCount += 1;
            } else {
                unAppealCount += 1;
            }


        }


        txt_appealedShenBaoCount.setText(appealedShenBaoCount + "");
        txt_unAppealCount.setText(unAppealCount + "");
        txt_appealedFeedBackCount.setText(appealedFeedBackCount + "");
        getPieChartData(appealedShenBaoCount, unAppealCount, appealedFeedBackCount);

        // A new day always starts on the appealed category. The database query that follows
        // replaces alarmInfoBeans with that category's rows when it completes.
        ALARM_TYPE_NAME = APPEALED_TYPE_NAME;
        alarmType = APPEALED_TYPE;
        txt_appealType.setText(ALARM_TYPE_NAME);
        getAppealAlarmInfoList(alarmType);

        // The next-day arrow stays enabled only while the day after tempTitle is not after today.
        // If parsing fails, the arrow keeps its state.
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
     * Used by the failure paths. It clears alarmInfoBeans in place and hands that list back to the
     * adapter, so the list and the field stay the same object.
     */
    private void setEmptyData() {
        txt_unAppealCount.setText("0");
        txt_appealedShenBaoCount.setText("0");
        txt_appealedFeedBackCount.setText("0");
        mPieChart.setVisibility(View.GONE);
        alarmInfoBeans.clear();
        appealAlarmAdapter.setListData(alarmInfoBeans);

    }

    /**
     * 显示饼状图
     */
    private void showPieChart(PieChart mChart, List<PieEntry> pieEntryList, ArrayList<Integer> mColors) {


        // The data set label is never drawn, because the legend is turned off below.
        PieDataSet dataSet = new PieDataSet(pieEntryList, "Label");
        dataSet.setColors(mColors);//设置饼状图颜色



        PieData pieData = new PieData(dataSet);
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        //隐藏圆环
        mChart.setTransparentCircleRadius(0);
        //调整饼状图起始位置
        mChart.setRotationAngle(-15);

        // Used with the outside-slice value position set below, so each value label is joined to
        // its slice by a light grey line.
        dataSet.setValueLinePart1OffsetPercentage(80.f); //设置描述线
        dataSet.setValueLineColor(Color.LTGRAY); //设置线的颜色
        //数值显示在扇区外
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(1f); //每块之间的间隔
        dataSet.setHighlightEnabled(true);//设置高亮
        //隐藏图例
        mChart.getLegend().setEnabled(false);

        mChart.setEntryLabelColor(Color.BLACK);
        mChart.setEntryLabelTextSize(10f);
        //设置饼状图填充内部的四周边距
        mChart.setExtraOffsets(26f, 5f, 26f, 5f);

        mChart.setRotationEnabled(false);// 不可旋转

        // A tap highlights a slice and calls the selection listener set in widgetListener, which
        // switches the list's category.
        mChart.setHighlightPerTapEnabled(true);
        // Slices grow in over 1400 ms each time a day's data is drawn.
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);


        //显示扇区标签
        mChart.setDrawEntryLabels(true);

        // 在中心显示的文字
        mChart.setDrawCenterText(true);
        mChart.setCenterText("报警处理饼状图");
        mChart.setCenterTextSize(10f);
        mChart.setCenterTextColor(Color.BLACK);

        pieData.setDrawValues(true);
        // The entry values are already percentages from getPieChartData, and the formatter only
        // adds the percent sign when drawing them.
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.BLACK);

        // clear() drops the previous day's data and highlight before the new data is set, so an
        // old highlighted slice does not carry over.
        mChart.clear();
        mChart.setData(pieData);
        mChart.postInvalidate();
    }


    /**
     * 获取申述提醒
     *
     * @param date 查询日期
     */
    public void GetAppealAlarmData(final String date) {
        // Requests are sent only for users with a GPS user list; for others the progress dialog
        // that the caller showed is closed at once.
        if (TApplication.userInfoBean.isHasGpsUserList()) {

            RequestExecutor.addTask(new BaseTask() {
                @Override
                public ResponseBean sendRequest() {
                    // The user ID is joined with an empty string to send it as text.
                    return CarBiz.GetAppealAlarmData(TApplication.userInfoBean.getGpsUserID() + "", date);
                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    // The response data is taken to be a ListBean whose model list holds
                    // AlarmInfoBean items.
                    ListBean listBean = (ListBean) responseBean.getData();
                    alarmInfoBeans = (ArrayList<AlarmInfoBean>) listBean.getModelList();
                    // Only a non-empty result is written to the local store. The counts, chart and
                    // list are refreshed from that write's callback, not here; no alarms are shown
                    // as a failed request.
                    if (alarmInfoBeans != null && alarmInfoBeans.size() > 0)
                        insertAppealAlarmInfoList(alarmInfoBeans);
                    else {
                        // A fresh list is set before onFail, so setEmptyData clears this new list
                        // and not the one the adapter held before.
                        alarmInfoBeans = new ArrayList<AlarmInfoBean>();
                        onFail(responseBean);
                    }
                }


                @Override
                public void onFail(ResponseBean responseBean) {
                    // Runs on request failure and for an empty result. It zeroes the counts, hides
                    // the chart, empties the list and closes the dialog if it is showing.
                    setEmptyData();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            // Closes the dialog that a date change showed, since no request will be sent to close
            // it.
            dialog.dismiss();
        }

    }

    /**
     * Binds the views that init and widgetListener use. The linear layouts are looked up but not
     * used in this class.
     */
    @Override
    protected void findViews() {

        toolbar = (CustomToolbar) findViewById(R.id.activity_report_appeal_alarm_toolbar);

        dateSelectView = (DateSelectView) findViewById(R.id.activity_report_appeal_alarm_date_select);

        mPieChart = (PieChart) findViewById(R.id.activity_report_appeal_alarm_pieChart);

        llayout_appealedShenBaoCount = (LinearLayout) findViewById(R.id.activity_report_appeal_alarm_llayout_appealedShenBaoCount);

        txt_appealedShenBaoCount = (TextView) findViewById(R.id.activity_report_appeal_alarm_txt_appealedShenBaoCount);

        llayout_unAppealCount = (LinearLayout) findViewById(R.id.activity_report_appeal_alarm_llayout_unAppealCount);

        txt_unAppealCount = (TextView) findViewById(R.id.activity_report_appeal_alarm_txt_unAppealCount);

        list_alarmInfoContent = (ListView) findViewById(R.id.activity_report_appeal_alarm_list_alarmInfoContent);

        txt_appealType = (TextView) findViewById(R.id.activity_report_appeal_alarm_txt_appealType);

        txt_appealedFeedBackCount=(TextView) findViewById(R.id.activity_report_appeal_alarm_txt_appealedFeedBackCount);
    }


    /**
     * Reads the stored alarms of one category from the local database on DataBaseExecutor. Success
     * replaces alarmInfoBeans with the result, which is taken to be an ArrayList. Failure empties
     * the current list.
     */
    public void getAppealAlarmInfoList(final int type) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getAppealOrFeedBackAlarmInfoList(type);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                alarmInfoBeans = (ArrayList<AlarmInfoBean>) dataBaseRespon.getObject();
                appealAlarmAdapter.setListData(alarmInfoBeans);
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
                alarmInfoBeans.clear();
                appealAlarmAdapter.setListData(alarmInfoBeans);
            }

        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report_appeal_alarm;
    }

    @Override
    protected void init() {

        //设置标题
        toolbar.setMainTitle("报警处理");

        //设置日期
        String nowDate = DateUtil.getNowDate();
        dateSelectView.setTitle(nowDate);
        // The end time is the same current date used for the title, and it is used only for the
        // first request.
        String searchEndTime = DateUtil.getNowDate();// 截止时间
        tempTitle = nowDate;

        // The adapter and alarmInfoBeans start as the same list, and the empty-data paths clear it
        // in place.
        alarmInfoBeans = new ArrayList<AlarmInfoBean>();
        appealAlarmAdapter = new AppealAlarmAdapter(alarmInfoBeans, this);
        list_alarmInfoContent.setAdapter(appealAlarmAdapter);

        // Indeterminate and not cancelable, made for every user as the date steps show it. It is
        // dismissed by the failure callback, an empty result, the database insert callbacks, or
        // GetAppealAlarmData when it sends no request.
        dialog = new ProgressDialog(this);
        dialog.setMessage("程序正在加载，请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            dialog.show();
            GetAppealAlarmData(searchEndTime);
        }
        // The label starts as the appealed category, matching the default alarmType.
        txt_appealType.setText(ALARM_TYPE_NAME);

    }

    @Override
    protected void initGetData() {

    }


    /**
     * Stores a fetched day's alarms, then, on success, computes the counts from the in-memory
     * data. The list is later read back from the database by category.
     */
    public void insertAppealAlarmInfoList(final ArrayList<AlarmInfoBean> data) {
        DataBaseExecutor.addTask(new DataBaseTask() {


            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.insertAppealOrFeedBackAlarmInfoList(data);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                setAlarmCarCountData(data);
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                setEmptyData();
                // A failed local store is reported to the user as well as shown as empty data.
                ToastUtil.showToast(ReportAppealAlarmActivity.this, "本地数据添加失败");
            }

        });

    }

    @Override
    protected void widgetListener() {
        // Steps back one day from the selector's title, records it in tempTitle and loads it. The
        // dialog is shown first and is closed by the load's callbacks.
        dateSelectView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String beforeDate = "";
                    dialog.show();
                    beforeDate = DateUtil.getBeforeDate(dateSelectView.getTitle());
                    dateSelectView.setTitle(beforeDate);
                    tempTitle = beforeDate;
                    GetAppealAlarmData(beforeDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Steps forward one day. setAlarmCarCountData disables this arrow once the next day would
        // be after today.
        dateSelectView.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    String afterDate = "";
                    dialog.show();
                    afterDate = DateUtil.getAfterDate(dateSelectView.getTitle());
                    dateSelectView.setTitle(afterDate);
                    tempTitle = afterDate;
                    GetAppealAlarmData(afterDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        dateSelectView.setTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both formats use the same pattern. Parsing and formatting again writes the
                // picked date out in two-digit month and day form before it is compared or sent.
                dataDilogView = new DataDilogView(ReportAppealAlarmActivity.this);
                dataDilogView.setDate(new DataDilogView.OnClickListener() {

                    @Override
                    public void onDatePicked(DataDilogView picker, int id,
                                             Object extra, String data) {
                        Date date = null;
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        try {
                            date = format.parse(data);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        data = dateFormat.format(date);

                        // A date after today is rejected with a toast that names today's date, and
                        // the loaded day stays as it was. The picker is closed in either case.
                        if (!DateUtil.isGreaterToday(data)) {
                            dialog.show();

                            dateSelectView.setTitle(data);
                            tempTitle=data;
                            GetAppealAlarmData(tempTitle);
                        } else {
                            String searchEndTime = DateUtil.getNowDate();

                            ToastUtil.showToast(ReportAppealAlarmActivity.this, "请选择" + searchEndTime + "之前的日期");
                        }


                        if (dataDilogView.isShowing()) {
                            dataDilogView.dismiss();
                        }

                    }
                });

                dataDilogView.show();
            }

        });
        list_alarmInfoContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes alarmInfoBeans, and the bean is passed, serialized
                // under the key from resources, to the detail screen.
                AlarmInfoBean item = alarmInfoBeans.get(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ResourceUtil.getString(ReportAppealAlarmActivity.this, R.string.bundle_AlarmInfoBean_key), item);
                IntentUtil.startActivity(ReportAppealAlarmActivity.this, CarAlarmDetailOneActivity.class, bundle);
            }
        });



        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                PieEntry pe = (PieEntry) e;
                pe.getLabel();

                String pieChartLabelType=pe.getLabel();
                // Maps the tapped slice's label to its category. A label matching none of the
                // three names keeps the previous category but still reloads the list.
                if(pieChartLabelType.equals(APPEALED_TYPE_NAME))
                {
                    alarmType=APPEALED_TYPE;
                    ALARM_TYPE_NAME=APPEALED_TYPE_NAME;
                }
                else  if(pieChartLabelType.equals(FEED_BACK_TYPE_NAME))
                {
                    alarmType=FEED_BACK_TYPE;
                    ALARM_TYPE_NAME=FEED_BACK_TYPE_NAME;
                }
                else  if(pieChartLabelType.equals(UNAPPEAL_TYPE_NAME))
                {
                    alarmType=UNAPPEAL_TYPE;
                    ALARM_TYPE_NAME=UNAPPEAL_TYPE_NAME;
                }

                txt_appealType.setText(ALARM_TYPE_NAME);
                getAppealAlarmInfoList(alarmType);
            }

            @Override
            public void onNothingSelected() {

                // Clearing the highlight returns to the appealed category, and the list is
                // reloaded only when another category was showing.
                if(!ALARM_TYPE_NAME.equals(APPEALED_TYPE_NAME))
                {
                    ALARM_TYPE_NAME = APPEALED_TYPE_NAME;
                    alarmType = APPEALED_TYPE;
                    txt_appealType.setText(ALARM_TYPE_NAME);
                    getAppealAlarmInfoList(alarmType);
                }

            }
        });



    }


}
