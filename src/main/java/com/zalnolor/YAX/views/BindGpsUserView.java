/*
 * Shows a full-screen popup where the signed-in user enters a GPS account name and password to
 * bind to their account. Pressing bind reads the user ID and the refresh flag from the shared
 * TApplication state, hashes the password and queues a request through RequestExecutor. On success
 * the popup closes, the returned UserInfoBean replaces TApplication.userInfoBean, and the
 * registered BindGpsUserInterface is told whether to treat the binding as complete. Cancel only
 * closes the popup. Register the listener with setBindGpsUserListener before the user can press
 * bind, or no callback is made.
 */
package com.zalnolor.YAX.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.base.BasePopupWindow;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.biz.BindBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.interfaces.BindGpsUserInterface;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * <p>
 * 绑定GPS用户
 */

public class BindGpsUserView extends BasePopupWindow {

    private View contentView;
    Context context;
    private TextView btnCancle, btnBind;
    private TextInputEditText etGpsUserName, etGpsUserPassword;
    TextInputLayout txtInput_userName, txtInput_password;
    BindGpsUserInterface bindGpsUserInterface;
    int Flag;

    public BindGpsUserView(Context context) {

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's own root parameters are not applied; the
        // popup's size comes from setPopConfig instead.
        contentView = inflater.inflate(R.layout.view_bind_gps_user, null);

        txtInput_userName = contentView.findViewById(R.id.view_bind_gps_user_txtInput_userName);
        txtInput_password = contentView.findViewById(R.id.view_bind_gps_user_txtInput_password);

        etGpsUserName = contentView.findViewById(R.id.view_bind_gps_user_et_userName);
        etGpsUserPassword = contentView.findViewById(R.id.view_bind_gps_user_et_password);
        btnBind = contentView.findViewById(R.id.view_bind_gps_user_btn_toBind);
        btnCancle = contentView.findViewById(R.id.view_bind_gps_user_btn_cancle);

        // setPopConfig must run after contentView is inflated because it installs that view as the
        // popup's content, and widgetListener needs the buttons found above.
        setPopConfig();
        widgetListener();
    }

    /**
     * Same setup as the one-argument constructor, but it also stores Flag.
     */
    public BindGpsUserView(Context context, int Flag) {
        this.Flag = Flag;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_bind_gps_user, null);

        txtInput_userName = contentView.findViewById(R.id.view_bind_gps_user_txtInput_userName);
        txtInput_password = contentView.findViewById(R.id.view_bind_gps_user_txtInput_password);

        etGpsUserName = contentView.findViewById(R.id.view_bind_gps_user_et_userName);
        etGpsUserPassword = contentView.findViewById(R.id.view_bind_gps_user_et_password);
        btnBind = contentView.findViewById(R.id.view_bind_gps_user_btn_toBind);
        btnCancle = contentView.findViewById(R.id.view_bind_gps_user_btn_cancle);

        setPopConfig();
        widgetListener();
    }

    /**
     * Stores the callback used by the success path of toBindGpsUser; null is allowed and only
     * suppresses the callback.
     */
    public void setBindGpsUserListener(BindGpsUserInterface bindGpsUserInterface) {
        this.bindGpsUserInterface = bindGpsUserInterface;

    }

    @Override
    protected void setPopConfig() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the text fields take keyboard input while the popup is showing.
        setFocusable(true);
        // Alpha 0xCC (204 of 255) dims whatever lies behind the full-screen popup to about 80%
        // black.
        ColorDrawable dw = new ColorDrawable(0xCC000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
    }

    /**
     * <br>
     * 方法的说明： 绑定GPS用户
     */
    public void toBindGpsUser(String UserID, String GpsUserName, String GpsPassword, String isRefreshGpsUser) {
        // Queues the request; BindBiz.toBind runs inside sendRequest, and its ResponseBean is then
        // passed to onSuccess or onFail.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return BindBiz.toBind(UserID, GpsUserName, GpsPassword, isRefreshGpsUser);
            }

            @Override
            public void onSuccess(ResponseBean bean) {

                // The popup closes before the global user is replaced, so it is already dismissed
                // when the callback runs.
                dismiss();
                // The response data must be a UserInfoBean; any other type fails this cast.
                TApplication.userInfoBean = (UserInfoBean) bean.getData();
                // In refresh mode the callback always gets true. Otherwise it gets true only when
                // the updated user now has exactly one GPS user: a list of size 1 gives true, and
                // a list of size 2 gives false.
                if (TApplication.IS_REFRESH_GPSUSER) {
                    if (bindGpsUserInterface != null) {
                        bindGpsUserInterface.bindGpsUserScueess(true);
                    }
                } else {
                    if (TApplication.userInfoBean.getGpsUserList().size() == 1) {
                        if (bindGpsUserInterface != null) {
                            bindGpsUserInterface.bindGpsUserScueess(true);
                        }
                    } else if (bindGpsUserInterface != null) {
                        bindGpsUserInterface.bindGpsUserScueess(false);
                    }
                }
                // Refresh mode is cleared after every successful bind, so a later bind is sent
                // with "0" unless the flag is set again.
                TApplication.IS_REFRESH_GPSUSER = false;
            }

            @Override
            public void onFail(ResponseBean bean) {
                // On failure the popup stays open with the entered values, so the user can try
                // again.
                ToastUtil.showLongToast(context, bean.getMessage());
            }
        });
    }

    @Override
    protected void widgetListener() {

        btnBind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the ID from the shared TApplication.userInfoBean, which must be non-null
                // when bind is pressed.
                String userId = String.valueOf(TApplication.userInfoBean.getUserID());
                String userName = etGpsUserName.getText().toString();
                String password = etGpsUserPassword.getText().toString();
                // The refresh argument is "1" when TApplication.IS_REFRESH_GPSUSER is set, else
                // "0".
                String IsRefreshGpsUser = "0";
                if (TApplication.IS_REFRESH_GPSUSER) {
                    IsRefreshGpsUser = "1";
                }
                // No request is made for a user ID of zero or less; the click then does nothing
                // and shows no message.
                if (TApplication.userInfoBean.getUserID() > 0) {
                    // Only the EncryptUtil.md5Encrypt result of the password is sent, never the
                    // typed text.
                    toBindGpsUser(userId, userName, EncryptUtil.md5Encrypt(password), IsRefreshGpsUser);
                }
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }
}
