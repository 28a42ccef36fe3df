/*
 * Robolectric tests drive the home tab of MainActivity against a stub store: alarm tiles, car
 * count, ranking and map markers are compared with values computed from the store, and tile
 * clicks, refresh broadcasts, account switching and the bind offer are checked. Each test prepares
 * store data, logs in, builds MainActivity and finds the home fragment by its tag. The static
 * helpers walk the AMap object graph by reflection to reach markers, listeners and the info window
 * adapter; markers, find and tapMarker are shared with CarMapJobsTest.
 */
package com.zalnolor.YAX;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zalnolor.YAX.activities.AlarmTypeDetailActivity;
import com.zalnolor.YAX.activities.BindActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.beans.AlarmNumberBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.biz.BindBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.view.SweetAlertDialogView;
import com.zalnolor.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: the home dashboard (tab 0 of MainActivity). */
public class HomeJobsTest extends AppTestBase {

    /**
     * TILES and TILE_TYPES are parallel: the tile at index i shows today's count of alarm type
     * TILE_TYPES[i], e.g. the over-speed tile at 0 with type 61, the type its click passes on.
     * tileTexts and todaysCounts build lists in this order, so reordering one array alone breaks
     * the comparison.
     */
    private static final int[] TILES = {R.id.fragment_home_txt_overSpeedCarCount, R.id.fragment_home_txt_tiredCarCount,
            R.id.fragment_home_txt_onNocturnalMovementCarCount, R.id.fragment_home_txt_offlineDisplacementCarCount,
            R.id.fragment_home_txt_playPhone, R.id.fragment_home_txt_cameraAlarmCount,
            R.id.fragment_home_txt_unSafetyCount, R.id.fragment_home_txt_offLineAlarmCount};
    private static final int[] TILE_TYPES = {61, 62, 63, 60, 64, 128, 256, 111};

    @Test
    public void dashboardShowsTodaysCountsCarsAndRankingAndOpensATile() {
        UserInfoBean user = loginDemoUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View home = controller.get().getSupportFragmentManager().findFragmentByTag("首页").getView();
        TextView carCount = home.findViewById(R.id.fragment_home_txt_allAlarmCarCount);
        ListView ranking = home.findViewById(R.id.fragment_home_list_alarmNumber);
        final int cars = store().carsOf(user.getGpsUserID()).size();
        // List.equals compares the eight tile texts with the store's counts pairwise in TILES
        // order.
        waitFor(() -> String.valueOf(cars).equals(carCount.getText().toString()) && ranking.getAdapter().getCount() > 0
                && tileTexts(home).equals(todaysCounts(user.getGpsUserID())));
        assertEquals(user.getGpsUserName(), toolbarTitle(home, R.id.activity_main_toolbar));
        // One ranking row per car with at least one alarm started at or after midnight(0).
        assertEquals(carsWithAlarmsToday(user.getGpsUserID()), ranking.getAdapter().getCount());
        // Adjacent rows are compared, so counts must not rise: 5, 5, 2 passes and 2, 5 fails. With
        // fewer than two rows the loop does nothing.
        for (int i = 1; i < ranking.getAdapter().getCount(); i++) {
            assertTrue("a ranking, highest first", ((AlarmNumberBean) ranking.getAdapter().getItem(i - 1)).getAlarmNumber()
                    >= ((AlarmNumberBean) ranking.getAdapter().getItem(i)).getAlarmNumber());
        }
        AMap map = ((MapView) home.findViewById(R.id.fragment_home_map_viewMap)).getMap();
        assertEquals(cars, markers(map).size());

        // The marker tagged 1 must show the car at index 1 of the store's list for this account.
        StubStore.Car car = store().carsOf(user.getGpsUserID()).get(1);
        View window = tapMarker(map, 1);
        TextView mark = window.findViewById(R.id.fragment_main_tvCarMark);
        waitFor(() -> car.carMark.equals(mark.getText().toString()));
        assertEquals(car.alertStatus, ((TextView) window.findViewById(R.id.fragment_main_txt_alterStatus)).getText().toString());

        // The over-speed tile starts the alarm detail screen with type 61 as a String extra.
        home.findViewById(R.id.fragment_home_llayout_overSpeedCarCount).performClick();
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AlarmTypeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("61", next.getStringExtra(controller.get().getString(R.string.bundle_AlarmType_key)));
        controller.pause().stop().destroy();
    }

