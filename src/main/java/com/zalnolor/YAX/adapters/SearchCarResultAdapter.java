/*
 * Binds CarThreadBean records to item_car_online rows and caches each row's child views in a
 * CarOnlineHolder tag. Tapping a row opens the live map or track screen for that car, shows a
 * toast, or toggles the car's collected state in memory and in the database. The collect toggle
 * broadcasts an action distinct from SearchCarAdapter's, so the two lists' receivers can be told
 * apart. Whole-list replacement goes through setListCarThread, and single-row patches go through
 * updateViewCollectStatus and updateViewLocation.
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

public class SearchCarResultAdapter extends BaseAdapter {
    Context context;
    /**
     * Read by index everywhere, including inside click handlers at click time. Swapping this list
     * therefore changes which bean an existing row's handler acts on.
     */
    ArrayList<CarThreadBean> listCarThread;
    /**
     * Overwritten at the start of every getView. It refers only to the row bound most recently.
     */
    CarThreadBean carThreadBean = null;
    private CarOnlineHolder carOnlineHolder = null;
    private LayoutInflater layoutInflater;

    public SearchCarResultAdapter(Context context,
                                  ArrayList<CarThreadBean> listCarThread) {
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
        // Returns the car ID as the item ID, so IDs are not positions and can repeat if a car
        // appears twice.
        return listCarThread.get(position).getCarID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        carThreadBean = listCarThread.get(position);
        // A recycled row skips inflation and the view lookups, because its holder comes back from
        // the tag set below.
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
            carOnlineHolder.txt_companyName = (TextView) convertView.findViewById(R.id.item_car_online_txt_companyName);
            carOnlineHolder.tv_toMonitoring = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toMonitoring);
            carOnlineHolder.tv_toLocus = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toLocus);
            carOnlineHolder.tv_toReport = (TextView) convertView.findViewById(R.id.item_car_thread_tv_toReport);
            carOnlineHolder.tv_alertStatus=(TextView)convertView.findViewById(R.id.item_car_thread_tv_alert_status);
            carOnlineHolder.viewAlertStatus=(LinearLayout)convertView.findViewById(R.id.item_car_online_viewAlertStatus);
            // The update methods later cast this tag to CarOnlineHolder, so they depend on rows
            // created here.
            convertView.setTag(carOnlineHolder);
        } else {
            carOnlineHolder = (CarOnlineHolder) convertView.getTag();
        }


        // All fields are rewritten on every bind, so a recycled row never keeps another car's
        // values.
        carOnlineHolder.tv_carMark.setText(carThreadBean.getCarMark());
        carOnlineHolder.tv_number.setText((position + 1) + ".");
        // The moving/parked status depends only on getSpeed2 being above 0. For example, getSpeed2
        // of 0 shows parked even if getSpeed is positive.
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
                    // Exceptions from reading the list, building the bundle, or starting the
                    // activity are caught, and the tap then does nothing.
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
                // The same bean is placed in the static TApplication.carThreadBean field and
                // passed as a Serializable in the bundle.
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
                // The toggle direction comes from the bean's flag. Uncollecting clears the flag,
                // deletes by car ID, and updates the status. Collecting sets the flag and updates
                // the status only when insertCollectCar returns true.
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
                // Sent in both branches. This action string is specific to search results.
                IntentUtil.sendBroadcast(context, "com.zalnolor.YAX.action.RefreshCollectCarDataFORSearchResult");
            }
        });
        return convertView;
    }

    public void setListCarThread(ArrayList<CarThreadBean> listData) {
        // Replaces the list reference without copying and rebinds the visible rows.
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
        // A null view makes this a no-op, and the list is not replaced either.
        if (view == null)
            return;

        // Swapped without notifying, so only this row's checkbox reflects the new list right away.
        // position must be valid for listData.
        this.listCarThread = listData;
        CarOnlineHolder holder = (CarOnlineHolder) view.getTag();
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

        // Only the location text of the given row is refreshed from the new list. Other rows
        // update on their next bind.
        this.listCarThread = listData;
        CarOnlineHolder holder = (CarOnlineHolder) view.getTag();
        holder.tv_location.setText(this.listCarThread.get(position).getLocation());
    }

}
