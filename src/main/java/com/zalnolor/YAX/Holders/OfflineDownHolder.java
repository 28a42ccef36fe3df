/*
 * Holds the views of one offline download row. These are a container, start, stop and delete
 * buttons, texts for city, size, update and download state, a ProgressBar and a hint ImageButton.
 * It is a bare field holder.
 */
package com.zalnolor.YAX.Holders;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class OfflineDownHolder {
    public LinearLayout down_layout;
    public  Button btn_start;
    public Button btn_stop;
    public Button btn_delete;
    public TextView txt_city;
    public  TextView txt_size;
    public TextView txt_update;
    public  ProgressBar progressBar;
    public  TextView txt_down;
    public   ImageButton img_hint;
}
