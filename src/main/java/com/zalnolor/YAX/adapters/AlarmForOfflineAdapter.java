/*
 * Shows offline alarm records from a list of AlarmInfoBean in item_alarm_for_offline cards, with
 * plate, start time, offline alert time, location, status and a selection checkbox. The checkbox
 * is hidden on every bind and shown only for alerts of type "111" that are neither rejected nor
 * appealed. Tapping it flips the bean's select flag, writes the flag through DataBaseUtils and
 * then calls the registered CheckBoxInterface so the host can react. setListData replaces the
 * list, and updateViewLocation redraws a single row.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.baseproject.util.DateUtil;

import java.util.ArrayList;

public class AlarmForOfflineAdapter extends RecyclerView.Adapter<AlarmForOfflineAdapter.ViewHolder2>{

    ArrayList<AlarmInfoBean> alarmInfoBeanList;
    Context context;
    /**
     * Optional listener set by the host; it is notified after each checkbox tap.
     */
    CheckBoxInterface checkBoxInterface;
    /**
     * Date cutoff built as in AlarmAdapter and compared with each alert's time in
     * onBindViewHolder; it stays empty if the calculation throws.
     */
    String start_time = "";

    public AlarmForOfflineAdapter(ArrayList<AlarmInfoBean> list, Context context){
        this.alarmInfoBeanList = list;
        this.context = context;

        try {
            start_time = DateUtil.getBeforeDate(DateUtil.getNow() , 2);
        } catch (Exception e) { }
    }

    @Override
    public int getItemCount() {
        return alarmInfoBeanList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder2 holder, int position) {

        AlarmInfoBean lBean = alarmInfoBeanList.get(position);
        //车牌
        holder.txt_carMark.setText(lBean.getCarMark());
        holder.txt_beginTime.setText(lBean.getAlertStartTime());
        holder.txt_alertTime.setText(lBean.getAlertTimeForOffline());
        //坐标
        if (TextUtils.isEmpty(lBean.getLocation())){
            holder.txt_location.setText("暂无");
        }else{
            holder.txt_location.setText(alarmInfoBeanList.get(position).getLocation());
        }

        //默认隐藏选择框
        holder.cb_select.setVisibility(View.GONE);

        if (alarmInfoBeanList.get(position).getStatus().equals("1")){
            //被驳回
            holder.llayout_status.setVisibility(View.VISIBLE);
            holder.llayout_HandleResult.setVisibility(View.VISIBLE);
            holder.txt_status.setText("被驳回");
            holder.txt_HandleResult.setText(alarmInfoBeanList.get(position).getHandleResult());
        }else{
            //申诉状态：0未申诉，1已申请，2已反馈
            if (alarmInfoBeanList.get(position).getAppealStatus().equals("0")){
                holder.llayout_status.setVisibility(View.GONE);
                holder.llayout_HandleResult.setVisibility(View.GONE);
                //比较时间
                String lastTime = alarmInfoBeanList.get(position).getAlertTypeID().equals("60")?alarmInfoBeanList.get(position).getAlertEndTime():alarmInfoBeanList.get(position).getAlertStartTime();
                // Both outcomes show the checkbox only for type "111", so a "111" alert is
                // selectable whatever compareTime returns.
                if (DateUtil.compareTime(start_time, lastTime, "yyyy-MM-dd") > 0){
                    if (alarmInfoBeanList.get(position).getAlertTypeID().equals("111")){
                        holder.cb_select.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (alarmInfoBeanList.get(position).getAlertTypeID().equals("111")){
                        holder.cb_select.setVisibility(View.VISIBLE);
                    }
                }
            } else if (alarmInfoBeanList.get(position).getAppealStatus().equals("1")) {
                holder.llayout_status.setVisibility(View.VISIBLE);
                holder.llayout_HandleResult.setVisibility(View.GONE);
                holder.txt_status.setText("已反馈,待处理");
            } else if (alarmInfoBeanList.get(position).getAppealStatus().equals("2")) {
                holder.llayout_status.setVisibility(View.VISIBLE);
                holder.llayout_HandleResult.setVisibility(View.GONE);
                holder.txt_status.setText("已反馈");
            }
        }

        // State is restored before the listener is attached, and only a click listener is used, so
        // rebinding a recycled box never writes to the database.
        holder.cb_select.setChecked(alarmInfoBeanList.get(position).isSelect());
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is derived from the bean rather than the box; both flip together
                // because bind synced them. For example, an unselected bean gives status true, and
                // "1" is stored.
                boolean status = !alarmInfoBeanList.get(position).isSelect();
                alarmInfoBeanList.get(position).setSelect(status);

                //更新数据库
                DataBaseUtils.updateOfflineAlarmInfo("'" + alarmInfoBeanList.get(position).getAlertID() + "'", status?"1":"0");

                // Without a registered listener, only the bean and the database change.
                if (checkBoxInterface != null){
                    checkBoxInterface.clickCheckBox();
                }
            }
        });


        // One-based label with a trailing dot: position 0 shows "1.".
        holder.txt_itemCount.setText(String.valueOf(position+1) + ".");
    }

    @Override
    public ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_for_offline,parent,false);
        return new ViewHolder2(view);
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder{

        TextView txt_carMark,txt_location;
        TextView txt_alertTime,txt_status, txt_beginTime, txt_HandleResult, txt_itemCount;
        LinearLayout llayout_status, llayout_HandleResult;
        CheckBox cb_select;
        CardView cv_enabled;

        public ViewHolder2(View itemView) {
            super(itemView);

            txt_carMark = (TextView) itemView.findViewById(R.id.item_alarm_for_offline_txt_carMark);
            txt_beginTime = (TextView) itemView.findViewById(R.id.item_alarm_for_offline_txt_beginTime);
            txt_alertTime = (TextView) itemView.findViewById(R.id.item_alarm_for_offline_txt_alertTime);
            txt_status = (TextView) itemView.findViewById(R.id.item_alarm_for_offline_txt_status);
            txt_itemCount = (TextView) itemView.findViewById(R.id.item_alarm_for_offline_txt_itemCount);

            llayout_status = (LinearLayout) itemView.findViewById(R.id.item_alarm_for_offline_llayout_status);
            llayout_HandleResult = (LinearLayout) itemView.findViewById(R.id.item_alarm_for_offline_llayout_HandleResult);
            txt_HandleResult = (TextView) itemView.findViewById(R.id.item_alarm_for_offline_txt_HandleResult);
            cv_enabled = (CardView) itemView.findViewById(R.id.item_alarm_for_offline_cv_enabled);
            cb_select = (CheckBox) itemView.findViewById(R.id.item_alarm_for_offline_cb_select);
            txt_location = (TextView) itemView.findViewById(R.id.item_alarm_for_offline_txt_location);
        }
    }

    public void setListData(ArrayList<AlarmInfoBean> list){
        this.alarmInfoBeanList = list;
        notifyDataSetChanged();
    }

    public void setCheckBoxInterface(CheckBoxInterface lCheckBoxInterface){
        this.checkBoxInterface = lCheckBoxInterface;
    }

    /**
     * Callback fired after a checkbox tap, once the bean and the database have both been updated.
     */
    public interface CheckBoxInterface{
        public void clickCheckBox();
    }

    /**
     * Rebinds just the row at index, so it re-reads that bean's fields and selection.
     */
    public void updateViewLocation(int index){
        notifyItemChanged(index);
    }
}
