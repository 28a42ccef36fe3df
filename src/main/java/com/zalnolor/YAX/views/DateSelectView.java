/*
 * Shows a date header bar: a title button between left and right tap areas, each wired to a click
 * listener supplied by the caller. Every constructor inflates the same layout through init and
 * keeps references to its parts. The setters only attach listeners, text or the enabled state to
 * those parts. showInput separately opens or hides the soft keyboard for the focused view of the
 * hosting Activity.
 */
package com.zalnolor.YAX.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolor.YAX.R;

/**
 * 日期选择控件
 */
public class DateSelectView extends RelativeLayout {

    private Context context;

    private View view_Parent;

    public Button txt_Title;
    private ImageView imgvLeft;
    private ImageView imgvRight;

    private View view_LeftBtn;
    private View view_RightBtn;

    public DateSelectView(Context context) {
        super(context);
        init(context);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 控件初始化
     *
     * @param context
     */
    @SuppressLint("InflateParams")
    private void init(Context context) {
        this.context = context;
        // Inflated without a parent, then added with full width and wrap-content height, because
        // the layout's own root params are not applied.
        view_Parent = LayoutInflater.from(context).inflate(R.layout.view_date_select, null);
        addView(view_Parent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        view_LeftBtn = view_Parent.findViewById(R.id.view_date_select_left);
        view_RightBtn = view_Parent.findViewById(R.id.view_date_select_right);

        imgvLeft = (ImageView) view_Parent.findViewById(R.id.view_date_select_imgvLeft);
        imgvRight = (ImageView) view_Parent.findViewById(R.id.view_date_select_imgvRight);

        // The title is a Button, which getTextViewTitle exposes as a TextView.
        txt_Title = (Button) view_Parent.findViewById(R.id.txt_currentDate);
    }

    public TextView getTextViewTitle() {
        return txt_Title;
    }

    public String getTitle() {
        return txt_Title.getText().toString();
    }

    public void setLeftListener(OnClickListener listener) {
        view_LeftBtn.setOnClickListener(listener);
    }

    /**
     * Disabling stops clicks on the right area and sets the right arrow image to GONE; enabling
     * restores both.
     */
    public void setRightEnable(boolean enabled) {
        view_RightBtn.setEnabled(enabled);
        imgvRight.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setRightListener(OnClickListener listener) {
        view_RightBtn.setOnClickListener(listener);
    }

    public void setTitle(CharSequence charSequence) {
        // Makes the title visible before setting its text, whatever its earlier visibility was.
        txt_Title.setVisibility(View.VISIBLE);
        txt_Title.setText(charSequence);
    }

    public void setTitleListener(OnClickListener listener) {
        txt_Title.setOnClickListener(listener);
    }

    /**
     * 键盘的开关
     *
     * @param isShow
     */
    public void showInput(boolean isShow) {
        // A context that is not an Activity, or a missing focused view when hiding, throws here
        // and the empty catch swallows it, so the call then does nothing.
        try {
            if (isShow) {
                InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.showSoftInput(((Activity) context).getCurrentFocus(), 0);
            } else {
                InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }

}
