/*
 * Shows the platform accounts bound to the logged-in user and lets the user switch the active
 * binding by tapping a row, delete one by long-pressing, or add one through a popup.
 * TApplication.userInfoBean is the shared state: rows are read from its account list, each bind or
 * unbind request replaces it with the user info the server returns, and the adapter is then
 * redrawn from the new list. Successful changes broadcast RefreshDataByChangeGpsUser to other
 * screens, and the activity reloads its list when it receives refresh_gpsUserList. findViews must
 * fill the view fields before init and widgetListener use them.
 */
package com.zalnolor.YAX.activities;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.GpsUserAdapter;
import com.zalnolor.YAX.beans.GpsUserBean;
import com.zalnolor.YAX.beans.NoticeMFBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.biz.BindBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.interfaces.BindGpsUserInterface;
import com.zalnolor.YAX.views.BindGpsUserView;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.zalnolor.baseproject.view.SweetAlertDialogView;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 :账号绑定界面
 */

public class BindActivity extends BaseFragmentActivity implements BindGpsUserInterface{
    ListView viewUsers;
    /**
     * Initial rows given to the adapter, taken from the global user info in init.
     */
    List<GpsUserBean> gpsUserList;
    private CustomToolbar toolbar;
    /**
     * Row last tapped or long-pressed. Dialog callbacks read this field only when confirm is
     * pressed, so they act on whichever row was picked most recently.
     */
    GpsUserBean gpsUserBean;
    /**
     * Tips cycled by the marquee; Arrays.asList gives a fixed-size list.
     */
    private final List<String> datas = Arrays.asList("平台账号详情请咨询运营商","点击可更新绑定账号","长按可删除绑定的账号");

    private MarqueeView marqueeView;
    /**
     * Created on first use and reused afterwards.
     */
    BindGpsUserView bindGpsUserView;
    GpsUserAdapter adapter;
    TextView activity_bind_txt_hintTips;
    LinearLayout activity_bind_llayout_tip;
    /**
     * Response code that sends a failed bind into the account-error branch of onFail.
     */
    private final String ERROR_ACCOUNT_CODE = "601";
    /**
     * Account name shown in the account-error prompt; set from the picked row before a bind or
     * delete request is sent.
     */
    String problemGpsUserName = "";

