/*
 * Holds the views of one upload row: an image-type text and a Fresco SimpleDraweeView for the
 * picture.
 */
package com.zalnolor.YAX.Holders;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class UploadImageHolder {
    public TextView txt_imageType;
    public SimpleDraweeView img_feedback;
}
