/*
 * Shows the sign-in form and submits a login once the user name, password and agreement checkbox
 * all pass their checks. The base-class hooks are filled in here: findViews binds the widgets,
 * widgetListener wires the clicks, and init prefills the last saved user name. init depends on the
 * fields that findViews sets. The password is MD5-hashed before toLogin queues a background
 * request through RequestExecutor. On success the user name and hash are saved to shared
 * preferences, TApplication.userInfoBean is set, a database named by the user ID is created and
 * MainActivity opens; on failure the server message is toasted.
 */
package com.zalnolor.YAX.activities;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.biz.LoginBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseManager;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.SpUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * 等待对话框
     */
    private ProgressDialog waittingDialog;
    /**
     * 是否退出
     */
    private boolean isQuit = false;
    /**
     * Shared by every back press; its only job is to clear isQuit one second after the first
     * press.
     */
    private Timer timer = new Timer();

    /**
     * 登录名称输入框
     */
    private TextInputLayout txt_input_userName;
    /**
     * 登录名称输入框
     */
    private EditText et_userName;

    /**
     * 登入密码输入框
     */
    private TextInputLayout txt_input_password;
    /**
     * 登入密码输入框
     */
    private EditText et_password;

    /**
     * 图片logo
     */
    private SimpleDraweeView draweeView;

    /**
     * 登入按钮
     */
    private TextView btn_toLogin;

    /**
     * 阅读隐私协议选项
     */
    LinearLayout llayout_xieyi;
    /**
     * 阅读隐私协议选项框
     */
    CheckBox ckb_enSure;

    /**
     * 注册
     */
    TextView txt_toRegister;
    /**
     * 协议
     */
    TextView txt_xieyi;
    /**
     * 政策
     */
    TextView txt_zhengce;
    /**
     * 忘记密码
     */
    TextView txt_unRememberPassword;

    /**
     * 是否已勾选协议
     */
    boolean isSelectCheck = false;

    /**
     * The EditTexts are not bound here; the login click reads them from their TextInputLayouts
     * each time.
     */
    @Override
    protected void findViews() {
        txt_input_userName = (TextInputLayout) findViewById(
                R.id.txt_input_userName);
        txt_input_password = (TextInputLayout) findViewById(
                R.id.txt_input_password);
        draweeView = (SimpleDraweeView) findViewById(
                R.id.drawee_view_login_appLogo);
        btn_toLogin = (TextView) findViewById(R.id.login_btn_toLogin);
        txt_toRegister = (TextView) findViewById(R.id.activity_login_txt_toRegister);
        txt_xieyi = (TextView) findViewById(R.id.activity_login_txt_xieyi);
        txt_zhengce = (TextView) findViewById(R.id.activity_login_txt_zhengce);
        txt_unRememberPassword = (TextView) findViewById(R.id.activity_login_txt_unRememberPassword);
        llayout_xieyi = (LinearLayout) findViewById(R.id.activity_login_llayout_xieyi);
        ckb_enSure = (CheckBox) findViewById(R.id.activity_login_ckb_enSure);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void widgetListener() {
        ckb_enSure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This flag is what the login click reads, so it must stay in step with the
                // checkbox.
                isSelectCheck = isChecked;
            }
        });
        txt_unRememberPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(LoginActivity.this, UnRememberPasswordActivity.class);
            }
        });
        txt_xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(LoginActivity.this, XieYiActivity.class);
            }
        });
        txt_zhengce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(LoginActivity.this, ZCFaceNoticeActivity.class);
            }
        });
        txt_toRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(LoginActivity.this, RegisterActivity.class);
            }
        });
        btn_toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_userName = txt_input_userName.getEditText();
                et_password = txt_input_password.getEditText();
                String userName = et_userName.getText().toString();
                String password = et_password.getText().toString();

                // Checks run in order: empty name, then empty password, then unchecked agreement,
                // and the first failure returns. So only one problem is reported per click; for
                // example, name "a" with an empty password sets the password error and never
                // reaches the checkbox test.
                if (TextUtils.isEmpty(userName)) {
                    txt_input_userName.setError(ResourceUtil.getString(TApplication.context, R.string.exception_login_userNameIsEmpty));
                    return;
                } else {
                    txt_input_userName.setError(null);
                    if (TextUtils.isEmpty(password)) {
                        txt_input_password.setError(ResourceUtil.getString(TApplication.context, R.string.exception_login_passwordIsEmpty));
                        return;
                    } else {
                        // An unchecked agreement shows no error text; the only feedback is the
                        // shake animation on the agreement row.
                        if (!isSelectCheck) {
                            Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.animation_login);
                            llayout_xieyi.startAnimation(shake);// 开始动画
                            return;
                        }
                        // The dialog is indeterminate and not cancelable, and only onSuccess or
                        // onFail dismiss it, so the form is blocked until the request ends.
                        waittingDialog = ProgressDialog.show(LoginActivity.this, null, "正在登陆，请稍候...", true,
                                false);
                        // Only the MD5 hash is passed on; toLogin sends it and onSuccess stores
                        // that same hash, not the typed text.
                        toLogin(userName, EncryptUtil.md5Encrypt(password));

                        //账户、密码不报警
                        txt_input_userName.setError(null);
                        // toLogin only queues the task, so these error resets run at once, before
                        // any response arrives.
                        txt_input_userName.setErrorEnabled(false);
                        txt_input_password.setErrorEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        // The saved name comes from the sp_user_info preferences with an empty default, so when
        // nothing was saved the field is left untouched.
        String userName = SpUtil.getSpUtil(this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0).getSPValue(ResourceUtil.getString(this, R.string.sp_user_name),
                "");
        if (!TextUtils.isEmpty(userName)) {
            txt_input_userName.getEditText().setText(userName);
        }
    }

    @Override
    protected void initGetData() {

    }


    /**
     * Exit needs two back presses within one second. The first press sets isQuit, shows a hint and
     * schedules a reset after 1000 ms. For example, presses at 0 s and 0.6 s exit, while presses
     * at 0 s and 1.5 s just show the hint twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isQuit == false) {
                isQuit = true;
                ToastUtil.showLongToast(this, ResourceUtil.getString(this, R.string.hint_exit_program));
                TimerTask task = new TimerTask() {// 如果两次按键时间间隔大于1秒，则不退出
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread rather than the UI thread.
                        isQuit = false; // 取消退出
                    }
                };
                timer.schedule(task, 1000);// 1000毫秒后重置退出标记
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never closes this
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The password argument is expected to be the hash already. The anonymous task captures both
     * parameters for use in sendRequest and onSuccess.
     */
    public void toLogin(String userName, String password) {
        RequestExecutor.addTask(new BaseTask() {

            /**
             * 返回错误
             * @param result 返回值
             */
            @Override
            public void onFail(ResponseBean result) {
                ToastUtil.showToast(LoginActivity.this, result.getMessage());
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
            }

            /**
             * 更新数据
             * @param result 返回值
             */
            @Override
            public void onSuccess(ResponseBean result) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // The response data is cast straight to UserInfoBean.
                UserInfoBean userInfoBean = (UserInfoBean) result.getData();
                // The name and hash go into the same preference file that init reads;
                // MainActivity's logout later blanks only the password entry.
                SpUtil.getSpUtil(LoginActivity.this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0).putSPValue(ResourceUtil.getString(TApplication.context, R.string.sp_user_name),
                        userName);
                SpUtil.getSpUtil(LoginActivity.this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0).putSPValue(ResourceUtil.getString(TApplication.context, R.string.sp_password),
                        password);

                // MainActivity.init reads the user kind from this global, so it must be set before
                // MainActivity starts.
                TApplication.userInfoBean = userInfoBean;
                // Names the database with the numeric user ID as a string, giving each account its
                // own database.
                DataBaseManager.createDataBase(String.valueOf(userInfoBean.getUserID()));
                IntentUtil.startActivityToTopAndFinish(LoginActivity.this, MainActivity.class);
            }

            /**
             * 发送网络请求方法
             * 注意：此方法运行在非UI线程中，请不要在此方法中更新任务状态。
             * @return 返回服务器响应包
             */
            @Override
            public ResponseBean sendRequest() {
                // Sends the name and hashed password through LoginBiz.
                return LoginBiz.onLogin(userName, password);
            }
        });
    }
}
