/*
 * Builds an alert dialog from one layout: an icon or a progress bar chosen by the alert type, a
 * title, a content line, and confirm and cancel buttons. Setters return the dialog so calls can be
 * chained, and the title, content and confirm setters hide their view when the text is null or
 * empty. Each button reads its listener field at click time, so listeners may be set before or
 * after the dialog is shown.
 */
package com.zalnolor.baseproject.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnolor.baseproject.R;

/**
 * 提示对话框（与 SweetAlertDialog 相同的用法和类型）：
 * 0 普通, 1 错误, 2 成功, 3 警告, 4 自定义图片（无图片，同普通）, 5 进度
 */
public class SweetAlertDialogView extends Dialog {

    private ImageView img_Icon;
    private ProgressBar progress;
    private TextView txt_Title;
    private TextView txt_Content;
    private Button btn_Cancel;
    private Button btn_Confirm;
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener confirmClickListener;

    /**
     * The cancel button starts hidden (showCancelButton shows it). A button without a listener
     * closes the dialog.
     */
    public SweetAlertDialogView(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_sweet_alert);
        img_Icon = (ImageView) findViewById(R.id.base_sweet_img_icon);
        progress = (ProgressBar) findViewById(R.id.base_sweet_progress);
        txt_Title = (TextView) findViewById(R.id.base_sweet_txt_title);
        txt_Content = (TextView) findViewById(R.id.base_sweet_txt_content);
        btn_Cancel = (Button) findViewById(R.id.base_sweet_btn_cancel);
        btn_Confirm = (Button) findViewById(R.id.base_sweet_btn_confirm);
        // A listener replaces the default dismiss, so a listener that should close the dialog has
        // to call dismiss itself.
        btn_Cancel.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(SweetAlertDialogView.this);
            } else {
                dismiss();
            }
        });
        btn_Confirm.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(SweetAlertDialogView.this);
            } else {
                dismiss();
            }
        });
        // Runs last, once img_Icon and progress have been found, because changeAlertType uses
        // them.
        changeAlertType(alertType);
    }

    public void changeAlertType(int alertType) {
        // Types 1 to 3 map to their drawables; any other value, including 0, 4 and 5, gives 0 and
        // no icon.
        int icon = alertType == 1 ? R.drawable.base_sweet_error
                : alertType == 2 ? R.drawable.base_sweet_success
                : alertType == 3 ? R.drawable.base_sweet_warning : 0;
        // setImageResource(0) clears any earlier icon, so changing from error to normal removes
        // it.
        img_Icon.setImageResource(icon);
        img_Icon.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        // Only type 5 shows the spinner; calling again with another type hides it, so a progress
        // dialog can turn into a success dialog in place.
        progress.setVisibility(alertType == 5 ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialogView setTitleText(String text) {
        txt_Title.setText(text);
        txt_Title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialogView setContentText(String text) {
        txt_Content.setText(text);
        txt_Content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialogView setCancelText(String text) {
        // Changes only the label; visibility stays under showCancelButton.
        btn_Cancel.setText(text);
        return this;
    }

    /**
     * An empty text hides the confirm button.
     */
    public SweetAlertDialogView setConfirmText(String text) {
        btn_Confirm.setText(text);
        btn_Confirm.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialogView showCancelButton(boolean isShow) {
        // Until this is called with true, the cancel button stays hidden, even if its text or
        // listener is set.
        btn_Cancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Replaces any earlier listener; passing null brings back dismiss on click.
     */
    public SweetAlertDialogView setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Replaces any earlier listener; passing null brings back dismiss on click.
     */
    public SweetAlertDialogView setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialogView dialog);
    }
}
