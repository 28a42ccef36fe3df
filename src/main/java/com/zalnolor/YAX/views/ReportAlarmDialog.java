/*
 * Shows a confirmation dialog for reporting an alarm. Its layout and buttons are set up in
 * onCreate, which Dialog runs on the first show, so a listener set before showing is picked up.
 * Confirm calls the listener, if one is set, and then closes the dialog; cancel only closes it.
 */
package com.zalnolor.YAX.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zalnolor.YAX.R;

public class ReportAlarmDialog extends Dialog {

    private Context context;

    Button btn_cancel, btn_ensure;

    public ReportAlarmDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This may stay null. The confirm button checks for that and still dismisses the dialog.
     */
    private OnCenterItemClickListener listener;

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.view_dialog_report_alarm_btn_cancel);
        btn_ensure = (Button) findViewById(R.id.view_dialog_report_alarm_btn_ensure);
    }

    private void widgetListener() {

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnCenterItemClick();
                }
                dismiss();
            }
        });
    }

    // 定义回调接口
    public interface OnCenterItemClickListener {
        void OnCenterItemClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The constructor's context is cast to Activity just below, so the dialog must be created
        // with an Activity.
        this.getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.view_dialog_report_alarm);

        // 宽度设置为了屏幕的4/5
        Display dm = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The integer math multiplies before dividing: a 1080-pixel-wide display gives 1080*4/5 =
        // 864, and 1079 gives 4316/5 = 863.
        lp.width = dm.getWidth() * 4 / 5; // 宽度
        this.getWindow().setAttributes(lp);

        setCanceledOnTouchOutside(true);

        // Views can only be found after setContentView, so initView and widgetListener must stay
        // after it.
        initView();
        widgetListener();

    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        this.show();
    }
}
