/*
 * Feeds a list view with one row per CarThreadBean from a list the caller supplies, binding the
 * car mark, record time, location, company name and an optional offline time into views cached in
 * a CarOnlineHolder stored in each row's tag. Every bind also wires the row's four click targets.
 * Monitoring opens AmapCarNowMapActivity with the car ID and mark as strings. Track puts the whole
 * bean in the static TApplication.carThreadBean and in the Bundle before opening LocusActivity.
 * Report only shows a toast, and the checkbox flips the bean's collect flag and mirrors it in the
 * database. setListCarThread swaps the list and redraws every row, while updateViewLocation swaps
 * it and rewrites one row's location.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

public class CarOfflineAdapter extends BaseAdapter {
	Context context;
	/**
	 * Backing list for the row count, the items and the IDs. The click handlers read this field
	 * when the click happens, not when the row is bound, so after a swap they act on the new list
	 * at the same index.
	 */
	List<CarThreadBean> listCarThread;
	/**
	 * Holds the bean of the row currently being bound; it is reassigned at the start of every
	 * getView call.
	 */
	CarThreadBean carThreadBean = null;
	private LayoutInflater layoutInflater;
	/**
	 * Holder of the row currently being bound; either newly built for an inflated row or taken
	 * from a recycled row's tag.
	 */
	private CarOnlineHolder carOnlineHolder = null;

	public CarOfflineAdapter(Context context,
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
		// Item IDs are the car IDs, so two rows with the same car share an ID.
		return listCarThread.get(position).getCarID();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		carThreadBean = listCarThread.get(position);

		// Only a newly inflated row pays for the findViewById lookups; a recycled row reuses the
		// views its holder already references.
		if (convertView == null) {
			carOnlineHolder = new CarOnlineHolder();
			convertView = layoutInflater.inflate(R.layout.item_car_offline,
					null);

			carOnlineHolder.cb_collect = (CheckBox) convertView
					.findViewById(R.id.item_car_online_cb_collect);
			carOnlineHolder.tv_carMark = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_carMark);
			carOnlineHolder.tv_time = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_time);
			carOnlineHolder.tv_location = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_location);
			carOnlineHolder.txt_companyName = (TextView) convertView
					.findViewById(R.id.item_car_offline_txt_companyName);
			carOnlineHolder.tv_number = (TextView) convertView
					.findViewById(R.id.item_car_thread_tv_carNumber);
			carOnlineHolder.txt_offLineTime = (TextView) convertView
					.findViewById(R.id.item_car_offline_txt_offLineTime);
			
			carOnlineHolder.viewToMonitoring = (LinearLayout) convertView
					.findViewById(R.id.item_car_online_viewToMonitoring);
			carOnlineHolder.viewToLocus = (LinearLayout) convertView
					.findViewById(R.id.item_car_online_viewToLocus);
			carOnlineHolder.viewToReport = (LinearLayout) convertView
					.findViewById(R.id.item_car_online_viewToReport);
			carOnlineHolder.llayout_offLineTime = (LinearLayout) convertView
					.findViewById(R.id.item_car_offline_llayout_offLineTime);
			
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

			
			// The tag is how the else branch and updateViewLocation get back to these views later.
			convertView.setTag(carOnlineHolder);
		} else {
			carOnlineHolder = (CarOnlineHolder) convertView.getTag();
		}

		carOnlineHolder.tv_carMark.setText(carThreadBean.getCarMark());
		// Row numbers are 1-based: position 0 shows "1.", position 9 shows "10.".
		carOnlineHolder.tv_number.setText(position + 1 + ".");
		carOnlineHolder.tv_time.setText(carThreadBean.getRecordTime());
		carOnlineHolder.tv_location.setText(carThreadBean.getLocation());
		// A recycled checkbox still shows the previous row's state, so the bean's saved flag is
		// applied on every bind.
		carOnlineHolder.cb_collect.setChecked(carThreadBean.isCollect());
		carOnlineHolder.txt_companyName.setText(carThreadBean.getCompanyName());
		
		// The offline-time strip is shown only for non-null, non-empty text and hidden otherwise,
		// so a recycled row never keeps another car's offline time.
		if (!TextUtils.isEmpty(carThreadBean.getOffLineTime())) {
			carOnlineHolder.llayout_offLineTime.setVisibility(View.VISIBLE);
			carOnlineHolder.txt_offLineTime.setText(carThreadBean.getOffLineTime());
		}else {
			carOnlineHolder.llayout_offLineTime.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind and capture the final position, so a recycled row's
		// buttons act on its current item.
		carOnlineHolder.viewToMonitoring
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any exception while reading the bean, building the Bundle or starting
						// the activity ends the click without opening the map screen.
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
				// The report target opens no screen; it only shows a fixed toast.
				ToastUtil.showToast(context, "功能开发中...");
			}
		});

		// A click listener is used rather than a checked-change listener, so the setChecked call
		// during binding never writes to the database. The flag is flipped from the bean's old
		// value: a collected car is deleted by its ID string, and any other car is inserted as a
		// whole bean.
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
	 * Replaces the list reference and notifies the view, so every visible row is bound again from
	 * the new data.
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
		// The list is swapped without notifying the view, so only the given row is rewritten;
		// other rows keep their text until they are next bound.
		this.listCarThread = listCarThread;
		if (view == null) {
			return;
		}
		// The view must be a row built by getView, since its holder comes from the tag, and
		// itemIndex is an index into the new list.
		CarOnlineHolder holder = (CarOnlineHolder) view.getTag();
		holder.tv_location.setText(listCarThread.get(itemIndex).getLocation());
	}
	
}
