/*
 * Binds each AlarmInfoBean in a list to one item_alarm card in a RecyclerView. The card shows
 * plate, company, alert type, speeds, times and appeal state, and its buttons open appeal,
 * feedback or detail screens with the bean passed in a Bundle. The alert type ID decides which
 * speed rows appear and whether an ADAS image loads. The status and appeal status decide the
 * status row, the result row and which appeal control shows. A date string computed once in the
 * constructor is compared with each alert's time to choose between the appeal layout and the
 * disabled button, and setListData swaps the whole list and redraws every row.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AppealAlarmActivity;
import com.zalnolor.YAX.activities.AppealAlarmDetailActivity;
import com.zalnolor.YAX.activities.AppealAlarmForShenSuActivity;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;

import java.util.ArrayList;

/**
 * Holds the list by reference: getItemCount and every bind read it directly, so any change to the
 * list must be followed by a notify call or by setListData.
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder2>{

    ArrayList<AlarmInfoBean> alarmInfoBeanList;
    Context context;
    /**
     * Cutoff date compared with each alert's start or end time in onBindViewHolder, using the
     * "yyyy-MM-dd" pattern; it stays empty if the constructor's date calculation throws.
     */
    String start_time = "";

    public AlarmAdapter(ArrayList<AlarmInfoBean> list, Context context){
        this.alarmInfoBeanList = list;
        this.context = context;

        try {
            // Built once from DateUtil.getNow() with an offset of 2 and not refreshed later, so
            // every bind compares against the value computed when the adapter was created; any
            // exception is swallowed.
            start_time = DateUtil.getBeforeDate(DateUtil.getNow() , 2);
        } catch (Exception e) { }
    }

    @Override
    public int getItemCount() {
        return alarmInfoBeanList.size();
    }

    /**
     * Each branch below sets visibility explicitly because RecyclerView reuses holders, and a view
     * left untouched would keep whatever state it had for the row it last showed.
     */
    @Override
    public void onBindViewHolder(ViewHolder2 holder, int position) {

        //车牌
        holder.txt_carMark.setText(alarmInfoBeanList.get(position).getCarMark());
        //公司名称
        holder.txt_companyName.setText(alarmInfoBeanList.get(position).getCompanyName());
        //报警类型
        holder.txt_alarmType.setText(alarmInfoBeanList.get(position).getAlertType());
        // Types 64, 128 and 256 show only the percentage row, type 111 hides both speed rows, and
        // any other type shows max, min and percentage; for example, ID "128" sets the percentage
        // text, hides llayout_speed and shows llayout_speed_per.
        if (alarmInfoBeanList.get(position).getAlertTypeID().equals("64") || alarmInfoBeanList.get(position).getAlertTypeID().equals("128")|| alarmInfoBeanList.get(position).getAlertTypeID().equals("256")) {
            holder.txt_speedPer.setText(alarmInfoBeanList.get(position).getSpeedPer());
            holder.llayout_speed.setVisibility(View.GONE);
            holder.llayout_speed_per.setVisibility(View.VISIBLE);
        } else if (alarmInfoBeanList.get(position).getAlertTypeID().equals("111")) {
            holder.llayout_speed.setVisibility(View.GONE);
            holder.llayout_speed_per.setVisibility(View.GONE);
        } else {
            holder.llayout_speed.setVisibility(View.VISIBLE);
            holder.llayout_speed_per.setVisibility(View.VISIBLE);
            holder.txt_speedPer.setText(alarmInfoBeanList.get(position).getSpeedPer());
            holder.txt_maxSpeed.setText(alarmInfoBeanList.get(position).getSpeedMax());
            holder.txt_minSpeed.setText(alarmInfoBeanList.get(position).getSpeedMin());
        }
        holder.txt_alertTime.setText(alarmInfoBeanList.get(position).getAlertTime());
        holder.txt_beginTime.setText(alarmInfoBeanList.get(position).getAlertStartTime());
        holder.txt_endTime.setText(alarmInfoBeanList.get(position).getAlertEndTime());

        // Status "1" takes precedence over the appeal status: the rejection label and handle
        // result are shown, and both appeal controls are hidden.
        if (alarmInfoBeanList.get(position).getStatus().equals("1")){
            //被驳回
            holder.llayout_appealAlarm.setVisibility(View.GONE);
            holder.btn_unEnableReportAlarm.setVisibility(View.GONE);
            holder.llayout_status.setVisibility(View.VISIBLE);
            holder.llayout_HandleResult.setVisibility(View.VISIBLE);
            holder.txt_status.setText("被驳回");
            holder.txt_HandleResult.setText(alarmInfoBeanList.get(position).getHandleResult());
        }else{
            //申诉状态：0未申诉，1已申请，2已反馈
            if (alarmInfoBeanList.get(position).getAppealStatus().equals("0")){
                holder.llayout_status.setVisibility(View.GONE);
                holder.llayout_appealAlarm.setVisibility(View.VISIBLE);
                holder.llayout_HandleResult.setVisibility(View.GONE);
                //比较时间，过期的申诉按钮变灰
                String lastTime = alarmInfoBeanList.get(position).getAlertTypeID().equals("60")?alarmInfoBeanList.get(position).getAlertEndTime():alarmInfoBeanList.get(position).getAlertStartTime();
                // When compareTime returns a positive result, non-111 alerts swap the appeal
                // layout for the disabled button, while type 111 keeps the appeal layout whatever
                // the comparison gives.
                if (DateUtil.compareTime(start_time, lastTime, "yyyy-MM-dd") > 0){
                    if (!alarmInfoBeanList.get(position).getAlertTypeID().equals("111")){
                        holder.llayout_appealAlarm.setVisibility(View.GONE);
                        holder.btn_unEnableReportAlarm.setVisibility(View.VISIBLE);
                    }else{
                        holder.llayout_appealAlarm.setVisibility(View.VISIBLE);
                        holder.btn_unEnableReportAlarm.setVisibility(View.GONE);
                    }
                }else{
                    if (alarmInfoBeanList.get(position).getAlertTypeID().equals("111")){
                        holder.llayout_appealAlarm.setVisibility(View.VISIBLE);
                    }
                    // In this branch the appeal layout stays visible from the step above, so only
                    // the disabled button needs hiding.
                    holder.btn_unEnableReportAlarm.setVisibility(View.GONE);
                }
            } else if (alarmInfoBeanList.get(position).getAppealStatus().equals("1")) {
                // Appealed and awaiting handling: both appeal controls are hidden and only the
                // status row shows, with a pending label.
                holder.llayout_appealAlarm.setVisibility(View.GONE);
                holder.btn_unEnableReportAlarm.setVisibility(View.GONE);
                holder.llayout_status.setVisibility(View.VISIBLE);
                holder.llayout_HandleResult.setVisibility(View.GONE);
                holder.txt_status.setText("已申诉,待处理");
            } else if (alarmInfoBeanList.get(position).getAppealStatus().equals("2")) {
                // Feedback given: the status row shows alone, and the card click further down
                // opens the detail screen for this row.
                holder.llayout_appealAlarm.setVisibility(View.GONE);
                holder.btn_unEnableReportAlarm.setVisibility(View.GONE);
                holder.llayout_status.setVisibility(View.VISIBLE);
                holder.llayout_HandleResult.setVisibility(View.GONE);
                holder.txt_status.setText("已反馈");
            }
        }

        // Only types 64 and 128 with a non-empty URL show the image; type 256, every other type
        // and an empty URL collapse the image row.
        if ((alarmInfoBeanList.get(position).getAlertTypeID().equals("64") || alarmInfoBeanList.get(position).getAlertTypeID().equals("128")) && !TextUtils.isEmpty(alarmInfoBeanList.get(position).getAdasImageURl())){
            holder.llayout_adasImage.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(alarmInfoBeanList.get(position).getAdasImageURl());
            // SimpleDraweeView fetches and displays the image from the parsed URI without blocking
            // the bind.
            holder.img_adasImage.setImageURI(uri);
        }else{
            holder.llayout_adasImage.setVisibility(View.GONE);
        }

        // One-based index for display: position 0 shows "1".
        holder.txt_itemCount.setText(String.valueOf(position+1));

        // Each listener looks up the bean at click time from the current list field, using the
        // position captured at bind.
        holder.btn_reportAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The bean is stored as Serializable under a key read from a string resource, so
                // the target activity must read it back with that same resource key.
                bundle.putSerializable(ResourceUtil.getString(context, R.string.bundle_AlarmInfoBean_key), alarmInfoBeanList.get(position));
                IntentUtil.startActivity(context, AppealAlarmForShenSuActivity.class, bundle);

            }
        });

        // Feedback opens AppealAlarmActivity with the same Bundle key and bean.
        holder.btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putSerializable(ResourceUtil.getString(context, R.string.bundle_AlarmInfoBean_key), alarmInfoBeanList.get(position));
                IntentUtil.startActivity(context, AppealAlarmActivity.class, bundle);
            }
        });

        holder.cv_enabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card only navigates for rows with status "1" or appeal status "2"; a click
                // on any other row does nothing.
                if (alarmInfoBeanList.get(position).getStatus().equals("1") || alarmInfoBeanList.get(position).getAppealStatus().equals("2")){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ResourceUtil.getString(context, R.string.bundle_AlarmInfoBean_key), alarmInfoBeanList.get(position));
                    IntentUtil.startActivity(context, AppealAlarmDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the root's layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm,parent,false);
        return new ViewHolder2(view);
    }

    /**
     * Finds every child view once when the holder is created, so binding never repeats
     * findViewById.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder{

        TextView txt_carMark,txt_companyName,txt_speedPer,txt_alarmType,txt_maxSpeed,txt_minSpeed,txt_alertTime,txt_endTime,txt_status, txt_beginTime, txt_HandleResult, txt_itemCount, txt_appealStatus;
        Button btn_reportAlarm, btn_feedback, btn_unEnableReportAlarm;
        LinearLayout llayout_status, llayout_HandleResult, llayout_appealAlarm,llayout_appealStatus, llayout_speed,llayout_adasImage,llayout_speed_per;
        CardView cv_enabled;
        SimpleDraweeView img_adasImage;

        public ViewHolder2(View itemView) {
            super(itemView);

            txt_carMark = (TextView) itemView.findViewById(R.id.item_alarm_txt_carMark);
            txt_companyName = (TextView) itemView.findViewById(R.id.item_alarm_txt_companyName);
            txt_speedPer = (TextView) itemView.findViewById(R.id.item_alarm_txt_speedPer);
            txt_alarmType = (TextView) itemView.findViewById(R.id.item_alarm_txt_alarmType);
            txt_maxSpeed = (TextView) itemView.findViewById(R.id.item_alarm_txt_maxSpeed);
            txt_minSpeed = (TextView) itemView.findViewById(R.id.item_alarm_txt_minSpeed);
            txt_alertTime = (TextView) itemView.findViewById(R.id.item_alarm_txt_alertTime);
            txt_beginTime = (TextView) itemView.findViewById(R.id.item_alarm_txt_beginTime);
            txt_endTime = (TextView) itemView.findViewById(R.id.item_alarm_txt_endTime);
            txt_status = (TextView) itemView.findViewById(R.id.item_alarm_txt_status);

            btn_reportAlarm = (Button) itemView.findViewById(R.id.item_alarm_btn_reportAlarm);
            btn_feedback = (Button) itemView.findViewById(R.id.item_alarm_btn_feedback);
            btn_unEnableReportAlarm = (Button) itemView.findViewById(R.id.item_alarm_btn_unEnableReportAlarm);

            txt_itemCount = (TextView) itemView.findViewById(R.id.item_alarm_txt_itemCount);

            llayout_status = (LinearLayout) itemView.findViewById(R.id.item_alarm_llayout_status);
            llayout_HandleResult = (LinearLayout) itemView.findViewById(R.id.item_alarm_llayout_HandleResult);
            llayout_appealAlarm = (LinearLayout) itemView.findViewById(R.id.item_alarm_llayout_appealAlarm);
            txt_HandleResult = (TextView) itemView.findViewById(R.id.item_alarm_txt_HandleResult);

            cv_enabled = (CardView) itemView.findViewById(R.id.item_car_online_cv_enabled);
            llayout_appealStatus = (LinearLayout) itemView.findViewById(R.id.item_alarm_llayout_appealStatus);
            llayout_speed = (LinearLayout) itemView.findViewById(R.id.item_alarm_llayout_speed);
            txt_appealStatus = (TextView) itemView.findViewById(R.id.item_alarm_txt_appealStatus);

            img_adasImage = (SimpleDraweeView) itemView.findViewById(R.id.item_alarm_img_adasImage);
            llayout_adasImage = (LinearLayout) itemView.findViewById(R.id.item_alarm_llayout_adasImage);
            llayout_speed_per = (LinearLayout) itemView.findViewById(R.id.item_alarm_llayout_speed_per);
        }
    }

    /**
     * Replaces the list reference and redraws all rows; the caller's list object is kept, so later
     * edits to it appear on the next bind.
     */
    public void setListData(ArrayList<AlarmInfoBean> list){
        this.alarmInfoBeanList = list;
        notifyDataSetChanged();
    }
}
