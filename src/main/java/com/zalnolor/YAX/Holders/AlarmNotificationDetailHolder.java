/*
 * Plain holder of view references for one alarm notification list row. It has no methods, so both
 * fields stay null until something assigns them.
 */
package com.zalnolor.YAX.Holders;

import android.widget.LinearLayout;
import android.widget.TextView;

public class AlarmNotificationDetailHolder {
    public LinearLayout llayout_carMark;
    public TextView txt_carMark;
}
