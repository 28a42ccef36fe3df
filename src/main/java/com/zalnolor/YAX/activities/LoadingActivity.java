/*
 * Runs the launch screen. On first launch it shows a XieYiDialogView and stores a first-launch
 * flag as false once the user confirms; otherwise it goes straight on. Next, on Android 6.0 and
 * above, it checks the storage permission, then queues an update query for the current version
 * code. A successful query shows a non-cancelable update dialog, and a failed one continues
 * through jump(), which either logs in with the saved user name and password or routes to the
 * guide or login screen. Task callbacks never navigate directly: they send message codes to the
 * handler, which starts the next activity and finishes this one.
 */
package com.zalnolor.YAX.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.UpdateBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.biz.LoginBiz;
import com.zalnolor.YAX.biz.SoftUpdateBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseManager;
import com.zalnolor.YAX.utils.PermissionUtil;
import com.zalnolor.YAX.views.UpdateDialogView;
import com.zalnolor.YAX.views.XieYiDialogView;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.SpUtil;
import com.zalnolor.baseproject.util.SystemUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.List;

public class LoadingActivity extends BaseActivity {

    /**
     * Request code passed to PermissionUtil.checkPermissions and matched in
     * onRequestPermissionsResult; any other request code is handed straight to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;// 权限请求标识
    /**
     * Message codes for the handler. GO_GUIDE can still end on the login screen when no guide
     * pages exist, and SOFT_UPDATE_SUCCESS carries the UpdateBean in msg.obj.
     */
    private static final int GO_HOME = 17;
    private static final int GO_GUIDE = 18;
    private static final int GO_LOGIN = 19;
    private static final int SOFT_UPDATE_SUCCESS = 20;
    // 检测网络相关
    private ConnectivityManager mConnectivityManager;
    /**
     * Both are refreshed on each connectivity broadcast in onReceive rather than being read once
     * at start-up.
     */
    private NetworkInfo netInfo;
    SimpleDraweeView img_home;
    /**
     * Checked before the update query on API 23 and above; while a permission is missing, the
     * query waits for onRequestPermissionsResult.
     */
    protected String[] needPermissions = {// 权限检查
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on that thread. onDestroy sets the field to null, which is why every sender tests
     * it first.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isDestroyed()) {// 已排队的消息在界面销毁后不再跳转
                return;
            }
            switch (msg.what) {
                case GO_HOME:
                    IntentUtil.startActivityAndFinish(LoadingActivity.this, MainActivity.class);
                    break;
                // With a guide list of, say, three entries, the guide screen opens and the case
                // breaks. With a null or empty list there is no break, so control falls through to
                // the GO_LOGIN case and the login screen opens.
                case GO_GUIDE:
                    List<String> guidList = TApplication.getInstance().getGuidList();
                    if (guidList != null && guidList.size() != 0) {
                        IntentUtil.startActivityAndFinish(LoadingActivity.this, GuideActivity.class);
                        break;
                    }
                    // 没有引导页时进入登录页
                case GO_LOGIN:
                    IntentUtil.startActivityAndFinish(LoadingActivity.this, LoginActivity.class);
                    break;
                // The response data arrives here from SoftUpdate's onSuccess and is kept in the
                // dialog field so onReceive can later move its progress bar. Back-key cancel and
                // outside touch are both disabled, and the skip listener dismisses the dialog and
                // finishes this activity without opening another screen.
                case SOFT_UPDATE_SUCCESS://获取版本升级成功
                    UpdateBean updateBean = (UpdateBean) msg.obj;
                    //显示升级dialog
                    dialog = new UpdateDialogView(LoadingActivity.this);
                    dialog.setUpdateBean(updateBean);
                    dialog.setMessage(updateBean.getVersionContent());
                    dialog.setCancelable(false);
                    dialog.setRightBtn("退出");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setBtnSkip(new UpdateDialogView.OnClickListener() {
                        @Override
                        public void onClick(UpdateDialogView dialog, int which, Object attach) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Assigned only when an update result is handled; onReceive writes download progress into its
     * progressBar.
     */
    UpdateDialogView dialog;

    // 软件更新
    private void SoftUpdate(final String versionCode) {
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return SoftUpdateBiz.SoftUpdate(versionCode);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                Message msg = new Message();
                msg.what = SOFT_UPDATE_SUCCESS;
                msg.obj = responseBean.getData();
                if (handler != null) {// 界面已销毁时不再处理
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                jump();
            }

        });
    }

    /**
     * 延时结束程序
     */
    private void finishApplication(long delayMillis) {
        final Runnable exitRunnable = new Runnable() {
            public void run() {
                System.exit(0);//正常退出App
            }
        };
        handler.postDelayed(exitRunnable, delayMillis);//延时退出app
    }


    /**
     * Callbacks of the first-launch dialog. ensure() first stores the first-launch flag as false,
     * so later launches skip the dialog, and then repeats the non-first branch of init(): logo,
     * permission check, update query.
     */
    class XieYiDialogListener implements XieYiDialogView.OnClickListener {

        @Override
        public void ensure() {
            SpUtil.getSpUtil(LoadingActivity.this, ResourceUtil.getString(LoadingActivity.this, R.string.sp_user_info), 0)
                    .putSPValue(ResourceUtil.getString(LoadingActivity.this, R.string.sp_isFirst), false);
            img_home.setBackgroundResource(R.mipmap.logo);
            if (Build.VERSION.SDK_INT >= 23)// 判断手机系统的版本 即Android 6.0及以上
            {
                // 检查存储权限
                if (PermissionUtil.checkPermissions(LoadingActivity.this,
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, needPermissions)) {
                    //未通过权限检测时，不做任何更新操作，在权限处理中再进行版本更新
                    return;
                }
            }
            SoftUpdate(String.valueOf(SystemUtil.getCurrentVersionCode(LoadingActivity.this)));

        }

        /**
         * Opens the screen on top without finishing this activity.
         */
        @Override
        public void zhengce() {
            IntentUtil.startActivity(LoadingActivity.this, ZCFaceNoticeActivity.class);
        }

        /**
         * Opens the screen on top without finishing this activity.
         */
        @Override
        public void xieyi() {
            IntentUtil.startActivity(LoadingActivity.this, XieYiActivity.class);
        }

        @Override
        public void cancel() {
            finish();//点击取消，直接结束程序
        }
    }

    @Override
    protected void findViews() {
        img_home = (SimpleDraweeView) findViewById(R.id.loading_img_home);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initGetData() {

    }

    /**
     * Reads the first-launch flag, which defaults to true when it was never stored. A fresh
     * install therefore shows the dialog and waits for its callbacks; otherwise it sets the logo
     * and goes straight to the permission check and update query.
     */
    @Override
    protected void init() {
        boolean isFirst = SpUtil.getSpUtil(LoadingActivity.this, ResourceUtil.getString(LoadingActivity.this, R.string.sp_user_info), 0)
                .getSPValue(ResourceUtil.getString(LoadingActivity.this, R.string.sp_isFirst), true);
        if (isFirst) {
            XieYiDialogView xieYiDialog = new XieYiDialogView(LoadingActivity.this);
            xieYiDialog.setSummitClickListener(new XieYiDialogListener());
            xieYiDialog.show();
        } else {
            img_home.setBackgroundResource(R.mipmap.logo);
            if (Build.VERSION.SDK_INT >= 23)// 判断手机系统的版本 即Android 6.0及以上
            {
                // 检查存储权限
                if (PermissionUtil.checkPermissions(LoadingActivity.this,
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, needPermissions)) {
                    //未通过权限检测时，不做任何更新操作，在权限处理中再进行版本更新
                    return;
                }
            }
            SoftUpdate(String.valueOf(SystemUtil.getCurrentVersionCode(LoadingActivity.this)));
        }
    }


    /**
     * Runs after the permission prompt raised in init() or ensure(). When
     * PermissionUtil.verifyPermissions rejects the results, a toast is shown and the activity
     * finishes; otherwise the deferred update query starts. The superclass is called on both
     * paths.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Make sure the request was successful
        if (!PermissionUtil.verifyPermissions(grantResults)) {
            ToastUtil.showLongToast(LoadingActivity.this, "允许权限后才能使用");
            finish();
        } else {
            SoftUpdate(String.valueOf(SystemUtil.getCurrentVersionCode(LoadingActivity.this)));
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Chooses the next step from the stored credentials, each read with an empty-string default.
     * When both are present, an automatic login follows. Otherwise an empty user name sends
     * GO_GUIDE, and a user name with an empty password sends GO_LOGIN: for example, name set and
     * password empty opens the login screen.
     */
    private void jump() {
        final String userName = SpUtil.getSpUtil(this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0)
                .getSPValue(ResourceUtil.getString(this, R.string.sp_user_name), "");
        final String password = SpUtil.getSpUtil(this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0)
                .getSPValue(ResourceUtil.getString(this, R.string.sp_password), "");
        if (TextUtils.isEmpty(userName) | TextUtils.isEmpty(password)) {
            if (handler != null) {// 界面已销毁时不再跳转
                handler.sendEmptyMessage(TextUtils.isEmpty(userName) ? GO_GUIDE : GO_LOGIN);
            }
        }else {
            toLogin(userName,password);
        }
    }

    /**
     * Rejects an empty name or password with a toast, then runs the login in the background. On
     * success the UserInfoBean becomes TApplication.userInfoBean, both credentials are written
     * back to preferences, a database is created for the user ID string, and GO_HOME is sent one
     * second later. On failure the response message is toasted and GO_LOGIN follows after the same
     * delay.
     */
    public void toLogin(final String userName,final String password) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showLongToast(TApplication.context, ResourceUtil.getString(TApplication.context, R.string.exception_login_userNameIsEmpty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showLongToast(TApplication.context, ResourceUtil.getString(TApplication.context, R.string.exception_login_passwordIsEmpty));
            return;
        }
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return LoginBiz.onLogin(userName, password);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                UserInfoBean userInfoBean = (UserInfoBean) responseBean.getData();
                TApplication.userInfoBean = userInfoBean;
                SpUtil.getSpUtil(LoadingActivity.this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0)
                        .putSPValue(ResourceUtil.getString(TApplication.context, R.string.sp_user_name), userName);
                SpUtil.getSpUtil(LoadingActivity.this, ResourceUtil.getString(TApplication.context, R.string.sp_user_info), 0)
                        .putSPValue(ResourceUtil.getString(TApplication.context, R.string.sp_password), password);
                // Created before GO_HOME is scheduled, so it happens before the main screen is
                // started.
                DataBaseManager.createDataBase(String.valueOf(userInfoBean.getUserID()));
                if (handler != null) {// 界面已销毁时不再跳转
                    handler.sendEmptyMessageDelayed(GO_HOME, 1000);
                }

            }

            @Override
            public void onFail(ResponseBean responseBean) {
                ToastUtil.showToast(TApplication.context, responseBean.getMessage());
                if (handler != null) {// 界面已销毁时不再跳转
                    handler.sendEmptyMessageDelayed(GO_LOGIN, 1000);
                }
            }

        });
    }

    @Override
    protected void widgetListener() {

    }

    /**
     * Nulling the handler stops task callbacks that finish later from sending navigation messages.
     * Messages already queued are dropped by the isDestroyed check in handleMessage.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
        img_home = null;

    }

    /**
     * Adds the connectivity-change and update-progress actions to the base class's filter;
     * onReceive tells them apart by action string.
     */
    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.zalnolor.YAX.action.action_updateAPP");
    }

    /**
     * A progress broadcast sets the update dialog's progress bar from the int stored under the
     * intent_getProgress_key string. This relies on dialog having been created by an earlier
     * update result.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // 更新app时刷新下载进度
        if (intent.getAction().equals("com.zalnolor.YAX.action.action_updateAPP")) {
            Bundle bundle = intent.getExtras();
            dialog.progressBar.setProgress(bundle.getInt(ResourceUtil.getString(this, R.string.intent_getProgress_key)));
        }
        // 监听网络变化
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            mConnectivityManager = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                netInfo.getTypeName();

                if (netInfo.getType() != ConnectivityManager.TYPE_WIFI
                        && netInfo.getType() != ConnectivityManager.TYPE_ETHERNET) {
                    netInfo.getType();
                }

            } else {
                ToastUtil.showLongToast(LoadingActivity.this, "网络连接失败，请检查网络.");
                // 延时1秒退出app
                finishApplication(1000);
            }
        }
    }

}
