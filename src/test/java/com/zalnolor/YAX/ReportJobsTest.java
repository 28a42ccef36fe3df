/*
 * Robolectric tests of the Report tab, child 3 of MainActivity's tabs, which shows one day's alarm
 * counts by appeal status together with a pie and a list of the selected status. showsTabDay
 * recomputes the counts and the listed alarm ids from the stub store for a day offset, and waitFor
 * polls it until the asynchronously loaded tab matches. The package-private helpers at the end are
 * imported statically by PeriodReportJobsTest. They build day strings, filter alarms by the
 * logged-in account's platform user id, count matches, detect loading dialogs and drive the date
 * picker dialog.
 */
package com.zalnolor.YAX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.zalnolor.YAX.activities.CarAlarmDetailOneActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.fragments.ReportFragment;
import com.zalnolor.YAX.views.DateSelectView;
import com.zalnolor.stubserver.StubStore;
import com.zalnolor.stubserver.StubStore.Alarm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 25: a day's alarm handling statistics on the Report tab. */
public class ReportJobsTest extends AppTestBase {

    @Test
    public void reportTabCountsADayStepsPicksDaysAndOpensAnAlarm() {
        loginDemoUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        waitFor(() -> showsTabDay(main, 0));
        DateSelectView dates = view(main, R.id.activity_report_appeal_alarm_date_select);
        // Today is the latest selectable day, so the right arrow starts disabled.
        assertFalse(dates.findViewById(R.id.view_date_select_right).isEnabled());
        // The date bar's width is only known after layout, so the test waits for it before
        // comparing.
        waitFor(() -> dates.getWidth() > 0);
        assertEquals("the date bar fills the width", dates.getWidth(), dates.getChildAt(0).getWidth());

        dates.findViewById(R.id.view_date_select_left).performClick();
        waitFor(() -> showsTabDay(main, -1));
        assertTrue(dates.findViewById(R.id.view_date_select_right).isEnabled());
        List<String> slices = new ArrayList<>(), expected = new ArrayList<>();
        for (PieEntry entry : ((PieChart) view(main, R.id.activity_report_appeal_alarm_pieChart)).getData().getDataSet().getEntries()) {
            slices.add(entry.getLabel());
        }
        String[] statuses = {"1", "2", "0"}, names = {"申诉处理", "反馈处理", "企业未处理"};
        // Statuses go in the order 1, 2, 0, and a name is expected only for a status that has
        // alarms, so the labels must match the slices in both presence and order.
        for (int i = 0; i < statuses.length; i++) { // a slice for each status that has alarms
            final String status = statuses[i];
            if (count(alarmsOn(-1), a -> status.equals(a.appealStatus)) > 0) {
                expected.add(names[i]);
            }
        }
        assertEquals(expected, slices);
        view(main, R.id.activity_report_appeal_alarm_llayout_appealedFeedBackCount).performClick();
        waitFor(() -> lists(main, "反馈处理", a -> "2".equals(a.appealStatus)));
        view(main, R.id.activity_report_appeal_alarm_llayout_unAppealCount).performClick();
        // The unhandled list also requires status "0", not only appeal status "0".
        waitFor(() -> lists(main, "企业未处理", a -> "0".equals(a.status) && "0".equals(a.appealStatus)));
        // Opening the first row needs at least one unhandled alarm yesterday.
        opensAlarm(main, R.id.activity_report_appeal_alarm_list_alarmInfoContent);

        dates.findViewById(R.id.view_date_select_right).performClick();
        waitFor(() -> showsTabDay(main, 0));
        dates.getTextViewTitle().performClick();
        pickDay(ShadowDialog.getLatestDialog(), -1);
        waitFor(() -> showsTabDay(main, -1));
        dates.getTextViewTitle().performClick();
        // Tomorrow cannot be picked; a toast names today as the limit and the title stays at
        // yesterday.
        pickDay(ShadowDialog.getLatestDialog(), 1);
        assertEquals("请选择" + day(0) + "之前的日期", ShadowToast.getTextOfLatestToast());
        assertEquals(day(-1), dates.getTitle());
    }

    @Test
    public void reportTabZeroesTheViewAndClearsTheTableWhenADayHasNoAlarms() {
        loginDemoUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        waitFor(() -> showsTabDay(main, 0));
        DateSelectView dates = view(main, R.id.activity_report_appeal_alarm_date_select);
        dates.getTextViewTitle().performClick();
        pickDay(ShadowDialog.getLatestDialog(), -3); // the demo data has alarms today and yesterday only
        waitFor(() -> day(-3).equals(dates.getTitle()) && showsTabDay(main, -3)
                && ((List<?>) DataBaseUtils.getAppealOrFeedBackAlarmInfoList(2).getObject()).isEmpty());
        assertEquals(View.GONE, view(main, R.id.activity_report_appeal_alarm_pieChart).getVisibility());
        assertTrue("the next day can be stepped to", dates.findViewById(R.id.view_date_select_right).isEnabled());
    }

