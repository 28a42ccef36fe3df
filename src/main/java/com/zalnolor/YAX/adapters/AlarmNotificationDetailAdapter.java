/*
 * Feeds a ListView-style widget with one text row per AlarmInfoBean, reusing recycled row views
 * through an AlarmNotificationDetailHolder kept in each view's tag. Each row shows a notice
 * sentence built from the plate, the start and end times and the alert type, colored by the bean's
 * read flag. setListData swaps the list and redraws.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolor.YAX.Holders.AlarmNotificationDetailHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.AlarmInfoBean;

import java.util.ArrayList;

public class AlarmNotificationDetailAdapter extends BaseAdapter {

    ArrayList<AlarmInfoBean> alarmInfoBeanList;
    Context context;

    public AlarmNotificationDetailAdapter(ArrayList<AlarmInfoBean> list, Context context){
        this.alarmInfoBeanList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alarmInfoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmInfoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so an ID follows the slot, not the bean, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlarmNotificationDetailHolder holder;
        AlarmInfoBean alarmInfoBean = alarmInfoBeanList.get(position);
        // New rows are inflated and their views cached in the holder; a recycled convertView
        // brings its holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_notification_detail, parent, false);
            holder = new AlarmNotificationDetailHolder();
            holder.txt_carMark = ((TextView) convertView.findViewById(R.id.item_alarm_notification_detail_txt_carMark));
            holder.llayout_carMark = ((LinearLayout) convertView.findViewById(R.id.item_alarm_notification_detail_llayout_carMark));
            convertView.setTag(holder);
        }else {
            holder = (AlarmNotificationDetailHolder) convertView.getTag();
        }
     String content="您好!您公司车牌为"+
     alarmInfoBean.getCarMark()+"的车辆,于"
     +alarmInfoBean.getAlertStartTime()+"至"
     +alarmInfoBean.getAlertEndTime()+"时间段触发"
     +alarmInfoBean.getAlertType()+"报警,请核实";
     // When the end time equals the placeholder string, the sentence is rebuilt with an extra word
     // before the alert type.
     if(alarmInfoBean.getAlertEndTime().equals("暂无")){
           content="您好!您公司车牌为"+
                   alarmInfoBean.getCarMark()+"的车辆,于"
                   +alarmInfoBean.getAlertStartTime()+"至"
                   +alarmInfoBean.getAlertEndTime()+"结束时间段触发"
                   +alarmInfoBean.getAlertType()+"报警,请核实";
          }
        holder.txt_carMark.setText(content);
        // Read status 1 gives opaque black; any other value gives opaque light grey, since
        // "#ffcccccc" is in ARGB form.
        holder.txt_carMark.setTextColor(Color.parseColor(alarmInfoBean.getIsReadStatus()==1?"#000000":"#ffcccccc"));


        return convertView;
    }


    /**
     * Replaces the list reference and asks the attached list view to redraw all rows.
     */
    public void setListData(ArrayList<AlarmInfoBean> list){
        this.alarmInfoBeanList = list;
        notifyDataSetChanged();
    }
}
