/*
 * Covers what LoadingActivity does at start: the agreement dialog, the storage permission, the
 * version check against the stub store with download and install, and auto-login from saved
 * credentials. grantStorage snapshots the store's version, text and apk before each test, and
 * restoreVersion writes them back, so a raised version does not leak into later tests.
 * agreedBefore seeds the user preferences to skip the agreement and can also save a user.
 * nextStarted advances the main looper until some activity is started, because several steps come
 * due only as delayed messages.
 */
package com.zalnolor.YAX;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zalnolor.YAX.activities.AndroidOPermissionActivity;
import com.zalnolor.YAX.activities.GuideActivity;
import com.zalnolor.YAX.activities.LoadingActivity;
import com.zalnolor.YAX.activities.LoginActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.activities.XieYiActivity;
import com.zalnolor.YAX.activities.ZCFaceNoticeActivity;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.views.UpdateDialogView;
import com.zalnolor.YAX.views.XieYiDialogView;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.stubserver.StubStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1-4: first run agreement, update check and forced update, auto-login. */
public class StartJobsTest extends AppTestBase {

    private int savedVersion;
    private String savedContent;
    private byte[] savedApk;

    @Before
    public void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        savedVersion = store().appVersion;
        savedContent = store().appVersionContent;
        // The apk is looked up under a path built from the current version; version 3, for
        // example, gives apk/YAX-3.apk.
        savedApk = store().file("apk/YAX-" + savedVersion + ".apk");
    }

    @After
    public void restoreVersion() {
        // As an @After method this runs even when a test fails, so the stub store always gets its
        // version back.
        store().setAppVersion(savedVersion, savedContent, savedApk);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences userSp() {
        return app().getSharedPreferences(app().getString(R.string.sp_user_info), 0);
    }

    /** As after the agreement was accepted, optionally with a user saved as LoginActivity saves it. */
    private static void agreedBefore(String userName, String md5Password) {
        // A null userName leaves the name and password keys as they were. The password is stored
        // exactly as given, so callers pass it already hashed, or empty, or deliberately wrong.
        SharedPreferences.Editor editor = userSp().edit().putBoolean(app().getString(R.string.sp_isFirst), false);
        if (userName != null) {
            editor.putString(app().getString(R.string.sp_user_name), userName)
                    .putString(app().getString(R.string.sp_password), md5Password);
        }
        // commit writes synchronously, so the values are in place before the next LoadingActivity
        // is built.
        editor.commit();
    }

    /** Runs the main looper, letting delayed messages come due, until the next activity is started. */
    private static Intent nextStarted() {
        // A one-element array carries the intent out of the lambda, which may only capture
        // effectively final locals.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each poll moves the looper clock forward 100 ms, so a start posted with a 1 s delay
            // comes due after about ten polls. Intents are read from the application shadow
            // because the starting activity is not known here.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    private static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Each agreement link starts its own activity while the dialog stays up. Cancel finishes
     * LoadingActivity, and the first-run flag must still read true, where an absent key also reads
     * true through the default.
     */
    @Test
    public void agreementLinksOpenTheTextsAndCancelEndsTheApp() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof XieYiDialogView);

        dialog.findViewById(R.id.view_xieyi_dialog_txt_xieyi).performClick();
        Intent xieyi = Shadows.shadowOf(loading).getNextStartedActivity();
        assertEquals(XieYiActivity.class.getName(), startedClass(xieyi));
        Robolectric.buildActivity(XieYiActivity.class, xieyi).setup();
        dialog.findViewById(R.id.view_xieyi_dialog_txt_zhengce).performClick();
        Intent zhengce = Shadows.shadowOf(loading).getNextStartedActivity();
        assertEquals(ZCFaceNoticeActivity.class.getName(), startedClass(zhengce));
        Robolectric.buildActivity(ZCFaceNoticeActivity.class, zhengce).setup();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.view_exam_dialog_txt_cancle).performClick();
        assertTrue(loading.isFinishing());
        assertTrue(userSp().getBoolean(app().getString(R.string.sp_isFirst), true));
    }

    @Test
    public void agreementIsRememberedAndTheNextStartSkipsIt() {
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_exam_dialog_txt_summit).performClick();
        waitFor(first::isFinishing);
        // The first run's guide intent is consumed so the next intent read belongs to the second
        // start.
        Shadows.shadowOf(first).getNextStartedActivity();
        assertFalse(userSp().getBoolean(app().getString(R.string.sp_isFirst), true));

        // Clearing the recorded dialogs lets the null check below prove that the second start
        // shows no agreement dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(GuideActivity.class.getName(), startedClass(nextStarted()));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /**
     * With storage denied, LoadingActivity requests it. The test answers the request as refused by
     * calling onRequestPermissionsResult itself, with the request code the shadow recorded. It
     * then expects the toast and the activity finishing.
     */
    @Test
    public void refusedStoragePermissionEndsTheStart() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        agreedBefore(null, null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        String[] asked = Shadows.shadowOf(loading).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        loading.onRequestPermissionsResult(Shadows.shadowOf(loading).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("允许权限后才能使用", ShadowToast.getTextOfLatestToast());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledThroughFileProvider() {
        // A 200 KiB zero-filled apk (204800 bytes) is published as the next version so the update
        // dialog appears. Its length is compared with the downloaded file at the end.
        byte[] apk = new byte[200 * 1024];
        store().setAppVersion(savedVersion + 1, "修复已知问题", apk);
        agreedBefore(null, null);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialogView);
        UpdateDialogView dialog = (UpdateDialogView) ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.view_update_dialog_txt_message)).getText().toString());
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.view_update_dialog_btn_skip)).getText().toString());

        // After update is clicked the progress bar is shown. By the time the permission activity
        // starts, the dialog is closed and the bar reads 100, so the download completes before the
        // install is tried.
        dialog.findViewById(R.id.view_update_dialog_btn_update).performClick();
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        Intent permission = nextStarted();
        assertEquals(AndroidOPermissionActivity.class.getName(), startedClass(permission));
        assertFalse(dialog.isShowing());
        assertEquals(100, dialog.progressBar.getProgress());

        // the install permission is no runtime one: the request is refused and the user allows it in settings
        AndroidOPermissionActivity asking = Robolectric.buildActivity(AndroidOPermissionActivity.class, permission).setup().get();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Shadows.shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // Answering the request as denied must make the activity show an alert. Its positive
        // button leads to the unknown-sources settings screen.
        asking.onRequestPermissionsResult(AndroidOPermissionActivity.INSTALL_PACKAGES_REQUESTCODE,
                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        Shadows.shadowOf(asking).getNextStartedActivity(); // the permission request itself
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's posted work run before the next intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent settings = Shadows.shadowOf(asking).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // settings answers RESULT_CANCELED however it is left: the permission allowed there counts
        Shadows.shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        // receiveResult delivers the result to the activity for the intent it started, as
        // onActivityResult would be called.
        Shadows.shadowOf(asking).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(asking.isFinishing());
        // The install intent must carry a content URI from the app's file provider authority with
        // read access granted. update.apk in the external files dir must hold exactly the
        // published 204800 bytes.
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("com.zalnolor.YAX.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(apk.length, new File(app().getExternalFilesDir(null), "update.apk").length());
    }

    @Test
    public void exitOnTheForcedUpdateEndsTheApp() {
        // Republishing the saved apk under a higher version number is enough to raise the update
        // dialog without building a new file.
        store().setAppVersion(savedVersion + 1, "必须更新", savedApk);
        agreedBefore(null, null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialogView);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_update_dialog_btn_skip).performClick();
        assertTrue(loading.isFinishing());
        // A null intent means nothing at all was started after skip.
        assertEquals(null, Shadows.shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void savedUserLogsInAutomatically() {
        // Clearing the static userInfoBean first lets the assertions below prove that the
        // auto-login set it.
        agreedBefore(StubStore.DEMO_USER_NAME, EncryptUtil.md5Encrypt(StubStore.DEMO_USER_PASSWORD));
        TApplication.userInfoBean = null;
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        assertTrue(loading.isFinishing());
        assertNotNull(TApplication.userInfoBean);
        assertEquals(StubStore.DEMO_USER_NAME, TApplication.userInfoBean.getUserName());
        // The user's database is named by String.valueOf of the user ID, so an ID of 7 gives a
        // database file named 7.
        assertTrue(app().getDatabasePath(String.valueOf(TApplication.userInfoBean.getUserID())).exists());

        // the user leaves the start screen before the auto-login answers: no crash, no home screen
        TApplication.userInfoBean = null;
        // The activity is destroyed at once. Waiting for userInfoBean shows the login answer still
        // arrived, and idling 2 s more gives any delayed start time to run, so a null intent means
        // none was made.
        Robolectric.buildActivity(LoadingActivity.class).setup().pause().stop().destroy();
        waitFor(() -> TApplication.userInfoBean != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loggedOutUserOrFailedAutoLoginOpensLogin() {
        agreedBefore(StubStore.DEMO_USER_NAME, ""); // as MainActivity leaves it at logout: no guide again
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));

        // A saved hash of a different password makes the stub reject the auto-login; the login
        // screen must open with the error toast shown.
        agreedBefore(StubStore.DEMO_USER_NAME, EncryptUtil.md5Encrypt("changed"));
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
