/*
 * Settings screen with a titled toolbar, a logout entry and an offline maps entry. Logout is
 * confirmed in a dialog and then announced as a broadcast instead of being handled here, so
 * whatever receives that action performs the sign-out; the offline maps entry opens another
 * activity.
 */
package com.zalnolor.YAX.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.view.SweetAlertDialogView;

public class SettingsActivity extends BaseFragmentActivity {
    private SharedPreferences sharedPreferences;

    private CustomToolbar toolbar;
    private TextView txt_exit;
    private TextView txt_offline_maps;
    private final int SETTING_SUBSCRIBE_CAR = 8;

     /**
      * The logout broadcast is sent only from the confirm listener; dismissing the dialog any
      * other way leaves the screen as it is.
      */
     private void showLogoutDialog() {
         DialogUtil dialogUtil = new DialogUtil();
         dialogUtil.showDialog(SettingsActivity.this, "退出登录", new DialogUtil.ConfirmClickListener() {
             @Override
             public void onClick(SweetAlertDialogView sweetAlertDialogView) {
                 IntentUtil.sendBroadcast(SettingsActivity.this,"com.zalnolor.YAX.action.action_logoutAPP");
             }
         });

    }


    @Override
    protected void findViews() {
        toolbar=(CustomToolbar) findViewById(R.id.activity_settings_toolbar);
        txt_exit=(TextView) findViewById(R.id.activity_settings_exit);
        txt_offline_maps=(TextView) findViewById(R.id.activity_settings_offline_maps);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initGetData() {

    }




    @Override
    protected void widgetListener() {
        // Both entries only start other flows; this screen keeps no state of its own.
        txt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        txt_offline_maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(SettingsActivity.this,OfflineMapsActivity.class);
            }
        });

    }

    @Override
    protected void init() {
        toolbar.setMainTitle("设置");
        toolbar.setMainLeftArrow(toolbar,this);
    }
}
