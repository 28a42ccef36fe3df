/*
 * Renders alarm records in item_alarm rows as appeals that are already declared and handled. Each
 * row shows car, company, speeds, alarm type, times, the handling result and a 1-based item
 * number. getView looks up all row views once per inflated row, caches them in an
 * AppealShenSuHolder on the view tag, and then rebinds every field from the bean at that position.
 * The appeal section and the disabled report button are hidden on every bind, while the status and
 * handling-result sections are shown. setDataList replaces the list and triggers a redraw.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalnolor.YAX.Holders.AppealShenSuHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.AlarmInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警申诉适配器
 */
public class AppealForShenSuAdapter extends BaseAdapter {
    Context context;
    List<AlarmInfoBean> alarmInfoBeans;
    private LayoutInflater layoutInflater;
    /**
     * Shared field reassigned in each getView call, so it only refers to the row currently being
     * bound.
     */
    private AppealShenSuHolder holder = null;

    /**
     * 构造器
     *
     * @param context
     * @param alarmInfoBeans
     */
    public AppealForShenSuAdapter(Context context, List<AlarmInfoBean> alarmInfoBeans) {
        this.context = context;
        this.alarmInfoBeans = alarmInfoBeans;
        layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final AlarmInfoBean alarmInfoBean = alarmInfoBeans.get(position);
        if (convertView == null) {
            holder = new AppealShenSuHolder();
            // Inflated with a null parent, so the inflater does not apply the root layout params
            // from the XML.
            convertView = layoutInflater.inflate(R.layout.item_alarm, null);
            holder.txt_carMark = (TextView) convertView.findViewById(R.id.item_alarm_txt_carMark);
            holder.txt_companyName = (TextView) convertView.findViewById(R.id.item_alarm_txt_companyName);
            holder.txt_speedPer = (TextView) convertView.findViewById(R.id.item_alarm_txt_speedPer);
            holder.txt_alarmType = (TextView) convertView.findViewById(R.id.item_alarm_txt_alarmType);
            holder.txt_maxSpeed = (TextView) convertView.findViewById(R.id.item_alarm_txt_maxSpeed);
            holder.txt_minSpeed = (TextView) convertView.findViewById(R.id.item_alarm_txt_minSpeed);
            holder.txt_alertTime = (TextView) convertView.findViewById(R.id.item_alarm_txt_alertTime);
            holder.txt_beginTime = (TextView) convertView.findViewById(R.id.item_alarm_txt_beginTime);
            holder.txt_endTime = (TextView) convertView.findViewById(R.id.item_alarm_txt_endTime);
            holder.txt_status = (TextView) convertView.findViewById(R.id.item_alarm_txt_status);
            holder.btn_reportAlarm = (Button) convertView.findViewById(R.id.item_alarm_btn_reportAlarm);
            holder.btn_feedback = (Button) convertView.findViewById(R.id.item_alarm_btn_feedback);
            holder.btn_unEnableReportAlarm = (Button) convertView.findViewById(R.id.item_alarm_btn_unEnableReportAlarm);
            holder.txt_itemCount = (TextView) convertView.findViewById(R.id.item_alarm_txt_itemCount);
            holder.llayout_status = (LinearLayout) convertView.findViewById(R.id.item_alarm_llayout_status);
            holder.llayout_HandleResult = (LinearLayout) convertView.findViewById(R.id.item_alarm_llayout_HandleResult);
            holder.llayout_appealAlarm = (LinearLayout) convertView.findViewById(R.id.item_alarm_llayout_appealAlarm);
            holder.txt_HandleResult = (TextView) convertView.findViewById(R.id.item_alarm_txt_HandleResult);
            holder.cv_enabled = (CardView) convertView.findViewById(R.id.item_car_online_cv_enabled);
            holder.llayout_appealStatus = (LinearLayout) convertView.findViewById(R.id.item_alarm_llayout_appealStatus);
            holder.txt_appealStatus = (TextView) convertView.findViewById(R.id.item_alarm_txt_appealStatus);
            holder.llayout_speed = (LinearLayout) convertView.findViewById(R.id.item_alarm_llayout_speed);
            convertView.setTag(holder);
        } else {
            holder = (AppealShenSuHolder) convertView.getTag();
        }

        holder.txt_carMark.setText(alarmInfoBean.getCarMark());
        holder.txt_companyName.setText(alarmInfoBean.getCompanyName());
        // getAlertTypeID must be non-null here, since equals is called on it. For the type IDs
        // "64" or "128" the whole speed section is hidden, and for any other ID it is made visible
        // again. Setting visibility in both branches matters because a recycled row may come from
        // a position of the other kind.
        if (alarmInfoBean.getAlertTypeID().equals("64") || alarmInfoBean.getAlertTypeID().equals("128")) {
            holder.llayout_speed.setVisibility(View.GONE);
        } else {
            holder.llayout_speed.setVisibility(View.VISIBLE);
            holder.txt_maxSpeed.setText(alarmInfoBean.getSpeedMax());
            holder.txt_minSpeed.setText(alarmInfoBean.getSpeedMin());
        }
        holder.txt_speedPer.setText(alarmInfoBean.getSpeedPer());
        holder.txt_speedPer.setText(alarmInfoBean.getSpeedPer());
        // Type, times and result are rebound on every call so a reused row shows only this
        // position's data.
        holder.txt_alarmType.setText(alarmInfoBean.getAlertType());
        holder.txt_maxSpeed.setText(alarmInfoBean.getSpeedMax());
        holder.txt_minSpeed.setText(alarmInfoBean.getSpeedMin());
        holder.txt_alertTime.setText(alarmInfoBean.getAlertTime());
        holder.txt_beginTime.setText(alarmInfoBean.getAlertStartTime());
        holder.txt_endTime.setText(alarmInfoBean.getAlertEndTime());
        // These four visibility settings run on every bind, so a recycled row can never keep a
        // different section state from an earlier position.
        holder.llayout_appealAlarm.setVisibility(View.GONE);
        holder.btn_unEnableReportAlarm.setVisibility(View.GONE);
        holder.llayout_status.setVisibility(View.VISIBLE);
        holder.llayout_HandleResult.setVisibility(View.VISIBLE);
        // The status label is fixed text meaning declared and handled; it is not read from the
        // bean.
        holder.txt_status.setText("已申报,已处理");
        holder.txt_HandleResult.setText(alarmInfoBean.getHandleResult());
        // Positions are zero-based, so the first row shows 1 and the tenth shows 10.
        holder.txt_itemCount.setText(String.valueOf(position + 1));


        return convertView;
    }

    public void setDataList(ArrayList<AlarmInfoBean> alarmInfoBeans) {
        // Stores the passed ArrayList itself in the List field and redraws every row from it.
        this.alarmInfoBeans = alarmInfoBeans;
        notifyDataSetChanged();
    }

}
