/*
 * Collects an appeal against an alarm: the alarm bean from the launching intent pre-fills the ID
 * and start time, and the user enters reason, name and phone and adds up to two photos. Tapping a
 * photo records its slot in imgPos and opens the TakePhotoView popup. onActivityResult then
 * uploads the image through RequestExecutor, and the returned URL fills imgUrl or imgUrl2 for that
 * slot. Submit checks the fields, joins the URLs and posts the appeal through ReportBiz. On
 * success it saves the alarm to the local database, sends a refresh broadcast and closes the
 * screen, and one ProgressDialog serves every upload and the submit.
 */
package com.zalnolor.YAX.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

/**
 * 描述 警情申诉Activity
 */

public class AppealAlarmForShenSuActivity extends BaseActivity {


    /**
     * Alarm read from the intent extras; stays null when the intent carries no extras. Its ID,
     * type ID and car ID are read again at upload and submit time.
     */
    AlarmInfoBean alarmInfoBean;
    EditText et_alertID;
    CustomToolbar toolbar;
    Button btn_summit;
    EditText et_alert_time;

    EditText et_appealReason;//申诉理由
    EditText et_appealPersonTel;//申诉人电话
    EditText et_appealPerson;//申诉人


    SimpleDraweeView img_shensu;
    SimpleDraweeView img_shensu2;

