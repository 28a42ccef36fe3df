/*
 * Shows the app update dialog. The constructor builds the whole non-cancelable layout, so callers
 * can set the title, message and UpdateBean before showing it. Update downloads the bean's URL
 * through UpdateApkUtil and rebroadcasts its progress as a percentage. When the download finishes,
 * the dialog closes and installs the APK, going through AndroidOPermissionActivity on Android 8.0+
 * if the app may not yet install packages. Skip only dismisses; Cancel also ends the process,
 * unless setBtnCancle replaces that handler.
 */
package com.zalnolor.YAX.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AndroidOPermissionActivity;
import com.zalnolor.YAX.beans.UpdateBean;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.zalnolor.baseproject.util.UpdateApkUtil;

/**
 * 业务逻辑抽离的自定义对话框类
 *
 */
public class UpdateDialogView extends Dialog {

    /**
     * 数据
     */
    private UpdateBean updateBean;

    /**
     * 视图相关
     */
    private View view_Title;
    private View view_Buttons;
    private LinearLayout view_Custom;
    private View view_Progress;
    private View view_Content;

    private TextView txt_Title;
    private TextView txt_Message;
    public NumberProgressBar progressBar;
    private Button btnUpdate;
    private Button btnCancle;
    private Button btnSkip;
    private Window window = null;

    private Context context;

    /**
     * 按钮的ID常量
     */
    public static final int ID_BUTTON_UPDATE = R.id.view_update_dialog_btn_update;
    public static final int ID_BUTTON_CANCLE = R.id.view_update_dialog_btn_cancle;
    public static final int ID_BUTTON_SKIP = R.id.view_update_dialog_btn_skip;
    private UpdateApkUtil updateApkUtil;

    public UpdateDialogView(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    public UpdateDialogView(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public UpdateDialogView(Context context, Boolean isForce) {
        super(context,R.style.dialog_style);
        init(context);
    }

    public UpdateDialogView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void widgetListener() {
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                view_Buttons.setVisibility(View.GONE);
                // setUpdateBean must be called first, since the URL comes from the bean. Escaped
                // "&amp;" in the URL is turned back into "&" before downloading.
                updateApkUtil.startDownLoading(updateBean.getDownLoadUrl().replace("&amp;","&"));
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateDialogView.this.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateDialogView.this.dismiss();
                // Cancel closes the whole app: the process is killed and System.exit follows.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        updateApkUtil.setDownListener(new UpdateApkUtil.DownListener() {
            @Override
            public void progress(int progress, int total) {
                Bundle bundle = new Bundle();
                // Computes a percentage. For example, progress 512 of total 2048 gives 0.25 * 100
                // = 25. The float division matters, because integer division would give 0 until
                // the download completed. If total is 0, the result is NaN or infinite, and the
                // cast yields 0 or Integer.MAX_VALUE.
                bundle.putInt(ResourceUtil.getString(context, R.string.intent_getProgress_key), (int) (((float) progress / total) * 100));
                // This class never moves progressBar itself. The value only reaches receivers of
                // this broadcast action, under the key read from intent_getProgress_key.
                IntentUtil.sendBroadcast(context, "com.zalnolor.YAX.action.action_updateAPP", bundle);
            }

            @Override
            public void downLoadOver() {
                dismiss();
                checkInstallApkPermission();
            }
        });
    }

    public void checkInstallApkPermission() {
        // From Android 8.0 on, installing an APK needs the install-unknown-apps permission, which
        // canRequestPackageInstalls checks. On older versions, or once that permission is granted,
        // installation starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            // The callback goes into a static field for AndroidOPermissionActivity to call, so it
            // must be set before that activity starts below. Each call replaces the previous
            // callback.
            AndroidOPermissionActivity.sListener = new UpdateApkUtil.AndroidOInstallPermissionListener() {
                @Override
                public void permissionSuccess() {
                    updateApkUtil.installApk();
                }

                @Override
                public void permissionFail() {
                    ToastUtil.showToast(context,"授权失败，无法安装应用");
                }
            };
            Intent intent = new Intent(context, AndroidOPermissionActivity.class);
            context.startActivity(intent);
        } else {
            updateApkUtil.installApk();
        }
    }


    protected void init(Context context) {
        this.context = context;
        /**
         * 设置对话框的属性： 不可返回。 不可手动拉出dissmiss
         */
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        /**
         * 设置自定义对话框的布局
         */
        setContentView(R.layout.new_view_update_dialog);
        /**
         * 设置对话框显示的样式
         */
        window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        /**
         * 获取自定义布局中的视图
         */
        view_Title = findViewById(R.id.view_update_dialog_view_title);
        view_Buttons = findViewById(R.id.view_update_dialog_view_buttons);
        view_Custom = (LinearLayout) findViewById(R.id.view_update_dialog_view_custom);
        view_Content = findViewById(R.id.view_update_dialog_view_content);

        txt_Title = (TextView) findViewById(R.id.view_update_dialog_txt_title);
        txt_Message = (TextView) findViewById(R.id.view_update_dialog_txt_message);
        progressBar = (NumberProgressBar) findViewById(R.id.view_update_dialog_pb_progress);

        btnUpdate = (Button) findViewById(R.id.view_update_dialog_btn_update);
        btnCancle = (Button) findViewById(R.id.view_update_dialog_btn_cancle);
        btnSkip = (Button) findViewById(R.id.view_update_dialog_btn_skip);

        updateApkUtil = new UpdateApkUtil(getContext());

        // The default handlers are attached here. setBtnCancle and setBtnSkip replace them later,
        // because a View holds only one click listener.
        widgetListener();
    }

    @Override
    public void setTitle(CharSequence title) {
        view_Title.setVisibility(View.VISIBLE);
        txt_Title.setText(title);
    }

    public void setUpdateBean(UpdateBean updateBean) {
        // Besides storing the bean, this shows the button row and the cancel and update buttons.
        // The skip button keeps whatever visibility the layout gives it.
        this.updateBean = updateBean;
        view_Buttons.setVisibility(View.VISIBLE);
        btnCancle.setVisibility(View.VISIBLE);
        btnUpdate.setVisibility(View.VISIBLE);
    }

    public void setRightBtn(String text) {
        btnSkip.setText(text);
    }

    public void setMessage(String message) {
        txt_Message.setVisibility(View.VISIBLE);
        txt_Message.setText(message);
    }

    /**
     * 对话框按钮的点击事件接口
     */
    public interface OnClickListener {
        /**
         * 点击事件
         *
         * @param dialog  当前的对话框
         * @param which   点击的按钮ID
         * @param extData 额外数据
         */
        void onClick(UpdateDialogView dialog, int which, Object extData);
    }

    /**
     * 设置被点击的事件
     *
     * @param listener
     */
    public void setBtnCancle(final OnClickListener listener) {
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must not be null. The dialog
                // only closes if the listener dismisses it.
                listener.onClick(UpdateDialogView.this, ID_BUTTON_CANCLE, null);
            }
        });
    }


    /**
     * 设置被点击的事件
     *
     * @param listener
     */
    public void setBtnSkip(final OnClickListener listener) {
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(UpdateDialogView.this, ID_BUTTON_SKIP, null);
            }
        });
    }
}
