/*
 * Lets the user appeal one or more offline alarms. They enter a reason, attach a photo from the
 * camera or the gallery, and submit. The photo is uploaded first through ReportBiz.UploadPic, and
 * the URL it returns is kept in imgUrl; submitting is refused until both the reason and that URL
 * are present. Submitting runs a chain of steps: ReportBiz.ReportAlarm, then the handler, then a
 * local lookup of the same alarms, then the handler again, then a local insert, and finally a
 * refresh broadcast and finish. The single waittingDialog is shown at the start of each chain and
 * dismissed at its end or on any failure.
 */
package com.zalnolor.YAX.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.biz.ReportBiz;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.utils.PermissionUtil;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.YAX.views.TakePhotoView;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.config.FileConfigs;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The base activity appears to call the overridden hooks getContentViewId, findViews, init,
 * initGetData and widgetListener. So mTakePhotoView, waittingDialog and alertIds are set before
 * any click listener can run.
 */
public class AppealOfflineAlarmForShenSuActivity extends BaseActivity {

    /**
     * 标题
     */
    CustomToolbar toolbar;

    /**
     * 异常反馈按钮
     */
    Button btn_summit;

    Button btn_cancel;

    EditText et_appealReason;

    /**
     * 上传凭证控件
     */
    SimpleDraweeView img_shensu;

    /**
     * 等待框
     */
    private ProgressDialog waittingDialog;

    /**
     * 上传凭证窗口
     */
    private TakePhotoView mTakePhotoView;

    /**
     * 查询本地数据库报警信息成功
     */
    public final int GET_SELECT_ALARM_SUCCESS = 3;

    /**
     * 离线反馈成功
     */
    public final int APPEAL_ALARM_SUCCESS = 2;

    /**
     * Holds only the first id in alertIds. The photo upload is tagged with this single id.
     */
    String alertId;
    /**
     * A comma-separated id list read from the launching intent. It stays null when the intent has
     * no extras. The whole string goes to the server report, and a quoted form of it drives the
     * local lookup.
     */
    String alertIds;

    /**
     * 拍照权限申请回调码
     */
    private final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;

    /**
     * 申诉图片地址
     */
    String imgUrl = "";

