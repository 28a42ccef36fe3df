/*
 * Holds the views of one collected-car row: a card, a checkbox and texts for mark, location,
 * speed, state and time. It also keeps an alert-status text and an oil container with its text. It
 * has no logic.
 */
package com.zalnolor.YAX.Holders;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class CarCollectHolder   {

    public CardView cv_enabled;

    public CheckBox cb_collect;
    public TextView tv_carMark;
    public TextView tv_location;
    public TextView tv_speed;
    public TextView tv_state;
    public TextView tv_time;

    public TextView tv_alertStatus;
    public LinearLayout viewOil;
    public TextView tv_oil;
    public TextView tv_speed2;
}
