/*
 * Drives the offline alarm screen end to end against the stub store. Alarms are seeded with an
 * appeal status and the home tile count is checked. The screen is then opened from the intent the
 * tile starts, and its three tabs are read through their fragments' RecyclerViews. The first test
 * runs one ordered sequence: search filtering, feedback on a single alarm through the report
 * dialog, a select-all appeal through a separate activity with a reason and a photo, and finally
 * ending every alarm in the store and broadcasting a refresh. The helpers find a tab's fragment
 * view by class, count adapter items, and lay out a list before fetching a row's view.
 */
package com.zalnolor.YAX;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnolor.YAX.activities.AppealOfflineAlarmForShenSuActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.activities.OfflineAlarmActivity;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.fragments.offlinealarm.AppealFragment;
import com.zalnolor.YAX.fragments.offlinealarm.OfflineAlarmFragment;
import com.zalnolor.YAX.fragments.offlinealarm.OfflineSureFragment;
import com.zalnolor.YAX.views.MySearchView;
import com.zalnolor.YAX.views.ReportAlarmDialog;
import com.zalnolor.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

import static com.zalnolor.YAX.AppealJobsTest.last;
import static com.zalnolor.YAX.AppealJobsTest.layout;
import static com.zalnolor.YAX.AppealJobsTest.loginOwnUser;
import static com.zalnolor.YAX.AppealJobsTest.pickPhoto;
import static com.zalnolor.YAX.AppealJobsTest.setText;
import static com.zalnolor.YAX.AppealJobsTest.storedAppeals;
import static com.zalnolor.YAX.ReportJobsTest.loading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 9-10 of issue G: the offline alarm screen with its three tabs. */
public class OfflineAlarmJobsTest extends AppTestBase {

