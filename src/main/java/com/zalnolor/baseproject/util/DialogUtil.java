/*
 * Builds and shows the app's dialogs: confirm and message prompts, single-choice lists, date and
 * time pickers, and a wheel-based date-time picker, plus a helper that toggles the soft keyboard.
 * Most methods create a fresh CustomDialogView or SweetAlertDialogView, set its text, buttons and
 * cancel behaviour, then call show() as the last step, so each call opens a new dialog. Date and
 * time helpers read a preset from text such as "yyyy-MM-dd" or "HH:mm" and fall back to the
 * current moment. Picked values go back either by writing into a passed-in view or through a
 * listener. The nested listener interfaces let callers run code when a SweetAlertDialogView button
 * is pressed.
 */
package com.zalnolor.baseproject.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolor.baseproject.R;
import com.zalnolor.baseproject.config.FileConfigs;
import com.zalnolor.baseproject.view.CustomDialogView;
import com.zalnolor.baseproject.view.SweetAlertDialogView;
import com.zalnolor.baseproject.widget.wheel.CustomAccurateWheel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 弹出对话框工具类
 */
public class DialogUtil {

    /**
     * Shows or hides the soft keyboard for the given view; hiding uses the view's window token, so
     * the view should be attached to a window.
     */
    public static void showInput(Context context, View view, boolean isShow) {
        // Any failure, such as a null context, view or system service, is caught and only printed,
        // so callers get no signal that the keyboard did not change.
        try {
            if (isShow) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
            } else {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出对话框-必需(更新、退出)
     */
    public static void showNecessaryDg(final Context context, String title,
                                       String message, final CustomDialogView.OnClickListener enterListener) {
        // A mandatory prompt: the dialog cannot be closed with back or by touching outside it, so
        // the user must pick one of the two buttons.
        final CustomDialogView dialog = new CustomDialogView(context);
        // An empty or null title falls back to the shared prompt string, so the dialog never shows
        // a blank title.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.widget_dialog_prompt);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 确定按钮
        dialog.setButton1(context.getString(R.string.widget_dialog_update),
                enterListener);
        // 取消按钮
        dialog.setButton2(context.getString(R.string.widget_dialog_cancel),
                new CustomDialogView.OnClickListener() {
                    @Override
                    public void onClick(CustomDialogView view, int which,
                                        Object object) {
                        // Declining opens the exit confirmation, which casts the context to
                        // Activity; this context must therefore be an Activity.
                        showExitsDg(context);
                    }
                });
        dialog.show();
    }

    /**
     * 显示消息-系统提示
     */
    public static void showMessageDg(Context context, String title,
                                     String message, CustomDialogView.OnClickListener enterListener) {
        // Unlike the mandatory prompt, this one can be closed with back or an outside touch, in
        // which case neither button listener runs.
        CustomDialogView dialog = new CustomDialogView(context);
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.widget_dialog_prompt);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // 确定按钮
        dialog.setButton1(context.getString(R.string.widget_dialog_enter),
                enterListener);
        // 取消按钮
        dialog.setButton2(context.getString(R.string.widget_dialog_cancel),
                new CustomDialogView.OnClickListener() {
                    @Override
                    public void onClick(CustomDialogView view, int which,
                                        Object object) {
                        // The cancel button only closes the dialog; the caller's listener is
                        // attached to the confirm button alone.
                        view.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 显示消息
     */
    public static void showDeleteDialog(Context context, String message, String title,

            final DeleteConfirmClickListener deleteConfirmClickListener) {

        // The two constructor arguments and the button texts set the initial look; "是" confirms
        // and "否" cancels. The title argument is not passed on, since the title text here is
        // fixed.
        SweetAlertDialogView pDialog = new SweetAlertDialogView(context, 3)
                .setTitleText("温馨提示：")
                .setContentText(message)
                .setCancelText("否")
                .setConfirmText("是").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialogView sDialog) {
                        // Cancelling just closes the dialog and does not notify the caller.
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialogView sDialog) {
                        // On confirm the same dialog is changed in place into a waiting state: the
                        // confirm text is cleared, the cancel button is hidden and both click
                        // listeners are removed, so further taps do nothing.
                        sDialog.setTitleText("数据提交中")
                                .setContentText("请稍等...")
                                .setConfirmText("")
                                .showCancelButton(false)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(null)
                                .changeAlertType(2);
                        // The caller gets the dialog that is now in the waiting state. Closing it
                        // or changing it again after the work is done is left to this listener,
                        // since nothing here dismisses it.
                        deleteConfirmClickListener.onClick(sDialog);
                    }
                });
        pDialog.show();




    }

    /**
     * 显示消息
     */
    public static SweetAlertDialogView showDialog(Context context, String message,
            final CancelClickListener cancelClickListener, final ConfirmClickListener confirmClickListener) {

        // The variant without a title uses a fixed title and returns the shown dialog, so callers
        // can still dismiss or change it later.
        SweetAlertDialogView warningDialog = new SweetAlertDialogView(context, 3)
                .setTitleText("温馨提示")
                .setContentText(message)
                .setCancelText("否")
                .setConfirmText("是")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialogView sweetAlertDialog) {
                        // Both listeners may be null; a button then only closes the dialog.
                        if (cancelClickListener != null) {
                            cancelClickListener.onClick(sweetAlertDialog);
                        }
                        // The dialog is dismissed after the caller's listener returns, so the
                        // listener can still read or change the dialog before it closes.
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialogView sweetAlertDialog) {
                        if (confirmClickListener != null) {
                            confirmClickListener.onClick(sweetAlertDialog);
                        }
                        sweetAlertDialog.dismiss();
                    }
                });


