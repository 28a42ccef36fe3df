/*
 * Holds the six text views of one status-change row: begin and end time, distance, begin and end
 * location, and start state. It has no logic.
 */
package com.zalnolor.YAX.Holders;

import android.widget.TextView;

public class CarStatusChangeHolder {
    public TextView tv_beginTime;
    public TextView tv_endTime;
    public TextView tv_distance;
    public TextView tv_beginLocation;
    public TextView tv_endLocation;
    public TextView tv_startState;
}
