/*
 * Binds a list of CarThreadBean records to rows of the item_car_online layout. Each row's child
 * views are cached in a CarOnlineHolder kept as the row's tag. Every bound row gets four click
 * handlers: one opens the live map screen for that car, one opens the track screen, one shows a
 * fixed toast, and one toggles the car's collected flag in memory and in the database and then
 * sends a refresh broadcast. Callers can replace all data with setListCarThread, or patch one
 * visible row with updateViewCollectStatus or updateViewLocation without a full rebind.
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

import com.zalnolor.YAX.Holders.CarOnlineHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AmapCarNowMapActivity;
import com.zalnolor.YAX.activities.LocusActivity;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;

public class SearchCarAdapter extends BaseAdapter {
    Context context;
    /**
     * Every method reads this list by index. Click handlers also read it at click time, so
     * replacing the list changes what an already bound row's handler sees at the same position.
     */
    ArrayList<CarThreadBean> listCarThread;
    /**
     * Scratch reference that each getView call overwrites. It holds the item of the last row
     * bound, not of any particular row.
     */
    CarThreadBean carThreadBean = null;
    /**
     * Also overwritten on each getView call. Bound rows keep their own holder through their tag,
     * not through this field.
     */
    private CarOnlineHolder carOnlineHolder = null;
    private LayoutInflater layoutInflater;

    public SearchCarAdapter(Context context, ArrayList<CarThreadBean> listCarThread) {
        this.context = context;
        this.listCarThread = listCarThread;
        this.layoutInflater = LayoutInflater.from(context);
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
        // IDs are car IDs, not positions, so two entries with the same car ID report the same ID.
        return listCarThread.get(position).getCarID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        carThreadBean = listCarThread.get(position);
        // A null convertView means no recycled row is available, so one is inflated and its
        // children are looked up once. A recycled row brings back its holder through the tag,
        // which skips the lookups.
        if (convertView == null) {
            carOnlineHolder = new CarOnlineHolder();
            convertView = layoutInflater.inflate(R.layout.item_car_online, null);

            carOnlineHolder.cb_collect = (CheckBox) convertView.findViewById(R.id.item_car_online_cb_collect);
            carOnlineHolder.tv_carMark = (TextView) convertView.findViewById(R.id.item_car_thread_tv_carMark);
            carOnlineHolder.tv_state = (TextView) convertView.findViewById(R.id.item_car_thread_tv_state);
            carOnlineHolder.tv_speed = (TextView) convertView.findViewById(R.id.item_car_thread_tv_speed);
            carOnlineHolder.tv_speedGps = (TextView) convertView.findViewById(R.id.item_car_thread_tv_speedGps);
            carOnlineHolder.tv_time = (TextView) convertView.findViewById(R.id.item_car_thread_tv_time);
            carOnlineHolder.tv_location = (TextView) convertView.findViewById(R.id.item_car_thread_tv_location);
            carOnlineHolder.tv_number = (TextView) convertView.findViewById(R.id.item_car_thread_tv_carNumber);
            carOnlineHolder.viewToMonitoring = (LinearLayout) convertView.findViewById(R.id.item_car_online_viewToMonitoring);
            carOnlineHolder.viewToLocus = (LinearLayout) convertView.findViewById(R.id.item_car_online_viewToLocus);
            carOnlineHolder.viewToReport = (LinearLayout) convertView.findViewById(R.id.item_car_online_viewToReport);
            carOnlineHolder.tv_toMonitoring = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toMonitoring);
            carOnlineHolder.tv_toLocus = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toLocus);
            carOnlineHolder.tv_toReport = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toReport);
            carOnlineHolder.txt_companyName=(TextView)convertView.findViewById(R.id.item_car_online_txt_companyName);
            carOnlineHolder.tv_alertStatus=(TextView)convertView.findViewById(R.id.item_car_thread_tv_alert_status);
            carOnlineHolder.viewAlertStatus=(LinearLayout)convertView.findViewById(R.id.item_car_online_viewAlertStatus);

            // updateViewCollectStatus and updateViewLocation cast this tag back, so the views
            // passed to them must be rows built here.
            convertView.setTag(carOnlineHolder);
        } else {
            carOnlineHolder = (CarOnlineHolder) convertView.getTag();
        }


        // Every field is set on each call, because a recycled row still shows the values of the
        // car it was last bound to.
        carOnlineHolder.tv_carMark.setText(carThreadBean.getCarMark());
        // Numbering is one-based: position 0 shows "1.".
        carOnlineHolder.tv_number.setText((position + 1) + ".");
        // Only getSpeed2 decides the status: any value above 0 shows the driving text, and 0 or
        // below shows the parked text. getSpeed is displayed but plays no part in the status.
        if (carThreadBean.getSpeed2() > 0)
            carOnlineHolder.tv_state.setText("状态：行驶中");
        else
            carOnlineHolder.tv_state.setText("状态：停车");
        carOnlineHolder.tv_speed.setText(String.valueOf(carThreadBean.getSpeed()));
        carOnlineHolder.tv_speedGps.setText(String.valueOf(carThreadBean.getSpeed2()));
        carOnlineHolder.tv_time.setText(carThreadBean.getRecordTime());
        carOnlineHolder.tv_location.setText(carThreadBean.getLocation());
        carOnlineHolder.cb_collect.setChecked(carThreadBean.isCollect());
        carOnlineHolder.txt_companyName.setText(carThreadBean.getCompanyName());
        //监控
        carOnlineHolder.viewToMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The car ID and mark go into the bundle as strings, under keys read from
                    // string resources. Any exception thrown while building the bundle or starting
                    // the activity is caught, so the tap then has no effect.
                    String carID = String.valueOf(listCarThread.get(position).getCarID());
                    String carMark = listCarThread.get(position).getCarMark();
                    Bundle bundle = new Bundle();
                    bundle.putString(ResourceUtil.getString(context, R.string.intent_carsID_key), carID);
                    bundle.putString(ResourceUtil.getString(context, R.string.intent_carMark_key), carMark);
                    IntentUtil.startActivity(context, AmapCarNowMapActivity.class, bundle);
                } catch (Exception ex) {
                }

            }
        });
        //轨迹
        carOnlineHolder.viewToLocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarThreadBean bean = listCarThread.get(position);
                // The bean is stored in the static TApplication.carThreadBean field and is also
                // put into the bundle as a Serializable.
                TApplication.carThreadBean = bean;

                Bundle bundle = new Bundle();
                bundle.putSerializable(ResourceUtil.getString(context, R.string.intent_carThread_key), listCarThread.get(position));
                IntentUtil.startActivity(context, LocusActivity.class, bundle);
            }
        });
        //上报
        carOnlineHolder.viewToReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(context, "功能开发中...");
            }
        });
        //收藏
        carOnlineHolder.cb_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's current flag decides the direction. To uncollect, the code clears the
                // flag, deletes the collect row by car ID, and updates the stored status. To
                // collect, it sets the flag, inserts the row, and updates the stored status only
                // when insertCollectCar returns true.
                CarThreadBean bean = listCarThread.get(position);
                if (bean.isCollect()) {
                    bean.setCollect(false);
                    DataBaseUtils.deleteCollectCar(String.valueOf(bean.getCarID()));
                    DataBaseUtils.updateCarCollectStatus(bean);
                } else {
                    bean.setCollect(true);
                    boolean flag = DataBaseUtils.insertCollectCar(bean);
                    if (flag) {
                        DataBaseUtils.updateCarCollectStatus(bean);
                    }
                }
                // The broadcast is sent after either branch, so receivers of this action can
                // reload collected-car data. The checkbox is not read here; its checked state
                // comes from the toggle or a later rebind.
                IntentUtil.sendBroadcast(context, "com.zalnolor.YAX.action.RefreshCollectCarData");
            }
        });
        return convertView;
    }

    /**
     * 设置数据
     *
     * @param listData
     */
    public void setListCarThread(ArrayList<CarThreadBean> listData) {
        // Replaces the list reference itself (no copy is made) and triggers a rebind of the
        // visible rows.
        this.listCarThread = listData;
        notifyDataSetChanged();
    }
    /**
     * 更新收藏状态
     * @param listData 车辆列表
     * @param view 要刷新的视图
     * @param position 位置索引
     */
    public void updateViewCollectStatus(ArrayList<CarThreadBean> listData, View view, int position){
        // A null view returns before the list is replaced, so in that case the adapter keeps its
        // old list.
        if (view == null)
            return;

        // The list is swapped without notifyDataSetChanged. Only the given row is refreshed; other
        // rows pick up the new data on their next bind.
        this.listCarThread = listData;
        CarOnlineHolder holder = (CarOnlineHolder) view.getTag();
        // position indexes listData and must be in range. Only the checkbox state changes.
        holder.cb_collect.setChecked(listData.get(position).isCollect());
    }

    /**
     * 更新位置信息
     * @param listData 车辆列表
     * @param view 要刷新的视图
     * @param position 位置索引
     */
    public void updateViewLocation(ArrayList<CarThreadBean> listData, View view, int position){
        if (view == null)
            return;

        // As in updateViewCollectStatus, the list is replaced without a rebind, and only the
        // location text of this row is refreshed.
        this.listCarThread = listData;
        CarOnlineHolder holder = (CarOnlineHolder) view.getTag();
        holder.tv_location.setText(this.listCarThread.get(position).getLocation());
    }
}
