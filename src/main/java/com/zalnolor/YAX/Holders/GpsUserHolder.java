/*
 * Holds the views of one GPS user row: a name text, an id text and an ImageView. Nothing here sets
 * or reads them.
 */
package com.zalnolor.YAX.Holders;

import android.widget.ImageView;
import android.widget.TextView;

public class GpsUserHolder {

    public TextView  tvGpsUserName;
    public TextView  txt_Gps_Id;
    public ImageView imgIsBind;
}
