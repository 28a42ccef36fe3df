/*
 * Holds the views of one online-car list item. These are two card views, a checkbox, and text
 * views for mark, location, speed, state, time and other details. It also keeps LinearLayout
 * containers for the monitoring, locus, report, alert-status and offline-time sections. Being a
 * bare field holder, it leaves every reference null until set.
 */
package com.zalnolor.YAX.Holders;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class CarOnlineHolder {

    public CardView cv_enabled;
    public CardView cv_disabled;

    public CheckBox cb_collect;
    public TextView tv_carMark;
    public TextView tv_location;
    public TextView tv_speed;
    public TextView tv_state;
    public TextView tv_time;
    public TextView tv_toMonitoring;
    public TextView tv_toLocus;
    public TextView tv_toReport;

    public LinearLayout viewToMonitoring;
    public LinearLayout viewToLocus;
    public LinearLayout viewToReport;
    public LinearLayout viewAlertStatus;

    public TextView tv_alertStatus;

    public  TextView  tv_number;
    public  TextView  tv_carMark2;

    public  TextView  tv_speedGps;
    public  TextView  tv_speed2;

    public  TextView  tv_isReadr;

    public  TextView  txt_offLineTime;
    public  TextView  txt_contact;
    public  TextView  txt_companyName;
    public  LinearLayout llayout_offLineTime;


}
