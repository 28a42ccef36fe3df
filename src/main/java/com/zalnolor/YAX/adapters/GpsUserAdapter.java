/*
 * Lists GPS user accounts by name and marks the one currently bound with an icon, reading the
 * data, context and row layout from the mList, mContext and mLayoutId inherited from
 * BaseMyAdapter.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolor.YAX.Holders.GpsUserHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.GpsUserBean;
import com.zalnolor.baseproject.adapter.BaseMyAdapter;

import java.util.List;

public class GpsUserAdapter extends BaseMyAdapter<GpsUserBean>{

	public GpsUserAdapter(Context context, List<GpsUserBean> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GpsUserBean gpsUserBean = mList.get(position);
		GpsUserHolder gpsUserHolder = null;
		if (convertView == null) {
			gpsUserHolder = new GpsUserHolder();
			// The row layout is the one given to the constructor, so it has to contain the three
			// ids looked up below.
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
			gpsUserHolder.tvGpsUserName = (TextView) convertView.findViewById(R.id.item_gps_user_tv_gpsName);
			gpsUserHolder.txt_Gps_Id = (TextView) convertView.findViewById(R.id.item_gps_user_tv_gpsId);
			gpsUserHolder.imgIsBind = (ImageView) convertView.findViewById(R.id.item_gps_user_imgViewBind);
			convertView.setTag(gpsUserHolder);
		} else {
			gpsUserHolder = (GpsUserHolder) convertView.getTag();
		}
		gpsUserHolder.tvGpsUserName.setText(gpsUserBean.getGpsUserName());
		// INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a row
		// is bound; both branches are needed because a recycled row may still show the icon.
		if (gpsUserBean.isCurrentBindUser()) {
			gpsUserHolder.imgIsBind.setVisibility(View.VISIBLE);
		}else{
			gpsUserHolder.imgIsBind.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
