/*
 * Shows each AlarmInfoBean as a row with car mark, alarm type, start time and end time. getView
 * inflates item_appeal_alarm only when no recycled row is given and otherwise reuses the
 * AppealAlarmHolder kept in the view's tag. setListData replaces the list and refreshes the view.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolor.YAX.Holders.AppealAlarmHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.AlarmInfoBean;

import java.util.List;

/**
 * 申诉报警数据适配器
 */
public class AppealAlarmAdapter extends BaseAdapter {
    Context context;
    /**
     * Read by getCount, getItem and getView, so it must be non-null once the adapter is attached
     * to a list.
     */
    List<AlarmInfoBean> alarmInfoBeans;

    /**
     * 构造器
     *
     * @param alarmInfoBeans
     * @param context
     */
    public AppealAlarmAdapter(List<AlarmInfoBean> alarmInfoBeans, Context context) {
        this.alarmInfoBeans = alarmInfoBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alarmInfoBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return alarmInfoBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final AlarmInfoBean alarmInfoBean = alarmInfoBeans.get(i);

        // A local final holder, so each call binds only its own row and shares no state with other
        // calls.
        final AppealAlarmHolder holder;

        if (view == null) {
            holder = new AppealAlarmHolder();

            // Inflated against the parent with attachToRoot false, so the row's XML layout params
            // apply while the list view still adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_appeal_alarm, viewGroup, false);
            holder.txt_carMark = (TextView) view.findViewById(R.id.item_day_report_txt_carMark);
            holder.txt_alarmType = (TextView) view.findViewById(R.id.item_day_report_txt_alarmType);
            holder.txt_beginTime = (TextView) view.findViewById(R.id.item_day_report_txt_beginTime);
            holder.txt_endTime = (TextView) view.findViewById(R.id.item_day_report_txt_endTime);
            view.setTag(holder);
        } else {
            holder = (AppealAlarmHolder) view.getTag();
        }

        // All four fields are set on every call, including on recycled rows, so no text from an
        // earlier position remains.
        holder.txt_carMark.setText(alarmInfoBean.getCarMark());
        holder.txt_alarmType.setText(alarmInfoBean.getAlertType());
        holder.txt_beginTime.setText(alarmInfoBean.getAlertStartTime());
        holder.txt_endTime.setText(alarmInfoBean.getAlertEndTime());
        return view;
    }

    public void setListData(List<AlarmInfoBean> alarmInfoBeans) {
        this.alarmInfoBeans = alarmInfoBeans;
        notifyDataSetChanged();
    }
}
