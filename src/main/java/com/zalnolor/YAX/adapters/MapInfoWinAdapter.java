/*
 * Supplies the custom info window that the AMap map shows above a marker, and lets callers fill it
 * with a car's plate, speeds, record time, alert status and address. Each getInfoWindow call
 * inflates a new view_infowindow layout and points the TextView fields at it. The refresh methods
 * therefore write only into the most recently built window and must come after the map has
 * requested one, since the fields are null before that.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.CarThreadBean;

public class MapInfoWinAdapter implements AMap.InfoWindowAdapter, View.OnClickListener{
	TextView 
		tvCarMark,
		tvSpeed,
		tvSpeed2,
		tvRecordTime,
		txt_alterStatus,
		tvLocation;
	
	private Context mContext;
	String title;
	String content;
	
	public MapInfoWinAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 初始化 infowin 
	 */
	private View initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_infowindow, null);
		tvCarMark = ((TextView) view.findViewById(R.id.fragment_main_tvCarMark));
		tvSpeed = ((TextView) view.findViewById(R.id.fragment_main_tvSpeed));
		tvSpeed2 = ((TextView) view.findViewById(R.id.fragment_main_tvSpeed2));
		tvRecordTime = ((TextView) view.findViewById(R.id.fragment_main_tvRecordTime));
		txt_alterStatus = ((TextView) view.findViewById(R.id.fragment_main_txt_alterStatus));
		tvLocation = ((TextView) view.findViewById(R.id.fragment_main_tvLocation));
		Log.e("HomeFragment", "initView");
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		// Not used while getInfoWindow returns a view, because that view replaces the whole
		// window.
		return null;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		return initView();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void refreshInfoWindowAddress(String address){
		// Updates only the address line, leaving the other fields as the last content refresh set
		// them.
		tvLocation.setText(address);
		Log.e("HomeFragment", "refreshInfoWindowAddress");
	}
	
	public void refreshInfoWindowContent(CarThreadBean carThreadBean){
		tvCarMark.setText(carThreadBean.getCarMark());
		// Speeds are turned into text by concatenating them with an empty string.
		tvSpeed.setText(carThreadBean.getSpeed()+ "");
		tvSpeed2.setText(carThreadBean.getSpeed2()+"");
		tvRecordTime.setText(carThreadBean.getRecordTime());
		txt_alterStatus.setText(carThreadBean.getAlertStatus());
		Log.e("HomeFragment", "refreshInfoWindowContent");
	}
}
