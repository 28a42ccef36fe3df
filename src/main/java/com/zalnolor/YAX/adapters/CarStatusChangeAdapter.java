/*
 * Lists status-change segments, one row per CarStatusChangeBean, showing the begin and end time,
 * the begin and end location, the distance and a run length computed from the two time strings.
 * Views are cached in a CarStatusChangeHolder in each row's tag, and setCarStatusChangeBeanList
 * swaps the list and redraws.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolor.YAX.Holders.CarStatusChangeHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.CarStatusChangeBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarStatusChangeAdapter extends BaseAdapter {
	Context context;
	List<CarStatusChangeBean> carStatusChangeBeanList;
	/**
	 * Reassigned to the row's bean at the start of each getView call.
	 */
	CarStatusChangeBean carStatusChangeBean = null;
	private LayoutInflater layoutInflater;

	public CarStatusChangeAdapter(Context context,
			List<CarStatusChangeBean> carStatusChangeBeanList) {
		this.context = context;
		this.carStatusChangeBeanList = carStatusChangeBeanList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return carStatusChangeBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return carStatusChangeBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so item IDs do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		carStatusChangeBean = carStatusChangeBeanList.get(position);

		CarStatusChangeHolder holder = null;
		// Only an inflated row does the view lookups; a recycled row takes its holder from the
		// tag.
		if (convertView == null) {
			holder = new CarStatusChangeHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_car_status_change, null);

			holder.tv_beginTime = (TextView) convertView
					.findViewById(R.id.item_car_status_change_tv_beginTime);
			holder.tv_beginLocation = (TextView) convertView
					.findViewById(R.id.item_car_status_change_tv_beginLocation);
			holder.tv_endLocation = (TextView) convertView
					.findViewById(R.id.item_car_status_change_tv_endLocation);
			holder.tv_endTime = (TextView) convertView
					.findViewById(R.id.item_car_status_change_tv_endTime);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.item_car_status_change_tv_distance);
			holder.tv_startState = (TextView) convertView
					.findViewById(R.id.item_car_status_change_tv_state);

			convertView.setTag(holder);
		} else {
			holder = (CarStatusChangeHolder) convertView.getTag();
		}

		holder.tv_beginTime.setText(carStatusChangeBean.getBeginTime());
		holder.tv_beginLocation.setText(carStatusChangeBean.getBeginLocation());
		holder.tv_endTime.setText(carStatusChangeBean.getEndTime());
		holder.tv_endLocation.setText(carStatusChangeBean.getEndLocation());
		// The distance is shown as raw String.valueOf text, with no unit added.
		holder.tv_distance.setText(String.valueOf(carStatusChangeBean
				.getDistance()));
		// The run length is recomputed from the two time strings on every bind.
		holder.tv_startState.setText("启动时长:"
				+ getStartTime(carStatusChangeBean.getBeginTime(),
						carStatusChangeBean.getEndTime()));

		return convertView;
	}

	public void setCarStatusChangeBeanList(
			List<CarStatusChangeBean> carStatusChangeBeanList) {
		this.carStatusChangeBeanList = carStatusChangeBeanList;
		notifyDataSetChanged();
	}

	/**
	 * 计算启动时长
	 */
	private String getStartTime(String beginTime, String endTime) {
		Date d1;
		// Both strings must match yyyy-MM-dd HH:mm:ss and are read in the default time zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			d1 = df.parse(beginTime);
			Date d2 = df.parse(endTime);
			long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
	        // For example, a begin of 08:15:30 and an end of 10:02:10 on the same day give a diff
	        // of 6400000 ms, which is 1 hour with 2800000 ms left over, or 46 minutes. The result
	        // is "1小时46分", with the leftover 40 seconds dropped. If the end is 90 minutes before
	        // the begin, truncation toward zero gives -1 hour and -30 minutes.
	        long hours = diff / (1000 * 60 * 60);
	        long minutes = (diff-hours*(1000 * 60 * 60))/(1000* 60);
	        return hours+"小时"+minutes+"分";
		} catch (Exception e) {
			return null;
		}
	}

}
