/*
 * Password reset screen: the user requests a verification code for a phone number, then submits
 * the number, a new password typed twice and the code. A successful code request disables its
 * button and starts a countdown that shows the remaining seconds and re-enables the button at the
 * end. Submission checks the fields in a fixed order and reports only the first failure; if all
 * pass it sends the MD5 hash of the password with the phone and code, and closes the screen when
 * the server accepts.
 */
package com.zalnolor.YAX.activities;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.biz.LoginBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.StringUtil;
import com.zalnolor.baseproject.util.ToastUtil;

public class UnRememberPasswordActivity extends BaseActivity {

    EditText et_userName,et_erificationCode,et_password,et_passwordAgain;
    TextView txt_getVerificationCode,txt_toModify;
    CustomToolbar toolbar;
    private TimeCount timehandle;
    /**
     * Countdown length in milliseconds: 300000 ms is five minutes, shown as whole seconds counting
     * down from about 300 with 1000 ms ticks.
     */
    private int DELYED=300000;

    /**
     * Created only when a submission passes every check, and dismissed by the reset request's
     * callbacks.
     */
    private ProgressDialog waittingDialog;
    @Override
    protected void findViews() {
        et_userName = (EditText) findViewById(R.id.activity_unremember_password_et_userName);
        et_erificationCode = (EditText) findViewById(R.id.activity_unremember_password_et_erificationCode);
        txt_getVerificationCode = (TextView) findViewById(R.id.activity_unremember_password_txt_getVerificationCode);
        txt_toModify = (TextView) findViewById(R.id.activity_unremember_password_txt_toModify);
        et_password = (EditText) findViewById(R.id.activity_unremember_password_et_password);
        et_passwordAgain = (EditText) findViewById(R.id.activity_unremember_password_et_passwordAgain);
        toolbar = (CustomToolbar) findViewById(R.id.activity_unremember_password_register_toolbar);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_unremember_password;
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar,this);
        txt_getVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The phone number goes to the request exactly as typed; unlike submission, it is
               // not checked for being empty or a mobile number first.
               String phone = et_userName.getText().toString();
                UnRememberPasswordActivity.this.GetVerificationCode(phone);

            }
        });


        txt_toModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks form an else-if chain, so only the first failing rule is shown: empty
                // phone, empty password fields, mismatch, empty code, not a mobile number,
                // password under 6 characters. A matching 5-character password with a valid phone
                // and code fails only the last check.
                boolean isValidate = true;
                String phone = et_userName.getText().toString();
                String password = et_password.getText().toString();
                String againPassword = et_passwordAgain.getText().toString();
                String erificationCode = et_erificationCode.getText().toString();


                if (TextUtils.isEmpty(phone) ){
                    isValidate = false;
                    ToastUtil.showLongToast(TApplication.context, ResourceUtil.getString(TApplication.context,R.string.exception_login_userNameIsEmpty));
                } else if (TextUtils.isEmpty(password)||TextUtils.isEmpty(againPassword) ){
                    isValidate = false;
                    ToastUtil.showLongToast(TApplication.context, ResourceUtil.getString(TApplication.context,R.string.exception_login_passwordIsEmpty));
                }else if (password.equals(againPassword)==false){
                    isValidate = false;
                    ToastUtil.showLongToast(TApplication.context, ResourceUtil.getString(TApplication.context,R.string.exception_login_password_again));
                }else if (TextUtils.isEmpty(erificationCode)){
                    isValidate = false;
                    ToastUtil.showLongToast(TApplication.context, ResourceUtil.getString(TApplication.context,R.string.exception_login_verifyCodeIsEmpty));
                }else if (StringUtil.isMobile(phone)==false){

                    isValidate = false;
                    ToastUtil.showLongToast(TApplication.context, ResourceUtil.getString(TApplication.context,R.string.exception_login_userNameIsNotMobie));
                }else if (password.length()<6){

                    isValidate = false;
                    ToastUtil.showLongToast(TApplication.context, ResourceUtil.getString(TApplication.context,R.string.exception_login_passwordIsShort));
                }

                if (isValidate){
                    // Indeterminate and not cancellable by the user, so it blocks the screen until
                    // the request reports back.
                    waittingDialog = ProgressDialog.show(UnRememberPasswordActivity.this, null, "修改密码中，请稍候...", true, false);

                    // Only the MD5 hash of the new password is passed to the request; phone and
                    // code go as entered.
                    UnRememberPassword(phone, EncryptUtil.md5Encrypt(password),erificationCode);
                }
            }
        });
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("忘记密码");
    }


    /**
     * On success the button is disabled for DELYED ms; on failure it stays enabled so the user can
     * ask again at once.
     */
    public void GetVerificationCode(final String Mobile) {
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return LoginBiz.GetValidateCode(Mobile);
            }

            @Override
            public void onSuccess(ResponseBean respon) {

                txt_getVerificationCode.setEnabled(false);
                timehandle=new TimeCount(DELYED,1000);
                timehandle.start();
                ToastUtil.showToast(UnRememberPasswordActivity.this,respon.getMessage());
            }

            @Override
            public void onFail(ResponseBean respon) {
                ToastUtil.showToast(UnRememberPasswordActivity.this,respon.getMessage());
            }
        });
    }




    /**
     * Both outcomes close the dialog from the submission; only success closes the screen, failure
     * keeps the entered fields for another try.
     */
    public void UnRememberPassword(final String Mobile, final String Password, final String VerifyCode) {
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return LoginBiz.UnRememberPassword(Mobile, Password, VerifyCode);
            }

            @Override
            public void onSuccess(ResponseBean respon) {

                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                //成功后关闭当前界面
                ToastUtil.showToast(UnRememberPasswordActivity.this,"修改密码成功");
                finish();

            }

            @Override
            public void onFail(ResponseBean respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showToast(UnRememberPasswordActivity.this,respon.getMessage());
            }
        });
    }


    /**
     * Inner class so the countdown can change the code button directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            txt_getVerificationCode.setEnabled(true);
            txt_getVerificationCode.setText("获取验证码");
            timehandle.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Whole seconds left, rounded down: 299500 ms shows 299.
            txt_getVerificationCode.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

}
