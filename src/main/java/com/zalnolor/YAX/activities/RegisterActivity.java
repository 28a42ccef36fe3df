/*
 * Registration screen: the register button checks the form fields in a fixed order and, once they
 * all pass, sends the phone number, an MD5 hash of the password and the verification code through
 * RequestExecutor. On success the returned user becomes TApplication.userInfoBean, a database is
 * created for that user ID, and the name and hashed password go into shared preferences. A message
 * to the activity's handler then dismisses the progress dialog and opens MainActivity. The code
 * button requests a code for the typed number and, only on success, starts a TimeCount countdown
 * that keeps the button disabled until it ends.
 */
package com.zalnolor.YAX.activities;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.biz.LoginBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseManager;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.SpUtil;
import com.zalnolor.baseproject.util.StringUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterActivity extends BaseFragmentActivity {

    TextInputLayout txtInput_UserName;
    TextInputLayout txtInput_Password;
    TextInputLayout txtInput_password_again;
    TextInputLayout txtInput_verificationCode;
    TextView btn_toRegister;
    CustomToolbar tv_title;
    TextView btnGetVerificationCode;


    EditText et_userName;
    EditText et_password;
    EditText et_password_again;
    EditText et_verificationCode;

    private ProgressDialog waittingDialog;
    private TimeCount timehandle;
    /**
     * Total countdown length in milliseconds: 5 × 60 × 1000 = 300000, so five minutes. It is
     * passed to TimeCount with a 1000 ms tick.
     */
    private int DELYED = 5 * 60 * 1000;// 验证码倒数时间

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void findViews() {
        txtInput_UserName = (TextInputLayout) findViewById(R.id.register_txtInput_userName);
        txtInput_Password = (TextInputLayout) findViewById(R.id.register_txtInput_password);
        txtInput_password_again = (TextInputLayout) findViewById(R.id.register_txtInput_password_again);
        txtInput_verificationCode = (TextInputLayout) findViewById(R.id.register_txtInput_verificationCode);
        btn_toRegister = (TextView) findViewById(R.id.register_btn_toRegister);
        btnGetVerificationCode = (TextView) findViewById(R.id.register_tv_getVerificationCode);
        tv_title = (CustomToolbar) findViewById(R.id.register_tv_title);
    }

    @Override
    protected void init() {

        tv_title.setMainLeftArrow(tv_title, RegisterActivity.this);
        tv_title.setMainTitle("注册");

    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void widgetListener() {

        btn_toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditTexts are taken from their TextInputLayouts on each click rather than in
                // findViews, so these fields are only set once a button has been pressed.
                et_userName = txtInput_UserName.getEditText();
                et_password = txtInput_Password.getEditText();
                et_password_again = txtInput_password_again.getEditText();
                et_verificationCode = txtInput_verificationCode.getEditText();
                String userName = et_userName.getText().toString();
                String password = et_password.getText().toString();
                String passwordAgain = et_password_again.getText().toString();
                String verificationCode = et_verificationCode.getText().toString();
                String hint_ex = "";

                // The first failing check decides the single message shown. For example, an empty
                // name together with mismatched passwords reports only the empty name. The
                // mobile-format and length checks run only after every field is non-empty and the
                // two passwords match, so "12345" entered twice with a valid number and a code
                // gives passwordIsShort.
                if (TextUtils.isEmpty(userName)) {
                    hint_ex = ResourceUtil.getString(TApplication.context, R.string.exception_login_userNameIsEmpty);
                } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
                    hint_ex = ResourceUtil.getString(TApplication.context, R.string.exception_login_passwordIsEmpty);
                } else if (!password.equals(passwordAgain)) {
                    hint_ex = ResourceUtil.getString(TApplication.context, R.string.exception_login_password_again);
                } else if (TextUtils.isEmpty(verificationCode)) {
                    hint_ex = ResourceUtil.getString(TApplication.context, R.string.exception_login_verifyCodeIsEmpty);
                } else if (!StringUtil.isMobile(userName)) {
                    hint_ex = ResourceUtil.getString(TApplication.context, R.string.exception_login_userNameIsNotMobie);
                } else if (password.length() < 6) {
                    hint_ex = ResourceUtil.getString(TApplication.context, R.string.exception_login_passwordIsShort);
                } else {
                    //如果验证全部通过，去到注册过程
                    waittingDialog = ProgressDialog.show(RegisterActivity.this, null, "正在注册，请稍候...", true, false);
                    // The password is hashed before it leaves this method, so the server request
                    // and the value later saved to preferences both use the hash, not the typed
                    // text.
                    toRegister(userName, EncryptUtil.md5Encrypt(password), verificationCode);
                    // Returning here skips the toast below, which is reached only when hint_ex was
                    // set by a failed check.
                    return;
                }
                //如果走到这,则说明有提示内容
                ToastUtil.showLongToast(TApplication.context, hint_ex);
            }
        });

        btnGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_userName = txtInput_UserName.getEditText();
                String userName = et_userName.getText().toString();
                // The number is sent as typed, without the format check the register button
                // applies; the countdown starts only if the request succeeds.
                GetVerificationCode(userName);
            }
        });
    }

    /**
     * 去注册
     *
     * @param userName
     * @param password
     * @param verifyCode
     */
    private void toRegister(final String userName, final String password, final String verifyCode) {
        // sendRequest supplies the ResponseBean, and RequestExecutor then calls onSuccess or
        // onFail with it.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return LoginBiz.toRegister(userName, password, verifyCode);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The cast expects the register response's data to be a UserInfoBean; the rest of
                // this method reads its user ID.
                UserInfoBean userInfoBean = (UserInfoBean) responseBean.getData();
                TApplication.userInfoBean = userInfoBean;
                String user_id = String.valueOf(userInfoBean.getUserID());
                // The database is named by the decimal string of the user ID, for example ID 42
                // gives "42".
                DataBaseManager.createDataBase(user_id);
                // Both values are written to the same preference file, named by sp_user_info and
                // opened with mode 0; here password is already the MD5 hash.
                SpUtil.getSpUtil(RegisterActivity.this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0).putSPValue(ResourceUtil.getString(TApplication.context, R.string.sp_user_name), userName);
                //保存Password 密码
                SpUtil.getSpUtil(RegisterActivity.this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0).putSPValue(ResourceUtil.getString(TApplication.context, R.string.sp_password), password);
                // Success goes through the handler rather than touching the dialog directly;
                // handleMessage dismisses it and starts MainActivity.
                Message message = new Message();
                message.what = REGISTER_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showToast(RegisterActivity.this, responseBean.getMessage());
                btn_toRegister.setEnabled(true);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param userName
     */
    public void GetVerificationCode(final String userName) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return LoginBiz.GetValidateCode(userName);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The button stays disabled until TimeCount.onFinish re-enables it and restores
                // its label.
                btnGetVerificationCode.setEnabled(false);
                //开始倒计时
                timehandle = new TimeCount(DELYED, 1000);
                timehandle.start();
                ToastUtil.showToast(RegisterActivity.this, responseBean.getMessage());
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                ToastUtil.showToast(RegisterActivity.this, responseBean.getMessage());
            }
        });
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Counts down from DELYED in 1000 ms steps, showing the seconds left on the code button.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnGetVerificationCode.setEnabled(true);
            btnGetVerificationCode.setText("获取验证码");
            // Cancelling the same timer that just finished.
            timehandle.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 299500 ms left shows "299".
            btnGetVerificationCode.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * Value of message.what that handleMessage treats as a completed registration.
     */
    public static final int REGISTER_SUCCESS = 1;

    /**
     * Receives the REGISTER_SUCCESS message sent from toRegister's onSuccess; any other what value
     * only falls through to super.handleMessage.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            /**
             * 注册成功之后去主页面
             */
            switch (msg.what) {
                case REGISTER_SUCCESS:
                    // The dialog shown when the register click passed validation is dismissed
                    // before leaving for MainActivity.
                    if (waittingDialog.isShowing()) {
                        waittingDialog.dismiss();
                    }
                    IntentUtil.startActivity(RegisterActivity.this, MainActivity.class);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
