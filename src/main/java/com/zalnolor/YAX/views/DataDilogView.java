/*
 * Shows a dialog holding a single-date picker that opens at the current month. Every constructor
 * runs init, which sets the layout, the window animation and the picker's starting state. Callers
 * then register a DataDilogView.OnClickListener through setDate to receive each picked date.
 */
package com.zalnolor.YAX.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.zalnolor.YAX.R;
import com.zalnolor.baseproject.util.DateUtil;

public class DataDilogView extends Dialog {
    /**
     * Passed as the which argument of onDatePicked, so a shared listener can tell this source
     * apart.
     */
    public static final int ID_DATE_PICKER = R.id.view_data_dilog_DatePicker;
    private Context context;
    private Window window = null;
    private Button btn_exit;
    private DatePicker datePicker;

    public DataDilogView(@NonNull Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    public DataDilogView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected DataDilogView(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void widgetListener() {
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    protected void init(Context context) {
        this.context = context;
        // Back presses and outside touches are ignored, leaving btn_exit or an explicit dismiss()
        // to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.view_data_dilog);

        window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        datePicker = (DatePicker) findViewById(R.id.view_data_dilog_DatePicker);
        btn_exit = (Button) findViewById(R.id.view_data_dilog_btnExit);
        // DateUtil gives the year and month as strings, which are parsed here; a non-numeric value
        // throws NumberFormatException.
        datePicker.setDate(Integer.parseInt(DateUtil.getYearDate()), Integer.parseInt(DateUtil.getMonthDate()));
        datePicker.setMode(DPMode.SINGLE);
        widgetListener();
    }


    public void setDate(final DataDilogView.OnClickListener listener) {
        datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The dialog stays open after a pick, so the listener must call dismiss if it
                // should close. The object argument is always null.
                listener.onDatePicked(DataDilogView.this, ID_DATE_PICKER, null, date);
            }
        });
    }

    public interface OnClickListener {
        void onDatePicked(DataDilogView dialog, int which, Object object, String date);
    }
}