    /**
     * 拍照权限
     */
    protected String[] needPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appeal_offline_alarm_for_shensu;
    }

    @Override
    protected void findViews() {
        toolbar = (CustomToolbar) findViewById(R.id.activity_appeal_offline_alarm_for_shensu_toolbar);
        btn_summit = (Button) findViewById(R.id.activity_appeal_offline_alarm_for_shensu_btn_summit);
        btn_cancel = (Button) findViewById(R.id.activity_appeal_offline_alarm_for_shensu_btn_cancel);
        et_appealReason = (EditText) findViewById(R.id.activity_appeal_offline_alarm_for_shensu_et_appealReason);
        toolbar = (CustomToolbar) findViewById(R.id.activity_appeal_offline_alarm_for_shensu_toolbar);
        img_shensu = (SimpleDraweeView) findViewById(R.id.activity_appeal_offline_alarm_for_shensu_img_shensu);
    }

    @Override
    protected void init() {
        mTakePhotoView = new TakePhotoView(this);
        toolbar.setMainTitle("离线异常反馈");
        toolbar.setMainLeftArrow(toolbar, this);

        // The dialog is created and hidden at once, so later show() calls can reuse one instance.
        // It is indeterminate and not cancelable, so the user cannot dismiss it while a request is
        // running.
        waittingDialog = ProgressDialog.show(this, null, "数据提交中，请稍候...", true, false);
        waittingDialog.dismiss();
    }

    @Override
    protected void initGetData() {
        //获取上一界面传过来的参数
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            //报警id
            alertIds = bundle.getString(ResourceUtil.getString(this, R.string.bundle_alertIds_key));
        }
    }

    @Override
    protected void widgetListener() {
        img_shensu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoObtainCameraPermission();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is checked before the photo, so an empty form reports the missing
                // reason first.
                String appealReason = et_appealReason.getText().toString();
                if (TextUtils.isEmpty(appealReason)) {
                    ToastUtil.showToast(AppealOfflineAlarmForShenSuActivity.this, "请填写反馈原因");
                    return;
                }

                // imgUrl is only filled by a successful upload that returned a non-empty URL. A
                // failed or empty upload therefore keeps blocking submission.
                if (TextUtils.isEmpty(imgUrl)) {
                    ToastUtil.showToast(AppealOfflineAlarmForShenSuActivity.this, "请上传照片");
                    return;
                }

                waittingDialog.show();
                // Sends the full id list and the uploaded image URL. The owner name, phone and
                // time are blank, and the type and car arguments are fixed values.
                reportAlarm(alertIds, appealReason, "", "", "", imgUrl, "111", "0");
            }
        });

    }

    /**
     * 自动获取相机权限
     */
    private void autoObtainCameraPermission() {
        // If checkPermissions returns true, the popup is not shown here. It is then opened from
        // onRequestPermissionsResult once the grant arrives. On API 22 and below no runtime check
        // is made and the popup opens directly.
        boolean hasPermissions = false;
        //判断是否是6.0以上系统
        if (Build.VERSION.SDK_INT >= 23) {
            //有权限没有通过，需要申请
            hasPermissions = PermissionUtil.checkPermissions(this, CAMERA_PERMISSIONS_REQUEST_CODE, needPermissions);
        }
        //判断是否有权限
        if (!hasPermissions || Build.VERSION.SDK_INT <= 22) {
            mTakePhotoView.showAtLocation(img_shensu, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            // Any denied entry in grantResults yields the long "no camera permission" toast
            // instead of the photo popup.
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                ToastUtil.showLongToast(this, "没有拍照的权限");
            } else {
                new TakePhotoView(this).showAtLocation(img_shensu, Gravity.CENTER, 0, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result carries no data. The captured image is read back from the fixed temp
        // path FileConfigs.PATH_IMAGE_TEMP.
        if (requestCode == ServerConfigs.REQUEST_CODE_SELECT_PHOTOGRAPH && resultCode == RESULT_OK) {
            // 来源相机
            Uri uri;
            // From API 24 on, the file is wrapped in a content URI through the app's FileProvider
            // authority. Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.zalnolor.YAX.fileProvider", new File(FileConfigs.PATH_IMAGE_TEMP));
            } else {
                uri = Uri.fromFile(new File(FileConfigs.PATH_IMAGE_TEMP));
            }
            waittingDialog.show();
            UploadPic(uri);
        } else if (requestCode == ServerConfigs.REQUEST_CODE_SELECT_LOCAL && resultCode == RESULT_OK) {
            // 来源相册
            if (data != null) {
                waittingDialog.show();
                Uri uri;
                try {
                    uri = data.getData();
                    UploadPic(uri);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 上传凭证-联网
     *
     * @param uri
     */
    public void UploadPic(final Uri uri) {
        // With alertIds "12,34", alertId becomes "12". When alertIds is empty, alertId keeps its
        // earlier value.
        if(alertIds.length() > 0) {
            alertId = alertIds.split(",")[0];
        }
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.UploadPic(alertId, uri);
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // 显示图片
                String imgUrlStr = (String) respon.getData();
                if (!TextUtils.isEmpty(imgUrlStr)) {
                    Uri url = Uri.parse(imgUrlStr);
                    img_shensu.setImageURI(url);
                    imgUrl = imgUrlStr;
                }
            }

            @Override
            public void onFail(ResponseBean respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // On a failed upload the server message is shown and imgUrl keeps any earlier
                // successful value.
                ToastUtil.showLongToast(AppealOfflineAlarmForShenSuActivity.this, respon.getMessage());
            }
        });
    }

    /**
     * 反馈异常-联网
     *
     * @param AlertID
     * @param AlertInfo  理由
     * @param CarOwner   车主姓名
     * @param CarOwnerTel 车主电话
     * @param AlertTime
     * @param FileName   图片地址
     * @param AlertType
     * @param CarID
     */
    public void reportAlarm(final String AlertID, final String AlertInfo, final String CarOwner, final String CarOwnerTel,
                            final String AlertTime, final String FileName, final String AlertType, final String CarID) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.ReportAlarm(AlertID, AlertInfo, CarOwner, CarOwnerTel, AlertTime, FileName, AlertType, CarID);
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                // The dialog stays up here because the handler continues the chain with the local
                // lookup.
                handler.sendEmptyMessage(APPEAL_ALARM_SUCCESS);
            }

            @Override
            public void onFail(ResponseBean respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // Server failures end the chain here, and no local data is read or written.
                toastShow(respon);
            }
        });
    }

    /**
     * 根据alertIds取出报警信息，准备更新异常为待反馈
     *
     * @param alertIds
     */
    private void getAlarmInfoListByAlertIds(final String alertIds) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                // Receives a ready SQL-style list such as "'12','34'", built in the handler.
                return DataBaseUtils.getAlarmInfoListByAlertIds(alertIds);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // The list is passed through a Message so that insertAppealAlarmInfoListByDB is
                // started from the handler.
                ArrayList<AlarmInfoBean> list = (ArrayList<AlarmInfoBean>) respon.getObject();

                Message message = new Message();
                message.what = GET_SELECT_ALARM_SUCCESS;
                message.obj = list;
                handler.sendMessage(message);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showToast(AppealOfflineAlarmForShenSuActivity.this, "本地数据获取失败");
            }
        });
    }

    /**
     * 更新状态为待反馈
     *
     * @param alertInfoBeanList
     */
    private void insertAppealAlarmInfoListByDB(final ArrayList<AlarmInfoBean> alertInfoBeanList) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.insertAppealAlarmInfoList(alertInfoBeanList);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // The dialog shown on submit stays up through the server call, the lookup and the
                // insert. It is dismissed here or when one of them fails.
                if(waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }

                ToastUtil.showToast(AppealOfflineAlarmForShenSuActivity.this, "异常反馈成功");
                // Sends the refresh action before closing the screen, so that any receiver can
                // reload the offline alarm list.
                IntentUtil.sendBroadcast(AppealOfflineAlarmForShenSuActivity.this, "com.zalnolor.YAX.action.RefreshOfflineAlarm");
                finish();
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // When the insert fails the screen stays open, although the server report has
                // already succeeded.
                ToastUtil.showToast(AppealOfflineAlarmForShenSuActivity.this, "本地数据添加失败");
            }
        });
    }

    /**
     * handler结果回调
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each network or database step hands off through this handler. The next step is
            // therefore always started from the handler's thread.
            switch (msg.what) {
                case GET_SELECT_ALARM_SUCCESS:
                    ArrayList<AlarmInfoBean> alarmInfoBeanList = (ArrayList<AlarmInfoBean>) msg.obj;
                    insertAppealAlarmInfoListByDB(alarmInfoBeanList);
                    break;

                case APPEAL_ALARM_SUCCESS:
                    // Each id is wrapped in single quotes and any inner quote is doubled. For
                    // example, "12,O'B" becomes "'12','O''B',", and the substring drops the
                    // trailing comma to give "'12','O''B'". An empty alertIds yields "''".
                    String[] ids = alertIds.split(",");
                    String quotedIds = "";
                    for(int i = 0; i < ids.length; i++) {
                        quotedIds += "'" + ids[i].replace("'", "''") + "',";
                    }

                    //根据alertId取出报警信息并设为已反馈
                    getAlarmInfoListByAlertIds(quotedIds.substring(0, quotedIds.length() -1));
                    break;

                    default:
                        break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 提交报警异常的提示
     * @param respon
     */
    private void toastShow(ResponseBean respon) {
        // The response code "20002" gets a fixed message asking the user to resubmit after a
        // response timeout. Every other code shows the server's own message.
        if(respon.getCode().equals("20002")) {
            ToastUtil.showToast(this, "等待响应超时!请再次提交申诉");
        } else {
            ToastUtil.showToast(this, respon.getMessage());
        }
    }

}
