/*
 * Holds the views of one selectable car row: a checkbox and texts for mark, location, speed, state
 * and time. It also keeps the monitoring, locus and report labels, a number text, and an oil
 * container with its text.
 */
package com.zalnolor.YAX.Holders;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CarThreadHolder   {

    public CheckBox cb_checked;

    public TextView tv_carMark;
    public TextView tv_location;
    public TextView tv_speed;
    public TextView tv_state;
    public TextView tv_time;

    public TextView tv_toMonitoring;
    public TextView tv_toLocus;
    public TextView tv_toReport;

    public  TextView    tv_nmuber;

    public LinearLayout tv_OilView;
    public TextView tv_Oil;
    public TextView tv_speed2;

}
