/*
 * Feeds a list view with one locate row at position 0, followed by the cities, with a letter
 * header above the first city of each initial. Every city position is offset by one for that
 * leading row: a city's row is its list index plus one. The letter map, getItem and getView all
 * account for this offset. The letter map is built once in the constructor from the list passed in
 * then. The locate row's text and its tap behaviour follow the state set through
 * updateLocateState.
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
import com.zalnolor.YAX.configs.LocateStateConfigs;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 城市列表：第 0 行是定位城市，其后是按拼音首字母分组的城市
 */
public class CityListAdapter extends BaseAdapter {
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_CITY = 1;

    private Context mContext;
    private List<CityBean> mCities;
    /**
     * 首字母 -> 该字母第一个城市所在的行
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    private int locateState = LocateStateConfigs.LOCATING;
    private String locatedCity;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<CityBean> allCities) {
        mContext = context;
        mCities = allCities;
        // Only the first city seen for each letter is recorded, and in a pinyin-ordered list that
        // city starts the letter's group.
        for (int i = 0; i < mCities.size(); i++) {
            String letter = getLetter(i);
            if (!letterIndexes.containsKey(letter)) {
                // The plus one is for the locate row: for anqing, baoding, beijing this stores A
                // as 1 and B as 2.
                letterIndexes.put(letter, i + 1);
            }
        }
    }

    private String getLetter(int cityIndex) {
        // Uses the upper-cased first character of the pinyin, with Locale.US so the case mapping
        // does not change with the device language; the pinyin must be non-empty.
        return mCities.get(cityIndex).getPinyin().substring(0, 1).toUpperCase(Locale.US);
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * 字母第一个城市所在的行，没有该字母的城市时为 -1
     */
    public int getLetterPosition(String letter) {
        Integer position = letterIndexes.get(letter);
        return position == null ? -1 : position;
    }

    /**
     * 更新定位状态（111 定位中 / 666 失败 / 888 成功，成功时 city 为定位城市）
     */
    public void updateLocateState(int state, String city) {
        locateState = state;
        locatedCity = city;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate view type keeps the locate layout from being handed back as convertView for a
        // city row, and the other way round.
        return position == 0 ? TYPE_LOCATE : TYPE_CITY;
    }

    @Override
    public int getCount() {
        return mCities.size() + 1;
    }

    @Override
    public CityBean getItem(int position) {
        // Row 0 has no city, so callers must not read fields from getItem(0).
        return position == 0 ? null : mCities.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_locate, parent, false);
            }
            TextView txt_state = convertView.findViewById(R.id.item_city_locate_state);
            if (locateState == LocateStateConfigs.SUCCESS) {
                txt_state.setText(locatedCity);
            } else if (locateState == LocateStateConfigs.FAILED) {
                txt_state.setText("定位失败，点击重试");
            } else {
                txt_state.setText("正在定位...");
            }
            txt_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after the rows are
                    // bound.
                    if (onCityClickListener == null) {
                        return;
                    }
                    // While locating, a tap does nothing; after a failure, a tap asks for a new
                    // locate instead of choosing a city.
                    if (locateState == LocateStateConfigs.SUCCESS) {
                        onCityClickListener.onCityClick(locatedCity);
                    } else if (locateState == LocateStateConfigs.FAILED) {
                        onCityClickListener.onLocateClick();
                    }
                }
            });
            return convertView;
        }
        CityHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_list, parent, false);
            holder = new CityHolder();
            holder.txt_letter = convertView.findViewById(R.id.item_city_letter);
            holder.txt_name = convertView.findViewById(R.id.item_city_name);
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        final CityBean city = getItem(position);
        int index = position - 1;
        // 每组第一个城市上方显示字母
        if (index == 0 || !getLetter(index).equals(getLetter(index - 1))) {
            holder.txt_letter.setVisibility(View.VISIBLE);
            holder.txt_letter.setText(getLetter(index));
        } else {
            holder.txt_letter.setVisibility(View.GONE);
        }
        holder.txt_name.setText(city.getName());
        // The listener is set again on every bind and captures this row's city, so a recycled view
        // reports the city it now shows.
        holder.txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city.getName());
                }
            }
        });
        return convertView;
    }

    static class CityHolder {
        TextView txt_letter;
        TextView txt_name;
    }

    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }
}
