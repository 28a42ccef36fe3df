/*
 * Shows the read-only details of one alarm passed in the extras as an AlarmInfoBean: car mark,
 * type, speeds, times and one image. init fills the views only when the bean is present, so it
 * depends on initGetData having run first; without the bean only the toolbar is set. The appeal
 * image is preferred over the feedback image. A status of "1" reveals the handling-result section
 * and relabels the image caption.
 */
package com.zalnolor.YAX.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.util.ResourceUtil;

public class AppealAlarmDetailActivity extends BaseActivity {
    /**
     * txt_pic is the caption for img_feedback, and its text changes when the status is "1".
     */
    TextView txt_carMark, txt_alarmType, txt_speedMin, txt_speedMax, txt_alertStartTime, txt_alertEndTime,
            txt_alertTime, txt_handleResult, txt_pic;
    SimpleDraweeView img_feedback;
    CustomToolbar toolbar;
    AlarmInfoBean alarmInfoBean;
    /**
     * Section for the handling result, which init makes visible only when the status is "1".
     */
    LinearLayout llayout_handleResult;

    @Override
    protected void findViews() {
        img_feedback = findViewById(R.id.activity_appeal_alarm_detail_img_feedback);
        txt_carMark = findViewById(R.id.activity_appeal_alarm_detail_txt_carMark);
        txt_alarmType = findViewById(R.id.activity_appeal_alarm_detail_txt_alarmType);
        txt_speedMin = findViewById(R.id.activity_appeal_alarm_detail_txt_speedMin);
        txt_speedMax = findViewById(R.id.activity_appeal_alarm_detail_txt_speedMax);
        txt_alertStartTime = findViewById(R.id.activity_appeal_alarm_detail_txt_alertStartTime);
        txt_alertEndTime = findViewById(R.id.activity_appeal_alarm_detail_txt_alertEndTime);
        toolbar = findViewById(R.id.activity_appeal_alarm_detail_toolbar);
        txt_alertTime = findViewById(R.id.activity_appeal_alarm_detail_txt_alertTime);
        txt_handleResult = findViewById(R.id.activity_appeal_alarm_detail_txt_handleResult);
        llayout_handleResult = findViewById(R.id.activity_appeal_alarm_detail_llayout_handleResult);
        txt_pic=findViewById(R.id.activity_appeal_alarm_detail_txt_pic);
    }

    @Override
    protected void widgetListener() {
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("处理详情");
        toolbar.setMainLeftArrow(toolbar, this);
        if (null != alarmInfoBean) {
            txt_carMark.setText(alarmInfoBean.getCarMark());
            txt_alarmType.setText(alarmInfoBean.getAlertType());
            txt_speedMax.setText(alarmInfoBean.getSpeedMax());
            txt_speedMin.setText(alarmInfoBean.getSpeedMin());
            txt_alertStartTime.setText(alarmInfoBean.getAlertStartTime());
            txt_alertEndTime.setText(alarmInfoBean.getAlertEndTime());
            txt_alertTime.setText(alarmInfoBean.getAlertTime());
            // The appeal image URL wins; the feedback image is used only when the appeal URL is
            // empty, and with neither the drawee keeps its layout content.
            if (!TextUtils.isEmpty(alarmInfoBean.getAppealImage())) {
                Uri appealUri = Uri.parse(alarmInfoBean.getAppealImage());
                img_feedback.setImageURI(appealUri);
            }else  if (!TextUtils.isEmpty(alarmInfoBean.getFeedBackImage())) {
                Uri feedBackUri = Uri.parse(alarmInfoBean.getFeedBackImage());
                img_feedback.setImageURI(feedBackUri);
            }
            // Status "1" shows the handling result and switches the caption to label the declared
            // handling picture.
            if (alarmInfoBean.getStatus().equals("1")) {
                llayout_handleResult.setVisibility(View.VISIBLE);
                txt_handleResult.setText(alarmInfoBean.getHandleResult());
                txt_pic.setText("申报处理图片:");
            }
        }
    }

    @Override
    protected void initGetData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The bean is read under the same resource key that AppealAlarmActivity uses for its
            // AlarmInfoBean extra.
            alarmInfoBean = (AlarmInfoBean) bundle.getSerializable(ResourceUtil.getString(this, R.string.bundle_AlarmInfoBean_key));
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appeal_alarm_detail;
    }
}
