/*
 * Shows one row per ReportCarAlarmBean with the plate, the total alarm count and a
 * NumberProgressBar for that count, reusing rows through a DayReportHolder kept as the view tag.
 * setListData swaps the backing list and triggers a redraw.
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

public class DayReportAdapter extends BaseAdapter {

	List<ReportCarAlarmBean> reportCarAlarmBeanList;
	Context context;

	public DayReportAdapter(List<ReportCarAlarmBean> reportCarAlarmBeanList, Context context) {
		this.reportCarAlarmBeanList = reportCarAlarmBeanList;
		this.context = context;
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
		// Ids are plain positions, with no link to the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportCarAlarmBean reportCarAlarmBean = reportCarAlarmBeanList.get(position);
		DayReportHolder dayReportHolder = null;
		if (convertView == null) {
			dayReportHolder = new DayReportHolder();
			// Inflating against parent with attachToRoot false keeps the layout's own size
			// parameters without adding the row to the list view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_day_report, parent, false);
			dayReportHolder.txt_carMark = (TextView) convertView.findViewById(R.id.item_day_report_txt_carMark);
			dayReportHolder.txt_alarmNumber = (TextView) convertView.findViewById(R.id.item_day_report_txt_alarmNumber);
			dayReportHolder.progress = (NumberProgressBar) convertView.findViewById(R.id.item_day_report_progress);
			convertView.setTag(dayReportHolder);
		} else {
			dayReportHolder = (DayReportHolder) convertView.getTag();
		}
		dayReportHolder.txt_carMark.setText(reportCarAlarmBean.getCarMark());
		dayReportHolder.txt_alarmNumber.setText(String.valueOf(reportCarAlarmBean.getTotalAlarmCount()));
		// The bar is capped at 50 while the text keeps the full count: 30 alarms draws a bar at
		// 30, while 73 alarms shows "73" with a bar at 50.
		if (reportCarAlarmBean.getTotalAlarmCount()<50) {
			dayReportHolder.progress.setProgress(reportCarAlarmBean.getTotalAlarmCount());
		}else{
			dayReportHolder.progress.setProgress(50);
		}
		return convertView;
	}
	
	/**
	 * Takes the new list by reference and asks the list view to rebind its rows.
	 */
	public void setListData(List<ReportCarAlarmBean> reportCarAlarmBeanList) {
		this.reportCarAlarmBeanList = reportCarAlarmBeanList;
		notifyDataSetChanged();
	}
}
