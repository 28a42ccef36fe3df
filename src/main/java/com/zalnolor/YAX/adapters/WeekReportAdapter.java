/*
 * Lists ReportCarAlarmBean entries, one row per car, showing the car mark, its total alarm count
 * and a NumberProgressBar filled from that count. Rows reuse a DayReportHolder kept as the view
 * tag. setListData swaps the list and rebinds.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalnolor.YAX.Holders.DayReportHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.ReportCarAlarmBean;

import java.util.List;

public class WeekReportAdapter extends BaseAdapter {
    List<ReportCarAlarmBean> reportCarAlarmBeanList;
    Context context;

    public WeekReportAdapter(List<ReportCarAlarmBean> list, Context context) {
        this.context = context;
        this.reportCarAlarmBeanList = list;
    }

    @Override
    public int getCount() {
        return reportCarAlarmBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportCarAlarmBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, not car identifiers.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayReportHolder dayReportHolder = null;
        ReportCarAlarmBean reportCarAlarmBean=reportCarAlarmBeanList.get(position);
        // Inflating with the parent but attachToRoot false keeps the row's layout parameters
        // without adding it to the parent.
        if (convertView == null) {
            dayReportHolder = new DayReportHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_week_report, parent, false);
            dayReportHolder.txt_carMark = (TextView) convertView.findViewById(R.id.item_week_report_txt_carMark);
            dayReportHolder.txt_alarmNumber = (TextView) convertView.findViewById(R.id.item_week_report_txt_alarmNumber);
            dayReportHolder.progress = (NumberProgressBar) convertView.findViewById(R.id.item_week_report_progress);
            convertView.setTag(dayReportHolder);
        } else
            dayReportHolder = (DayReportHolder) convertView.getTag();

        // The holder's views are set on every bind, so recycled rows show the current car.
        dayReportHolder.txt_carMark.setText(reportCarAlarmBean.getCarMark());
        dayReportHolder.txt_alarmNumber.setText(String.valueOf(reportCarAlarmBean.getTotalAlarmCount()));
        // The bar value is capped at 50, while the text always shows the full count. For example,
        // 12 alarms set the bar to 12, and 73 alarms show "73" but set the bar to 50.
        if(reportCarAlarmBean.getTotalAlarmCount()<50){
            dayReportHolder.progress.setProgress(reportCarAlarmBean.getTotalAlarmCount());
        }else{
            dayReportHolder.progress.setProgress(50);
        }
        return convertView;
    }

    public void setListData(List<ReportCarAlarmBean> list) {
        // The list reference is stored, not copied, and the visible rows are rebound.
        this.reportCarAlarmBeanList = list;
        notifyDataSetChanged();
    }
}