    /**
     * Nothing is preloaded here; init reads the account list straight from the global user info.
     */
    @Override
    protected void initGetData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Registers the refresh action so that onReceive is called for it.
        filter.addAction("com.zalnolor.YAX.action.refresh_gpsUserList");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals("com.zalnolor.YAX.action.refresh_gpsUserList")){
            // Reloads from the global list, falling back to an empty list so the adapter is never
            // given null.
            adapter.setDataList(TApplication.userInfoBean.getGpsUserList() != null ?
                    TApplication.userInfoBean.getGpsUserList() : new ArrayList<GpsUserBean>());
        }
    }

    @Override
    protected void init() {
        toolbar.setMainTitle(ResourceUtil.getString(this, R.string.title_bind));
        gpsUserList = TApplication.userInfoBean.getGpsUserList() != null ?
                TApplication.userInfoBean.getGpsUserList() : new ArrayList<GpsUserBean>();

        // The factory turns each tip string into a TextView; startFlipping then cycles through
        // them.
        MarqueeFactory<TextView, String> factory = new NoticeMFBean(this) ;
        factory.setData(datas);
        marqueeView.setMarqueeFactory(factory);
        marqueeView.startFlipping();
        adapter=new GpsUserAdapter(this,gpsUserList,R.layout.item_gps_user);
        viewUsers.setAdapter(adapter);

    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar,this);
        // The add button opens the popup in mode 2, while the account-error path in onFail opens
        // it in mode 1.
        toolbar.setMainTitleRightText(ResourceUtil.getString(this,R.string.widget_dialog_new),new CustomToolbar.TitleRightTextClickListener() {
            public void onClick(View view) {
                showAddBindDialog(view,2);
            }
        });

        viewUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the tap position as an index into the global list, so the adapter must show
                // that same list in the same order.
                gpsUserBean = TApplication.userInfoBean.getGpsUserList().get(position);
                // Tapping the account that is already bound does nothing; any other account asks
                // for confirmation first.
                if (!gpsUserBean.isCurrentBindUser())//未绑定
                {
                        problemGpsUserName = gpsUserBean.getGpsUserName();
                        final String message = "是否绑定平台：" + gpsUserBean.getGpsUserName();
                        DialogUtil.showDialog(BindActivity.this, message, new DialogUtil.ConfirmClickListener() {
                            public void onClick(final SweetAlertDialogView dialog) {
                                // The confirm dialog stays open as a progress dialog, and the
                                // request callbacks later switch it to the result state.
                                dialog.setTitleText("提交中").changeAlertType(5);
                                bindTerrace(dialog,gpsUserBean);
                            }
                        });
                }
            }
        });

        viewUsers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                gpsUserBean = TApplication.userInfoBean.getGpsUserList().get(position);
                problemGpsUserName = gpsUserBean.getGpsUserName();
                // A long press always leads to the delete action (mode 2). Returning true consumes
                // the event, so no item click fires as well.
                showAllModeDialog("删除平台账号："+gpsUserBean.getGpsUserName(),2);
                return true;
            }

        });


        activity_bind_txt_hintTips.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the tip bar; nothing in this class shows it again.
                activity_bind_llayout_tip.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void findViews() {
        toolbar = (CustomToolbar) findViewById(R.id.activity_bind_tv_Toolbar);
        viewUsers = (ListView)findViewById(R.id.activity_bind_viewUsers);
        activity_bind_txt_hintTips = (TextView) findViewById(R.id.activity_bind_hintTips);
        activity_bind_llayout_tip = (LinearLayout) findViewById(R.id.activity_bind_llayout_tip);
        marqueeView = (MarqueeView) findViewById(R.id.activity_bind_MarqueeView);
    }

    /**
     * 弹出绑定平台账号的窗口
     *
     * @param view
     * @param mode
     */
    public void showAddBindDialog(View view,int mode) {

        // The mode is passed only when the popup is first built. Later calls reuse that popup with
        // its original mode, whatever mode they pass.
        if (bindGpsUserView==null) {
            bindGpsUserView = new BindGpsUserView(BindActivity.this,mode);
            bindGpsUserView.setBindGpsUserListener(this);
            bindGpsUserView.showAtLocation(view, Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            bindGpsUserView.showAtLocation(view, Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);
        }
    }




    /**
     * click 1 rebinds and click 2 unbinds the row in gpsUserBean. Any other value closes nothing
     * and sends no request.
     */
    public void showAllModeDialog(String message, final int click) {
        DialogUtil.showDialog(this, message, null, new DialogUtil.ConfirmClickListener() {
            public void onClick(SweetAlertDialogView dialog) {
                switch (click) {
                    case 1:
                        bindTerrace(dialog,gpsUserBean);
                        break;
                    case 2:
                        deleteTerrace(dialog,gpsUserBean);
                        break;
                }
            }
        });
    }

    private void bindTerrace(final SweetAlertDialogView dialog,final GpsUserBean gpsUserBean) {
        // Both IDs are turned into strings for the request layer.
        final String UserID = String.valueOf(TApplication.userInfoBean.getUserID());
        final String GpsUserID = String.valueOf(gpsUserBean.getGpsUserID());
        ChangeBindGpsUser(dialog,UserID,GpsUserID);
    }

    /**
     * 解绑平台
     */
    private void deleteTerrace(final SweetAlertDialogView dialog,final GpsUserBean gpsUserBean) {
        final String UserID = String.valueOf(TApplication.userInfoBean.getUserID());
        final String GpsUserID =String.valueOf(gpsUserBean.getGpsUserID());
        UnBindGpsUser(dialog,UserID,GpsUserID);
    }

    //更换绑定平台
    public void ChangeBindGpsUser(final SweetAlertDialogView dialog, final String UserID, final String GpsUserID)
    {
        // sendRequest makes the call, and the result is passed to onFail or onSuccess. Both
        // callbacks update the dialog passed in.
        RequestExecutor.addTask(new BaseTask() {

            public ResponseBean sendRequest() {
                return BindBiz.ChangeBindGpsUser(UserID,GpsUserID);
            }

            @Override
            public void onFail(final ResponseBean bean) {
                dialog.setTitleText("绑定失败").changeAlertType(1);
                // Only code "601" (a bad account password) offers a rebind. Every other failure
                // just shows the server message in a toast.
                if (bean.getCode().equals(ERROR_ACCOUNT_CODE)){
                    final String message = "当前绑定" + problemGpsUserName + "的账号密码异常,是否重新绑定?";
                    // The dialog parameters of these listeners refer to the new prompt, not to the
                    // progress dialog of the outer method.
                    DialogUtil.showDialog(BindActivity.this, message, new DialogUtil.CancelClickListener() {
                        public void onClick(final SweetAlertDialogView dialog) {
                            dialog.dismiss();
                        }
                    }, new DialogUtil.ConfirmClickListener() {
                                public void onClick(final SweetAlertDialogView dialog) {
                                    dialog.dismiss();
                                    showAddBindDialog(toolbar, 1);
                                }
                            }
                    );

                    // In this branch the response data is a JSON string, while onSuccess receives
                    // an already built UserInfoBean.
                    String JsonString= (String) bean.getData();

                    final UserInfoBean userInfoBean = changJsonStringToUserInfo(JsonString);
                    // If parsing fails, the old global user info is kept, and the list below is
                    // redrawn from it anyway.
                    if (userInfoBean != null){
                        TApplication.userInfoBean = userInfoBean;
                    }
                    adapter.setDataList(TApplication.userInfoBean.getGpsUserList());
                }
                else {
                    ToastUtil.showLongToast(TApplication.context,bean.getMessage());
                }
            }

            @Override

            public void onSuccess(final ResponseBean bean) {
                dialog.setTitleText("绑定成功").changeAlertType(2);
                UserInfoBean userInfoBean = (UserInfoBean)bean.getData();
                // The server's user info replaces the global one, then the broadcast tells other
                // screens that the bound account changed.
                TApplication.userInfoBean = userInfoBean;
                adapter.setDataList(userInfoBean.getGpsUserList());
                IntentUtil.sendBroadcast(BindActivity.this, "com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
            }
        });
    }
    /**
     * Returns null when the text is not valid JSON, so callers must check the result before using
     * it.
     */
    private UserInfoBean changJsonStringToUserInfo(String jsonString)
    {
        UserInfoBean userInfoBean = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            userInfoBean = new UserInfoBean(jsonObject);
        } catch (JSONException e) {
            // 解析失败时返回 null
        }
        return userInfoBean;
    }

    public void IsBindDialog(String message)
    {
        DialogUtil.showDialog(this, message, null, new DialogUtil.ConfirmClickListener()
        {
            public void onClick(SweetAlertDialogView dialog)
            {
                final String UserID = String.valueOf(TApplication.userInfoBean.getUserID());

            }
        });
    }

    /**
     * 解绑
     * @param UserID
     * @param GpsUserID
     */
    public void UnBindGpsUser(final SweetAlertDialogView dialog, final String UserID,final String GpsUserID) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                 // Asks BindBiz to remove the binding between this user and the chosen platform
                 // account.
                 return BindBiz.toUnbind(UserID, GpsUserID);
            }

            @Override
            public void onFail(final ResponseBean bean) {
                dialog.setTitleText("删除平台失败").changeAlertType(1);
                // A failed delete leaves the global user info and the list unchanged.
                ToastUtil.showLongToast(TApplication.context,bean.getMessage());
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                dialog.setTitleText("删除平台成功").changeAlertType(2);
                UserInfoBean userInfoBean = (UserInfoBean)bean.getData();
                // This check must run before the next line overwrites the global, because it
                // compares the old state with the new one. For example, if account 7 is current
                // and another account is deleted, the server returns 7 and nothing is sent. If
                // account 7 itself is deleted and the server returns 9, the broadcast is sent. It
                // is also sent when the old user info had no account list.
                if (!TApplication.userInfoBean.isHasGpsUserList() ||
                        userInfoBean.getGpsUserID() != TApplication.userInfoBean.getGpsUserID()) {
                    IntentUtil.sendBroadcast(BindActivity.this, "com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
                }
                TApplication.userInfoBean = userInfoBean;
                // The list is redrawn from the account list the server returned.
                adapter.setDataList(userInfoBean.getGpsUserList());
            }
        });
    }

    /**
     * 绑定平台后刷新列表
     * @param dismiss 为 true 时发送刷新数据的广播
     */
    public void bindGpsUserScueess(boolean dismiss) {
        // When dismiss is true, the change is broadcast. The list is always redrawn from whatever
        // the global user info holds when this runs; this method does not update that global
        // itself.
        if (dismiss)IntentUtil.sendBroadcast(this, "com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
        adapter.setDataList(TApplication.userInfoBean.getGpsUserList());
    }
}
