/*
 * Hides the soft keyboard when a touch goes down outside the focused text field, by comparing the
 * touch point with the field's position in the window.
 */
package com.zalnolor.baseproject.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 点击输入框以外的区域时隐藏软键盘
 */
public class HideSoftInputHelperTool {

    /**
     * Only looks at the event; the activity still dispatches it as usual.
     */
    public static void hide(Activity activity, MotionEvent event) {
        View view = activity.getCurrentFocus();
        if (event.getAction() == MotionEvent.ACTION_DOWN && view instanceof EditText) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // The bounds are inclusive: a touch exactly on an edge counts as inside and keeps the
            // keyboard open. Touches while a non-EditText view has focus are ignored.
            if (event.getX() < location[0] || event.getX() > location[0] + view.getWidth()
                    || event.getY() < location[1] || event.getY() > location[1] + view.getHeight()) {
                DialogUtil.showInput(activity, view, false);
            }
        }
    }
}
