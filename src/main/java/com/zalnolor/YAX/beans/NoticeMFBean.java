/*
 * Supplies item views to the marquee library's MarqueeFactory. Each String item becomes a TextView
 * inflated from notice_item, with that string as its text.
 */
package com.zalnolor.YAX.beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.gongwen.marqueen.MarqueeFactory;

public class NoticeMFBean extends MarqueeFactory<TextView,String> {

    private LayoutInflater inflater;

    public NoticeMFBean(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public TextView generateMarqueeItemView(String data) {
        // Inflating with a null parent means the layout parameters on the layout's root are not
        // applied. The cast only works if notice_item's root element is a TextView.
        TextView mView = (TextView) inflater.inflate(R.layout.notice_item, null);
        mView.setText(data);
        return mView;
    }

}