    /**
     * Server URLs of the uploaded photos for the two slots; an empty string means that slot has no
     * photo yet, which the submit check relies on.
     */
    String imgUrl = "";
    String imgUrl2 = "";
    /**
     * Slot that the next upload result is written to. It is read when the upload answers, not when
     * it starts, so tapping the other image before a response arrives sends that result to the
     * other slot.
     */
    int imgPos = 1;//1：img_shensu     2: img_shensu2
    private TakePhotoView mTakePhotoView;//拍照
    private ProgressDialog waittingDialog;
    /**
     * Request code passed with needPermissions to the permission check; onRequestPermissionsResult
     * only reacts to this value.
     */
    private final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appeal_alarm_for_shensu;
    }

    @Override
    protected void initGetData() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key is a string resource, so the launching screen must put the bean under the
            // same resource text.
            alarmInfoBean = (AlarmInfoBean) extras.getSerializable(ResourceUtil.getString(this, R.string.bundle_AlarmInfoBean_key));

        }
    }

    @Override
    protected void findViews() {

        et_alertID = (EditText) findViewById(R.id.activity_appeal_alarm_for_shensu_txt_alertID);
        toolbar = (CustomToolbar) findViewById(R.id.activity_appeal_alarm_for_shensu_toolbar);
        btn_summit = (Button) findViewById(R.id.activity_appeal_alarm_for_shensu_btn_summit);
        et_alert_time = (EditText) findViewById(R.id.activity_appeal_alarm_for_shensu_txt_alert_time);
        et_appealPerson = (EditText) findViewById(R.id.activity_appeal_alarm_for_shensu_et_appealPerson);
        et_appealPersonTel = (EditText) findViewById(R.id.activity_appeal_alarm_for_shensu_et_appealPersonTel);
        et_appealReason = (EditText) findViewById(R.id.activity_appeal_alarm_for_shensu_et_appealReason);

        toolbar = (CustomToolbar) findViewById(R.id.activity_appeal_alarm_for_shensu_toolbar);
        img_shensu = (SimpleDraweeView) findViewById(R.id.activity_appeal_alarm_for_shensu_img_shensu);
        img_shensu2 = (SimpleDraweeView) findViewById(R.id.activity_appeal_alarm_for_shensu_img_shensu2);
    }

    @Override
    protected void init() {

        toolbar.setMainTitle("警情申诉");
        mTakePhotoView = new TakePhotoView(this);
        toolbar.setMainLeftArrow(toolbar, this);
        if (alarmInfoBean != null) {
            et_alertID.setText(alarmInfoBean.getAlertID());
            et_alert_time.setText(alarmInfoBean.getAlertStartTime());

        }

        // Creates the dialog once and hides it at once, so the upload and submit paths can call
        // show() and isShowing() on a non-null instance; it is indeterminate and the user cannot
        // cancel it.
        waittingDialog = ProgressDialog.show(this, null, "数据提交中，请稍候...", true, false);
        waittingDialog.dismiss();

    }

    @Override
    protected void widgetListener() {

        img_shensu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records slot 1 before the camera flow starts so the later upload result lands in
                // imgUrl and img_shensu.
                imgPos = 1;
                autoObtainCameraPermission();
            }
        });
        img_shensu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgPos = 2;
                autoObtainCameraPermission();
            }
        });
        btn_summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String alertID = et_alertID.getText().toString();
                String appealReason = et_appealReason.getText().toString();
                String appealPersonTel = et_appealPersonTel.getText().toString();
                String appealPerson = et_appealPerson.getText().toString();
                String alertTime = et_alert_time.getText().toString();

                // Reason, person and phone are required; the alarm ID and time, filled from the
                // bean in init, are not checked.
                if (TextUtils.isEmpty(appealReason) || TextUtils.isEmpty(appealPerson) || TextUtils.isEmpty(appealPersonTel)) {
                    ToastUtil.showToast(AppealAlarmForShenSuActivity.this, "请完善警情申报资料");
                    return;
                }
                // At least one photo slot must hold an uploaded URL before anything is sent.
                if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(imgUrl2)) {
                    ToastUtil.showToast(AppealAlarmForShenSuActivity.this, "请上传照片");
                    return;
                } else {
                    waittingDialog.show();

                    // Joins the non-empty URLs with ';': with imgUrl "a" and imgUrl2 "" the value
                    // is "a"; with both set it is "a;b", slot 1 first.
                    String imgUrlStr = "";
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrlStr = imgUrl2;
                    } else if (TextUtils.isEmpty(imgUrl2)) {
                        imgUrlStr = imgUrl;
                    } else {
                        imgUrlStr = imgUrl + ";" + imgUrl2;
                    }
                    // The joined URL string goes in as the fileName argument; the type ID and car
                    // ID come from the intent's bean, not from the form.
                    reportAlarm(alertID, appealReason, appealPerson, appealPersonTel, alertTime, imgUrlStr, alarmInfoBean.getAlertTypeID(), alarmInfoBean.getCarID());
                }
            }
        });
    }

    /**
     * On API 23 and above, whether the popup opens here depends on the result of
     * PermissionUtil.checkPermissions, which receives the request code later matched in
     * onRequestPermissionsResult; below 23 the popup opens directly.
     */
    private void autoObtainCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 API level 是大于等于 23(Android 6.0和6.0以上) 则执行动态权限注册
            boolean hasPermissions = PermissionUtil.checkPermissions(AppealAlarmForShenSuActivity.this, CAMERA_PERMISSIONS_REQUEST_CODE, needPermissions);
