/*
 * Holds the views of one daily report row: car mark, alarm number and a NumberProgressBar. Its
 * fields match AlarmNumberHolder, and it has no logic.
 */
package com.zalnolor.YAX.Holders;

import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class DayReportHolder {
    public TextView txt_carMark;
    public TextView txt_alarmNumber;
    public NumberProgressBar progress ;
}
