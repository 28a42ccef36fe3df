/*
 * Provides a playback control bar. It inflates view_play_control to fill this RelativeLayout,
 * anchored to the bottom, and exposes a play image and four speed buttons. All click handling
 * comes from outside: setImageButtonPlayListener handles play, and setImageButtonSpeedListener
 * shares one listener across the speed buttons. That listener is expected to pass the clicked view
 * to chooseSpeed, which recolors the selection.
 */
package com.zalnolor.YAX.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnolor.YAX.R;

public class PlayControlView extends RelativeLayout {

    private Context context;
    private View view_Parent;

    ImageView imageButtonPlay;

    Button btn_0_5, btn_1, btn_2, btn_4;

    public PlayControlView(Context context) {
        super(context);
        init(context);
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view_Parent = inflater.inflate(R.layout.view_play_control, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(view_Parent, params);
        findViews();
        widgetListener();
        // findViews, widgetListener and init run in that order. The last two are empty hooks for
        // subclasses.
        init();
    }

    protected void findViews() {
        // Lookups go through view_Parent, so they only find ids inside the inflated
        // view_play_control.
        imageButtonPlay = (ImageView) view_Parent.findViewById(R.id.view_play_control_imgb_play);
        btn_0_5 = (Button) view_Parent.findViewById(R.id.view_play_control_btn_0_5);
        btn_1 = (Button) view_Parent.findViewById(R.id.view_play_control_btn_1);
        btn_2 = (Button) view_Parent.findViewById(R.id.view_play_control_btn_2);
        btn_4 = (Button) view_Parent.findViewById(R.id.view_play_control_btn_4);
    }

    protected void init() {
    }

    protected void widgetListener() {
    }

    public void setImageButtonPlayBackground(int resid) {
        imageButtonPlay.setBackgroundResource(resid);
    }

    public void setImageButtonPlayListener(OnClickListener onClickListener) {
        imageButtonPlay.setOnClickListener(onClickListener);
    }

    public void setInitSpeed() {
        // Every speed button is reset to "#D0D0D0". chooseSpeed calls this first, so at most one
        // button keeps the highlight color.
        btn_0_5.setTextColor(Color.parseColor("#D0D0D0"));
        btn_1.setTextColor(Color.parseColor("#D0D0D0"));
        btn_2.setTextColor(Color.parseColor("#D0D0D0"));
        btn_4.setTextColor(Color.parseColor("#D0D0D0"));
    }

    public void setImageButtonSpeedListener(OnClickListener onClickListener){
        // A single listener serves all four buttons, so it must tell them apart by the clicked
        // view's id.
        btn_0_5.setOnClickListener(onClickListener);
        btn_1.setOnClickListener(onClickListener);
        btn_2.setOnClickListener(onClickListener);
        btn_4.setOnClickListener(onClickListener);
    }

    public void chooseSpeed(View v){
        setInitSpeed();
        // Example: a click on btn_2 resets all four buttons to gray, then only btn_2 turns
        // "#03A9F4". A view with any other id leaves all four gray.
        if (v.getId() == R.id.view_play_control_btn_0_5){
            btn_0_5.setTextColor(Color.parseColor("#03A9F4"));
        }else if (v.getId() == R.id.view_play_control_btn_1){
            btn_1.setTextColor(Color.parseColor("#03A9F4"));
        }else if (v.getId() == R.id.view_play_control_btn_2){
            btn_2.setTextColor(Color.parseColor("#03A9F4"));
        }else if (v.getId() == R.id.view_play_control_btn_4){
            btn_4.setTextColor(Color.parseColor("#03A9F4"));
        }
    }
}
