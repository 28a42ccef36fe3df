/*
 * Robolectric tests of binding, switching and deleting platform accounts in BindActivity, and of
 * MainActivity's start-up check of a bound account whose password has changed in the stub store.
 * Helpers find views by their text, bind through the toolbar's popup, and read the account list as
 * "name*" strings in which * marks the bound row. Refresh broadcasts carrying the CHANGED action
 * are counted so that tests can assert which steps announce an account change and which do not.
 * Each test logs in a user that newUser has just created, so no bindings from other tests show up
 * in its list.
 */
package com.zalnolor.YAX;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeView;
import com.zalnolor.YAX.activities.BindActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.configs.TApplication;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: bind, switch and delete monitoring platform accounts; Home's account check at start. */
public class PlatformAccountJobsTest extends AppTestBase {

    /**
     * The action of the refresh broadcast that changedBroadcasts counts.
     */
    private static final String CHANGED = "com.zalnolor.YAX.action.RefreshDataByChangeGpsUser";

    /** A new app user (no platform account bound). */
    private static StubStore.User newUser() {
        String mobile;
        do {
            // Builds "137" plus eight digits taken from the clock in microseconds, and draws again
            // while that mobile number is already registered.
            mobile = String.format("137%08d", (System.nanoTime() / 1000) % 100000000);
        } while (store().user(mobile) != null);
        return store().addUser(mobile, "123456");
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals text, or null
     * when none does.
     */
    private static TextView textChild(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textChild(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long changedBroadcasts() {
        // Counts every such broadcast sent by the application since the test started, so the
        // assertions compare running totals.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> CHANGED.equals(i.getAction())).count();
    }

    /** Opens the add popup from the toolbar's "新增" and binds with the name and password. */
    private static PopupWindow bindInPopup(BindActivity bind, String name, String password) {
        // The toolbar's add entry has no id that is used here, so it is found by its label.
        textChild(view(bind, R.id.activity_bind_tv_Toolbar), "新增").performClick();
        // The popup window opened most recently in the application is the one the tap has just
        // shown.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.view_bind_gps_user_et_userName)).setText(name);
        ((EditText) popup.getContentView().findViewById(R.id.view_bind_gps_user_et_password)).setText(password);
        popup.getContentView().findViewById(R.id.view_bind_gps_user_btn_toBind).performClick();
        return popup;
    }

    /** Name and bound mark of each row as the list shows them. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.item_gps_user_tv_gpsName)).getText())
                    .append(row.findViewById(R.id.item_gps_user_imgViewBind).getVisibility() == View.VISIBLE ? "*" : "").append(' ');
        }
        // trim drops the trailing space, so an empty list reads as "".
        return rows.toString().trim();
    }

    private static void confirmLatestDialog(String content) {
        // The dialog's text is asserted before confirming, so confirming the wrong dialog fails
        // the test.
        assertEquals(content, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_sweet_txt_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_sweet_btn_confirm).performClick();
    }

    @Test
    public void bindSwitchAndDeleteAccountsKeepTheListCurrent() {
        loginAs(newUser().name, "123456");
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        ListView list = view(bind, R.id.activity_bind_viewUsers);
        MarqueeView marquee = view(bind, R.id.activity_bind_MarqueeView);
        // The marquee holds three child views, and the one at index 1 carries the hint text.
        assertEquals(3, marquee.getChildCount());
        assertEquals("点击可更新绑定账号", ((TextView) marquee.getChildAt(1)).getText().toString());
        assertTrue(marquee.isFlipping());
        assertEquals("", rows(list));

        PopupWindow popup = bindInPopup(bind, StubStore.DEMO_GPS_USER_NAME, "000000");
        // A wrong password keeps the popup open with an error toast, so a second attempt can reuse
        // the same popup.
        waitFor(() -> "监控平台账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(popup.isShowing());
        bindInPopup(bind, StubStore.DEMO_GPS_USER_NAME, StubStore.DEMO_GPS_USER_PASSWORD);
        // The first account bound becomes the bound one, and exactly one refresh broadcast
        // follows.
        waitFor(() -> rows(list).equals("yaxdemo*"));
        assertFalse(popup.isShowing());
        assertEquals(1, changedBroadcasts());

        bindInPopup(bind, StubStore.OTHER_GPS_USER_NAME, StubStore.OTHER_GPS_USER_PASSWORD);
        // A second account is added unbound, and the broadcast count stays at 1.
        waitFor(() -> rows(list).equals("yaxdemo* yaxkeyun"));
        assertEquals(1, changedBroadcasts());

        // Tapping a row only asks for confirmation; the switch and the second broadcast happen
        // after confirming.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        confirmLatestDialog("是否绑定平台：yaxkeyun");
        waitFor(() -> rows(list).equals("yaxdemo yaxkeyun*"));
        assertEquals("yaxkeyun", TApplication.userInfoBean.getGpsUserName());
        assertEquals(2, changedBroadcasts());

        // A long press on the unbound row deletes it after confirmation without sending a
        // broadcast.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        confirmLatestDialog("删除平台账号：yaxdemo");
        waitFor(() -> rows(list).equals("yaxkeyun*"));
        assertEquals(2, changedBroadcasts());
    }

    @Test
    public void switchingToAnAccountWithAChangedPasswordOffersToBindItAgain() {
        StubStore.User user = newUser();
        StubStore.GpsAccount first = store().addGpsAccount("yaxa" + user.id, "111111", "郑州测试物流有限公司");
        StubStore.GpsAccount second = store().addGpsAccount("yaxb" + user.id, "111111", "郑州测试客运有限公司");
        store().bind(user.id, first.id);
        store().bind(user.id, second.id);
        // The stored password changes after both bindings, so switching to the second account
        // fails the server's check.
        store().setGpsAccountPassword(second.id, "333333");
        loginAs(user.name, "123456");
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        ListView list = view(bind, R.id.activity_bind_viewUsers);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        confirmLatestDialog("是否绑定平台：" + second.name);
        String question = "当前绑定" + second.name + "的账号密码异常,是否重新绑定?";
        // The question dialog appears only after the failed switch comes back, hence the wait.
        waitFor(() -> textChild(ShadowDialog.getLatestDialog().findViewById(R.id.base_sweet_txt_content), question) != null);
        confirmLatestDialog(question);
        // Confirming the question opens the bind popup, where the account is bound again with its
        // new password.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.view_bind_gps_user_et_userName)).setText(second.name);
        ((EditText) popup.getContentView().findViewById(R.id.view_bind_gps_user_et_password)).setText("333333");
        popup.getContentView().findViewById(R.id.view_bind_gps_user_btn_toBind).performClick();
        waitFor(() -> !popup.isShowing());

        // With the new password stored, the same switch now succeeds and marks the second row as
        // bound.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        confirmLatestDialog("是否绑定平台：" + second.name);
        waitFor(() -> rows(list).equals(first.name + " " + second.name + "*"));
    }

    @Test
    public void invalidAccountAtHomeIsUnboundAndCanBeBoundAgain() {
        StubStore.User user = newUser();
        StubStore.GpsAccount account = store().addGpsAccount("yaxtest" + user.id, "111111", "郑州测试物流有限公司");
        store().bind(user.id, account.id);
        loginAs(user.name, "123456");
        // The password changes after login, so MainActivity's check at start finds the bound
        // account invalid.
        store().setGpsAccountPassword(account.id, "222222");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String question = "当前绑定" + account.name + "的账号密码异常,是否重新绑定?";
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && textChild(ShadowDialog.getLatestDialog().findViewById(R.id.base_sweet_txt_content), question) != null);
        // The account is already unbound, both in the store and in the app's user info, when the
        // question appears.
        assertTrue(user.bindings.isEmpty());
        assertFalse(TApplication.userInfoBean.isHasGpsUserList());
        confirmLatestDialog(question);
        // Confirming starts BindActivity, which is then built from that exact intent.
        Intent bindIntent = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), bindIntent.getComponent().getClassName());

        BindActivity bind = Robolectric.buildActivity(BindActivity.class, bindIntent).setup().get();
        bindInPopup(bind, account.name, "222222");
        waitFor(() -> rows(view(bind, R.id.activity_bind_viewUsers)).equals(account.name + "*"));
        // After a successful bind this application-wide flag is false.
        assertFalse(TApplication.IS_REFRESH_GPSUSER);
        View toolbar = main.get().findViewById(R.id.activity_main_toolbar);
        // MainActivity, still alive, updates its toolbar with the account name once the binding is
        // done.
        waitFor(() -> textChild(toolbar, account.name) != null);
        // The store keeps the MD5 of the password used for the binding.
        assertEquals(EncryptUtil.md5Encrypt("222222"), user.bindings.get(account.id));
        // The activity is taken through its remaining lifecycle so that it does not outlive the
        // test.
        main.pause().stop().destroy();
    }
}
