/*
 * Robolectric tests drive the day, week and month report activities against the stub server and
 * check each screen against figures recomputed from the stub store. Each report's view ids are
 * gathered in a Screen, so the shared checks shows, ranks and opensAlarms run unchanged on all
 * three reports. Periods are half-open ranges of local midnights, [from, to), built from day
 * offsets relative to today. Both the screen and the expected figures are re-read on every poll of
 * waitFor until they agree. The one test that changes the default locale and the store's
 * emptyReportsAsSuccess flag restores both in a finally block, because both are global and would
 * otherwise leak into later tests.
 */
package com.zalnolor.YAX;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalnolor.YAX.activities.CarReportAlarmDetailActivity;
import com.zalnolor.YAX.activities.DayReportActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.activities.MonthReportActivity;
import com.zalnolor.YAX.activities.ReportActivity;
import com.zalnolor.YAX.activities.WeekReportActivity;
import com.zalnolor.YAX.beans.CarReportAlarmDetailParamBean;
import com.zalnolor.YAX.beans.ReportCarAlarmBean;
import com.zalnolor.YAX.views.DateSelectView;
import com.zalnolor.stubserver.StubStore.Alarm;
import com.zalnolor.stubserver.StubStore.Car;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.zalnolor.YAX.ReportJobsTest.count;
import static com.zalnolor.YAX.ReportJobsTest.day;
import static com.zalnolor.YAX.ReportJobsTest.gpsOf;
import static com.zalnolor.YAX.ReportJobsTest.gpsUserId;
import static com.zalnolor.YAX.ReportJobsTest.loading;
import static com.zalnolor.YAX.ReportJobsTest.pickDay;
import static com.zalnolor.YAX.ReportJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 26: day, week and month reports of alarm types per car, down to a car's alarms of a type in the period. */
public class PeriodReportJobsTest extends AppTestBase {

    /** alarm_value 1-7, the order of the count views below. */
    private static final int[] TYPES = {61, 62, 63, 60, 64, 128, 256};
    /** A past day on which car 4 has more unsafe-behaviour (256) alarms than car 3, and car 3 more camera ones. */
    private static final int UNSAFE_DAY = -10;

    /** One report screen's views. */
    private static class Screen {
        /**
         * Holds the seven count view ids in TYPES order, so counts[i] must show the number of
         * alarms whose type is TYPES[i].
         */
        final int[] counts;
        /**
         * list, pie, type and dates are looked up in the activity, while progress is looked up
         * inside a row view that the list adapter builds.
         */
        final int list, pie, type, dates, progress;

        Screen(int[] counts, int list, int pie, int type, int dates, int progress) {
            this.counts = counts;
            this.list = list;
            this.pie = pie;
            this.type = type;
            this.dates = dates;
            this.progress = progress;
        }
    }

    private static final Screen DAY = new Screen(new int[]{R.id.activity_report_day_overSpeedCarCount,
            R.id.activity_report_day_tiredCarCount, R.id.activity_report_day_nocturnalMovementCarCount,
            R.id.activity_report_day_offlineDisplacementCarCount, R.id.activity_report_day_txt_playPhoneCount,
            R.id.activity_report_day_txt_cameraAlarmCount, R.id.activity_report_day_unSafetyCount},
            R.id.activity_report_day_list_alarmInfoContent, R.id.activity_report_day_pieChart,
            R.id.activity_report_day_txt_alarmType, R.id.activity_report_day_date_select, R.id.item_day_report_progress);
    private static final Screen WEEK = new Screen(new int[]{R.id.activity_report_week_overSpeedCarCount,
            R.id.activity_report_week_tiredCarCount, R.id.activity_report_week_onNocturnalMovementCarCount,
            R.id.activity_report_week_offlineDisplacementCarCount, R.id.activity_report_week_txt_playPhoneCount,
            R.id.activity_report_week_txt_cameraAlarmCount, R.id.activity_report_week_unSafetyCount},
            R.id.activity_report_week_list_alarmInfoContent, R.id.activity_report_week_pieChart,
            R.id.activity_report_week_txt_alarmType, R.id.activity_report_day_date_select, R.id.item_week_report_progress);
    private static final Screen MONTH = new Screen(new int[]{R.id.activity_report_month_txt_overSpeedCarCount,
            R.id.activity_report_month_txt_tiredCarCount, R.id.activity_report_month_txt_onNocturnalMovementCarCount,
            R.id.activity_report_month_txt_offlineDisplacementCarCount, R.id.activity_report_month_txt_playPhoneCount,
            R.id.activity_report_month_txt_cameraAlarmCount, R.id.activity_report_month_unSafetyCount},
            R.id.activity_report_month_list_alarmInfoContent, R.id.activity_report_month_pieChart,
            R.id.activity_report_month_txt_alarmType, R.id.activity_report_month_date_select, R.id.item_week_report_progress);