        warningDialog.show();


        return warningDialog;
    }

    /**
     * 显示消息
     */
    public static SweetAlertDialogView showDialog(Context context, String message, final ConfirmClickListener confirmClickListener) {

        // Here only confirm reaches the caller; cancel just closes the dialog.
        SweetAlertDialogView warningDialog = new SweetAlertDialogView(context, 3)
            .setTitleText("温馨提示")
            .setContentText(message)
            .setCancelText("否")
            .setConfirmText("是")
            .showCancelButton(true)
            .setCancelClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialogView sDialog) {
                    sDialog.dismiss();
                }
            })
            .setConfirmClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialogView sDialog) {
                    // The confirm listener must not be null, and the dialog is not dismissed here,
                    // so closing it after confirm is up to the listener.
                    confirmClickListener.onClick(sDialog);
                }
            });


        warningDialog.show();


        return warningDialog;
    }

    /**
     * Called with the dialog whose confirm button was pressed.
     */
    public interface ConfirmClickListener {
        void onClick(SweetAlertDialogView sDialog);
    }
    /**
     * Called with the dialog whose cancel button was pressed.
     */
    public interface CancelClickListener {
        void onClick(SweetAlertDialogView sDialog);
    }


    /**
     * Called after the delete dialog has switched to its waiting state, with that same dialog.
     */
    public interface DeleteConfirmClickListener {
        void onClick(SweetAlertDialogView sDialog);
    }
    /**
     * 显示消息
     */
    public static SweetAlertDialogView showDialog(Context context, String title, String message, final CancelClickListener cancelClickListener, final ConfirmClickListener confirmClickListener) {

        // Fully caller-controlled variant: the title is shown as given, with no fallback for empty
        // text. Both listeners are required, and neither button dismisses the dialog on its own.
        SweetAlertDialogView warningDialog = new SweetAlertDialogView(context, 3)
            .setTitleText(title)
            .setContentText(message)
            .setCancelText("否")
            .setConfirmText("是")
            .showCancelButton(true)
            .setCancelClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialogView sDialog) {
                    // A null cancel listener would throw when cancel is pressed, because there is
                    // no null check here.
                    cancelClickListener.onClick(sDialog);
                }
            })
            .setConfirmClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialogView sDialog) {
                    confirmClickListener.onClick(sDialog);
                }
            });


        warningDialog.show();


        return warningDialog;

    }

    /**
     * 显示消息-系统提示
     */
    public static void showMessageDg(Context context, String title,
                                     String message, CustomDialogView.OnClickListener enterListener,
                                     CustomDialogView.OnClickListener cancelListener) {
        // Same layout as the other system prompt, but both buttons go to the caller's listeners,
        // so the caller decides whether each press dismisses the dialog.
        CustomDialogView dialog = new CustomDialogView(context);
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.widget_dialog_prompt);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // 确定按钮
        dialog.setButton1(context.getString(R.string.widget_dialog_enter),
                enterListener);
        // 取消按钮
        dialog.setButton2(context.getString(R.string.widget_dialog_cancel),
                cancelListener);
        dialog.show();
    }

    /**
     * 显示注销对话框
     */
    public static void showExitDialog(Context context, final ExitConfirmClickListener exitConfirmClickListener) {
        // Logout confirmation. The cancel button is not shown explicitly, and cancelling only
        // closes the dialog.
        SweetAlertDialogView pDialog = new SweetAlertDialogView(context, 3)
                .setTitleText("退出登录")
                .setContentText("是否要重新登陆？")
                .setConfirmText("是")
                .setCancelText("否")
                .setCancelClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialogView sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialogView.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialogView sDialog) {
                        // On confirm the dialog turns in place into a success message: the cancel
                        // button is hidden and the confirm listener is removed, so a second tap
                        // cannot trigger the logout again.
                        sDialog.setTitleText("退出成功")
                                .setContentText("当前账号注销成功！")
                                .setConfirmText("成功")
                                .setConfirmClickListener(null)
                                .showCancelButton(false)
                                .changeAlertType(2);
                        //线程模式
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    exitConfirmClickListener.onClick(sDialog);
                                } catch (InterruptedException e) {
                                    // If the thread is interrupted during the wait, the listener
                                    // is never called.
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    }
                });

        pDialog.show();

    }
    /**
     * Called once, after the logout success message has been shown for about one second, from a
     * background thread.
     */
    public interface ExitConfirmClickListener {
        void onClick(SweetAlertDialogView sDialog);
    }


    /**
     * 显示多项推荐确认栏
     *
     * @param context
     * @param items
     * @param operListener
     */
    public static void showMultiOperDg(Boolean isShowHitText, Context context, String[] items,
                                       CustomDialogView.OnClickListener operListener) {
        // The flag is passed straight to the CustomDialogView constructor; apart from that, this
        // method builds the same list dialog as the overload below.
        CustomDialogView chooseDialog = new CustomDialogView(context, isShowHitText);
        chooseDialog.setCancelable(true);
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.setTitle(context.getString(R.string.hint_select_oper));
        // The listener gets the tapped row's index as which; closing the dialog after a pick is
        // left to that listener.
        chooseDialog.setSingleSelectItems(items, operListener);
        // 显示对话框
        chooseDialog.show();
    }

    /**
     * 显示多项推荐确认栏
     *
     * @param context
     * @param items
     * @param operListener
     */
    public static void showMultiOperDg(Context context, String[] items,
                                       CustomDialogView.OnClickListener operListener) {
        // A cancelable list with a fixed title and no row preselected.
        CustomDialogView chooseDialog = new CustomDialogView(context);
        chooseDialog.setCancelable(true);
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.setTitle(context.getString(R.string.hint_select_oper));
        chooseDialog.setSingleSelectItems(items, operListener);
        // 显示对话框
        chooseDialog.show();
    }

    /**
     * 弹出对话框-非必需(更新、跳过)
     */
    public static void showUnnecessaryDg(Context context, String title,
            String message, CustomDialogView.OnClickListener enterListener,
            CustomDialogView.OnClickListener cancelListener) {
        // An optional-update prompt: it cannot be dismissed without a button. The confirm button
        // shows the update text and the second button the skip text, and both actions belong to
        // the caller.
        CustomDialogView dialog = new CustomDialogView(context);
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.widget_dialog_prompt);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 确定按钮
        dialog.setButton1(context.getString(R.string.widget_dialog_update),
                enterListener);
        // 跳过按钮
        dialog.setButton2(context.getString(R.string.widget_dialog_skip),
                cancelListener);
        dialog.show();
    }

    /**
     * 显示自定义日期选择对话框
     *
     * @param context
     * @param date    默认选择的日期
     * @param v       显示文字的按钮
     */
    public static void showDatePickDialog(Context context, String date, final View v) {
        // Writes the picked date into v as "yyyy-MM-dd". Calendar.set keeps the current time of
        // day, but only the date fields are formatted. v must be a Button, or the cast throws.
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar ca = Calendar.getInstance();
            ca.set(year, monthOfYear, dayOfMonth);
            long dateTimestamp = ca.getTimeInMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String selectDateText = formatter.format(new Date(dateTimestamp));
            // 文本显示内容
            ((Button) v).setText(selectDateText);
        };
        // Starts from today, and keeps today when the preset does not split into exactly three
        // parts.
        Calendar calendar = Calendar.getInstance();
        int defYear = calendar.get(Calendar.YEAR);
        int defMonth = calendar.get(Calendar.MONTH);
        int defDay = calendar.get(Calendar.DATE);
        // 解析上次选中时间
        String[] dateSplit = date.split("-");
        if (dateSplit.length != 3) {
            calendar = Calendar.getInstance();
            defYear = calendar.get(Calendar.YEAR);
            defMonth = calendar.get(Calendar.MONTH);
            defDay = calendar.get(Calendar.DATE);
        } else {
            defYear = Integer.parseInt(dateSplit[0]);
            // Calendar months start at 0, so a month part of 5 becomes index 4 before it is given
            // to the picker.
            defMonth = Integer.parseInt(dateSplit[1]) - 1;
            defDay = Integer.parseInt(dateSplit[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                defYear, defMonth, defDay);
        dialog.show();
    }

    /**
     * 显示日期选择对话框
     *
     * @param context
     * @param v       显示文字的按钮
     */
    public static void showDatePickDialog(Context context, final View v) {
        // Same Button write-back as the overload above, but the picker always opens on today.
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar ca = Calendar.getInstance();
            ca.set(year, monthOfYear, dayOfMonth);
            long dateTimestamp = ca.getTimeInMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String selectDateText = formatter.format(new Date(dateTimestamp));
            // 文本显示内容
            ((Button) v).setText(selectDateText);
        };
        Calendar calendar = Calendar.getInstance();
        int defYear = calendar.get(Calendar.YEAR);
        int defMonth = calendar.get(Calendar.MONTH);
        int defDay = calendar.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                defYear, defMonth, defDay);
        dialog.show();
    }

    /**
     * The listener gets the raw year, zero-based month and day. A null or empty date, or one
     * without exactly three "-" parts, opens on today.
     */
    public static void showDatePickDialogAll(Context context, String date, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        int defYear = calendar.get(Calendar.YEAR);
        int defMonth = calendar.get(Calendar.MONTH);
        int defDay = calendar.get(Calendar.DATE);
        // The date is split twice; the first split only checks the part count, so "12-5" keeps
        // today. Non-numeric parts still throw in parseInt.
        if(!TextUtils.isEmpty(date) && date.split("-").length == 3) {
            String[] strArr = date.split("-");
            defYear = Integer.parseInt(strArr[0]);
            defMonth = Integer.parseInt(strArr[1]) - 1;
            defDay = Integer.parseInt(strArr[2]);
        }else {
            calendar = Calendar.getInstance();
            defYear = calendar.get(Calendar.YEAR);
            defMonth = calendar.get(Calendar.MONTH);
            defDay = calendar.get(Calendar.DATE);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
            defYear, defMonth, defDay);
        dialog.show();
    }

    /**
     * 显示时间选择对话框
     */
    public static void showTimePickDialog(Context context, String time, TimePickerDialog.OnTimeSetListener listener) {
        // The picker always uses 24-hour mode. An empty or null time keeps the current hour and
        // minute.
        Calendar calendar = Calendar.getInstance();
        int defHour = calendar.get(Calendar.HOUR_OF_DAY);
        int defMin = calendar.get(Calendar.MINUTE);
        if(!TextUtils.isEmpty(time)) {
            // 解析上次选中时间
            String[] dateSplit = time.split(":");
            // Only "H:M" with exactly one colon is parsed. For "9:30", hour 9 and minute 30 are
            // preselected; anything else falls back to now.
            if (dateSplit.length != 2) {
                calendar = Calendar.getInstance();
                defHour = calendar.get(Calendar.HOUR_OF_DAY);
                defMin = calendar.get(Calendar.MINUTE);
            } else {
                defHour = Integer.parseInt(dateSplit[0]);
                defMin = Integer.parseInt(dateSplit[1]);
            }
        }
        TimePickerDialog dialog = new TimePickerDialog(context, listener, defHour, defMin, true);
        dialog.show();
    }

    /**
     * 显示时间选择对话框
     *
     * @param context
     */
    public static void showTimePickDialog(Context context, TimePickerDialog.OnTimeSetListener listener) {
        // Opens a 24-hour time picker on the current hour and minute, and passes the result only
        // to the caller's listener.
        Calendar calendar = Calendar.getInstance();
        int defHour = calendar.get(Calendar.HOUR_OF_DAY);
        int defMin = calendar.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(context, listener, defHour, defMin, true);
        dialog.show();
    }

    /**
     * 显示日期选择对话框
     *
     * @param context
     * @param v       显示文字的输入框
     */
    public static void showDatePickDialog(Context context, final EditText v) {
        // EditText version of the Button date picker; it needs no cast, always opens on today and
        // writes "yyyy-MM-dd" into v.
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar ca = Calendar.getInstance();
            ca.set(year, monthOfYear, dayOfMonth);
            long dateTimestamp = ca.getTimeInMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String selectDateText = formatter.format(new Date(dateTimestamp));
            // 文本显示内容
            v.setText(selectDateText);
        };
        Calendar calendar = Calendar.getInstance();
        int defYear = calendar.get(Calendar.YEAR);
        int defMonth = calendar.get(Calendar.MONTH);
        int defDay = calendar.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                defYear, defMonth, defDay);

        dialog.show();

    }

    /**
     * 显示选择器
     *
     * @param context
     */
    public static void showSelectCustomImageDg(Context context) {
        // 设置选项列表
        String[] items = context.getResources().getStringArray(
                R.array.select_image);
        // A cancelable list dialog with a fixed image-picking title.
        CustomDialogView dialog = new CustomDialogView(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(context.getString(R.string.dialog_select_image_title));
        dialog.setSingleSelectItems(items,
                new CustomDialogView.OnClickListener() {
                    @Override
                    public void onClick(CustomDialogView view, int which, Object object) {
                        switch (which) {
                            case 0:
                                /**
                                 * 指定路径，获取系统相机所拍摄的高清图片
                                 */
                                // 照片的原始资源地址
                                Uri imageUri = Uri.fromFile(new File(FileConfigs.PATH_IMAGE_TEMP));
                                Intent takePhotoIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        imageUri);
                                break;
                            case 1:
                                break;
                        }
                        // The dialog is closed after each tap, whichever row was chosen.
                        view.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 显示选择器
     *
     * @param context
     */
    public static void showSelectSystemImageDg(Context context) {
        // 设置选项列表
        String[] items = context.getResources().getStringArray(
                R.array.select_image);
        // Same list and title as the previous image dialog. Row 0 prepares a camera capture aimed
        // at the temp image file, and row 1 prepares an openable image content request.
        CustomDialogView dialog = new CustomDialogView(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(context.getString(R.string.dialog_select_image_title));
        dialog.setSingleSelectItems(items,
                new CustomDialogView.OnClickListener() {

                    @Override
                    public void onClick(CustomDialogView view, int which, Object object) {
                        switch (which) {
                            case 0:
                                /**
                                 * 指定路径，获取系统相机所拍摄的高清图片
                                 */
                                // 照片的原始资源地址
                                Uri imageUri = Uri.fromFile(new File(FileConfigs.PATH_IMAGE_TEMP));
                                Intent takePhotoIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        imageUri);
                                break;
                            case 1:
                                Intent getAlbum = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                                getAlbum.setType("image/*");
                                break;
                        }
                        // Closed after each selection, whichever row was chosen.
                        view.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 显示消息-系统提示
     */
    public static void showSingleMessageDg(Context context, String message, CustomDialogView.OnClickListener enterListener) {
        // A single-button message with no title; the button uses the confirm text, and what
        // happens on press is left entirely to enterListener.
        CustomDialogView dialog = new CustomDialogView(context);
        dialog.setMessage(message);
        // 确定按钮
        dialog.setButton3(context.getString(R.string.widget_dialog_enter),
                enterListener);
        dialog.show();
    }

    /**
     * 显示消息-系统提示
     */
    public static void showSingleMessageDg(Context context, String title, String message, CustomDialogView.OnClickListener enterListener) {
        // Single-button message with a title; an empty or null title falls back to the shared
        // prompt string.
        CustomDialogView dialog = new CustomDialogView(context);
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.widget_dialog_prompt);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        // 确定按钮
        dialog.setButton3(context.getString(R.string.widget_dialog_enter),
                enterListener);
        dialog.show();
    }

    /**
     * 显示单项推荐确认栏
     *
     * @param context
     * @param button
     * @param ununitList
     */
    public static void showSingleSelectDialog(Context context,
                                              final Button button, final String[] ununitList) {
        // Stays -1 when the button text matches no entry, so no row is preselected.
        int checkLocation = -1;
        CustomDialogView chooseDialog = new CustomDialogView(context);
        chooseDialog.setCancelable(true);
        chooseDialog.setCanceledOnTouchOutside(true);
        // The button text is trimmed before the match, and the first equal entry wins; for entries
        // {"A","B","A"} and text " A ", row 0 is checked.
        for (int index = 0; index < ununitList.length; index++) {
            if (ununitList[index].equals(button.getText().toString().trim())) {
                checkLocation = index;
                break;
            }
        }
        chooseDialog.setSingleSelectItems(ununitList, checkLocation,
                new CustomDialogView.OnClickListener() {
                    @Override
                    public void onClick(CustomDialogView view, int which, Object object) {
                        // The chosen entry is copied into the button text, so reopening the dialog
                        // preselects it through the lookup above.
                        button.setText(ununitList[which]);
                        view.dismiss();
                    }
                });
        chooseDialog.show();
    }

    /**
     * 显示单项推荐确认栏
     *
     * @param context
     * @param title
     * @param content
     * @param ununitList
     * @param onClickListener
     */
    public static void showSingleSelectDialog(Context context, String title,
                                              String content, final String[] ununitList,
                                              final CustomDialogView.OnClickListener onClickListener) {
        // The first entry equal to content is preselected. A null content matches nothing and
        // leaves the index at -1; it is not trimmed here.
        int checkLocation = -1;
        CustomDialogView chooseDialog = new CustomDialogView(context);
        chooseDialog.setCancelable(true);
        chooseDialog.setCanceledOnTouchOutside(true);
        for (int index = 0; index < ununitList.length; index++) {
            if (ununitList[index].equals(content)) {
                checkLocation = index;
                break;
            }
        }
        // The title is set as given, without the empty-title fallback the prompt dialogs use.
        chooseDialog.setTitle(title);
        chooseDialog.setSingleSelectItems(ununitList, checkLocation,
                onClickListener);
        chooseDialog.show();
    }

    /**
     * 显示单项推荐确认栏
     *
     * @param context
     * @param content
     * @param alInfo
     * @param onClickListener
     */
    public static void showSingleSelectDialog(Context context,
                                              String content, ArrayList<String> alInfo,
                                              final CustomDialogView.OnClickListener onClickListener) {
        // List-backed overload; matching works like the array version, by equals and first hit,
        // with -1 when nothing matches.
        int checkLocation = -1;
        CustomDialogView chooseDialog = new CustomDialogView(context);
        chooseDialog.setCancelable(true);
        chooseDialog.setCanceledOnTouchOutside(true);
        for (int index = 0; index < alInfo.size(); index++) {
            if (alInfo.get(index).equals(content)) {
                checkLocation = index;
                break;
            }
        }
        chooseDialog.setSingleSelectItems(alInfo, checkLocation,
            onClickListener);
        chooseDialog.show();
    }

    /**
     * 显示单项推荐确认栏
     *
     * @param context
     * @param content
     * @param alInfo
     * @param onClickListener
     */
    public static void showSingleSelectDialog(Context context,
        String content, String[] alInfo,
        final CustomDialogView.OnClickListener onClickListener) {
        // The same as the list overload but for an array, and without a title; the listener
        // decides what a pick does and when to dismiss.
        int checkLocation = -1;
        CustomDialogView chooseDialog = new CustomDialogView(context);
        chooseDialog.setCancelable(true);
        chooseDialog.setCanceledOnTouchOutside(true);
        for (int index = 0; index < alInfo.length; index++) {
            if (alInfo[index].equals(content)) {
                checkLocation = index;
                break;
            }
        }
        chooseDialog.setSingleSelectItems(alInfo, checkLocation, onClickListener);
        chooseDialog.show();
    }

    /**
     * Exit confirmation. Confirming finishes the hosting Activity, so context must be an Activity
     * or the cast throws.
     */
    public static void showExitsDg(final Context context) {
        CustomDialogView dialog = new CustomDialogView(context);
        dialog.setTitle(context.getString(R.string.widget_dialog_prompt));
        dialog.setMessage(context.getString(R.string.warning_exits_system));
        // 确定按钮
        dialog.setEnterBtn(new CustomDialogView.OnClickListener() {

            @Override
            public void onClick(CustomDialogView view, int which,
                                Object object) {
                ((Activity) context).finish();
                // Finishing the Activity comes before dismissing the dialog; both happen within
                // the same click.
                view.dismiss();
            }
        });
        // 取消按钮
        dialog.setCancelBtn(new CustomDialogView.OnClickListener() {

            @Override
            public void onClick(CustomDialogView view, int which,
                                Object object) {
                view.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Date-time wheel dialog that shows the hours and minutes wheels and hides the seconds wheel.
     * The result goes both to timeListener and into txtDate.
     */
    public static void showDateSelectDg(final Context context,String hint, final TextView txtDate, final OnExpireTimeListener timeListener) {
        final CustomDialogView dialog;
        dialog = new CustomDialogView(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The custom content slot is cleared before the inflated layout is attached further down
        // with setCustomView.
        dialog.setView_CustomToNull();
        // The layout must contain view_date, btn_enter, btn_cancel and txt_title, since each one
        // is looked up and used without a null check.
        View view = View.inflate(context,R.layout.view_coachauth_date_birth, null);
        final CustomAccurateWheel view_Date = (CustomAccurateWheel) view.findViewById(R.id.view_date);
        view_Date.view_hours.setVisibility(View.VISIBLE);
        view_Date.view_mins.setVisibility(View.VISIBLE);
        view_Date.view_secs.setVisibility(View.GONE);
        Button btnEnter = (Button) view.findViewById(R.id.btn_enter);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        TextView txtHint = (TextView) view.findViewById(R.id.txt_title);
        txtHint.setText(hint);
        // The change callback is left empty, so wheel changes are only read when the confirm
        // button is pressed.
        view_Date.setTimeChangeListener(new CustomAccurateWheel.TimeChangeListener() {
            @Override
            public void onTimeChange(String currentTime) {
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currTime = view_Date.getCurrentTime();
                // A time the date helper judges to be after today is rejected with a toast, and
                // both the listener and the text view are left untouched.
                if (DateUtil.isGreaterToday(currTime)) {
                    ToastUtil.showToast(context, context.getString(R.string.error_time));
                } else {
                    timeListener.getExpireTime(currTime);
                    txtDate.setText(currTime);
                }
                // The dialog closes after either branch, so a rejected time still requires
                // reopening the dialog.
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dismiss listener is empty and does nothing on close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Text without a "-" is not a date, so it is replaced by "" before it is used as the wheel
        // preset, for example a hint placeholder left in txtDate.
        String time = txtDate.getText().toString();
        if (!time.contains("-")) {
            time = "";
        }
        view_Date.setCurrentDate(time);
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * 显示日期选择对话框
     *
     * @param context
     * @param date     默认选择的日期
     * @param listener 日期选择监听
     */
    public static void showDatePickDialog(Context context, String date, DatePickerDialog.OnDateSetListener listener) {
        // Parses a "yyyy-MM-dd" preset but only keeps it when it is later than today; a missing or
        // malformed preset opens on today.
        Calendar calendar = Calendar.getInstance();
        int defYear = calendar.get(Calendar.YEAR);
        int defMonth = calendar.get(Calendar.MONTH);
        int defDay = calendar.get(Calendar.DATE);
        if(!TextUtils.isEmpty(date) && date.split("-").length == 3) {
            String[] strArr = date.split("-");
            int year = Integer.parseInt(strArr[0]);
            int month = Integer.parseInt(strArr[1]) - 1;
            int day = Integer.parseInt(strArr[2]);
            // 传入日期不晚于今天时，默认选中今天的下一天
            if(year > defYear || year == defYear && (month > defMonth || month == defMonth && day > defDay)){
                defYear = year;
                defMonth = month;
                defDay = day;
            } else {
                defDay = defDay + 1;
            }
        }else {
            calendar = Calendar.getInstance();
            defYear = calendar.get(Calendar.YEAR);
            defMonth = calendar.get(Calendar.MONTH);
            defDay = calendar.get(Calendar.DATE);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, listener, defYear, defMonth, defDay);
        dialog.show();
    }

    public static void showDatePickDialog(Context context, String date, final CustomDialogView.OnClickListener listener) {
        // Adapts a CustomDialogView listener to the date picker: the listener gets a null view, -1
        // as which and the "yyyy-MM-dd" text as the object.
        DatePickerDialog.OnDateSetListener newListener = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar ca = Calendar.getInstance();
            ca.set(year, monthOfYear, dayOfMonth);
            long dateTimestamp = ca.getTimeInMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String selectDateText = formatter.format(new Date(dateTimestamp));
            listener.onClick(null, -1, selectDateText);
        };
        // Passes the date on to the overload above, so the preset rule of later-than-today,
        // otherwise tomorrow, applies here as well.
        showDatePickDialog(context, date, newListener);
    }

    /**
     * Receives the wheel's current time string, but only when that time is not after today.
     */
    public interface OnExpireTimeListener {

        public void getExpireTime(String expireTime);
    }
}