    @Test
    public void reportTabDrawsSharesWithDecimalCommasAndZeroesADayAnsweredWithAnEmptyList() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // the shares are formatted as "33,33"
        store().emptyReportsAsSuccess = true; // a day without alarms comes as 100 with [], not 888
        try {
            loginDemoUser();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
            waitFor(() -> showsTabDay(main, 0) && !loading());
            DateSelectView dates = view(main, R.id.activity_report_appeal_alarm_date_select);
            dates.getTextViewTitle().performClick();
            pickDay(ShadowDialog.getLatestDialog(), -3);
            waitFor(() -> showsTabDay(main, -3) && !loading()
                    && ((List<?>) DataBaseUtils.getAppealOrFeedBackAlarmInfoList(2).getObject()).isEmpty());
        } finally {
            Locale.setDefault(locale);
            store().emptyReportsAsSuccess = false;
        }
    }

    @Test
    public void reportTabOfAUserWithoutAPlatformAccountStepsDaysAndLoadsOnceOneIsBound() {
        String name = "13900002727";
        if (store().user(name) == null) {
            store().addUser(name, "123456");
        }
        loginAs(name, "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        waitFor(() -> main.findViewById(R.id.activity_report_appeal_alarm_date_select) != null);
        DateSelectView dates = view(main, R.id.activity_report_appeal_alarm_date_select);
        // Without a bound account, stepping back still updates the title at once and opens no
        // loading dialog.
        dates.findViewById(R.id.view_date_select_left).performClick();
        assertEquals(day(-1), dates.getTitle());
        assertFalse("nothing is loaded", loading());

        // binding the demo platform account sends the refresh broadcast: the tab loads today
        store().bind(store().user(name).id, store().gpsAccount(StubStore.DEMO_GPS_USER_NAME).id);
        loginAs(name, "123456");
        Intent refresh = new Intent("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
        main.sendBroadcast(refresh);
        waitFor(() -> showsTabDay(main, 0) && !loading());
        // After the activity is destroyed, no receiver for the refresh action may be an inner
        // class of ReportFragment.
        controller.destroy();
        for (BroadcastReceiver receiver : Shadows.shadowOf(main.getApplication()).getReceiversForIntent(refresh)) {
            assertNotEquals("the tab's receiver goes with it", ReportFragment.class, receiver.getClass().getEnclosingClass());
        }
    }

    /** The tab shows the day's counts by AppealStatus (1 appealed, 2 fed back, 0 not handled) and the appealed ones listed. */
    private static boolean showsTabDay(Activity activity, int offset) {
        List<Alarm> alarms = alarmsOn(offset);
        int appealed = count(alarms, a -> "1".equals(a.appealStatus));
        int fedBack = count(alarms, a -> "2".equals(a.appealStatus));
        int unhandled = count(alarms, a -> "0".equals(a.appealStatus));
        // Compares the counts and the pie, then the appealed list that the tab shows by default.
        return showsCounts(activity, offset, appealed, fedBack, unhandled)
                && lists(activity, "申诉处理", a -> "1".equals(a.appealStatus));
    }

    private static boolean showsCounts(Activity activity, int offset, int appealed, int fedBack, int unhandled) {
        View pie = view(activity, R.id.activity_report_appeal_alarm_pieChart);
        // Counts are compared as text, so "" + n must equal the shown string exactly.
        return day(offset).equals(((DateSelectView) view(activity, R.id.activity_report_appeal_alarm_date_select)).getTitle())
                && text(activity, R.id.activity_report_appeal_alarm_txt_appealedShenBaoCount).equals("" + appealed)
                && text(activity, R.id.activity_report_appeal_alarm_txt_appealedFeedBackCount).equals("" + fedBack)
                && text(activity, R.id.activity_report_appeal_alarm_txt_unAppealCount).equals("" + unhandled)
                && pie.getVisibility() == (appealed + fedBack + unhandled > 0 ? View.VISIBLE : View.GONE);
    }

    /** The list under the named status holds exactly the shown day's alarms that match (the table holds only that day). */
    private static boolean lists(Activity activity, String status, Predicate<Alarm> filter) {
        ListView list = view(activity, R.id.activity_report_appeal_alarm_list_alarmInfoContent);
        String title = ((DateSelectView) view(activity, R.id.activity_report_appeal_alarm_date_select)).getTitle();
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        for (Alarm a : store().alarms(filter)) {
            // Keeps only alarms that started on the title's date and belong to the logged-in
            // account's platform user.
            if (new SimpleDateFormat("yyyy-MM-dd").format(a.start).equals(title) && gpsOf(a) == gpsUserId()) {
                expected.add(String.valueOf(a.id));
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((AlarmInfoBean) list.getAdapter().getItem(i)).getAlertID());
        }
        // Both id lists are sorted before comparing, so the list's order does not matter, only its
        // contents.
        expected.sort(null);
        shown.sort(null);
        return status.equals(text(activity, R.id.activity_report_appeal_alarm_txt_appealType)) && expected.equals(shown);
    }

    /** Tapping the first row opens CarAlarmDetailOneActivity with that alarm, which loads it again. */
    private static void opensAlarm(Activity activity, int listId) {
        ListView list = view(activity, listId);
        AlarmInfoBean row = (AlarmInfoBean) list.getAdapter().getItem(0);
        // The tap opens the detail with the row's bean, whose alert id must match the row's.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CarAlarmDetailOneActivity.class.getName(), intent.getComponent().getClassName());
        AlarmInfoBean bean = (AlarmInfoBean) intent.getSerializableExtra(activity.getString(R.string.bundle_AlarmInfoBean_key));
        assertEquals(row.getAlertID(), bean.getAlertID());
        CarAlarmDetailOneActivity detail = Robolectric.buildActivity(CarAlarmDetailOneActivity.class, intent).setup().get();
        RecyclerView cards = view(detail, R.id.fragment_alarm_rec_list);
        // The detail loads the alarm again on its own, so the test waits for exactly one card.
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
    }

    // ---------------------------------------------------------------- shared with PeriodReportJobsTest

    static int gpsUserId() {
        return TApplication.userInfoBean.getGpsUserID();
    }

    static int gpsOf(Alarm a) {
        // Resolves the alarm's car in the store and returns that car's platform user id.
        return store().cars.get(a.carId).gpsUserId;
    }

    static String day(int offset) {
        // Formats the midnight of the offset day as yyyy-MM-dd, the format the report tab uses for
        // its date title.
        return new SimpleDateFormat("yyyy-MM-dd").format(midnight(offset).getTime());
    }

    /** The current account's alarms that started on the day offset days from today. */
    static List<Alarm> alarmsOn(int offset) {
        // Builds the half-open range [midnight of the day, midnight of the next day).
        final long from = midnight(offset).getTimeInMillis(), to = midnight(offset + 1).getTimeInMillis();
        final int gps = gpsUserId();
        return store().alarms(a -> gpsOf(a) == gps && a.start.getTime() >= from && a.start.getTime() < to);
    }

    static int count(List<Alarm> alarms, Predicate<Alarm> filter) {
        int n = 0;
        for (Alarm a : alarms) {
            // Adds 1 for each alarm the filter accepts; an empty list gives 0.
            n += filter.test(a) ? 1 : 0;
        }
        return n;
    }

    /** Whether a progress dialog is on screen (the report screens' loading dialogs cannot be cancelled). */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any ProgressDialog still showing counts as loading, whichever screen opened it.
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        // Assumes the view is a TextView and returns its text as a String.
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Taps the day offset days from today in DataDilogView's DatePicker, turning its months first. */
    static void pickDay(Dialog dialog, int offset) {
        ViewGroup picker = dialog.findViewById(R.id.view_data_dilog_DatePicker);
        Calendar now = Calendar.getInstance(), target = midnight(offset);
        // Counts calendar months from the target to now; for example, now in January and target in
        // November of the previous year gives 12 + 0 - 10 = 2.
        int months = (now.get(Calendar.YEAR) - target.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - target.get(Calendar.MONTH);
        ViewGroup header = (ViewGroup) picker.getChildAt(0);
        for (; months > 0; months--) {
            // Header child 0 turns the picker back one month, so a positive difference is tapped
            // away one month at a time.
            header.getChildAt(0).performClick();
        }
        for (; months < 0; months++) {
            // Header child 2 turns the picker forward one month for each month the target lies
            // ahead.
            header.getChildAt(2).performClick();
        }
        // Child 2 of the picker holds the week rows. The first cell whose text equals the target's
        // day of the month is tapped.
        ViewGroup weeks = (ViewGroup) picker.getChildAt(2);
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                if (cell.getText().toString().equals(String.valueOf(target.get(Calendar.DAY_OF_MONTH)))) {
                    cell.performClick();
                    return;
                }
            }
        }
        // Reached only when no cell shows the target day, and the test then fails with that date.
        fail("no day cell " + target.getTime());
    }
}
