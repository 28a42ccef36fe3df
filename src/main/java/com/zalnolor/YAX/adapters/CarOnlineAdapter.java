/*
 * Feeds a list view with one row per CarThreadBean, showing the car mark, a driving or parked
 * status, two speed values, the record time, the location and the company name. The views are
 * cached in a CarOnlineHolder kept in each row's tag. Each bind wires the monitoring, track,
 * report and collect targets. Monitoring passes the car ID and mark to the map screen, and track
 * stores the bean statically and in the Bundle for LocusActivity. Report shows a toast, and
 * collect toggles the bean's flag and its database entry. setListCarThread replaces the data and
 * redraws all rows, while updateViewLocation replaces the data and rewrites only one row's
 * location text.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolor.YAX.Holders.CarOnlineHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AmapCarNowMapActivity;
import com.zalnolor.YAX.activities.LocusActivity;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CarOnlineAdapter extends BaseAdapter {
	Context context;
	/**
	 * Source for the count, the items, the IDs and every click handler. Handlers read it at click
	 * time, so a list swapped in later is what they index.
	 */
	List<CarThreadBean> listCarThread;
	/**
	 * Set to the bean being bound at the start of each getView call.
	 */
	CarThreadBean carThreadBean = null;
	private LayoutInflater layoutInflater;
	/**
	 * Holder for the row currently being bound, either newly created or taken from a recycled
	 * row's tag.
	 */
	private CarOnlineHolder carOnlineHolder = null;
	
	public CarOnlineAdapter(Context context,
			List<CarThreadBean> listCarThread) {
		this.context = context;
		this.listCarThread = listCarThread;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listCarThread.size();
	}

	@Override
	public Object getItem(int position) {
		return listCarThread.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The car ID doubles as the list item ID.
		return listCarThread.get(position).getCarID();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		carThreadBean = listCarThread.get(position);

		// Lookups run only when a row is inflated; recycled rows get their cached views from the
		// tag set below.
		if (convertView == null) {
			carOnlineHolder = new CarOnlineHolder();
			convertView = layoutInflater.inflate(R.layout.item_car_online,
					null);

			carOnlineHolder.cb_collect = (CheckBox) convertView
					.findViewById(R.id.item_car_online_cb_collect);
			carOnlineHolder.tv_carMark = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_carMark);
			carOnlineHolder.tv_state = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_state);
			carOnlineHolder.tv_speed = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_speed);
			carOnlineHolder.tv_speedGps = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_speedGps);
			carOnlineHolder.tv_time = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_time);
			carOnlineHolder.tv_location = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_location);
			carOnlineHolder.tv_number = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_carNumber);
			carOnlineHolder.txt_companyName = (TextView) convertView
					.findViewById(R.id.item_car_online_txt_companyName);
			carOnlineHolder.viewToMonitoring = (LinearLayout) convertView
					.findViewById(R.id.item_car_online_viewToMonitoring);
			carOnlineHolder.viewToLocus = (LinearLayout) convertView
					.findViewById(R.id.item_car_online_viewToLocus);
			carOnlineHolder.viewToReport = (LinearLayout) convertView
					.findViewById(R.id.item_car_online_viewToReport);
			carOnlineHolder.tv_toMonitoring = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_toMonitoring);
			carOnlineHolder.tv_toLocus = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_toLocus);
			carOnlineHolder.tv_toReport = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_toReport);
			carOnlineHolder.tv_alertStatus = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_alert_status);
			carOnlineHolder.viewAlertStatus = (LinearLayout) convertView
					.findViewById(R.id.item_car_online_viewAlertStatus);

			convertView.setTag(carOnlineHolder);
		} else {
			carOnlineHolder = (CarOnlineHolder) convertView.getTag();
		}

		carOnlineHolder.tv_carMark.setText(carThreadBean.getCarMark());
		// The displayed index is the position plus one, so the first row reads "1.".
		carOnlineHolder.tv_number.setText(position + 1 + ".");

		// Only getSpeed2 decides the status: a value of 12 gives the driving label, and 0 or below
		// gives the parked label, whatever getSpeed holds.
		if (carThreadBean.getSpeed2() > 0) {
			carOnlineHolder.tv_state.setText("状态：行驶中");
		} else {
			carOnlineHolder.tv_state.setText("状态：停车");
		}
		// Both speeds are shown as plain String.valueOf text, with no unit or rounding applied
		// here.
		carOnlineHolder.tv_speed.setText(String.valueOf(carThreadBean
				.getSpeed()));
		carOnlineHolder.tv_speedGps.setText(String.valueOf(carThreadBean
				.getSpeed2()));
		carOnlineHolder.tv_time.setText(carThreadBean.getRecordTime());
		carOnlineHolder.tv_location.setText(carThreadBean.getLocation());
		// The saved collect state is reapplied because a recycled checkbox still shows its
		// previous row's state.
		carOnlineHolder.cb_collect.setChecked(carThreadBean.isCollect());
		carOnlineHolder.txt_companyName.setText(carThreadBean.getCompanyName());

		// The listener is set again on every bind and captures this row's final position,
		// replacing the handler of the item the view showed before.
		carOnlineHolder.viewToMonitoring
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any exception thrown while reading the bean or starting the activity is
						// caught, and the click then does nothing.
						try {
							String carID = String.valueOf(listCarThread.get(
									position).getCarID());
							String carMark = listCarThread.get(position)
									.getCarMark();
							Bundle bundle = new Bundle();
							bundle.putString(
									ResourceUtil.getString(context,
											R.string.intent_carsID_key), carID);
							bundle.putString(
										ResourceUtil
											.getString(context,
														R.string.intent_carMark_key),
														carMark);
							IntentUtil.startActivity(context,
									AmapCarNowMapActivity.class, bundle);
						} catch (Exception e) {
						}

					}
				});
		carOnlineHolder.viewToLocus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 放入内存
				TApplication.carThreadBean = listCarThread.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable(
						ResourceUtil.getString(context,
								R.string.intent_carThread_key),
						listCarThread.get(position));
				IntentUtil.startActivity(context, LocusActivity.class, bundle);
			}
		});
		carOnlineHolder.viewToReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The report target shows only a fixed toast.
				ToastUtil.showToast(context, "功能开发中...");
			}
		});

		// onClick fires only on user taps, not on the setChecked call above, so binding never
		// touches the database. The bean's old flag decides the action: true deletes the car by
		// its ID string and sets the flag false, and false inserts the bean and sets it true.
		carOnlineHolder.cb_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CarThreadBean carThreadBean = listCarThread.get(position);
				if (carThreadBean.isCollect()) {
					carThreadBean.setCollect(false);
					DataBaseUtils.deleteCollectCar(String.valueOf(carThreadBean
							.getCarID()));
				} else {
					carThreadBean.setCollect(true);
					DataBaseUtils.insertCollectCar(carThreadBean);
				}
			}
		});

		return convertView;
	}

	/**
	 * Swaps the data and notifies the view, so all visible rows rebind.
	 */
	public void setListCarThread(List<CarThreadBean> listCarThread) {
		this.listCarThread = listCarThread;
		notifyDataSetChanged();
	}
	
	/**
	 * 局部更新数据方法
	 * 
	 * @param view
	 *            每个子项的布局
	 */
	public void updateViewLocation(PullToRefreshListView lv,
			List<CarThreadBean> listCarThread, View view, int itemIndex,
			int doneIndex) {
		// No notification follows, so the other rows show old data until they are bound again.
		this.listCarThread = listCarThread;
		if (view == null) {
			return;
		}
		// The holder is read from the view's tag, so the view must be a row this adapter created;
		// itemIndex indexes the new list.
		CarOnlineHolder holder = (CarOnlineHolder) view.getTag();
		holder.tv_location.setText(listCarThread.get(itemIndex).getLocation());
	}
}