    @Test
    public void offlineAlarmsFromTheHomeTileAreSearchedSelectedFedBackAndReported() throws Exception {
        // Logs in a user who owns five cars; the returned list keeps the plate order given here,
        // so each index below maps to one plate.
        List<StubStore.Car> cars = loginOwnUser("13900000591", "豫G30001", "豫G30002", "豫G30003", "豫G30004", "豫G30005");
        // a's car went offline two days ago: its alarm is still open, listed but not among today's on the tile
        StubStore.Alarm a = offline(cars.get(0), "0", 2 * 86400 + 5), b = offline(cars.get(1), "0", 4), c = offline(cars.get(2), "0", 3);
        // Only the three alarms left at status "0" fill the first tab; this one and the next fill
        // one of the other two tabs each.
        offline(cars.get(3), "2", 2);
        offline(cars.get(4), "1", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView tile = view(main, R.id.fragment_home_txt_offLineAlarmCount);
        // The tile counts b, c and these two alarms, but not a, which started before today, so the
        // expected count is 4.
        waitFor(() -> "4".equals(tile.getText().toString()));
        view(main, R.id.fragment_home_llayout_offLineAlarmCount).performClick();
        OfflineAlarmActivity offline = Robolectric.buildActivity(OfflineAlarmActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // Each title carries its tab's count; the condition also waits until every tab's adapter
        // holds that many items, so the titles and lists agree.
        waitFor(() -> "未反馈(3) 离线属实(1) 异常反馈(1)".equals(titles(offline))
                && rows(offline, OfflineAlarmFragment.class) == 3 && rows(offline, OfflineSureFragment.class) == 1
                && rows(offline, AppealFragment.class) == 1);
        // Row 0 holds a, which started 2*86400+5 seconds ago; that is 2 days, 0 hours and 0
        // minutes, with the 5 seconds dropped from the display.
        assertEquals("2天0小时0分", ((TextView) row(offline, OfflineAlarmFragment.class, 0).findViewById(R.id.item_alarm_for_offline_txt_alertTime)).getText().toString());

        MySearchView search = page(offline, OfflineAlarmFragment.class).findViewById(R.id.fragment_offline_alarm_msv_condition);
        // A partial plate is enough to match, and only one car's plate contains "G30002".
        search.setSearchText("G30002");
        waitFor(() -> rows(offline, OfflineAlarmFragment.class) == 1);
        assertEquals("豫G30002", ((TextView) row(offline, OfflineAlarmFragment.class, 0).findViewById(R.id.item_alarm_for_offline_txt_carMark)).getText().toString());
        // Clearing the search restores the full list of three.
        search.setSearchText("");
        waitFor(() -> rows(offline, OfflineAlarmFragment.class) == 3);

        // Row 0 is still a, so only a's id is sent with the feedback below.
        row(offline, OfflineAlarmFragment.class, 0).findViewById(R.id.item_alarm_for_offline_cb_select).performClick();
        page(offline, OfflineAlarmFragment.class).findViewById(R.id.fragment_offline_alarm_btn_feedback).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReportAlarmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_report_alarm_btn_ensure).performClick();
        // Confirming moves a from the first tab to the second, so the counts go 3→2 and 1→2.
        waitFor(() -> "未反馈(2) 离线属实(2) 异常反馈(1)".equals(titles(offline)) && rows(offline, OfflineAlarmFragment.class) == 2
                && rows(offline, OfflineSureFragment.class) == 2);
        StubStore.Submission feedback = last(store().feedbacks());
        assertEquals(String.valueOf(a.id), feedback.alertIds);
        // The feedback is sent with the offline alarm type of the seeded alarms.
        assertEquals("111", feedback.alertTypeValue);

        // With a gone, select-all covers the remaining two rows, b and c.
        page(offline, OfflineAlarmFragment.class).findViewById(R.id.fragment_offline_alarm_cb_allSelect).performClick();
        page(offline, OfflineAlarmFragment.class).findViewById(R.id.fragment_offline_alarm_btn_reportAlarm).performClick();
        // peek waits for the start without consuming it; get on the next line takes it.
        waitFor(() -> Shadows.shadowOf(offline).peekNextStartedActivity() != null);
        AppealOfflineAlarmForShenSuActivity report = Robolectric.buildActivity(AppealOfflineAlarmForShenSuActivity.class,
                Shadows.shadowOf(offline).getNextStartedActivity()).setup().get();
        // Submitting before a reason has been entered stops at a toast and does not finish the
        // activity.
        view(report, R.id.activity_appeal_offline_alarm_for_shensu_btn_summit).performClick();
        assertEquals("请填写反馈原因", ShadowToast.getTextOfLatestToast());
        setText(report, R.id.activity_appeal_offline_alarm_for_shensu_et_appealReason, "车辆停运检修,终端断电");
        // The photo taken here must still be the one sent after the failed album pick below.
        String photo = pickPhoto(report, () -> view(report, R.id.activity_appeal_offline_alarm_for_shensu_img_shensu), R.id.txt_take_photo);
        // a picture the gallery hands back that cannot be read is told, and the one before stays
        view(report, R.id.activity_appeal_offline_alarm_for_shensu_img_shensu).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_album).performClick();
        Shadows.shadowOf(report).receiveResult(Shadows.shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(report.getCacheDir(), "gone.png"))));
        // waitFor is used because the unreadable file is reported asynchronously.
        waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
        view(report, R.id.activity_appeal_offline_alarm_for_shensu_btn_summit).performClick();
        waitFor(report::isFinishing);
        StubStore.Submission appeal = last(store().appeals());
        // The ids are sent in list order, c before b, joined by commas.
        assertEquals(c.id + "," + b.id, appeal.alertIds);
        assertEquals(photo, appeal.fileName);
        assertEquals("111", appeal.alertTypeValue);
        // The locally stored appeal ids keep a trailing comma after each id.
        assertEquals(c.id + "," + b.id + ",", storedAppeals());
        // Both appealed alarms leave the first tab and join the third, which goes from 1 to 3.
        waitFor(() -> "未反馈(0) 离线属实(2) 异常反馈(3)".equals(titles(offline)) && rows(offline, OfflineAlarmFragment.class) == 0
                && rows(offline, AppealFragment.class) == 3);
        // Runs on the database thread and must report success for b's id with status "1".
        assertTrue(onDatabaseThread(() -> DataBaseUtils.updateOfflineAlarmInfo(String.valueOf(b.id), "1")).isSuccess());

        // the cars are back online and their offline alarms have ended: a refresh empties the tabs
        synchronized (store()) {
            store().alarms(alarm -> cars.stream().anyMatch(car -> car.id == alarm.carId)).forEach(alarm -> alarm.end = new Date());
        }
        // This action makes the screen reload all three tabs from the store.
        offline.sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshOfflineAlarm"));
        waitFor(() -> "未反馈(0) 离线属实(0) 异常反馈(0)".equals(titles(offline)) && rows(offline, OfflineSureFragment.class) == 0
                && rows(offline, AppealFragment.class) == 0);
    }

    @Test
    public void withNoOfflineAlarmStillOpenTheScreenIsNotBlocked() {
        List<StubStore.Car> cars = loginOwnUser("13900000592", "豫G30011");
        // today's offline alarm ended when the car came back: the tile counts it, the list of open ones is empty
        long now = System.currentTimeMillis();
        // The alarm started 60 s ago and ended 1 s ago: it counts for today but is no longer open.
        store().addAlarm(cars.get(0).id, 111, new Date(now - 60000), new Date(now - 1000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView tile = view(main, R.id.fragment_home_txt_offLineAlarmCount);
        waitFor(() -> "1".equals(tile.getText().toString()));
        view(main, R.id.fragment_home_llayout_offLineAlarmCount).performClick();
        OfflineAlarmActivity offline = Robolectric.buildActivity(OfflineAlarmActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // a waiting dialog that nobody dismisses would block the screen
        waitFor(() -> !loading());
        // With no open alarm, the first tab's adapter is empty once loading has stopped.
        assertEquals(0, rows(offline, OfflineAlarmFragment.class));
    }

    // ---------------------------------------------------------------- helpers

    /** An offline alarm (type 111, still going on) of the car that began secondsAgo, with the appeal status. */
    private static StubStore.Alarm offline(StubStore.Car car, String appealStatus, int secondsAgo) {
        // A null end marks the alarm as still going on; secondsAgo is multiplied by a long so
        // large offsets cannot overflow an int.
        StubStore.Alarm alarm = store().addAlarm(car.id, 111, new Date(System.currentTimeMillis() - secondsAgo * 1000L), null);
        alarm.appealStatus = appealStatus;
        return alarm;
    }

    /** The tab titles, separated by a space. */
    private static String titles(Activity offline) {
        StringBuilder titles = new StringBuilder();
        // Walks the indicator's view tree depth first and adds every TextView's text followed by a
        // space.
        collect(view(offline, R.id.activity_offline_alarm_magic_indicator9), titles);
        // trim removes the space left after the last title.
        return titles.toString().trim();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view of the tab's fragment. */
    private static View page(OfflineAlarmActivity offline, Class<? extends Fragment> tab) {
        for (Fragment fragment : offline.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails the test when no attached fragment is an instance of the tab's class, for example
        // before the tab has been created.
        throw new AssertionError(tab + " not shown");
    }

    private static int rows(OfflineAlarmActivity offline, Class<? extends Fragment> tab) {
        // Counts adapter items rather than laid-out children, so rows off screen still count.
        return ((RecyclerView) page(offline, tab).findViewById(R.id.fragment_offline_alarm_rec_list)).getAdapter().getItemCount();
    }

    private static View row(OfflineAlarmActivity offline, Class<? extends Fragment> tab, int position) {
        RecyclerView list = page(offline, tab).findViewById(R.id.fragment_offline_alarm_rec_list);
        // A forced layout is needed because findViewHolderForAdapterPosition returns null for
        // positions that have not been laid out yet.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
