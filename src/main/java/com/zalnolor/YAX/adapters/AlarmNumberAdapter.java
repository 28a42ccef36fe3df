/*
 * Shows each AlarmNumberBean as a row with a car mark, an alarm count and a progress bar whose
 * value is capped at 50. A row is inflated only when the list view supplies no recycled one, and
 * its views are cached in an AlarmNumberHolder stored as the view's tag, so findViewById runs once
 * per row. setDataList swaps the backing list and asks the list view to redraw.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalnolor.YAX.Holders.AlarmNumberHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.AlarmNumberBean;

import java.util.ArrayList;
import java.util.List;

public class AlarmNumberAdapter extends BaseAdapter {
    Context context;
    List<AlarmNumberBean> alarmNumberBeanList;
    private LayoutInflater layoutInflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private AlarmNumberHolder alarmNumberHolder = null;

    /**
     * 构造器
     *
     * @param context
     * @param alarmNumberBeanList
     */
    public AlarmNumberAdapter(Context context, List<AlarmNumberBean> alarmNumberBeanList) {
        this.context = context;
        this.alarmNumberBeanList = alarmNumberBeanList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return alarmNumberBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return alarmNumberBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift whenever items are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final AlarmNumberBean alarmNumberBean = alarmNumberBeanList.get(position);
        if (convertView == null) {
            alarmNumberHolder = new AlarmNumberHolder();
            // Inflated with a null parent, so the inflater does not apply the root layout params
            // from the XML.
            convertView = layoutInflater.inflate(R.layout.item_alarm_number, null);
            alarmNumberHolder.txt_carMark = (TextView) convertView.findViewById(R.id.item_alarm_number_txt_carMark);
            alarmNumberHolder.txt_alarmNumber = (TextView) convertView.findViewById(R.id.item_alarm_number_txt_alarmNumber);
            alarmNumberHolder.progress = (NumberProgressBar) convertView.findViewById(R.id.item_alarm_number_progress);
            convertView.setTag(alarmNumberHolder);
        } else {
            alarmNumberHolder = (AlarmNumberHolder) convertView.getTag();
        }

        alarmNumberHolder.txt_carMark.setText(String.valueOf(alarmNumberBean.getCarMark()));
        alarmNumberHolder.txt_alarmNumber.setText(String.valueOf(alarmNumberBean.getAlarmNumber()));
        // Clamps the bar value at 50: a count of 37 sets 37, while 120 sets 50, so every count of
        // 50 or more draws the same bar even though the text beside it shows the exact count.
        if (alarmNumberBean.getAlarmNumber() < 50)
            alarmNumberHolder.progress.setProgress(alarmNumberBean.getAlarmNumber());
        else
            alarmNumberHolder.progress.setProgress(50);


        return convertView;
    }

    public void setDataList(ArrayList<AlarmNumberBean> alarmNumberBeanList) {
        // Stores the given list itself rather than a copy, then triggers a redraw of all rows.
        this.alarmNumberBeanList = alarmNumberBeanList;
        notifyDataSetChanged();
    }

}
