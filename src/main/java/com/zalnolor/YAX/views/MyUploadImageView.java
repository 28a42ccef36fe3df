/*
 * Inflates view_my_upload_image into this LinearLayout at full width and shows the constructor's
 * content string in its label. The only constructor takes that string, so this view is created in
 * code rather than from XML.
 */
package com.zalnolor.YAX.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolor.YAX.R;

public class MyUploadImageView extends LinearLayout {
    Context context;
    private View view_Parent;
    private TextView txt_imageType;

    private String content;

    public MyUploadImageView(Context context, String content) {
        super(context);
        this.context = context;
        this.content = content;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        view_Parent = inflater.inflate(R.layout.view_my_upload_image, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view_Parent, params);

        txt_imageType = (TextView) view_Parent.findViewById(R.id.view_my_upload_txt_imageType);
        // The label is set once here, and this class has no method to change it later.
        txt_imageType.setText(content);
    }
}