    @Test
    public void refreshBroadcastReloadsAndAnEmptyRankingAnswerEmptiesTheList() {
        // A new account with one car and one type-61 alarm starting now gives one ranking row and
        // an over-speed count of 1.
        StubStore.GpsAccount account = store().addGpsAccount("jobsf-home", "pw1234", "郑州测试运输公司");
        StubStore.Car car = store().addCar(account.id, "豫C10001", "孙立新", "13903713001", 34.70, 113.62, "郑州市测试路");
        StubStore.User user = store().addUser("jobsf-home-1", "abc123");
        store().bind(user.id, account.id);
        StubStore.Alarm alarm = store().addAlarm(car.id, 61, new Date(), new Date());
        loginAs(user.name, "abc123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View home = controller.get().getSupportFragmentManager().findFragmentByTag("首页").getView();
        ListView ranking = home.findViewById(R.id.fragment_home_list_alarmNumber);
        TextView overSpeed = home.findViewById(R.id.fragment_home_txt_overSpeedCarCount);
        waitFor(() -> ranking.getAdapter().getCount() == 1 && "1".equals(overSpeed.getText().toString()));

        // The removal holds the store's monitor, so it cannot interleave with other code locking
        // the same store object.
        synchronized (store()) {
            store().alarms.remove(alarm.id);
        }
        // Clearing toasts first lets assertNull below see only toasts raised by the refresh.
        ShadowToast.reset();
        controller.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshData"));
        waitFor(() -> ranking.getAdapter().getCount() == 0 && "0".equals(overSpeed.getText().toString()));
        assertNull("a \"888\" answer shows no message", ShadowToast.getLatestToast());

        // With a zero count the tile click starts nothing and shows a toast instead.
        home.findViewById(R.id.fragment_home_llayout_overSpeedCarCount).performClick();
        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("今日暂无"));
        controller.pause().stop().destroy();
    }

