/*
 * Robolectric tests for the alarm screens, run against a shared StubStore that plays the server.
 * Each test first seeds the store with accounts, cars, position reports and alarms, then starts
 * activities and waits for screen state to match what the store holds. The state it compares
 * includes the badge count, rows in the local AlarmInfo table, card lists and the polyline on the
 * map. The helpers below build these fleets, read the local table page by page, and read private
 * screen fields by reflection. While a test holds the store's lock, the server's answers are held
 * back, as the tests' own comments say, so a test can change the screen mid-load and then release
 * the answer.
 */
package com.zalnolor.YAX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jauker.widget.BadgeView;
import com.zalnolor.YAX.activities.AlarmNotificationDetailActivity;
import com.zalnolor.YAX.activities.AlarmTypeDetailActivity;
import com.zalnolor.YAX.activities.AlarmTypeDetailForOfflineActivity;
import com.zalnolor.YAX.activities.CarAlarmDetailActivity;
import com.zalnolor.YAX.activities.CarAlarmDetailOneActivity;
import com.zalnolor.YAX.activities.CarReportAlarmDetailActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.AlarmNumberBean;
import com.zalnolor.YAX.beans.CarReportAlarmDetailParamBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.fragments.AlarmFragment;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.stubserver.StubStore;
import com.zalnolor.stubserver.StubStore.Alarm;
import com.zalnolor.stubserver.StubStore.Car;
import com.zalnolor.stubserver.StubStore.Point;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 10-12 and 20: new alarms and their notices, alarms of a type, of a car, and the Alarm tab. */
public class AlarmJobsTest extends AppTestBase {

    /**
     * Seeds 12 of today's alarms, then adds one more through the 30-s refresh broadcast. With all
     * 12 counted, the badge goes 12 → 13, the notices list shows 10 rows, and a pull-up shows all
     * 13.
     */
    @Test
    public void newAlarmsAreStoredCountedOnTheBadgeAndOpenedFromTheNotices() {
        ownFleet("13900000003", 12);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("首页");
        BadgeView badge = home.getView().findViewWithTag("BadgeView");
        // the first poll asks from today on: every alarm that started or was created today
        final long today = midnight(0).getTimeInMillis();
        // OR of start and creation time, so an alarm created today counts even if it started
        // before midnight.
        int first = accountAlarms(a -> a.start.getTime() >= today || a.created.getTime() >= today).size();
        // Both the badge and the local table must reach the same count, so the poll both counts
        // and stores each alarm.
        waitFor(() -> badge.getBadgeCount() == first && stored().size() == first);

        // the 30-s tick polls from the newest stored alarm on, so only the new one is added
        Alarm fresh = freshAlarm(62);
        main.sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshData"));
        waitFor(() -> badge.getBadgeCount() == first + 1 && stored().size() == first + 1);

        CustomToolbar toolbar = home.getView().findViewById(R.id.activity_main_toolbar);
        textChild(toolbar, "通知").performClick();
        // Asserted straight after the click without waiting, so clearing the badge has to happen
        // at once on the click.
        assertEquals(0, badge.getBadgeCount());
        AlarmNotificationDetailActivity notices = next(main, AlarmNotificationDetailActivity.class);
        PullToRefreshListView pull = view(notices, R.id.activity_alarm_notification_detail_prl_content);
        ListView list = pull.getRefreshableView();
        // One page of the notices holds 10 rows, the same page size that stored() reads by.
        waitFor(() -> rows(list) == 10);
        notices.onPullUpToRefresh(pull);
        // The pull-up loads the later pages, so every stored row is now listed, e.g. 13.
        waitFor(() -> rows(list) == first + 1);
        notices.onPullDownToRefresh(pull);
        waitFor(() -> rows(list) == 10);
        // Starts at 1 because position 0 of a pull-to-refresh list is its loading header. Each
        // car-mark text is checked for the doubled word.
        for (int i = 1; i <= 10; i++) {
            String notice = CarJobsTest.text(list.getAdapter().getView(i, null, list), R.id.item_alarm_notification_detail_txt_carMark);
            assertFalse(notice, notice.contains("报警报警"));
        }

        // the newest alarm is on top; it has ended later since it was stored
        AlarmInfoBean row = (AlarmInfoBean) list.getAdapter().getItem(1);
        assertEquals(String.valueOf(fresh.id), row.getAlertID());
        // Changes the end in the store only, after the app stored the alarm, so the updated end
        // must come from a new request.
        fresh.end = new Date();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // A read status of 2 is what a tapped notice is stored with.
        waitFor(() -> stored(fresh.id).getIsReadStatus() == 2);
        CarAlarmDetailOneActivity detail = next(notices, CarAlarmDetailOneActivity.class);
        RecyclerView cards = view(detail, R.id.fragment_alarm_rec_list);
        waitFor(() -> cards.getAdapter().getItemCount() == 1 && showsTrack(detail, card(detail, 0)));
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fresh.end);
        // The new end must reach both the stored row and the bean the list still holds, in whole
        // seconds.
        waitFor(() -> end.equals(stored(fresh.id).getAlertEndTime()) && end.equals(row.getAlertEndTime()));