    @Test
    public void dayReportFromMyTabRanksCarsPerTypeAndOpensTheirAlarms() {
        // addUnsafeDay runs before any activity opens, so the first load of that day already
        // includes its alarms.
        loginDemoUser();
        addUnsafeDay();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        waitFor(() -> main.findViewById(R.id.fragment_my_txt_appealAlarm) != null);
        main.findViewById(R.id.fragment_my_txt_appealAlarm).performClick();
        ReportActivity menu = next(main, ReportActivity.class);
        menu.findViewById(R.id.fragment_report_txt_reportDate).performClick();
        DayReportActivity report = next(menu, DayReportActivity.class);
        DateSelectView dates = view(report, DAY.dates);
        // The title and the figures are checked in one poll so that a matching title with stale
        // figures is not accepted.
        waitFor(() -> day(0).equals(dates.getTitle()) && shows(report, DAY, midnight(0), midnight(1)));
        // Today is the latest day a report can show, so the right arrow starts disabled.
        assertFalse(dates.findViewById(R.id.view_date_select_right).isEnabled());
        view(report, R.id.activity_report_day_llayout_overSpeedCarCount).performClick();
        // Index 1 selects TYPES[0] = 61, which is why opensAlarms then expects "61". Begin and end
        // are both today because a day report's detail range is a single date.
        waitFor(() -> ranks(report, DAY, 1, midnight(0), midnight(1)));
        opensAlarms(report, DAY, "61", day(0), day(0));

        dates.getTextViewTitle().performClick();
        // pickDay turns the picker back month by month and then taps the day cell of UNSAFE_DAY.
        pickDay(ShadowDialog.getLatestDialog(), UNSAFE_DAY);
        waitFor(() -> day(UNSAFE_DAY).equals(dates.getTitle()) && shows(report, DAY, midnight(UNSAFE_DAY), midnight(UNSAFE_DAY + 1)));
        view(report, R.id.activity_report_day_llayout_unSafetyCount).performClick();
        // Index 7 selects TYPES[6] = 256. The rows added by addUnsafeDay give car 4 two such
        // alarms and car 3 one, so car 4 must be listed first.
        waitFor(() -> ranks(report, DAY, 7, midnight(UNSAFE_DAY), midnight(UNSAFE_DAY + 1)));

        // the next day has no alarms: the server answers "no data" and the report is zeroed
        dates.findViewById(R.id.view_date_select_right).performClick();
        // UNSAFE_DAY + 1 is also the first day of the range that shows compares against, so the
        // zeroed counts and hidden pie are checked as well.
        waitFor(() -> day(UNSAFE_DAY + 1).equals(dates.getTitle()) && shows(report, DAY, midnight(UNSAFE_DAY + 1), midnight(UNSAFE_DAY + 2)));
        // No alarms means no cars, so the per-car list must be empty rather than left over from
        // the previous day.
        assertEquals(0, ((ListView) view(report, DAY.list)).getAdapter().getCount());
        // Offset -9 still lies before today, so stepping forward stays possible.
        assertTrue(dates.findViewById(R.id.view_date_select_right).isEnabled());
    }

    @Test
    public void weekReportStepsWeeksAndOpensACarsAlarmsOfTheWeek() {
        loginDemoUser();
        ReportActivity menu = Robolectric.buildActivity(ReportActivity.class).setup().get();
        menu.findViewById(R.id.fragment_report_txt_reportWeek).performClick();
        WeekReportActivity report = next(menu, WeekReportActivity.class);
        DateSelectView dates = view(report, WEEK.dates);
        // monday is a day offset, for example -2 on a Wednesday; the week's range is [monday,
        // monday + 7).
        int monday = monday();
        waitFor(() -> weekTitle(monday).equals(dates.getTitle()) && shows(report, WEEK, midnight(monday), midnight(monday + 7)));
        assertFalse(dates.findViewById(R.id.view_date_select_right).isEnabled());
        // The week's row leads to a detail request with type "0", which opensAlarms counts as
        // every report type. The end date is Sunday, monday + 6, inclusive.
        opensAlarms(report, WEEK, "0", day(monday), day(monday + 6));

        // One tap on the left arrow moves the report back exactly seven days, to the previous
        // Monday-based week.
        dates.findViewById(R.id.view_date_select_left).performClick();
        waitFor(() -> weekTitle(monday - 7).equals(dates.getTitle()) && shows(report, WEEK, midnight(monday - 7), midnight(monday)));
        assertTrue(dates.findViewById(R.id.view_date_select_right).isEnabled());
    }

