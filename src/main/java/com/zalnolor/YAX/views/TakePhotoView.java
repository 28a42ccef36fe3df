/*
 * Builds the photo-source popup from view_take_photo in the constructor. It inflates the layout,
 * finds the three controls, applies window options in setPopConfig and wires clicks in
 * widgetListener. Each choice dismisses the popup first and then starts the camera or the picker
 * for a result. Cancel only dismisses.
 */
package com.zalnolor.YAX.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.base.BasePopupWindow;
import com.zalnolor.baseproject.config.FileConfigs;
import com.zalnolor.baseproject.config.ServerConfigs;

import java.io.File;

/**
 * Full-screen popup offering camera or gallery. Its context must be an Activity, which receives
 * the result with request code REQUEST_CODE_SELECT_PHOTOGRAPH (10) for the camera and
 * REQUEST_CODE_SELECT_LOCAL (11) for the gallery.
 */
public class TakePhotoView extends BasePopupWindow {

    /**
     * Used both to inflate the layout and, cast to Activity, to start the camera or picker for a
     * result.
     */
    Context context;

    private View contentView;
    private TextView btn_take_photo, btn_album;
    private LinearLayout ll_cancel;

    public TakePhotoView(Context context) {
        super();
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.view_take_photo, null);
        btn_take_photo = (TextView) contentView.findViewById(R.id.txt_take_photo);
        btn_album = (TextView) contentView.findViewById(R.id.txt_album);
        ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        // setPopConfig needs contentView and widgetListener needs the three controls, so both must
        // run after the lookups.
        setPopConfig();
        widgetListener();
    }

    protected void setPopConfig() {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Semi-transparent black backdrop, with ARGB alpha 0xcc, which covers the whole screen
        // behind the choices.
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
        setOutsideTouchable(true);
    }

    protected void widgetListener() {
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                //打开app拍照(调用系统拍照)
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//系统常量， 启动相机的关键
                //为拍摄的图片指定路径
                Uri imageUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //Android 7.0 以上
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    imageUri = FileProvider.getUriForFile(context, "com.zalnolor.YAX.fileProvider", new File(FileConfigs.PATH_IMAGE_TEMP));
                    //通过FileProvider创建一个content类型的Uri
                } else {
                    // Before Android 7.0, the plain file Uri is handed to the camera directly.
                    imageUri = Uri.fromFile(new File(FileConfigs.PATH_IMAGE_TEMP));
                }
                // The camera writes the full picture to FileConfigs.PATH_IMAGE_TEMP. The caller
                // reads it from there after result REQUEST_CODE_SELECT_PHOTOGRAPH.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                ((Activity) context).startActivityForResult(intent, ServerConfigs.REQUEST_CODE_SELECT_PHOTOGRAPH);
            }
        });
        btn_album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                //打开相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ((Activity) context).startActivityForResult(intent, ServerConfigs.REQUEST_CODE_SELECT_LOCAL);
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }

        });
    }
}
