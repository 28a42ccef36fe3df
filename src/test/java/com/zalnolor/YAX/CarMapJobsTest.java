/*
 * Robolectric tests drive one car through the live map, the navigation screen and track playback
 * against a stub server store. Each test logs in and creates a car with ownCar, whose three
 * position reports give the live map a current position and the track a three-point route.
 * openLiveCar starts the live map, and menu returns the Intent of the screen a round-menu button
 * opens. The tests call getCarThread directly to run the live map's refresh, and static
 * TApplication fields carry state between screens and are also set by the tests.
 */
package com.zalnolor.YAX;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.zalnolor.YAX.activities.AmapCarLocusMapActivity;
import com.zalnolor.YAX.activities.AmapCarNowMapActivity;
import com.zalnolor.YAX.activities.GPSNaviActivity;
import com.zalnolor.YAX.activities.LocusActivity;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.view.CustomDialogView;
import com.zalnolor.baseproject.widget.wheel.CustomAccurateWheel;
import com.zalnolor.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 17-19: one car live on the map, navigating to it and playing back its track. */
public class CarMapJobsTest extends AppTestBase {

    @Test
    public void liveCarShowsTheCarCountsDownRefreshesAndSwitchesMapType() {
        loginDemoUser();
        StubStore.Car car = ownCar("豫D20001", 95);
        // openLiveCar returns only once the car mark is shown, so the status and the speed 95
        // below come from the car's latest report.
        ActivityController<AmapCarNowMapActivity> controller = openLiveCar(car);
        AmapCarNowMapActivity live = controller.get();
        TextView status = live.findViewById(R.id.activity_amap_car_now_map_status);
        assertEquals("状态:行驶中", status.getText().toString());
        assertEquals("95", text(live, R.id.activity_amap_car_now_map_tvSpeed2));
        waitFor(() -> "未匹配到位置".equals(text(live, R.id.activity_amap_car_now_map_tvLocation)));
        AMap map = ((MapView) live.findViewById(R.id.activity_amap_car_now_map_viewMap)).getMap();
        List<Marker> markers = HomeJobsTest.markers(map);
        assertEquals(1, markers.size());
        assertTrue("driving: blue", icon(markers.get(0), R.mipmap.icon_car_blue));
        // The screen keeps the shown car's id and position in static TApplication fields; both
        // must match the store's car.
        assertEquals(car.id, TApplication.carThreadBean.getCarID());
        assertEquals(new LatLng(car.latitude, car.longitude), TApplication.stopLatLng);

        // The timer text counts down once a second: idling the main looper for 10 seconds of clock
        // time must lower it by exactly 10 (28 becomes 18), so a reset inside those 10 seconds
        // fails the check.
        TextView timer = live.findViewById(R.id.activity_amap_car_now_map_tvTimer);
        int before = Integer.parseInt(timer.getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(before - 10, Integer.parseInt(timer.getText().toString()));

        // what the 30-second timer runs: the car has stopped meanwhile
        store().reportPosition(car.id, new Date(), car.latitude + 0.01, car.longitude, 0, 0, "郑州市测试路停车场");
        // Calling getCarThread directly skips waiting for the timer; the report just made has
        // speed 0, so the status turns to parking and the icon to green.
        live.getCarThread(String.valueOf(car.id));
        waitFor(() -> "状态:停车".equals(status.getText().toString()));
        // car.latitude is read when this line runs, so the expected position is whatever the
        // store's car record holds after the report.
        assertEquals(new LatLng(car.latitude, car.longitude), HomeJobsTest.markers(map).get(0).getPosition());
        assertTrue("standing: green", icon(HomeJobsTest.markers(map).get(0), R.mipmap.icon_car_green));

        // the style button slides the drawer with the three map types in (Robolectric draws no frames to finish the slide)
        live.findViewById(R.id.activity_amap_car_now_map_btnAmpStyle_standard).performClick();
        // Each map type button sets the AMap type at once, so every assertion directly follows its
        // click.
        live.findViewById(R.id.activity_amap_car_map_satellite).performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        live.findViewById(R.id.activity_amap_car_map_night).performClick();
        assertEquals(AMap.MAP_TYPE_NIGHT, map.getMapType());
        live.findViewById(R.id.activity_amap_car_map_basic).performClick();
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
        controller.pause().stop().destroy();
    }

    @Test
    public void navigateShowsTheCarFollowingItsRefreshesAndThePhone() {
        loginDemoUser();
        StubStore.Car car = ownCar("豫D20002", 40);
        ActivityController<AmapCarNowMapActivity> controller = openLiveCar(car);
        AmapCarNowMapActivity live = controller.get();
        // Button 0 of the round menu is navigation; its Intent is passed unchanged to build
        // GPSNaviActivity, so every extra the live map put in reaches that screen.
        Intent navi = menu(live, 0);
        assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
        // Clearing the phone location before setup leaves the car as the only marker; setting it
        // again below makes the second marker appear.
        TApplication.bdLocation = null;
        ActivityController<GPSNaviActivity> naviController = Robolectric.buildActivity(GPSNaviActivity.class, navi).setup();
        AMap map = ((MapView) naviController.get().findViewById(R.id.activity_gps_navi_map)).getMap();
        assertEquals(1, HomeJobsTest.markers(map).size());
        assertEquals(new LatLng(car.latitude, car.longitude), HomeJobsTest.markers(map).get(0).getPosition());

        AMapLocation phone = new AMapLocation("gps");
        phone.setLatitude(34.75);
        phone.setLongitude(113.65);
        TApplication.bdLocation = phone;
        // The car reports a new position with speed 30 and the live map's refresh is run by hand;
        // the navigation map then shows two markers and one polyline.
        store().reportPosition(car.id, new Date(), car.latitude + 0.02, car.longitude, 30, 0, "郑州市测试路");
        live.getCarThread(String.valueOf(car.id));
        waitFor(() -> HomeJobsTest.markers(map).size() == 2);
        List<LatLng> positions = positions(map);
        // contains is used so the checks do not depend on the order markers returns.
        assertTrue(positions.contains(new LatLng(car.latitude, car.longitude)));
        assertTrue(positions.contains(new LatLng(34.75, 113.65)));
        assertEquals(1, HomeJobsTest.find(map, Polyline.class).size());
        naviController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void trackOfAPickedRangePlaysBackToItsEnd() {
        loginDemoUser();
        StubStore.Car car = ownCar("豫D20003", 50);
        ActivityController<AmapCarNowMapActivity> controller = openLiveCar(car);
        AmapCarNowMapActivity live = controller.get();
        // Button 1 opens the track screen; the live map is destroyed before LocusActivity is built
        // from that Intent.
        Intent track = menu(live, 1);
        assertEquals(LocusActivity.class.getName(), track.getComponent().getClassName());
        controller.pause().stop().destroy();

        ActivityController<LocusActivity> locusController = Robolectric.buildActivity(LocusActivity.class, track).setup();
        LocusActivity locus = locusController.get();
        // Begin 23:59:59 and end 00:00:00 of the same day (pickTime keeps the day) puts begin
        // after end, so search shows the error toast.
        locus.findViewById(R.id.fragment_self_defined_time_tv_beginTime).performClick();
        pickTime(23, 59, 59);
        locus.findViewById(R.id.fragment_self_defined_time_tv_endTime).performClick();
        pickTime(0, 0, 0);
        locus.findViewById(R.id.fragment_self_defined_time_tv_search).performClick();
        assertEquals(locus.getString(R.string.error_beginTime_bigger_endTime), ShadowToast.getTextOfLatestToast());

        // The yesterday button puts today 00:00:00 in the end field; ownCar reported only after
        // midnight(0), so with that as today's start the range holds no points and the null-data
        // warning follows.
        locus.findViewById(R.id.fragment_self_defined_time_btnYesterday).performClick();
        String today = DateUtil.getNowDate();
        assertEquals(today + " 00:00:00", text(locus, R.id.fragment_self_defined_time_tv_endTime));
        waitFor(() -> locus.getString(R.string.warning_locus_data_null).equals(ShadowToast.getTextOfLatestToast()));

        // Moving the end to 23:59:59 today widens the range over the three reports; search then
        // starts AmapCarLocusMapActivity with three entries in TApplication.locusList.
        locus.findViewById(R.id.fragment_self_defined_time_tv_endTime).performClick();
        pickTime(23, 59, 59);
        assertEquals(today + " 23:59:59", text(locus, R.id.fragment_self_defined_time_tv_endTime));
        locus.findViewById(R.id.fragment_self_defined_time_tv_search).performClick();
        waitFor(() -> Shadows.shadowOf(locus).peekNextStartedActivity() != null);
        Intent map = Shadows.shadowOf(locus).getNextStartedActivity();
        assertEquals(AmapCarLocusMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(3, TApplication.locusList.size());

        // The playback screen is built from the Intent the track screen started; a nonzero MapView
        // height shows layout has run before the drawing is awaited.
        ActivityController<AmapCarLocusMapActivity> mapController = Robolectric.buildActivity(AmapCarLocusMapActivity.class, map).setup();
        AmapCarLocusMapActivity playback = mapController.get();
        MapView mapView = playback.findViewById(R.id.activity_amap_car_now_map_viewMap);
        AMap aMap = mapView.getMap();
        waitFor(() -> mapView.getHeight() > 0);
        // the track and its markers are drawn once both address lookups have ended: wait for the last of them
        waitFor(() -> !HomeJobsTest.find(aMap, Polyline.class).isEmpty() && HomeJobsTest.markers(aMap).size() >= 3);
        List<Polyline> lines = HomeJobsTest.find(aMap, Polyline.class);
        assertEquals(1, lines.size());
        // Three points in one polyline, one per report ownCar made.
        assertEquals(3, lines.get(0).getPoints().size());
        // start and end are the first and last positions ownCar reported.
        LatLng start = new LatLng(34.71, 113.63), end = new LatLng(34.72, 113.64);
        List<LatLng> positions = positions(aMap);
        assertEquals("start, end and the car to move", 3, positions.size());
        assertTrue(positions.contains(start) && positions.contains(end));

        View point = playback.findViewById(R.id.activity_amap_car_locus_map_viewPointMessage);
        View summary = playback.findViewById(R.id.activity_amap_car_locus_map_viewLocusMessage);
        // Pressing btn_2 before play only yields the play-first toast; after play it is accepted,
        // turns its text to 0xFF03A9F4 and swaps the point panel for the summary panel.
        playback.findViewById(R.id.view_play_control_btn_2).performClick();
        assertEquals("请先点击播放按钮！", ShadowToast.getTextOfLatestToast());
        playback.findViewById(R.id.view_play_control_imgb_play).performClick();
        waitFor(() -> point.getVisibility() == View.VISIBLE);
        // The first point shown carries the time of the first record in locusList.
        assertEquals(TApplication.locusList.get(0).getRecordTime(), text(playback, R.id.activity_amap_car_locus_map_tvDateTime));
        playback.findViewById(R.id.view_play_control_btn_2).performClick();
        assertEquals(0xFF03A9F4, ((TextView) playback.findViewById(R.id.view_play_control_btn_2)).getCurrentTextColor());
        waitFor(() -> summary.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, point.getVisibility());
        // The summary shows the distance of the last record and the addresses ownCar gave its
        // first and last reports.
        assertEquals(TApplication.locusList.get(2).getDistanceG(), text(playback, R.id.activity_amap_car_locus_map_tvDistance));
        assertEquals("郑州市测试路起点", text(playback, R.id.activity_amap_car_locus_map_tvBeginLocation));
        assertEquals("郑州市测试路", text(playback, R.id.activity_amap_car_locus_map_tvEndLocation));
        locusController.pause().stop().destroy();
        mapController.pause().stop().destroy();
    }

    // ------------------------------------------------------------ helpers

    /** A car of an own platform account (so the demo fleet stays as it is), reporting now at the speed. */
    private static StubStore.Car ownCar(String carMark, int speed) {
        // The account is looked up first and added only when missing, so repeated calls reuse one
        // account and each call adds one more car to it.
        StubStore.GpsAccount account = store().gpsAccount("jobsf-map");
        if (account == null) {
            account = store().addGpsAccount("jobsf-map", "pw1234", "郑州测试物流公司");
        }
        StubStore.Car car = store().addCar(account.id, carMark, "孙立新", "13903713002", 34.72, 113.64, "郑州市测试路");
        // Reports fall halfway and three quarters of the way from midnight(0) to now, then at now:
        // with a 12-hour gap they land 6 and 9 hours after it. The last matches the car's own
        // position, and only the first has speed 0.
        long start = midnight(0).getTimeInMillis(), now = System.currentTimeMillis();
        store().reportPosition(car.id, new Date(start + (now - start) / 2), 34.71, 113.63, 0, 0, "郑州市测试路起点");
        store().reportPosition(car.id, new Date(start + (now - start) * 3 / 4), 34.715, 113.635, speed, 45, "郑州市测试路中段");
        store().reportPosition(car.id, new Date(now), 34.72, 113.64, speed, 90, "郑州市测试路");
        return car;
    }

    private static List<LatLng> positions(AMap map) {
        List<LatLng> positions = new ArrayList<>();
        for (Marker m : HomeJobsTest.markers(map)) {
            positions.add(m.getPosition());
        }
        return positions;
    }

    /**
     * Bitmap.sameAs is true only for equal size, config and pixels, so the marker's first icon
     * must be exactly the decoded resource.
     */
    private static boolean icon(Marker marker, int drawable) {
        return marker.getIcons().get(0).getBitmap().sameAs(
                BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    /** The live map of the car as a car row or a favourite opens it, once it shows the car. */
    private static ActivityController<AmapCarNowMapActivity> openLiveCar(StubStore.Car car) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The car id travels as a String, the same form the tests pass to getCarThread.
        Intent intent = new Intent(context, AmapCarNowMapActivity.class)
                .putExtra(context.getString(R.string.intent_carsID_key), String.valueOf(car.id))
                .putExtra(context.getString(R.string.intent_carMark_key), car.carMark);
        ActivityController<AmapCarNowMapActivity> controller = Robolectric.buildActivity(AmapCarNowMapActivity.class, intent).setup();
        // Returning only after the car mark appears means the first load of the car is on screen
        // when a test starts reading it.
        waitFor(() -> car.carMark.equals(text(controller.get(), R.id.activity_amap_car_now_map_tvCarMark)));
        return controller;
    }

    /** Opens the round menu, taps its button (0 navigate, 1 track), confirms, and returns the screen started. */
    private static Intent menu(AmapCarNowMapActivity live, int button) {
        live.findViewById(R.id.activity_amap_car_nowmap_btn_menu).performClick();
        List<View> buttons = new ArrayList<>();
        // SubActionButtons are gathered depth-first from the content view and the index picks in
        // that order, so 0 and 1 follow the layout order of the menu's buttons.
        collect(live.findViewById(android.R.id.content), SubActionButton.class, buttons);
        buttons.get(button).performClick();
        // The tap raises a confirm dialog; its confirm button starts the next screen, whose Intent
        // getNextStartedActivity consumes, so later checks see only later starts.
        ShadowDialog.getLatestDialog().findViewById(com.zalnolor.baseproject.R.id.base_sweet_btn_confirm).performClick();
        Intent next = Shadows.shadowOf(live).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Turns the time wheels of the open date-and-time dialog (its day stays) and confirms it. */
    private static void pickTime(int hour, int minute, int second) {
        // The cast fails if the latest dialog is not the date-and-time dialog the previous click
        // opened.
        CustomDialogView dialog = (CustomDialogView) ShadowDialog.getLatestDialog();
        CustomAccurateWheel wheel = dialog.findViewById(R.id.view_date);
        wheel.view_hours.setValue(hour);
        wheel.view_mins.setValue(minute);
        wheel.view_secs.setValue(second);
        dialog.findViewById(R.id.btn_enter).performClick();
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // A matching view is collected without descending into it, so matches nested inside it are
        // not found.
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
