/*
 * Shows a non-cancelable agreement dialog at 80% of the screen width, built entirely in the
 * constructor. Its four text controls report to one OnClickListener. Cancel and submit notify the
 * listener and then dismiss. The two document links only notify, and the dialog stays open.
 */
package com.zalnolor.YAX.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnolor.YAX.R;

public class XieYiDialogView extends Dialog {

    TextView txt_cancle, txt_summit, txt_xieyi, txt_zhengce;

    private Context context;
    private Window window = null;


    public XieYiDialogView(Context context) {
        super(context);
        init(context);
    }


    public XieYiDialogView(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void widgetListener() {
        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler checks for a null listener, so cancel and submit still dismiss the
                // dialog before setSummitClickListener is called, but nothing is notified.
                if (summitClickListener != null) {
                    summitClickListener.cancel();
                }
                XieYiDialogView.this.dismiss();
            }
        });
        txt_summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (summitClickListener != null) {
                    summitClickListener.ensure();
                }
                XieYiDialogView.this.dismiss();
            }
        });
        txt_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (summitClickListener != null) {
                    summitClickListener.xieyi();
                }
            }
        });
        txt_zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (summitClickListener != null) {
                    summitClickListener.zhengce();
                }
            }
        });
    }

    protected void init(Context context) {
        this.context = context;
        /**
         * 设置对话框的属性： 不可返回。 不可手动拉出dissmiss
         */
        setCancelable(false);
        // Back presses and outside touches are ignored, so only cancel and submit close the
        // dialog.
        setCanceledOnTouchOutside(false);
        /**
         * 设置自定义对话框的布局
         */
        setContentView(R.layout.view_xieyi_dialog);
        /**
         * 设置对话框显示的样式
         */
        window = getWindow();

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); // 获取屏幕 宽、高用
        DisplayMetrics outMetrics = new DisplayMetrics(); // 创建了一张白纸
        manager.getDefaultDisplay().getMetrics(outMetrics); // 给白纸设置宽高

        int width = outMetrics.widthPixels;
        // Example: a 1080-pixel-wide screen gives 864.0, which becomes 864. The cast truncates, so
        // 1079 gives 863.2, which becomes 863.
        double x = width * 0.8;

        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) x;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        txt_cancle = (TextView) findViewById(R.id.view_exam_dialog_txt_cancle);
        txt_summit = (TextView) findViewById(R.id.view_exam_dialog_txt_summit);
        txt_xieyi = (TextView) findViewById(R.id.view_xieyi_dialog_txt_xieyi);
        txt_zhengce = (TextView) findViewById(R.id.view_xieyi_dialog_txt_zhengce);
        // Listeners are wired last, after all four views have been found.
        widgetListener();
    }

    /**
     * One listener receives all four events, and each call to setSummitClickListener replaces it.
     */
    OnClickListener summitClickListener;

    public void setSummitClickListener(OnClickListener summitClickListener) {
        this.summitClickListener = summitClickListener;
    }

    public interface OnClickListener {
        void ensure();

        void cancel();

        void xieyi();

        void zhengce();
    }
}
