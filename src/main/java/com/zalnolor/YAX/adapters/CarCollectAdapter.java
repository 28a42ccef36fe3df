/*
 * Lists collected vehicles with speed, time, location, alert status and an optional fuel reading,
 * and each row has a checkbox that is set checked. Tapping the checkbox opens a confirm dialog.
 * Confirming queues a database delete through DataBaseExecutor. On success the item is removed
 * from the list, the adapter redraws and a refresh broadcast is sent; on failure the dialog title
 * and a toast report it. The carThreadBean field is shared by getView and the click listeners, so
 * a listener reads the item again by position before use.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalnolor.YAX.Holders.CarCollectHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.zalnolor.baseproject.view.SweetAlertDialogView;

import java.util.List;

/**
 * 车辆收藏适配器
 */
public class CarCollectAdapter extends BaseAdapter {

    Context context;
    List<CarThreadBean> listCarThread;
    /**
     * Overwritten by each getView call and each checkbox click, so it is not tied to any one row.
     */
    CarThreadBean carThreadBean = null;
    private LayoutInflater layoutInflater;
    private Handler mhandler;

    /**
     * 构造函数
     *
     * @param context
     * @param listCarThread
     */
    public CarCollectAdapter(Context context, List<CarThreadBean> listCarThread) {
        this.context = context;
        this.listCarThread = listCarThread;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 刪除收藏车辆
     *
     * @param dialog
     * @param carThreadBean
     * @param position
     */
    private void deleteCollectCar(final SweetAlertDialogView dialog, final CarThreadBean carThreadBean, final int position) {
        // Queues a task whose executeOper deletes the collected car by its id converted to a
        // string; the returned DataBaseRespon is what the two callbacks below receive.
        DataBaseExecutor.addTask(new DataBaseTask() {

            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.deleteCollectCar(String.valueOf(carThreadBean.getCarID()));
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                // On failure the confirm dialog's title reports it and the response message is
                // shown as a toast, while the list is left unchanged.
                dialog.setTitleText("删除车辆失败").changeAlertType(1);
                ToastUtil.showToast(context, respon.getMessage());
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                dialog.setTitleText("删除车辆成功").changeAlertType(2);
                // The item is removed only after the database delete succeeds, so the list and
                // storage stay in step. Removal is by position, so the list must still be in the
                // order it had when the row was bound.
                listCarThread.remove(position);
                CarCollectAdapter.this.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                bundle.putSerializable(ResourceUtil.getString(context, R.string.delete_collect), carThreadBean);
                // Sends the collected-car refresh action so that any receiver registered for it
                // learns of the delete.
                IntentUtil.sendBroadcast(context, "com.zalnolor.YAX.action.RefreshCollectCarData");
            }
        });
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
        // Unlike the other adapters, the row id is the car's id, so it follows the car when rows
        // move.
        return listCarThread.get(position).getCarID();
    }

    public List<CarThreadBean> getListCarThread() {
        return listCarThread;
    }

    public void setListCarThread(List<CarThreadBean> listCarThread) {
        // Replaces the list reference and redraws; later deletes remove items from this new list.
        this.listCarThread = listCarThread;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Writes the shared field, replacing whatever an earlier getView call or click stored
        // there.
        carThreadBean = listCarThread.get(position);
        CarCollectHolder holder = null;
        if (convertView == null) {
            holder = new CarCollectHolder();
            convertView = layoutInflater.inflate(R.layout.item_car_collect, null);
            holder.cb_collect = (CheckBox) convertView.findViewById(R.id.item_car_collect_cb_collect);
            holder.tv_carMark = (TextView) convertView.findViewById(R.id.item_car_thread_tv_carMark);
            holder.tv_speed = (TextView) convertView.findViewById(R.id.item_car_thread_tv_speed);
            holder.tv_speed2 = (TextView) convertView.findViewById(R.id.item_car_thread_tv_speed2);
            holder.tv_time = (TextView) convertView.findViewById(R.id.item_car_thread_tv_time);
            holder.tv_location = (TextView) convertView.findViewById(R.id.item_car_thread_tv_location);
            holder.tv_state = (TextView) convertView.findViewById(R.id.item_car_thread_tv_state);
            holder.tv_alertStatus = (TextView) convertView.findViewById(R.id.item_car_thread_tv_alert_status);
            holder.tv_oil = (TextView) convertView.findViewById(R.id.item_car_thread_tv_oil);
            holder.viewOil = (LinearLayout) convertView.findViewById(R.id.item_car_thread_tv_oilView);
            holder.cv_enabled = (CardView) convertView.findViewById(R.id.item_car_collect_cv_enable);
            convertView.setTag(holder);
        } else {
            holder = (CarCollectHolder) convertView.getTag();
        }
        // The card is made visible on every bind, so a recycled row always shows it.
        holder.cv_enabled.setVisibility(View.VISIBLE);
        holder.tv_carMark.setText(carThreadBean.getCarMark());
        holder.tv_speed.setText(String.valueOf(carThreadBean.getSpeed()));
        holder.tv_speed2.setText(String.valueOf(carThreadBean.getSpeed2()));
        holder.tv_time.setText(carThreadBean.getRecordTime());
        holder.tv_location.setText(carThreadBean.getLocation());
        holder.tv_state.setText(carThreadBean.getAlertStatus());
        // Fuel is shown when Last_Oil is non-zero and below 2000, so 45 shows "45L", while 0 or
        // 2500 falls through to the next check. The next check shows the LatLon text with "L"
        // appended when it is not blank and TerminalVer is 532; getLatLon must be non-null because
        // trim is called on it. All other rows hide the view, so every branch resets visibility
        // for recycled rows.
        if (carThreadBean.getLast_Oil() != 0 && carThreadBean.getLast_Oil() < 2000) {
            holder.viewOil.setVisibility(View.VISIBLE);
            holder.tv_oil.setText(carThreadBean.getLast_Oil() + "L");
        } else if (!carThreadBean.getLatLon().trim().equals("") && carThreadBean.getTerminalVer() == 532) {
            holder.viewOil.setVisibility(View.VISIBLE);
            holder.tv_oil.setText(carThreadBean.getLatLon() + "L");
        } else {
            holder.viewOil.setVisibility(View.GONE);
        }
        // Rebinding sets the checkbox checked again, because every car in this list is a collected
        // one.
        holder.cb_collect.setChecked(true);
        this.mhandler = new Handler();
        // Each bind attaches a new listener that replaces the one from the row's previous
        // position, so the captured position matches the item shown.
        holder.cb_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item again by position because the shared field may since have been
                // overwritten by binding other rows.
                carThreadBean = listCarThread.get(position);
                DialogUtil.showDialog(context, "删除收藏车：" + carThreadBean.getCarMark() + "?", new DialogUtil.ConfirmClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialogView dialog) {
                        // The delete only starts after the user confirms, and it gets the same
                        // dialog so that the outcome is shown in it.
                        deleteCollectCar(dialog, carThreadBean, position);
                    }
                });


            }
        });
        return convertView;
    }
}