    @Test
    public void monthReportRanksCarsOfATypeAndStepsMonths() {
        loginDemoUser();
        ReportActivity menu = Robolectric.buildActivity(ReportActivity.class).setup().get();
        menu.findViewById(R.id.fragment_report_txt_reportMonth).performClick();
        MonthReportActivity report = next(menu, MonthReportActivity.class);
        DateSelectView dates = view(report, MONTH.dates);
        // An offset of 1 minus the day of the month lands on the 1st; for example, on the 17th the
        // offset is -16. next and previous are clones moved by calendar months, so they also land
        // on a 1st whatever the month's length.
        Calendar first = midnight(1 - midnight(0).get(Calendar.DAY_OF_MONTH)), next = (Calendar) first.clone(), previous = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        previous.add(Calendar.MONTH, -1);
        waitFor(() -> format("yyyy-MM", first).equals(dates.getTitle()) && shows(report, MONTH, first, next));
        assertFalse(dates.findViewById(R.id.view_date_select_right).isEnabled());
        // The camera count is the sixth view, so the ranking below uses index 6, that is TYPES[5]
        // = 128, matching the "128" expected next.
        view(report, R.id.activity_report_month_llayout_cameraAlarmCount).performClick();
        waitFor(() -> ranks(report, MONTH, 6, first, next));
        // The detail request's end date is inclusive, so it is the day before the next month's
        // 1st.
        Calendar last = (Calendar) next.clone();
        last.add(Calendar.DATE, -1);
        opensAlarms(report, MONTH, "128", format("yyyy-MM-dd", first), format("yyyy-MM-dd", last));

        dates.findViewById(R.id.view_date_select_left).performClick();
        waitFor(() -> format("yyyy-MM", previous).equals(dates.getTitle()) && shows(report, MONTH, previous, first));
        assertTrue(dates.findViewById(R.id.view_date_select_right).isEnabled());
    }

    @Test
    public void reportsAskForABoundAccountFirst() {
        // This user is only created when absent, because the store may already hold it from
        // another test; it never has a platform account bound.
        String name = "13900002626";
        if (store().user(name) == null) {
            store().addUser(name, "123456");
        }
        loginAs(name, "123456");
        ReportActivity menu = Robolectric.buildActivity(ReportActivity.class).setup().get();
        menu.findViewById(R.id.fragment_report_txt_reportDate).performClick();
        // Without a bound account the menu shows a toast instead of opening a report, so no
        // activity may be started.
        assertEquals(menu.getString(R.string.hint_bind_view), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());

        // opened all the same, each report steps back a period without loading anything
        stepsBackWithoutLoading(Robolectric.buildActivity(DayReportActivity.class).setup().get(), DAY, day(-1));
        stepsBackWithoutLoading(Robolectric.buildActivity(WeekReportActivity.class).setup().get(), WEEK, weekTitle(monday() - 7));
        // previous becomes the 1st of last month, whose "yyyy-MM" string is the month report's
        // expected title after one step back.
        Calendar previous = midnight(1 - midnight(0).get(Calendar.DAY_OF_MONTH));
        previous.add(Calendar.MONTH, -1);
        stepsBackWithoutLoading(Robolectric.buildActivity(MonthReportActivity.class).setup().get(), MONTH, format("yyyy-MM", previous));
    }

