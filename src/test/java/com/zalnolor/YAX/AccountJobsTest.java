/*
 * Runs the login, register and password reset screens under Robolectric against a stub server
 * whose data store() returns. Helpers fill form fields and press buttons, and the base class's
 * waitFor holds each step until a toast or a started activity appears. The tests check field
 * errors and toasts for bad input. They also check that a good login saves the user and the
 * md5Encrypt form of the password and opens a main screen with five tabs, and that registered or
 * reset passwords work in a later login.
 */
package com.zalnolor.YAX;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalnolor.YAX.activities.LoginActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.activities.RegisterActivity;
import com.zalnolor.YAX.activities.UnRememberPasswordActivity;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.fragments.HomeFragment;
import com.zalnolor.YAX.widget.MyFragmentTabHost;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5-7: log in, register with an SMS code, reset a forgotten password. */
public class AccountJobsTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(int id) {
        return app().getString(id);
    }

    /** A mobile number the server does not know yet. */
    private static String newMobile() {
        String mobile;
        do {
            // Microseconds from nanoTime keep their last eight digits, zero-padded: a remainder of
            // 1234 gives 13900001234. The loop retries while the stub already has that user.
            mobile = String.format("139%08d", (System.nanoTime() / 1000) % 100000000);
        } while (store().user(mobile) != null);
        return mobile;
    }

    /** Fills the login screen and presses the login button. */
    private static LoginActivity login(String userName, String password, boolean agree) {
        // setup() runs create, start and resume, so the form views exist before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) view(login, R.id.txt_input_userName)).getEditText().setText(userName);
        ((TextInputLayout) view(login, R.id.txt_input_password)).getEditText().setText(password);
        ((CheckBox) view(login, R.id.activity_login_ckb_enSure)).setChecked(agree);
        // Each call builds a new LoginActivity, so errors and animations checked later belong to
        // this attempt only.
        view(login, R.id.login_btn_toLogin).performClick();
        return login;
    }

    private static Intent nextStarted() {
        // A one-element array lets the lambda store the intent it found, because captured locals
        // must be effectively final.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, and asking the application shadow
        // catches starts from any activity.
        waitFor(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void waitForToast(String text) {
        // Only the latest toast counts, so a wait returns at once if the toast shown before has
        // the same text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginChecksNamePasswordAndAgreement() {
        // An empty user name puts the error on the TextInputLayout, not in a toast.
        LoginActivity login = login("", "123456", true);
        assertEquals(text(R.string.exception_login_userNameIsEmpty),
                ((TextInputLayout) view(login, R.id.txt_input_userName)).getError().toString());

        login = login(StubStore.DEMO_USER_NAME, "", true);
        assertEquals(text(R.string.exception_login_passwordIsEmpty),
                ((TextInputLayout) view(login, R.id.txt_input_password)).getError().toString());

        // With the agreement unticked, the agreement row gets an animation and no dialog opens or
        // activity starts.
        login = login(StubStore.DEMO_USER_NAME, StubStore.DEMO_USER_PASSWORD, false);
        assertNotNull(view(login, R.id.activity_login_llayout_xieyi).getAnimation());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = login(StubStore.DEMO_USER_NAME, "654321", true);
        // The stub's message for the demo account with a wrong password.
        waitForToast("用户名或密码错误");
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void goodLoginSavesTheUserAndOpensMainWithFiveTabs() {
        // Cleared first, so the check below shows that this login set it.
        TApplication.userInfoBean = null;
        LoginActivity login = login(StubStore.DEMO_USER_NAME, StubStore.DEMO_USER_PASSWORD, true);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Login finishes itself after starting main, so back does not return to it.
        assertTrue(login.isFinishing());
        assertEquals(StubStore.DEMO_USER_NAME, TApplication.userInfoBean.getUserName());
        SharedPreferences sp = app().getSharedPreferences(text(R.string.sp_user_info), 0);
        assertEquals(StubStore.DEMO_USER_NAME, sp.getString(text(R.string.sp_user_name), ""));
        // The saved password is the md5Encrypt output, not the plain text.
        assertEquals(EncryptUtil.md5Encrypt(StubStore.DEMO_USER_PASSWORD), sp.getString(text(R.string.sp_password), ""));

        // Main is built from the intent that login started, then driven through setup to check its
        // tabs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MyFragmentTabHost tabs = view(controller.get(), android.R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals("首页", ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.tab_tv_tab)).getText().toString());
        // Tab fragments are tagged by their title, so the first tab's fragment is found by its
        // text.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);
        // Driving main to destroy releases its fragments and views before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void registerChecksMobilePasswordRepeatAndCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is mobile, password, repeat, code and expected toast. Row 3 has only ten
        // digits, so the mobile check fails; row 4 has a five-character password, so the length
        // check fails.
        String[][] cases = {
                {"13912345678", "123456", "1234567", "123456", text(R.string.exception_login_password_again)},
                {"13912345678", "123456", "123456", "", text(R.string.exception_login_verifyCodeIsEmpty)},
                {"1391234567", "123456", "123456", "123456", text(R.string.exception_login_userNameIsNotMobie)},
                {"13912345678", "12345", "12345", "123456", text(R.string.exception_login_passwordIsShort)}};
        // The same activity is reused; every row overwrites all four fields, so no value carries
        // over from the row before.
        for (String[] c : cases) {
            fillRegister(register, c[0], c[1], c[2], c[3]);
            view(register, R.id.register_btn_toRegister).performClick();
            // Checked straight after the click without waiting, so these checks show their toast
            // before the click returns.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No case gets as far as opening a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void fillRegister(RegisterActivity register, String mobile, String password, String again, String code) {
        ((TextInputLayout) view(register, R.id.register_txtInput_userName)).getEditText().setText(mobile);
        ((TextInputLayout) view(register, R.id.register_txtInput_password)).getEditText().setText(password);
        ((TextInputLayout) view(register, R.id.register_txtInput_password_again)).getEditText().setText(again);
        ((TextInputLayout) view(register, R.id.register_txtInput_verificationCode)).getEditText().setText(code);
    }

    @Test
    public void registeredUserLandsInMainAndCanLogInLater() {
        String mobile = newMobile();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Only the mobile is filled to ask for a code; the other fields stay empty.
        fillRegister(register, mobile, "", "", "");
        view(register, R.id.register_tv_getVerificationCode).performClick();
        waitForToast("验证码已发送");
        // The code is read back from the stub store, in place of the SMS a user would receive.
        String code = store().validateCode(mobile);
        assertNotNull(code);

        fillRegister(register, mobile, "abc123", "abc123", code);
        view(register, R.id.register_btn_toRegister).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(mobile, TApplication.userInfoBean.getUserName());

        // Logging in with the new account shows the stub kept it with this password.
        login(mobile, "abc123", true);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void resetPasswordWithTheCodeReplacesTheOldOne() {
        String mobile = newMobile();
        // The user exists with old123 before the reset.
        store().addUser(mobile, "old123");
        UnRememberPasswordActivity reset = Robolectric.buildActivity(UnRememberPasswordActivity.class).setup().get();
        ((EditText) view(reset, R.id.activity_unremember_password_et_userName)).setText(mobile);
        view(reset, R.id.activity_unremember_password_txt_getVerificationCode).performClick();
        waitForToast("验证码已发送");
        String code = store().validateCode(mobile);

        ((EditText) view(reset, R.id.activity_unremember_password_et_password)).setText("new123");
        ((EditText) view(reset, R.id.activity_unremember_password_et_passwordAgain)).setText("new123");
        ((EditText) view(reset, R.id.activity_unremember_password_et_erificationCode)).setText(code.equals("000000") ? "111111" : "000000");
        view(reset, R.id.activity_unremember_password_txt_toModify).performClick();
        waitForToast("验证码错误");

        ((EditText) view(reset, R.id.activity_unremember_password_et_erificationCode)).setText(code);
        view(reset, R.id.activity_unremember_password_txt_toModify).performClick();
        waitForToast("修改密码成功");
        // A successful reset closes the screen.
        assertTrue(reset.isFinishing());

        // The old password now fails and the new one opens main.
        login(mobile, "old123", true);
        waitForToast("用户名或密码错误");
        login(mobile, "new123", true);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
