/*
 * Builds a dialog from one fixed layout holding a title, a message, a single-choice list, a custom
 * view container and three buttons. The text, button and list setters fill their view and make it
 * visible. Button and list clicks all go through the one OnClickListener, with the dialog, a which
 * value and an optional object. A constructor flag decides whether a hint text is shown.
 */
package com.zalnolor.baseproject.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolor.baseproject.R;

import java.util.ArrayList;

/**
 * 自定义布局的对话框：标题、消息、单选列表、自定义内容和最多三个按钮，未设置的部分不显示
 */
public class CustomDialogView extends Dialog {

    private TextView txt_Title;
    private TextView txt_Message;
    private ListView list_Items;
    private LinearLayout view_Custom;

    public CustomDialogView(Context context) {
        this(context, false);
    }

    /**
     * @param isShowHitText 是否显示选项提示文字
     */
    public CustomDialogView(Context context, Boolean isShowHitText) {
        super(context);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_custom);
        txt_Title = (TextView) findViewById(R.id.base_dialog_txt_title);
        txt_Message = (TextView) findViewById(R.id.base_dialog_txt_message);
        list_Items = (ListView) findViewById(R.id.base_dialog_list_items);
        view_Custom = (LinearLayout) findViewById(R.id.base_dialog_view_custom);
        // isShowHitText is a boxed Boolean, so passing null throws NullPointerException on
        // unboxing.
        findViewById(R.id.base_dialog_txt_hint).setVisibility(isShowHitText ? View.VISIBLE : View.GONE);
    }

    /**
     * Overloads Dialog.setTitle for String arguments and shows the layout's own title view, since
     * the window title bar was removed.
     */
    public void setTitle(String title) {
        txt_Title.setText(title);
        txt_Title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        txt_Message.setText(message);
        txt_Message.setVisibility(View.VISIBLE);
    }

    // 确定
    public void setButton1(String text, OnClickListener listener) {
        setButton(R.id.base_dialog_btn_1, text, listener);
    }

    // 取消、跳过
    public void setButton2(String text, OnClickListener listener) {
        setButton(R.id.base_dialog_btn_2, text, listener);
    }

    // 单个按钮
    public void setButton3(String text, OnClickListener listener) {
        setButton(R.id.base_dialog_btn_3, text, listener);
    }

    /**
     * Labels button 1 with the enter string resource; setCancelBtn does the same for button 2 with
     * the cancel string.
     */
    public void setEnterBtn(OnClickListener listener) {
        setButton1(getContext().getString(R.string.widget_dialog_enter), listener);
    }

    public void setCancelBtn(OnClickListener listener) {
        setButton2(getContext().getString(R.string.widget_dialog_cancel), listener);
    }

    /**
     * The listener gets the button's view id as which.
     */
    private void setButton(int id, String text, final OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // A click does not dismiss the dialog; the listener must close it. object is always null
        // for buttons, and calling again replaces the earlier listener.
        button.setOnClickListener(v -> listener.onClick(CustomDialogView.this, v.getId(), null));
    }

    public void setSingleSelectItems(String[] items, OnClickListener listener) {
        // Starts with no item checked.
        setSingleSelectItems(items, -1, listener);
    }

    public void setSingleSelectItems(ArrayList<String> items, int checkedIndex, OnClickListener listener) {
        // Copies the list into an array in the same order and uses the array overload.
        setSingleSelectItems(items.toArray(new String[0]), checkedIndex, listener);
    }

    /**
     * The listener gets the item index as which and the item text as object; -1 checks no item.
     */
    public void setSingleSelectItems(final String[] items, int checkedIndex, final OnClickListener listener) {
        // simple_list_item_single_choice rows show a radio mark driven by the ListView's checked
        // state, set below.
        list_Items.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        list_Items.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (checkedIndex >= 0) {
            list_Items.setItemChecked(checkedIndex, true);
        }
        // CHOICE_MODE_SINGLE checks the clicked row before this listener runs, and the dialog
        // stays open.
        list_Items.setOnItemClickListener((parent, view, position, id) ->
                listener.onClick(CustomDialogView.this, position, items[position]));
        list_Items.setVisibility(View.VISIBLE);
    }

    public void setCustomView(View view) {
        // Views are appended, so each call adds one more; setView_CustomToNull removes them all. A
        // view that already has a parent throws IllegalStateException.
        view_Custom.addView(view);
    }

    public void setView_CustomToNull() {
        view_Custom.removeAllViews();
    }

    /**
     * which is a button's view id or a list position depending on the source; object is null for
     * buttons and the item text for list clicks.
     */
    public interface OnClickListener {
        void onClick(CustomDialogView view, int which, Object object);
    }
}
