/*
 * Drives the settings, logout, about and double-back-exit flows under Robolectric, using the
 * AppTestBase helpers loginDemoUser, view and waitFor. mainOnMyTab prepares most tests: it saves
 * the demo user's name and md5 password in the user preferences, builds MainActivity, switches to
 * the My tab and waits for its logout button. Activities that the app starts are only recorded, so
 * started pops each recorded intent and checks its target, and the test builds that activity
 * itself from the intent. The exit checks briefly install a SecurityManager that turns System.exit
 * into an exception.
 */
package com.zalnolor.YAX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalnolor.YAX.activities.AboutUsActivity;
import com.zalnolor.YAX.activities.LoginActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.activities.SettingsActivity;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 9: settings and log out, about, and leaving the app with back pressed twice. */
public class SettingsJobsTest extends AppTestBase {

    /**
     * Strings and preferences all come from the Robolectric application, which is the same context
     * the activities under test use.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the user-info preferences file, named by a string resource, in mode 0 (private). The
     * tests both seed and check the saved name and password here.
     */
    private static SharedPreferences userSp() {
        return app().getSharedPreferences(app().getString(R.string.sp_user_info), 0);
    }

    /** The demo user logged in, with name and password saved as LoginActivity saves them, on the My tab. */
    private static ActivityController<MainActivity> mainOnMyTab() {
        // commit writes synchronously, unlike apply, so the name and hash are stored before
        // MainActivity is created below.
        loginDemoUser();
        userSp().edit().putString(app().getString(R.string.sp_user_name), StubStore.DEMO_USER_NAME)
                .putString(app().getString(R.string.sp_password), EncryptUtil.md5Encrypt(StubStore.DEMO_USER_PASSWORD)).commit();
        // setup takes the activity through create, start and resume. The fifth tab (index 4) is
        // then clicked to show the My fragment.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) view(main.get(), android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        // The fragment's views are not there right after the click, so the test polls for the
        // logout button before any test presses it.
        waitFor(() -> view(main.get(), R.id.fragment_my_btn_logout) != null);
        return main;
    }

    /**
     * Pops the next intent recorded on the activity's shadow and fails unless it targets the
     * expected class. Each call consumes one intent, so calls must follow the start order. If
     * nothing was started, the null intent fails the test with a NullPointerException.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Logout path: the My tab's button opens SettingsActivity, whose exit item shows a confirm
     * dialog. Confirming must finish both screens, blank the saved password while keeping the
     * name, and start LoginActivity with the name filled in.
     */
    @Test
    public void logoutClearsThePasswordOpensLoginAndClosesTheOtherScreens() {
        ActivityController<MainActivity> controller = mainOnMyTab();
        MainActivity main = controller.get();
        view(main, R.id.fragment_my_btn_logout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(main, SettingsActivity.class)).setup().get();

        view(settings, R.id.activity_settings_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_sweet_btn_confirm).performClick();
        // Finishing main is polled for rather than asserted at once. The settings screen is
        // checked only after that.
        waitFor(main::isFinishing);
        assertTrue(settings.isFinishing());
        // The password key must hold an empty string. The null default would show that the key had
        // been removed instead.
        assertEquals("", userSp().getString(app().getString(R.string.sp_password), null));
        // The second intent recorded on main is the login screen. Building it shows the saved name
        // read back into the user name field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main, LoginActivity.class)).setup().get();
        assertEquals(StubStore.DEMO_USER_NAME,
                ((TextInputLayout) view(login, R.id.txt_input_userName)).getEditText().getText().toString());
        // The controller is torn down so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aboutShowsTheVersion() {
        ActivityController<MainActivity> main = mainOnMyTab();
        // The about item must start AboutUsActivity, and its code label must match the expected
        // version text exactly.
        view(main.get(), R.id.fragment_my_txt_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(main.get(), AboutUsActivity.class)).setup().get();
        assertEquals("版本：V1", ((TextView) view(about, R.id.activity_about_code)).getText().toString());
        main.pause().stop().destroy();
    }

    /** Presses back twice; the second press must end the process (System.exit is caught here). */
    private static void backTwiceEndsTheApp(Activity activity) {
        // The same ACTION_DOWN back event is dispatched twice. The first press only shows the exit
        // hint toast and leaves the activity running.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals(app().getString(R.string.hint_exit_program), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The current manager is kept so that the finally block can restore it, whatever the
        // second press does.
        SecurityManager previous = System.getSecurityManager();
        // The replacement allows every permission check, so nothing else is blocked. Its checkExit
        // throws, so the app's System.exit surfaces as a SecurityException carrying the status,
        // and the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.dispatchKeyEvent(back);
            // Reached only when the second press returns without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The exception cuts off whatever the app would run after System.exit, so the activity
        // must already have been finished before the exit call.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceOnLoginEndsTheApp() {
        backTwiceEndsTheApp(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    @Test
    public void backTwiceOnMainEndsTheApp() {
        ActivityController<MainActivity> main = mainOnMyTab();
        // A SettingsActivity left open behind main must also be finishing after the exit presses
        // on main.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        backTwiceEndsTheApp(main.get());
        assertTrue(settings.isFinishing());
        main.pause().stop().destroy();
    }
}
