/*
 * Holds every view reference of one appeal list item. These cover the car and company texts, the
 * alert time and item count, and the status and handle-result containers with their texts. It also
 * keeps the speed figures, begin and end times, and three buttons. It is only a field container
 * with no constructor or methods, so all fields are null until assigned.
 */
package com.zalnolor.YAX.Holders;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class AppealShenSuHolder   {
    public CardView cv_enabled;
    public TextView txt_carMark;
    public TextView txt_companyName;

    public TextView txt_alertTime;
    public TextView txt_itemCount;
    public LinearLayout llayout_status;
    public TextView txt_status;

    public TextView txt_appealStatus;
    public LinearLayout llayout_appealStatus;
    public LinearLayout llayout_HandleResult;
    public TextView  txt_HandleResult;

    public LinearLayout llayout_appealAlarm;

    public LinearLayout  llayout_speed;
    public TextView txt_alarmType;
    public TextView txt_minSpeed;
    public TextView txt_maxSpeed;
    public TextView txt_speedPer;

    public TextView txt_beginTime;
    public TextView txt_endTime;

    /**
     * The holder attaches no listeners to these three buttons; whoever binds the row must do that.
     */
    public Button btn_feedback;
    public Button btn_reportAlarm;
    public Button btn_unEnableReportAlarm;
}