//                加了权限验证
            if (!hasPermissions) {
                mTakePhotoView.showAtLocation(et_alertID, Gravity.CENTER, 0, 0);
            }
        } else {//API 低于23  不加权限验证
            mTakePhotoView.showAtLocation(et_alertID, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 动态注册权限
     */
    protected String[] needPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * When PermissionUtil.verifyPermissions rejects grantResults a toast is shown; otherwise a new
     * TakePhotoView popup is shown centred over the form.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                ToastUtil.showLongToast(this, "没有拍照的权限");
            } else {
                TakePhotoView takePhotoView = new TakePhotoView(this);
                takePhotoView.showAtLocation(et_alertID, Gravity.CENTER, 0, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the image is read from the fixed path FileConfigs.PATH_IMAGE_TEMP rather
        // than from the returned intent, so data is not used in this branch.
        if (requestCode == ServerConfigs.REQUEST_CODE_SELECT_PHOTOGRAPH && resultCode == RESULT_OK) {
//            取得原图片存储路径并显示
            Uri outImageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                // From Android 7.0 a content Uri is built through FileProvider; the authority
                // string must match the provider declared for the app.
                outImageUri = FileProvider.getUriForFile(this, "com.zalnolor.YAX.fileProvider", new File(FileConfigs.PATH_IMAGE_TEMP));
            } else {//否则使用Uri.fromFile(file)方法获取Uri
                outImageUri = Uri.fromFile(new File(FileConfigs.PATH_IMAGE_TEMP));
            }
            waittingDialog.show();
            UploadPic(alarmInfoBean.getAlertID(),outImageUri);
        } else if (requestCode == ServerConfigs.REQUEST_CODE_SELECT_LOCAL && resultCode == RESULT_OK) {
//            获取相册图片
            if (data != null) {
                waittingDialog.show();
                try {
                    UploadPic(alarmInfoBean.getAlertID(), data.getData());
                } catch (Exception e) {
                }

            }

        }
    }

    /**
     * Response code "20002" is shown as a timeout message asking to resubmit; any other failure
     * shows the server's message.
     */
    private void toastShow(ResponseBean response) {
        ToastUtil.showToast(
                AppealAlarmForShenSuActivity.this,
                response.getCode().equals("20002") ? "等待响应超时!请再次提交申诉"
                        : response.getMessage());
    }

    /**
     * 上传图片
     */
    public void UploadPic(final String alertID, final Uri imageUri) {
        // Runs the upload on RequestExecutor: sendRequest does the ReportBiz call, and both
        // callbacks hide the shared dialog before updating the form or showing the error.
        BaseTask task = new BaseTask() {
            @Override
            public void onSuccess(ResponseBean response) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // The response data is taken as the stored image URL; when it is empty neither
                // slot changes and no message is shown.
                String imgUrl = (String) response.getData();
                if (!TextUtils.isEmpty(imgUrl)) {
                    Uri uri = Uri.parse(imgUrl);
                    if (imgPos == 1) {
                        // The local imgUrl hides the field of the same name, so the field is
                        // assigned through the outer instance.
                        AppealAlarmForShenSuActivity.this.imgUrl = imgUrl;
                        img_shensu.setImageURI(uri);
                    } else {
                        imgUrl2 = imgUrl;
                        img_shensu2.setImageURI(uri);
                    }

                }

            }

            @Override
            public void onFail(ResponseBean response) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showLongToast(AppealAlarmForShenSuActivity.this, response.getMessage());
            }

            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.UploadPic(alertID, imageUri);
            }
        };
        RequestExecutor.addTask(task);

    }

    /**
     * 警情申诉提交
     */
    public void reportAlarm(final String alertID, final String alertInfo, final String carOwner, final String carOwnerTel, final String alertTime, final String fileName,
                            final String alertTypeValue, final String CarID) {
        // Submits the appeal; on success the alarm bean is queued for the local database before
        // the dialog is hidden, the refresh action is broadcast and the activity finishes.
        BaseTask task = new BaseTask() {
            @Override
            public void onSuccess(ResponseBean response) {
                insertAppealAlarmInfoListByDB();
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showToast(AppealAlarmForShenSuActivity.this, "申诉提交成功");
                IntentUtil.sendBroadcast(AppealAlarmForShenSuActivity.this, "com.zalnolor.YAX.action.RefreshAlarm");
                finish();
            }

            @Override
            public void onFail(ResponseBean response) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                toastShow(response);

            }

            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.ReportAlarm(alertID, alertInfo, carOwner, carOwnerTel, alertTime, fileName, alertTypeValue, CarID);
            }
        };
        RequestExecutor.addTask(task);
    }

    /**
     * 警情申诉提交保存到数据库
     **/
    private void insertAppealAlarmInfoListByDB() {

        DataBaseTask dataBaseTask = new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                // Saves the intent's alarm bean, not the values typed in the form; both result
                // callbacks do nothing.
                return DataBaseUtils.insertAppealAlarmInfoList(alarmInfoBean);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {

            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {

            }
        };
        DataBaseExecutor.addTask(dataBaseTask);

    }

}
