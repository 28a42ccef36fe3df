/*
 * Holds the four text views of an alarm row: car mark, alarm type, begin time and end time.
 * Nothing here fills or reads them.
 */
package com.zalnolor.YAX.Holders;

import android.widget.TextView;

public class AppealAlarmHolder   {
    public TextView txt_carMark;
    public TextView txt_alarmType;
    public TextView txt_beginTime;
    public TextView txt_endTime;
}
