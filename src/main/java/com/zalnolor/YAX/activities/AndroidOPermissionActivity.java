/*
 * Asks for permission to install packages on Android O and later, reports the outcome through the
 * static listener sListener, then closes itself. Below O it finishes at once without calling the
 * listener. If the runtime request is granted, success is reported. If it is refused, a dialog
 * offers the system unknown-sources settings screen, and the return from that screen is judged by
 * canRequestPackageInstalls. sListener is read only when a result arrives, so it has to be set
 * before then, and onDestroy clears it to null.
 */
package com.zalnolor.YAX.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.zalnolor.YAX.R;
import com.zalnolor.baseproject.util.UpdateApkUtil;

public class AndroidOPermissionActivity extends Activity {
    /**
     * One request code serves both the runtime permission request and the settings screen launch,
     * so both result callbacks match against it.
     */
    public static final int INSTALL_PACKAGES_REQUESTCODE = 1;

    /**
     * Static, so it is not tied to one activity instance; while it is null, every outcome is
     * dropped without notice.
     */
    public static UpdateApkUtil.AndroidOInstallPermissionListener sListener;

    /**
     * Kept in a field so both button handlers can dismiss the dialog they belong to.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only O and later need this request; older versions skip straight to finish and notify no
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityCompat.requestPermissions(AndroidOPermissionActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
        } else {
            finish();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("为了正常升级宜安行APP，请点击设置按钮，允许安装未知来源应用，本功能只限用于宜安行APP版本升级");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity is not finished here because it must stay alive to receive the
                // settings screen's result in onActivityResult.
                startInstallPermissionSettingActivity();
                mAlertDialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling counts as a refusal, so failure is reported before the dialog and the
                // activity close.
                if (null != sListener) {
                    sListener.permissionFail();
                }
                mAlertDialog.dismiss();
                finish();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package URI opens the unknown-sources setting for this app alone rather than the
        // list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns a cancelled result however the user left it, so the
        // permission itself is checked. Not allowed there, or any other request code, reports
        // permissionFail.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE
                && getPackageManager().canRequestPackageInstalls()) {
            if (null != sListener) {
                sListener.permissionSuccess();
            }
        } else {
            if (null != sListener) {
                sListener.permissionFail();
            }
        }
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE:
                // An empty grantResults array, as from an interrupted request, is treated like a
                // denial and leads to the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (null != sListener) {
                        sListener.permissionSuccess();
                        finish();
                    }
                } else {
                    showDialog();
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference means a listener serves a single run of this activity.
        sListener = null;
    }
}
