/*
 * Holds the views of one row showing a car mark, an alarm number and a NumberProgressBar. It has
 * no logic, and the fields are null until assigned.
 */
package com.zalnolor.YAX.Holders;

import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class AlarmNumberHolder {
    public TextView txt_carMark;
    public TextView txt_alarmNumber;
    public NumberProgressBar progress ;
}
