/*
 * Lists city search results by name from a list that changeData can swap at any time. A null list
 * counts as empty, so the adapter can be built before the first search returns.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.CityBean;

import java.util.List;

/**
 * 城市搜索结果
 */
public class ResultListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityBean> mCities;

    public ResultListAdapter(Context context, List<CityBean> cities) {
        mContext = context;
        mCities = cities;
    }

    public void changeData(List<CityBean> cities) {
        mCities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public CityBean getItem(int position) {
        // getView calls this only for positions below getCount, so the list is non-null whenever
        // it runs from there.
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row view is reused when one is given, and the name view is looked up again on
            // each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_result, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_city_result_name)).setText(getItem(position).getName());
        return convertView;
    }
}
