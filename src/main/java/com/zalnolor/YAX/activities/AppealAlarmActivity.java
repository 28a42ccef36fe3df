/*
 * Lets the user file handling feedback for one alarm or a batch of alarms by attaching a photo per
 * feedback category and submitting them. initGetData reads either an AlarmInfoBean or a
 * comma-separated alertIds string from the extras. init then loads the category list into
 * sysFeedBackBeans and the grid, and it relies on initGetData having run first. Tapping a category
 * stores its paramCode, obtains camera and storage permissions, and shows the photo picker. The
 * chosen image is uploaded under alertId, and the returned URL is written onto the matching
 * category. Submit joins the names of the categories that have images with the typed reason, sends
 * the code-to-URL map as JSON, and shares one progress dialog with the other requests.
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
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.UploadImageAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.SysFeedBackBean;
import com.zalnolor.YAX.biz.ReportBiz;
import com.zalnolor.YAX.utils.PermissionUtil;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.YAX.views.TakePhotoView;
import com.zalnolor.YAX.views.WrapHeightGridView;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.config.FileConfigs;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppealAlarmActivity extends BaseActivity implements UploadImageAdapter.ImageOnClickListerner {
    /**
     * Set from the extras for a single alarm; null means batch mode, driven by alertIds instead.
     */
    AlarmInfoBean alarmInfoBean;
    CustomToolbar toolbar;
    LinearLayout llayout_alert_time, llayout_alertID, llayout_feedback;
    EditText et_alert_time, et_alertID, et_appealPersonTel, et_appealReason;
    Button btn_summit;
    WrapHeightGridView gv_images;
    UploadImageAdapter uploadImageAdapter;
    /**
     * Comma-separated alarm IDs for batch mode, sent whole as the alert ID on submit when
     * alarmInfoBean is null; it becomes null if the extras lack that key.
     */
    String alertIds = "";
    /**
     * ID used for photo uploads: the single alarm's ID, or the first entry of alertIds, which wins
     * when both are present.
     */
    String alertId = "";
    private TakePhotoView mTakePhotoView;
    private ProgressDialog waittingDialog;
    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    /**
     * paramCode of the category the user tapped last; the next upload result is attached to the
     * category with this code.
     */
    int currentImageType = 0;
    /**
     * Starts empty and is replaced wholesale by the server list, which is also handed to the
     * adapter.
     */
    ArrayList<SysFeedBackBean> sysFeedBackBeans = new ArrayList<>();
    protected String[] needPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private void autoObtainCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // The picker is shown here only when checkPermissions returns false; otherwise it
            // appears only from onRequestPermissionsResult for this request code once the
            // permissions are granted.
            if (PermissionUtil.checkPermissions(AppealAlarmActivity.this, CAMERA_PERMISSIONS_REQUEST_CODE, needPermissions)) {

            } else {
                mTakePhotoView.showAtLocation(et_alertID, Gravity.CENTER, 0, 0);
            }
        } else {
            mTakePhotoView.showAtLocation(et_alertID, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Writes url onto the first category whose paramCode equals currentImageType; if no code
     * matches, the URL is dropped. Example: currentImageType 2 with codes [1, 2, 3] updates the
     * second bean.
     */
    private void setSelectFeedBackImageUrl(String url) {
        for (int i = 0; i < sysFeedBackBeans.size(); i++) {
            if (currentImageType == sysFeedBackBeans.get(i).getParamCode()) {
                sysFeedBackBeans.get(i).setImageUrl(url);
                break;
            }
        }
    }

    @Override
    protected void findViews() {
        et_alertID = findViewById(R.id.activity_appeal_alarm_txt_alertID);
        btn_summit = findViewById(R.id.activity_appeal_alarm_btn_summit);
        et_alert_time = findViewById(R.id.activity_appeal_alarm_txt_alert_time);
        et_appealPersonTel = findViewById(R.id.activity_appeal_alarm_et_appealPersonTel);
        llayout_feedback = findViewById(R.id.activity_appeal_alarm_llayout_feedback);
        toolbar = findViewById(R.id.activity_appeal_alarm_toolbar);
        gv_images = findViewById(R.id.activity_appeal_alarm_gv_images);
        llayout_alert_time = findViewById(R.id.activity_appeal_alarm_llayout_alert_time);
        llayout_alertID = findViewById(R.id.activity_appeal_alarm_llayout_alertID);
        et_appealReason = findViewById(R.id.activity_appeal_alarm_et_appealReason);
    }

    @Override
    protected void widgetListener() {
        btn_summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keyed by paramCode, so each category contributes at most one image to the JSON.
                Map<Integer, String> mapImage = new HashMap<>();
                String paramName = "";
                // Example: categories "A" and "B" with images plus reason "R" give "A,B,R,", and
                // the trailing comma is cut below to leave "A,B,R".
                for (SysFeedBackBean bean : sysFeedBackBeans) {
                    if (!TextUtils.isEmpty(bean.getImageUrl())) {
                        paramName += bean.getParamCName() + ",";
                        mapImage.put(bean.getParamCode(), bean.getImageUrl());
                    }
                }
                // An empty paramName means no category has an image, so the submission is refused
                // even if a reason was typed.
                if (TextUtils.isEmpty(paramName)) {
                    ToastUtil.showToast(AppealAlarmActivity.this, "请选择其中一项上传图片处理");
                } else {
                    if (!TextUtils.isEmpty(et_appealReason.getText().toString())) {
                        paramName += et_appealReason.getText().toString() + ",";
                    }
                    Gson gson = new Gson();
                    String imageJson = gson.toJson(mapImage);
                    String alertID = et_alertID.getText().toString();
                    // paramName is non-empty here and always ends with a comma, so this drops
                    // exactly that comma.
                    String infoText = paramName.substring(0, paramName.length() - 1);
                    waittingDialog.show();
                    String alertTime = "";
                    // Defaults used in batch mode: an empty time, type "111" and car "0".
                    String alertTypeValue = "111";
                    String CarID = "0";
                    if (null != alarmInfoBean) {
                        alertTime = alarmInfoBean.getAlertStartTime();
                        alertTypeValue = alarmInfoBean.getAlertTypeID();
                        CarID = alarmInfoBean.getCarID();
                    } else {
                        // In batch mode the whole comma-separated alertIds string is sent instead
                        // of the hidden alert ID field.
                        alertID = alertIds;
                    }
                    DealFeedBack(alertID, infoText, imageJson, alertTime, alertTypeValue, CarID);
                }
            }
        });
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("处理反馈");
        toolbar.setMainLeftArrow(toolbar, this);
        mTakePhotoView = new TakePhotoView(AppealAlarmActivity.this);
        if (null != alarmInfoBean) {
            et_alertID.setText(alarmInfoBean.getAlertID());
            et_alert_time.setText(alarmInfoBean.getAlertStartTime());
        } else {
            llayout_alert_time.setVisibility(View.GONE);
            llayout_alertID.setVisibility(View.GONE);
        }
        // ProgressDialog.show displays the dialog at once, so it covers the category load started
        // below, and that load's callbacks dismiss it; it cannot be cancelled by the user.
        waittingDialog = ProgressDialog.show(this, null, "数据提交中，请稍候...", true, false);
        uploadImageAdapter = new UploadImageAdapter(sysFeedBackBeans, this);
        uploadImageAdapter.setImageOnClickListerner(this);
        gv_images.setAdapter(uploadImageAdapter);
        SysFeedBackInfo();
    }

    @Override
    protected void initGetData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            alarmInfoBean = (AlarmInfoBean) bundle.getSerializable(ResourceUtil.getString(this, R.string.bundle_AlarmInfoBean_key));

            if (null != alarmInfoBean) {
                alertId = alarmInfoBean.getAlertID();
            }
            alertIds = bundle.getString(ResourceUtil.getString(this, R.string.bundle_alertIds_key));

            if (null != alertIds && alertIds.length() > 0) {
                // For "A12,A13" the uploads use "A12".
                alertId = alertIds.split(",")[0];
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appeal_alarm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ServerConfigs.REQUEST_CODE_SELECT_PHOTOGRAPH
                && resultCode == RESULT_OK) {
            Uri imageFileUri = null;
            // The camera writes the photo to PATH_IMAGE_TEMP; on API 24 and later that file is
            // addressed through the FileProvider authority, and below that by a plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                imageFileUri = FileProvider.getUriForFile(AppealAlarmActivity.this, "com.zalnolor.YAX.fileProvider", new File(FileConfigs.PATH_IMAGE_TEMP));
            } else {
                imageFileUri = Uri.fromFile(new File(FileConfigs.PATH_IMAGE_TEMP));
            }
            waittingDialog.show();
            UploadPic(alertId, imageFileUri);
        } else if (requestCode == ServerConfigs.REQUEST_CODE_SELECT_LOCAL
                && resultCode == RESULT_OK) {
            // A gallery pick passes its content URI straight to the upload; with null data nothing
            // happens and the dialog stays hidden.
            if (data != null) {
                waittingDialog.show();
                try {
                    Uri imageFileUri = data.getData();
                    UploadPic(alertId, imageFileUri);
                } catch (Exception e) {

                }
            }
        } else if (requestCode == ServerConfigs.REQUEST_CODE_CROP_ICON
                && resultCode == RESULT_OK) {
            File imageFile = new File(FileConfigs.PATH_IMAGE_TEMP);
            if (imageFile.exists()) {

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // On denial only a toast is shown; on grant a new TakePhotoView is built instead
                // of reusing mTakePhotoView.
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    ToastUtil.showLongToast(this, "没有拍照的权限");
                } else {
                    TakePhotoView takePhotoView = new TakePhotoView(AppealAlarmActivity.this);
                    takePhotoView.showAtLocation(et_alertID, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    @Override
    public void toSelectImage(SysFeedBackBean sysFeedBackBean) {
        // The category is recorded before the picker opens so that the later upload result can
        // find it.
        currentImageType = sysFeedBackBean.getParamCode();
        autoObtainCameraPermission();
    }

    //处理反馈（申诉）调用接口
    public void DealFeedBack(String alertID, String alertInfo, String fileName, String alertTime, String alertTypeValue, String CarID) {
        // RequestExecutor runs sendRequest and passes its response to onSuccess or onFail, and
        // each callback dismisses the shared dialog if it is showing.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public void onFail(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                toastShow(responseBean);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // On success the screen closes and the RefreshAlarm broadcast is sent so that
                // receivers can reload their alarm data.
                finish();
                ToastUtil.showToast(AppealAlarmActivity.this, "反馈提交成功");
                IntentUtil.sendBroadcast(AppealAlarmActivity.this, "com.zalnolor.YAX.action.RefreshAlarm");
            }

            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.DealFeedBack(alertID, alertInfo, fileName, alertTime, alertTypeValue, CarID);
            }
        });
    }

    //处理反馈（申诉）基础数据查询
    public void SysFeedBackInfo() {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public void onFail(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showLongToast(AppealAlarmActivity.this, responseBean.getMessage());
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ListBean listBean = (ListBean) responseBean.getData();
                // The list is replaced only when the server returns a non-empty list, so an empty
                // or missing one keeps the current list.
                if (null != listBean) {
                    ArrayList<SysFeedBackBean> list = listBean.getModelList();
                    if (null != list && list.size() > 0) {
                        // The field must be replaced as well as the adapter data, because
                        // setSelectFeedBackImageUrl and submit both read sysFeedBackBeans.
                        sysFeedBackBeans = list;
                        uploadImageAdapter.setListData(list);
                    }
                }
            }

            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.SysFeedBackInfo();
            }
        });
    }

    //处理反馈（申诉）上传图片调用接口
    public void UploadPic(String alertID, Uri imageUri) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public void onFail(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showLongToast(AppealAlarmActivity.this, responseBean.getMessage());
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // The response data is taken as the uploaded image URL; an empty one leaves every
                // category unchanged.
                String imageUrl = (String) responseBean.getData();
                if (!TextUtils.isEmpty(imageUrl)) {
                    setSelectFeedBackImageUrl(imageUrl);
                    // Setting the list again makes the grid redraw with the new image.
                    uploadImageAdapter.setListData(sysFeedBackBeans);
                }
            }

            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.UploadPic(alertID, imageUri);
            }
        });
    }

    private void toastShow(ResponseBean responseBean) {
        String msg = responseBean.getMessage();
        // Code "20002" replaces the server message with a timeout notice asking the user to submit
        // again; any other code shows the server message as is.
        if (responseBean.getCode().equals("20002")) {
            msg = "等待响应超时!请再次提交反馈";
        }
        ToastUtil.showToast(this, msg);
    }
}
