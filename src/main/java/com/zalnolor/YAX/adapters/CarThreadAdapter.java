/*
 * Binds a list of CarThreadBean vehicle records to rows of the item_car_online layout, one row per
 * entry, and wires each row's buttons to actions. getView reuses a recycled row through a
 * CarThreadHolder stored as the view tag. It fills plate, speeds, time, location, status and an
 * optional oil line, then attaches click listeners that look up the bean by position when clicked.
 * The monitor button opens AmapCarNowMapActivity with the car id and plate, the locus button opens
 * LocusActivity with the whole bean, and the checkbox toggles the bean's checked flag.
 * setListCarThread swaps the backing list and redraws.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolor.YAX.Holders.CarThreadHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AmapCarNowMapActivity;
import com.zalnolor.YAX.activities.LocusActivity;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.List;

public class CarThreadAdapter extends BaseAdapter {
	
	Context context;
	List<CarThreadBean> listCarThread;
	private LayoutInflater layoutInflater;
	/**
	 * Reassigned to the row's bean at the start of every getView call; the click listeners do not
	 * read it and fetch from the list instead.
	 */
	CarThreadBean carThreadBean = null;

	public CarThreadAdapter(Context context,List<CarThreadBean> listCarThread) {
		super();
		this.context = context;
		this.listCarThread = listCarThread;
		// 新建布局加载器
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
		// Row ids come from the car id rather than the position.
		return listCarThread.get(position).getCarID();
	}
	
	public List<CarThreadBean> getListCarThread(){
		return listCarThread;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		carThreadBean = listCarThread.get(position);

		CarThreadHolder carThreadHolder;
		// Only a newly inflated row pays for the findViewById lookups; a recycled row already
		// carries its holder as the tag, which is why every view below is reset on each call,
		// since recycled views still show the previous car.
		if (convertView == null) {
			carThreadHolder = new CarThreadHolder();
			convertView = layoutInflater.inflate(R.layout.item_car_online, null);
			carThreadHolder.cb_checked = (CheckBox) convertView.findViewById(R.id.item_car_thread_cb_checked);
			carThreadHolder.tv_carMark = (TextView) convertView.findViewById(R.id.item_car_thread_tv_carMark);
			carThreadHolder.tv_nmuber = (TextView) convertView.findViewById(R.id.item_car_thread_number);
			carThreadHolder.tv_speed = (TextView) convertView.findViewById(R.id.item_car_thread_tv_speed);
			carThreadHolder.tv_speed2 = (TextView) convertView.findViewById(R.id.item_car_thread_tv_speed2);
			carThreadHolder.tv_time = (TextView) convertView.findViewById(R.id.item_car_thread_tv_time);
			carThreadHolder.tv_location = (TextView) convertView.findViewById(R.id.item_car_thread_tv_location);
			carThreadHolder.tv_toMonitoring = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toMonitoring);
			carThreadHolder.tv_toLocus = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toLocus);
			carThreadHolder.tv_toReport = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toReport);
			carThreadHolder.tv_Oil = (TextView) convertView.findViewById(R.id.item_car_thread_tv_carOil);
			carThreadHolder.tv_state = (TextView)convertView.findViewById(R.id.item_car_thread_tv_state);
			carThreadHolder.tv_OilView = (LinearLayout)convertView.findViewById(R.id.item_car_thread_tv_carOilView);
			convertView.setTag(carThreadHolder);
		} else {
			carThreadHolder = (CarThreadHolder) convertView.getTag();
		}
		// The checkbox is restored from the bean, not from the recycled view, so the state set by
		// the checkbox listener survives scrolling.
		carThreadHolder.cb_checked.setChecked(carThreadBean.isChecked());
		carThreadHolder.tv_carMark.setText(carThreadBean.getCarMark());
		carThreadHolder.tv_speed.setText(String.valueOf(carThreadBean.getSpeed()));
		carThreadHolder.tv_speed2.setText(String.valueOf(carThreadBean.getSpeed2()));
		carThreadHolder.tv_time.setText(carThreadBean.getRecordTime());
		carThreadHolder.tv_location.setText(carThreadBean.getLocation());
		carThreadHolder.tv_state.setText(carThreadBean.getAlertStatus());
		// Numbering is one-based: position 0 shows "1.", position 4 shows "5.".
		carThreadHolder.tv_nmuber.setText((position+1)+".");
		
		// A stored oil value is shown when it is nonzero and below 2000. For example, 35 shows
		// "油耗量：35L". Without an oil figure the row is hidden.
		carThreadHolder.tv_OilView.setVisibility(View.GONE);
		if (carThreadBean.getLast_Oil() !=0 && carThreadBean.getLast_Oil()<2000) {
			carThreadHolder.tv_OilView.setVisibility(View.VISIBLE);
			carThreadHolder.tv_Oil.setText("油耗量："+carThreadBean.getLast_Oil()+"L");
		}else{
			if (carThreadBean.getLatLon()!=null && carThreadBean.getLatLon().trim().equals("")) {
			}else if (carThreadBean.getTerminalVer()==532) {
				carThreadHolder.tv_OilView.setVisibility(View.VISIBLE);
				carThreadHolder.tv_Oil.setText("油耗量："+carThreadBean.getLatLon()+"L");
			}
		}
		
		
		/** 点击 监控 名牌时间监听器 */
		carThreadHolder.tv_toMonitoring.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are sent as strings, the car id converted with String.valueOf, under
				// keys read from string resources.
				String carsIds = String.valueOf(listCarThread.get(position).getCarID());
				String carsMarks = listCarThread.get(position).getCarMark();
				Bundle b = new Bundle();
				b.putString(ResourceUtil.getString(context, R.string.intent_carsID_key), carsIds);
				b.putString(ResourceUtil.getString(context, R.string.intent_carMark_key), carsMarks);
				IntentUtil.startActivity(context, AmapCarNowMapActivity.class, b);

			}
		});

		/** 点击 轨迹 名牌时间监听器 */
		carThreadHolder.tv_toLocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is kept in the static TApplication field as well as put serialized into
				// the bundle, so it is reachable both from the application-wide field and from the
				// extras.
				TApplication.carThreadBean = listCarThread.get(position);
				Bundle b = new Bundle();
				b.putSerializable(ResourceUtil.getString(context, R.string.intent_carThread_key),
								TApplication.carThreadBean);
				IntentUtil.startActivity(context, LocusActivity.class, b);
			}
		});

		/** 点击 报表 名牌时间监听器 */
		carThreadHolder.tv_toReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(context, "功能开发中...");
			}
		});
		
		/** 选中监听器 */
		carThreadHolder.cb_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag in the bean behind this position, which is what keeps the tick
				// when the row view is later recycled.
				if (listCarThread.get(position).isChecked()) {
					listCarThread.get(position).setChecked(false);
				}else{
					listCarThread.get(position).setChecked(true);
				}
			}
		});

		return convertView;
	}

	
	/**
	 * Replaces the list reference without copying, then notifyDataSetChanged makes the list view
	 * call getView again for the visible rows.
	 */
	public void setListCarThread(List<CarThreadBean> listCarThread) {  
        this.listCarThread = listCarThread;  
        notifyDataSetChanged();  
 }  
}