        // now on another platform account, of which nothing is stored, a reload leaves no old row to tap
        TApplication.userInfoBean.getGpsUserList().get(0).setGpsUserID(store().gpsAccount(StubStore.OTHER_GPS_USER_NAME).id);
        notices.onPullDownToRefresh(pull);
        waitFor(() -> rows(list) == 0);
    }

    /**
     * Demo user: waits for a non-zero over-speed count on the home tile, then opens the type
     * screen and expects type 61 cards.
     */
    @Test
    public void homeTileShowsTodaysAlarmsOfItsTypeWithTheCurrentCardsTrack() {
        loginDemoUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("首页");
        TextView count = home.getView().findViewById(R.id.fragment_home_txt_overSpeedCarCount);
        // An empty or "0" count means the first load has not landed or there is nothing to list.
        waitFor(() -> !count.getText().toString().isEmpty() && !"0".equals(count.getText().toString()));
        home.getView().findViewById(R.id.fragment_home_llayout_overSpeedCarCount).performClick();
        AlarmTypeDetailActivity detail = next(main, AlarmTypeDetailActivity.class);
        showsTodaysCardsWithTracks(detail, a -> a.typeId == 61);
    }

    /**
     * Opens the car of the top ranking row and expects only that car's alarms from today.
     */
    @Test
    public void rankingRowShowsTodaysAlarmsOfTheCarWithTracks() {
        loginDemoUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("首页");
        ListView ranking = home.getView().findViewById(R.id.fragment_home_list_alarmNumber);
        waitFor(() -> ranking.getAdapter().getCount() > 0);
        AlarmNumberBean top = (AlarmNumberBean) ranking.getAdapter().getItem(0);
        ranking.performItemClick(ranking.getAdapter().getView(0, null, ranking), 0, 0);
        CarAlarmDetailActivity detail = next(main, CarAlarmDetailActivity.class);
        showsTodaysCardsWithTracks(detail, a -> a.carId == top.getCarID());
    }

    /**
     * The tab (index 2) lists two days of alarms. A refresh puts the fresh alarm on top. Switching
     * to an account the server answers with 888 empties the cards, count, map markers and lines.
     */
    @Test
    public void alarmTabShowsTwoDaysOfAlarmsRefreshesAndEmptiesOnNoData() {
        ownFleet("13900000004", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("警情") != null);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("警情");
        RecyclerView cards = tab.getView().findViewById(R.id.fragment_alarm_rec_list);
        TextView count = tab.getView().findViewById(R.id.fragment_alarm_txt_alarmCount);
        // With ownFleet's data, the three alarms of today and the one a day ago fall inside the
        // window, giving 4. The five-day-old alarm stays out.
        final long from = midnight(-2).getTimeInMillis();
        Predicate<Alarm> twoDays = a -> a.start.getTime() >= from || a.created.getTime() >= from;
        int expected = accountAlarms(twoDays).size();
        // The count label must show the same number as the card list, and the first card's track
        // must be drawn.
        waitFor(() -> cards.getAdapter().getItemCount() == expected && count.getText().toString().equals("" + expected)
                && showsTrack(tab, card(tab, 0)));

        Alarm fresh = freshAlarm(61);
        CustomToolbar toolbar = tab.getView().findViewById(R.id.fragment_alarm_toolbar);
        textChild(toolbar, "刷新").performClick();
        // The fresh alarm must be the first card, and the drawn track must switch to it.
        waitFor(() -> cards.getAdapter().getItemCount() == expected + 1 && count.getText().toString().equals("" + (expected + 1))
                && card(tab, 0).getAlertID().equals(String.valueOf(fresh.id)) && showsTrack(tab, card(tab, 0)));

        // another account without alarms: the server answers 888 and the screen empties
        emptyAccountUser();
        main.sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser"));
        waitFor(() -> cards.getAdapter().getItemCount() == 0);
        // After emptying, the toolbar title is back to its plain text and no marker or polyline is
        // left.
        assertEquals("0", count.getText().toString());
        assertEquals("警情查询", HomeJobsTest.toolbarTitle(tab.getView(), R.id.fragment_alarm_toolbar));
        AMap map = ((TextureMapView) tab.getView().findViewById(R.id.fragment_alarm_map_viewMap)).getMap();
        assertTrue(HomeJobsTest.markers(map).isEmpty() && HomeJobsTest.find(map, Polyline.class).isEmpty());
    }

    /**
     * Race test: the tab empties while the track request for card 1 is still held, and the late
     * answer must not draw a line.
     */
    @Test
    public void aTrackAnsweredAfterTheTabEmptiedIsNotDrawn() {
        ownFleet("13900000006", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("警情") != null);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("警情");
        RecyclerView cards = tab.getView().findViewById(R.id.fragment_alarm_rec_list);
        // More than one card is needed so there is a second card to scroll to.
        waitFor(() -> cards.getAdapter().getItemCount() > 1 && showsTrack(tab, card(tab, 0)));
        synchronized (store()) {
            // the second card's track is asked for while the server holds its answer
            cards.scrollToPosition(1);
            // Index 1 plus a pending AlarmFragment request means the track asked for is the second
            // card's.
            waitFor(() -> AlarmJobsTest.<Integer>field(tab, "currentAlarmInfoBeanIndex") == 1 && requesting(AlarmFragment.class));
            // a user of kind 1 switches accounts: the tab empties at once, without a request
            TApplication.userInfoBean.setUserKind(1);
            main.sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser"));
            waitFor(() -> cards.getAdapter().getItemCount() == 0);
        }
        // The lock is released here, so the held track answer now reaches the emptied tab.
        waitForRequests();
        AMap map = ((TextureMapView) tab.getView().findViewById(R.id.fragment_alarm_map_viewMap)).getMap();
        assertTrue(HomeJobsTest.find(map, Polyline.class).isEmpty());
    }

    /**
     * Three screens show cards, and one offline screen shows rows, of the same three alarms. Two
     * refreshes each remove alarms in the store. Two of the screens are then closed mid-load.
     */
    @Test
    public void alarmScreensFollowARefreshWithFewerAlarmsAndLeaveNoDialogWhenClosedWhileLoading() throws Exception {
        // Zero alarms of today, so the three added below are the only recent ones.
        ownFleet("13900000005", 0);
        Car car = store().carsOf(TApplication.userInfoBean.getGpsUserID()).get(0);
        long now = System.currentTimeMillis();
        List<Alarm> alarms = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // i = 0, 1, 2 start 800 s, 500 s and 200 s ago and each lasts 60 s, all inside
            // ownFleet's 900 s of positions.
            alarms.add(store().addAlarm(car.id, 61, new Date(now - 800000 + i * 300000), new Date(now - 740000 + i * 300000)));
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent ofType = new Intent(app, AlarmTypeDetailActivity.class).putExtra(app.getString(R.string.bundle_AlarmType_key), "61")
                .putExtra(app.getString(R.string.bundle_AlarmTitle_key), "限速报警");
        CarReportAlarmDetailParamBean report = new CarReportAlarmDetailParamBean();
        report.setCarID(car.id);
        report.setAlarmType("61");
        // Begin and end are the same day string, so the report screen covers today only.
        report.setBeginTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)));
        report.setEndTime(report.getBeginTime());
        List<Activity> cards = Arrays.asList(Robolectric.buildActivity(AlarmTypeDetailActivity.class, ofType).setup().get(),
                Robolectric.buildActivity(CarAlarmDetailActivity.class, new Intent(app, CarAlarmDetailActivity.class)
                        .putExtra(app.getString(R.string.bundle_CarID_key), car.id)).setup().get(),
                Robolectric.buildActivity(CarReportAlarmDetailActivity.class, new Intent(app, CarReportAlarmDetailActivity.class)
                        .putExtra(app.getString(R.string.bundle_CarReportAlarmDetailParamBean_key), report)).setup().get());
        // Reuses the type intent with only its target class swapped, so it carries the same type
        // and title extras.
        Activity rows = Robolectric.buildActivity(AlarmTypeDetailForOfflineActivity.class,
                new Intent(ofType).setClass(app, AlarmTypeDetailForOfflineActivity.class)).setup().get();
        for (Activity screen : cards) {
            RecyclerView list = view(screen, R.id.fragment_alarm_rec_list);
            waitFor(() -> list.getAdapter().getItemCount() == 3 && showsTrack(screen, card(screen, 0)));
            list.scrollToPosition(2);
            // Scrolling to the third card must redraw the track for that card.
            waitFor(() -> showsTrack(screen, card(screen, 2)));
        }
        waitFor(() -> count(rows) == 3);

        // the track of an alarm of the same car scrolled past comes after the shown one's: it is not drawn
        CarAlarmDetailActivity byCar = (CarAlarmDetailActivity) cards.get(1);
        // Asks again for card 0's track while card 2 is shown. The screen must drop that answer.
        byCar.getLocus(card(byCar, 0).getCarID(), card(byCar, 0).getAlertStartTime(), card(byCar, 0).getAlertEndTime());
        long end = System.currentTimeMillis() + 15000;
        // Sleeps until work is posted to the main looper or 15 s pass, then runs it, so the late
        // answer has been handled before the assertion.
        while (Shadows.shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsTrack(byCar, card(byCar, 2)));

        // a refresh brings only the newest alarm, then none
        int[][] gone = {{alarms.get(0).id, alarms.get(1).id}, {alarms.get(2).id}};
        for (int step = 0; step < gone.length; step++) {
            // Removing under the store's lock keeps the removal from overlapping a request being
            // served.
            synchronized (store()) {
                for (int id : gone[step]) {
                    store().alarms.remove(id);
                }
            }
            app.sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshAlarm"));
            final int shown = 1 - step;
            for (Activity screen : cards) {
                // shown == 0 skips the track check, since card(screen, 0) would throw on an empty
                // list.
                waitFor(() -> count(screen) == shown && (shown == 0 || showsTrack(screen, card(screen, 0))));
            }
            waitFor(() -> count(rows) == shown);
        }

        // closed while it loads (the backend held meanwhile), a screen leaves no loading dialog behind
        for (Class<? extends Activity> screen : Arrays.asList(AlarmTypeDetailActivity.class, AlarmTypeDetailForOfflineActivity.class)) {
            ActivityController<? extends Activity> closed;
            synchronized (store()) {
                // Built under the lock, so the screen's first load is still pending when it is
                // destroyed.
                closed = Robolectric.buildActivity(screen, new Intent(ofType).setClass(app, screen)).setup();
                ProgressDialog loading = field(closed.get(), "waittingDialog");
                closed.destroy();
                // Destroying the screen must already have hidden the loading dialog while the
                // answer is still held.
                assertFalse(loading.isShowing());
            }
            Object before = field(closed.get(), "alarmInfoBeanArrayList");
            // After the lock is released, the held answer replaces the list field. Reference
            // inequality shows it was handled after destroy.
            waitFor(() -> field(closed.get(), "alarmInfoBeanArrayList") != before);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static int count(Activity screen) {
        return ((RecyclerView) view(screen, R.id.fragment_alarm_rec_list)).getAdapter().getItemCount();
    }

    /** The current platform account's alarms that match. */
    static List<Alarm> accountAlarms(Predicate<Alarm> filter) {
        final int gps = TApplication.userInfoBean.getGpsUserID();
        // An alarm belongs to the account through its car's gpsUserId, looked up in the store's
        // car map.
        return store().alarms(a -> store().cars.get(a.carId).gpsUserId == gps && filter.test(a));
    }

    /** The screen lists as cards the account's alarms of today that match, and draws the track of the first and, scrolled to, the second. */
    private static void showsTodaysCardsWithTracks(android.app.Activity detail, Predicate<Alarm> filter) {
        final long today = midnight(0).getTimeInMillis();
        int expected = accountAlarms(a -> filter.test(a) && a.start.getTime() >= today).size();
        // At least two matches are needed, or the scroll to index 1 below has no card.
        assertTrue(expected > 1);
        RecyclerView cards = view(detail, R.id.fragment_alarm_rec_list);
        waitFor(() -> cards.getAdapter().getItemCount() == expected && showsTrack(detail, card(detail, 0)));
        cards.scrollToPosition(1);
        waitFor(() -> showsTrack(detail, card(detail, 1)));
    }

    /** Every row of the local AlarmInfo table, page by page as the notices read it. */
    static List<AlarmInfoBean> stored() {
        return onDatabaseThread(() -> {
            List<AlarmInfoBean> rows = new ArrayList<>();
            // Reads another page only while every earlier page held 10 rows. With 23 rows it reads
            // 10, 10 and 3, then stops. With 0 rows it reads page 1 only.
            for (int page = 1; rows.size() == (page - 1) * 10; page++) {
                rows.addAll((List<AlarmInfoBean>) DataBaseUtils.getAlarmInfoList(page).getObject());
            }
            return rows;
        });
    }

    /**
     * Throws an AssertionError when no stored row has this alert ID.
     */
    private static AlarmInfoBean stored(int alertId) {
        for (AlarmInfoBean bean : stored()) {
            if (bean.getAlertID().equals(String.valueOf(alertId))) {
                return bean;
            }
        }
        throw new AssertionError("alarm " + alertId + " not stored");
    }

    /** Data rows of a pull-to-refresh list (without its loading header and footer). */
    private static int rows(ListView list) {
        // Unwraps the adapter that adds the header and footer views, so only data rows are
        // counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static AlarmInfoBean card(Object screen, int index) {
        // Reads the screen's own list by reflection, so the index is that of the list as the
        // screen holds it.
        List<AlarmInfoBean> list = field(screen, "alarmInfoBeanArrayList");
        return list.get(index);
    }

    /** The screen's map shows the car's track during the alarm (to now while it goes on), one speed colour a point. */
    static boolean showsTrack(Object screen, AlarmInfoBean alarm) {
        Polyline line = field(screen, "mPolyline");
        if (line == null) {
            return false;
        }
        Alarm stored = store().alarms.get(Integer.parseInt(alarm.getAlertID()));
        // A null end means the alarm still goes on, so the expected track runs to now.
        List<Point> track = store().track(stored.carId, stored.start, stored.end == null ? new Date() : stored.end);
        List<LatLng> points = line.getPoints();
        // Checks only the point count, the first point within 1e-6 degrees, and one colour per
        // point.
        return !track.isEmpty() && points.size() == track.size()
                && Math.abs(points.get(0).latitude - track.get(0).latitude) < 1e-6
                && Math.abs(points.get(0).longitude - track.get(0).longitude) < 1e-6
                && line.getOptions().getColorValues().size() == points.size();
    }

    /**
     * A user of its own (password 123456) whose platform account of its own has one car that has
     * driven for the last 15 minutes, with alarmsToday alarms in that time, one a day ago and one
     * five days ago.
     */
    static UserInfoBean ownFleet(String userName, int alarmsToday) {
        // Locked and skipped once the user exists, so repeated calls reuse the same fleet and only
        // log in.
        synchronized (store()) {
            if (store().user(userName) == null) {
                StubStore.GpsAccount account = store().addGpsAccount("g1-" + userName, "123456", "郑州测试物流有限公司");
                store().bind(store().addUser(userName, "123456").id, account.id);
                // The plate ends in 8 followed by the user name from index 7, e.g. 0003 for
                // 13900000003.
                Car car = store().addCar(account.id, "豫A8" + userName.substring(7), "孙立新", "13903719900", 34.75, 113.62, "郑州市金水区花园路");
                long now = System.currentTimeMillis();
                // One report every 10 s over the last 900 s gives 90 points at 45 km/h, offset
                // 0.0002 in latitude.
                for (long t = now - 900000; t < now; t += 10000) {
                    store().reportPosition(car.id, new Date(t), car.latitude + 0.0002, car.longitude, 45, 0, car.location);
                }
                int[] types = {61, 62, 63, 60, 64, 128, 256};
                for (int i = 0; i < alarmsToday; i++) {
                    // Alarm i starts 840 s ago plus i minutes and lasts 30 s. The types repeat
                    // from the eighth alarm on.
                    long start = now - 840000 + i * 60000;
                    // made some seconds ago, before the app's first poll: that poll stores them at a later second
                    store().addAlarm(car.id, types[i % types.length], new Date(start), new Date(start + 30000)).created = new Date(now - 5000);
                }
                for (int days : new int[]{1, 5}) {
                    // Creation equals start, so these alarms fall into a window only by their
                    // start day.
                    Alarm old = store().addAlarm(car.id, 62, new Date(now - days * 86400000L), new Date(now - days * 86400000L + 60000));
                    old.created = old.start;
                }
            }
        }
        return loginAs(userName, "123456");
    }

    /** The current account's car reports for another half minute and has a new alarm in that time. */
    static Alarm freshAlarm(int type) {
        // The current account's first car, so ownFleet or rulesUser must have logged in first.
        Car car = store().carsOf(TApplication.userInfoBean.getGpsUserID()).get(0);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            // Three points at 30, 20 and 10 s ago, inside the alarm's span of 35 s to 5 s ago.
            store().reportPosition(car.id, new Date(now - 30000 + i * 10000), car.latitude + 0.0002, car.longitude, 50, 0, car.location);
        }
        Alarm alarm = store().addAlarm(car.id, type, new Date(now - 35000), new Date(now - 5000));
        // in whole seconds, as the app asks: a poll within this second still finds it
        alarm.created = new Date(now / 1000 * 1000);
        return alarm;
    }

    /** A user of its own bound to a platform account of its own that has no cars and no alarms. */
    static UserInfoBean emptyAccountUser() {
        synchronized (store()) {
            // Created once; later calls only log in again.
            if (store().user("13900000001") == null) {
                StubStore.User user = store().addUser("13900000001", "123456");
                store().bind(user.id, store().addGpsAccount("g1empty", "123456", "空账号公司").id);
            }
        }
        return loginAs("13900000001", "123456");
    }

    static TextView textChild(CustomToolbar toolbar, String text) {
        // Returns the first TextView child whose text matches, and fails the test if none does.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView && text.equals(((TextView) toolbar.getChildAt(i)).getText().toString())) {
                return (TextView) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in the toolbar");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses. A field
            // declared higher up throws NoSuchFieldException, which becomes an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