    @Test
    public void switchingTheAccountShowsTheNewAccountsCars() {
        // Three accounts with one, two and no cars; the user is bound to all three, and the home
        // tab first shows one car.
        StubStore.GpsAccount first = store().addGpsAccount("jobsf-switch-a", "pw1234", "郑州甲运输公司");
        StubStore.GpsAccount second = store().addGpsAccount("jobsf-switch-b", "pw1234", "郑州乙运输公司");
        StubStore.GpsAccount third = store().addGpsAccount("jobsf-switch-c", "pw1234", "郑州丙运输公司");
        store().addCar(first.id, "豫C20001", "周立", "13903713011", 34.70, 113.62, "郑州市测试路");
        store().addCar(second.id, "豫C20002", "吴敏", "13903713012", 34.71, 113.63, "郑州市测试路");
        store().addCar(second.id, "豫C20003", "郑强", "13903713013", 34.72, 113.64, "郑州市测试路");
        StubStore.User user = store().addUser("jobsf-switch-1", "abc123");
        store().bind(user.id, first.id);
        store().bind(user.id, second.id);
        store().bind(user.id, third.id);
        loginAs(user.name, "abc123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View home = controller.get().getSupportFragmentManager().findFragmentByTag("首页").getView();
        TextView cars = home.findViewById(R.id.fragment_home_txt_allAlarmCarCount);
        waitFor(() -> "1".equals(cars.getText().toString()));

        // The switch goes through BindBiz directly and its answer is stored as the logged-in user
        // before the broadcast asks the home tab to reload.
        ResponseBean changed = BindBiz.ChangeBindGpsUser(String.valueOf(user.id), String.valueOf(second.id));
        TApplication.userInfoBean = (UserInfoBean) changed.getData();
        controller.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser"));
        AMap map = ((MapView) home.findViewById(R.id.fragment_home_map_viewMap)).getMap();
        waitFor(() -> "2".equals(cars.getText().toString()) && markers(map).size() == 2);

        // an account without cars: none of the previous account's is left
        changed = BindBiz.ChangeBindGpsUser(String.valueOf(user.id), String.valueOf(third.id));
        TApplication.userInfoBean = (UserInfoBean) changed.getData();
        controller.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser"));
        // The empty result is checked after waitForRequests rather than through waitFor, and the
        // map must hold no markers at all.
        waitForRequests();
        assertEquals("0", cars.getText().toString());
        assertTrue(markers(map).isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutABoundAccountTheBindOfferOpensBinding() {
        // The new user has no bound account, so the title shows the user name and the latest
        // dialog is the bind offer.
        StubStore.User user = store().addUser("jobsf-home-2", "abc123");
        loginAs(user.name, "abc123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View home = controller.get().getSupportFragmentManager().findFragmentByTag("首页").getView();
        assertEquals(user.name, toolbarTitle(home, R.id.activity_main_toolbar));
        SweetAlertDialogView offer = (SweetAlertDialogView) ShadowDialog.getLatestDialog();
        assertEquals("尚未绑定任何监控平台账号，是否立即绑定？",
                ((TextView) offer.findViewById(com.zalnolor.baseproject.R.id.base_sweet_txt_content)).getText().toString());
        offer.findViewById(com.zalnolor.baseproject.R.id.base_sweet_btn_confirm).performClick();
        assertEquals(BindActivity.class.getName(),
                Shadows.shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    // ------------------------------------------------------------ helpers (also used by the car tests)

    /** The centre title a CustomToolbar shows. */
    static String toolbarTitle(View root, int toolbarId) {
        // Only direct children are scanned: the first whose class is exactly TextView (subclasses
        // do not count) and whose Toolbar.LayoutParams gravity equals CENTER alone is returned,
        // else null. Such a TextView without Toolbar.LayoutParams throws ClassCastException.
        android.view.ViewGroup toolbar = root.findViewById(toolbarId);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child.getClass() == TextView.class
                    && ((androidx.appcompat.widget.Toolbar.LayoutParams) child.getLayoutParams()).gravity == android.view.Gravity.CENTER) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    private static List<String> tileTexts(View home) {
        List<String> texts = new ArrayList<>();
        for (int id : TILES) {
            texts.add(((TextView) home.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Counts alarms, not cars: two type-61 alarms of one car today give "2". An alarm counts when
     * its start is not before midnight(0) and its car belongs to the account; a missing car record
     * throws NullPointerException.
     */
    private static List<String> todaysCounts(int gpsUserId) {
        List<String> counts = new ArrayList<>();
        for (int type : TILE_TYPES) {
            counts.add(String.valueOf(store().alarms(a -> a.typeId == type && !a.start.before(midnight(0).getTime())
                    && store().cars.get(a.carId).gpsUserId == gpsUserId).size()));
        }
        return counts;
    }

    /**
     * Each car adds at most one however many alarms it has; cars with 3, 0 and 1 alarms give 2.
     */
    private static int carsWithAlarmsToday(int gpsUserId) {
        int n = 0;
        for (StubStore.Car c : store().carsOf(gpsUserId)) {
            n += store().alarms(a -> a.carId == c.id && !a.start.before(midnight(0).getTime())).isEmpty() ? 0 : 1;
        }
        return n;
    }

    /** The markers on the map (the SDK keeps them in its overlay layer; without its native engine none counts as on screen). */
    static List<Marker> markers(AMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Marker m : find(map, Marker.class)) {
            // Markers flagged removed are left out, so a cleared map yields an empty list even
            // while the SDK still holds them.
            if (!m.isRemoved()) {
                markers.add(m);
            }
        }
        return markers;
    }

    /**
     * Taps the marker whose object is the index, as the SDK does: the app's marker click listener first,
     * then (when it returns false) the info window from the app's InfoWindowAdapter, which is returned.
     */
    static View tapMarker(AMap map, int index) {
        // If several markers carry the same object the last one wins; if none matches, null is
        // passed to the listener.
        Marker marker = null;
        for (Marker m : markers(map)) {
            if (String.valueOf(index).equals(String.valueOf(m.getObject()))) {
                marker = m;
            }
        }
        // The first OnMarkerClickListener find reaches is used; a true return means the app
        // consumed the tap, so no info window is built and null is returned.
        AMap.OnMarkerClickListener listener = find(map, AMap.OnMarkerClickListener.class).get(0);
        if (listener.onMarkerClick(marker)) {
            return null;
        }
        for (AMap.InfoWindowAdapter adapter : find(map, AMap.InfoWindowAdapter.class)) {
            // The package prefix picks the app's adapter over any adapter class of the SDK itself.
            if (adapter.getClass().getName().startsWith("com.zalnolor")) {
                return adapter.getInfoWindow(marker);
            }
        }
        return null;
    }

    /** Objects of the type held by the map's SDK objects (the app's listeners and adapters, the markers). */
    static <T> List<T> find(AMap map, Class<T> type) {
        // Breadth-first walk over objects reachable from map. The identity set visits each object
        // once by reference, which also stops cycles, and two distinct objects that are equal are
        // both visited.
        List<T> found = new ArrayList<>();
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        ArrayDeque<Object> queue = new ArrayDeque<>(Collections.singleton(map));
        try {
            while (!queue.isEmpty()) {
                Object o = queue.poll();
                if (!seen.add(o)) {
                    continue;
                }
                // A match is collected and not opened, so objects of the type nested inside a
                // match are not found.
                if (type.isInstance(o)) {
                    found.add(type.cast(o));
                } else if (o instanceof Map) {
                    // Only map values are followed, never keys; containers are opened whatever
                    // their class.
                    queue.addAll(nonNull(((Map<?, ?>) o).values()));
                } else if (o instanceof Collection) {
                    queue.addAll(nonNull((Collection<?>) o));
                } else if (o instanceof Object[]) {
                    queue.addAll(nonNull(Arrays.asList((Object[]) o)));
                } else {
                    // Fields are read up the class chain only while each class is from the SDK, so
                    // app objects are never opened and the climb stops at the first non-SDK
                    // superclass, such as Object.
                    for (Class<?> c = o.getClass(); c != null && isSdk(c); c = c.getSuperclass()) {
                        for (Field f : c.getDeclaredFields()) {
                            // Static and primitive fields are skipped; a value is queued only if
                            // it is an SDK object, a match or a container, so other objects end
                            // the path.
                            if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                                f.setAccessible(true);
                                Object v = f.get(o);
                                if (v != null && (isSdk(v.getClass()) || type.isInstance(v) || v instanceof Map
                                        || v instanceof Collection || v instanceof Object[])) {
                                    queue.add(v);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // An IllegalAccessException from reading a field becomes a test failure instead of a
            // checked exception.
            throw new AssertionError(e);
        }
        return found;
    }

    private static boolean isSdk(Class<?> c) {
        // Both the com.amap. and com.autonavi. prefixes count as SDK.
        return c.getName().startsWith("com.amap.") || c.getName().startsWith("com.autonavi.");
    }

    /**
     * ArrayDeque rejects null elements, so containers are copied without their nulls before being
     * queued.
     */
    private static List<Object> nonNull(Collection<?> values) {
        List<Object> list = new ArrayList<>();
        for (Object v : values) {
            if (v != null) {
                list.add(v);
            }
        }
        return list;
    }
}