    @Test
    public void reportsDrawSharesWithDecimalCommasAndZeroPeriodsAnsweredWithEmptyLists() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // the shares are formatted as "33,33"
        store().emptyReportsAsSuccess = true; // a period without alarms comes as 100 with [], not 888
        try {
            loginDemoUser();
            ReportActivity menu = Robolectric.buildActivity(ReportActivity.class).setup().get();
            menu.findViewById(R.id.fragment_report_txt_reportDate).performClick();
            DayReportActivity day = next(menu, DayReportActivity.class);
            // Waiting until no progress dialog is showing makes sure each load has fully finished
            // before the next screen is opened from the menu.
            waitFor(() -> shows(day, DAY, midnight(0), midnight(1)) && !loading());

            menu.findViewById(R.id.fragment_report_txt_reportWeek).performClick();
            WeekReportActivity week = next(menu, WeekReportActivity.class);
            int monday = monday();
            waitFor(() -> shows(week, WEEK, midnight(monday), midnight(monday + 7)) && !loading());
            // Steps back 7, 14 and 21 days. from is computed from the total distance, because each
            // click moves only one week.
            for (int back = 7; back <= 21; back += 7) { // the third week back has no alarms
                view(week, WEEK.dates).findViewById(R.id.view_date_select_left).performClick();
                final int from = monday - back;
                waitFor(() -> shows(week, WEEK, midnight(from), midnight(from + 7)) && !loading());
            }

            menu.findViewById(R.id.fragment_report_txt_reportMonth).performClick();
            MonthReportActivity month = next(menu, MonthReportActivity.class);
            Calendar first = midnight(1 - midnight(0).get(Calendar.DAY_OF_MONTH)), next = (Calendar) first.clone();
            next.add(Calendar.MONTH, 1);
            waitFor(() -> shows(month, MONTH, first, next) && !loading());
            // from and to are the 1st of the month back months ago and the 1st of the month after
            // it, for example back = 1 gives [last month's 1st, this month's 1st).
            for (int back = 1; back <= 2; back++) { // the second month back has no alarms
                view(month, MONTH.dates).findViewById(R.id.view_date_select_left).performClick();
                final Calendar from = (Calendar) first.clone(), to = (Calendar) first.clone();
                from.add(Calendar.MONTH, -back);
                to.add(Calendar.MONTH, 1 - back);
                waitFor(() -> shows(month, MONTH, from, to) && !loading());
            }
        } finally {
            Locale.setDefault(locale);
            store().emptyReportsAsSuccess = false;
        }
    }

    /** A tap on the left arrow shows the previous period's title, and no loading dialog. */
    private static void stepsBackWithoutLoading(Activity report, Screen screen, String title) {
        // The title is asserted right after the click without waiting, so the date bar must update
        // it synchronously.
        DateSelectView dates = view(report, screen.dates);
        dates.findViewById(R.id.view_date_select_left).performClick();
        assertEquals(title, dates.getTitle());
        assertFalse(loading());
    }

    /** The counts per type, the pie and one row per car with alarms of the period [from, to). */
    private static boolean shows(Activity activity, Screen screen, Calendar from, Calendar to) {
        List<Alarm> alarms = reportAlarms(from, to);
        int total = 0;
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            // Returns false at the first type whose shown count differs, so waitFor keeps polling
            // while a load is still in flight.
            int n = count(alarms, a -> a.typeId == type);
            total += n;
            if (!text(activity, screen.counts[i]).equals(String.valueOf(n))) {
                return false;
            }
        }
        // The list is expected to hold one row per distinct car. A car with alarms of several
        // types therefore counts once.
        Set<Integer> cars = new LinkedHashSet<>();
        for (Alarm a : alarms) {
            cars.add(a.carId);
        }
        // The pie is expected only when the period has at least one alarm; with a total of zero it
        // must be GONE.
        return ((ListView) view(activity, screen.list)).getAdapter().getCount() == cars.size()
                && ((View) view(activity, screen.pie)).getVisibility() == (total > 0 ? View.VISIBLE : View.GONE);
    }

    /** The list under alarm_name[index] shows the cars with alarms of that type, most first, with their counts. */
    private static boolean ranks(Activity activity, Screen screen, int index, Calendar from, Calendar to) {
        // index is 1-based into TYPES but used as-is into R.array.alarm_name. For example, index 1
        // pairs TYPES[0] = 61 with alarm_name[1].
        final int type = TYPES[index - 1];
        List<Alarm> alarms = reportAlarms(from, to);
        List<int[]> expected = new ArrayList<>();
        // Walks the account's cars in store order and keeps only those with at least one alarm of
        // the type, paired as {car id, count}.
        for (Car car : store().carsOf(gpsUserId())) {
            int n = count(alarms, a -> a.carId == car.id && a.typeId == type);
            if (n > 0) {
                expected.add(new int[]{car.id, n});
            }
        }
        // Sorts by count, highest first. List.sort is stable, so cars with equal counts keep their
        // store order.
        expected.sort((a, b) -> b[1] - a[1]);
        ListView list = view(activity, screen.list);
        // Rows are compared as "carId:count" strings, so both the order of the cars and their
        // counts must match.
        List<String> shown = new ArrayList<>(), wanted = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ReportCarAlarmBean row = (ReportCarAlarmBean) list.getAdapter().getItem(i);
            shown.add(row.getCarID() + ":" + row.getTotalAlarmCount());
        }
        for (int[] e : expected) {
            wanted.add(e[0] + ":" + e[1]);
        }
        return activity.getResources().getStringArray(R.array.alarm_name)[index].equals(text(activity, screen.type))
                && wanted.equals(shown);
    }

    /** The first row's bar and a tap on it: the car's alarms of the type in [begin, end] as cards, with a track. */
    private static void opensAlarms(Activity activity, Screen screen, String alarmType, String begin, String end) {
        ListView list = view(activity, screen.list);
        ReportCarAlarmBean row = (ReportCarAlarmBean) list.getAdapter().getItem(0);
        View rowView = list.getAdapter().getView(0, null, list);
        // The row's bar shows the car's total capped at 50; for example, a total of 73 shows 50
        // and a total of 12 shows 12.
        assertEquals(Math.min(row.getTotalAlarmCount(), 50), ((NumberProgressBar) rowView.findViewById(screen.progress)).getProgress());
        list.performItemClick(rowView, 0, 0);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CarReportAlarmDetailActivity.class.getName(), intent.getComponent().getClassName());
        CarReportAlarmDetailParamBean param = (CarReportAlarmDetailParamBean) intent.getSerializableExtra(
                activity.getString(R.string.bundle_CarReportAlarmDetailParamBean_key));
        assertEquals(row.getCarID(), param.getCarID());
        assertEquals(alarmType, param.getAlarmType());
        assertEquals(begin, param.getBeginTime());
        assertEquals(end, param.getEndTime());

        // Type 0 matches every report type, and any other value matches only that alarm_value.
        final int type = Integer.parseInt(alarmType);
        Calendar from = parse(begin), to = parse(end);
        // begin and end are inclusive dates, so end moves one day forward to form the half-open
        // range that reportAlarms expects.
        to.add(Calendar.DATE, 1);
        int expected = count(reportAlarms(from, to), a -> a.carId == row.getCarID() && (type == 0 || a.typeId == type));
        // Guards the check below: a car with no matching alarms would make a count of zero pass
        // trivially.
        assertTrue(expected > 0);
        CarReportAlarmDetailActivity detail = Robolectric.buildActivity(CarReportAlarmDetailActivity.class, intent).setup().get();
        RecyclerView cards = view(detail, R.id.fragment_alarm_rec_list);
        // The detail activity loads its cards asynchronously, so the test waits until there is one
        // card per expected alarm.
        waitFor(() -> cards.getAdapter().getItemCount() == expected);
    }

    /** The current account's alarms of the report types that started in [from, to). */
    private static List<Alarm> reportAlarms(Calendar from, Calendar to) {
        final int gps = gpsUserId();
        final long begin = from.getTimeInMillis(), end = to.getTimeInMillis();
        // Only alarms whose type is in TYPES count, so alarms of other types never affect the
        // expected report figures.
        return store().alarms(a -> gpsOf(a) == gps && a.start.getTime() >= begin && a.start.getTime() < end
                && Arrays.stream(TYPES).anyMatch(t -> t == a.typeId));
    }

    /** Adds, once, the alarms of UNSAFE_DAY (created then, so the app's polling for new alarms never sees them). */
    private static void addUnsafeDay() {
        // Holding the store's lock makes the emptiness check and the inserts below one step.
        synchronized (store()) {
            // Once the day has any report alarms, further calls add nothing, so each test can call
            // this method.
            if (!reportAlarms(midnight(UNSAFE_DAY), midnight(UNSAFE_DAY + 1)).isEmpty()) {
                return;
            }
            // Each row is {car id, type, hour of the day}.
            int[][] rows = {{3, 256, 9}, {3, 128, 10}, {3, 128, 11}, {4, 256, 9}, {4, 256, 14}};
            for (int[] r : rows) {
                // The start is midnight plus the hour; for example, 9 gives 09:00 on UNSAFE_DAY.
                Date start = new Date(midnight(UNSAFE_DAY).getTimeInMillis() + r[2] * 3600000L);
                // Each alarm lasts ten minutes. Its created time is set back to its start.
                store().addAlarm(r[0], r[1], start, new Date(start.getTime() + 600000L)).created = start;
            }
        }
    }

    /** The offset of this week's Monday from today. */
    private static int monday() {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 is the number of days
        // since Monday. Monday (2) gives 0, Wednesday (4) gives 2 and Sunday (1) gives 6, each
        // negated into an offset.
        return -((midnight(0).get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    /**
     * The week report's title, running from Monday to Sunday inclusive with slashes.
     */
    private static String weekTitle(int monday) {
        return format("yyyy/MM/dd", midnight(monday)) + "--" + format("yyyy/MM/dd", midnight(monday + 6));
    }

    private static String format(String pattern, Calendar day) {
        // Uses the default locale, which the comma test sets to GERMANY; these numeric patterns
        // print the same digits there.
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    /**
     * A date that fails to parse fails the test with an AssertionError instead of a checked
     * exception.
     */
    private static Calendar parse(String day) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
        return c;
    }
}
