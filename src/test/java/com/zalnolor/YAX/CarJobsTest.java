/*
 * Tests MainActivity's car tab, the plate search screen and the favourites list under Robolectric
 * against the stub server. Each test logs in, changes cars in the stub store (online flag, count,
 * pay flag, oil), then broadcasts the app's RefreshData action, pulls a list or starts an
 * activity, and polls with waitFor until the views match the store. Lists are read through their
 * adapters and rows are made by calling getView directly; map markers and info windows go through
 * HomeJobsTest's helpers. Favourites are checked both in the rows' checkboxes and in the local
 * table DataBaseUtils.getCollectCar reads.
 */
package com.zalnolor.YAX;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnolor.YAX.activities.AmapCarNowMapActivity;
import com.zalnolor.YAX.activities.CollectActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.activities.SearchCarActivity;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.fragments.car.CarOfflineFragment;
import com.zalnolor.YAX.fragments.car.CarOnlineFragment;
import com.zalnolor.baseproject.view.SweetAlertDialogView;
import com.zalnolor.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 14-16: the car tab, searching a car by plate and favourite cars. */
public class CarJobsTest extends AppTestBase {

    @Test
    public void carTabShowsCountsListsMarkersAndTheTappedCar() {
        UserInfoBean user = loginDemoUser();
        ActivityController<MainActivity> controller = openCarTab();
        MainActivity main = controller.get();
        List<StubStore.Car> online = cars(user, true), offline = cars(user, false);
        View carTab = main.getSupportFragmentManager().findFragmentByTag("车辆").getView();
        // The indicator holds one text view per page title, each a label, a newline and the count
        // of the store's online or offline cars, online first.
        waitFor(() -> texts(carTab.findViewById(R.id.fragment_car_magic_indicator9))
                .equals(listOf("在线车辆:\n" + online.size(), "离线车辆:\n" + offline.size())));

        // The online page is a child fragment of the car tab, so fragment() also searches nested
        // fragment managers.
        View onlineView = fragment(main, CarOnlineFragment.class).getView();
        ListView onlineList = list(onlineView, R.id.fragment_car_online_prl_content);
        // rows() leaves out the pull-to-refresh header and footer, so this compares with the
        // store's count directly.
        waitFor(() -> rows(onlineList) == online.size());
        View row = row(onlineList, 0);
        assertEquals(online.get(0).carMark, text(row, R.id.item_car_thread_tv_carMark));
        assertEquals(online.get(0).location, text(row, R.id.item_car_thread_tv_location));
        AMap onlineMap = ((TextureMapView) onlineView.findViewById(R.id.fragment_car_online_map_viewMap)).getMap();
        assertEquals(online.size(), HomeJobsTest.markers(onlineMap).size());
        assertTrue(plateAboveCar(HomeJobsTest.markers(onlineMap).get(0)));
        // The returned window is polled until it holds the second online car's plate, which
        // arrives asynchronously.
        View window = HomeJobsTest.tapMarker(onlineMap, 1);
        waitFor(() -> online.get(1).carMark.equals(text(window, R.id.fragment_main_tvCarMark)));

        View offlineView = fragment(main, CarOfflineFragment.class).getView();
        ListView offlineList = list(offlineView, R.id.fragment_car_offline_prl_content);
        waitFor(() -> rows(offlineList) == offline.size());
        View offlineRow = row(offlineList, 0);
        assertEquals(offline.get(0).carMark, text(offlineRow, R.id.item_car_thread_tv_carMark));
        assertEquals(View.VISIBLE, offlineRow.findViewById(R.id.item_car_offline_llayout_offLineTime).getVisibility());
        // The offline time starts with a number followed by one of three unit characters.
        assertTrue(text(offlineRow, R.id.item_car_offline_txt_offLineTime).matches("\\d+(天|小时|分).*"));
        AMap offlineMap = ((TextureMapView) offlineView.findViewById(R.id.fragment_car_offline_map_viewMap)).getMap();
        assertEquals(offline.size(), HomeJobsTest.markers(offlineMap).size());
        assertTrue(plateAboveCar(HomeJobsTest.markers(offlineMap).get(0)));
        View offlineWindow = HomeJobsTest.tapMarker(offlineMap, 0);
        waitFor(() -> offline.get(0).carMark.equals(text(offlineWindow, R.id.fragment_main_tvCarMark)));

        // searchIcon finds the toolbar's ImageButton; tapping it must start SearchCarActivity.
        searchIcon(carTab).performClick();
        assertEquals(SearchCarActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // back from the home tab, a rotation rebuilds the screen: the car tab's pages come back in it, with their cars
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 0 and then tab 1, so the recreation starts from a car tab that was left and entered
        // again.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        controller.recreate();
        // After recreate the pages are restored asynchronously, so the lookup is retried on the
        // new activity.
        waitFor(() -> fragment(controller.get(), CarOnlineFragment.class) != null);
        ListView restored = list(fragment(controller.get(), CarOnlineFragment.class).getView(), R.id.fragment_car_online_prl_content);
        // isShown makes sure the restored list is on screen, not just filled.
        waitFor(() -> restored.isShown() && rows(restored) == online.size());
        // Ends the activity through pause, stop and destroy, as the other tests here do.
        controller.pause().stop().destroy();
    }

    @Test
    public void refreshesRedrawTheMarkersAndAnEmptyAnswerEmptiesListAndMap() {
        // A fresh account with two online cars and one offline, bound to a new user, so the counts
        // are exact and untouched by demo data.
        StubStore.GpsAccount account = store().addGpsAccount("jobsk-car", "pw1234", "郑州测试物流公司");
        StubStore.Car first = store().addCar(account.id, "豫K10001", "孙立新", "13903713101", 34.70, 113.62, "郑州市测试路");
        StubStore.Car second = store().addCar(account.id, "豫K10002", "周立", "13903713102", 34.71, 113.63, "郑州市测试路");
        store().setCarOnline(store().addCar(account.id, "豫K10003", "吴敏", "13903713103", 34.72, 113.64, "郑州市测试路").id, false);
        StubStore.User user = store().addUser("jobsk-car-1", "abc123");
        store().bind(user.id, account.id);
        loginAs(user.name, "abc123");
        ActivityController<MainActivity> controller = openCarTab();
        View onlineView = fragment(controller.get(), CarOnlineFragment.class).getView();
        View offlineView = fragment(controller.get(), CarOfflineFragment.class).getView();
        ListView onlineList = list(onlineView, R.id.fragment_car_online_prl_content);
        ListView offlineList = list(offlineView, R.id.fragment_car_offline_prl_content);
        AMap onlineMap = ((TextureMapView) onlineView.findViewById(R.id.fragment_car_online_map_viewMap)).getMap();
        AMap offlineMap = ((TextureMapView) offlineView.findViewById(R.id.fragment_car_offline_map_viewMap)).getMap();
        waitFor(() -> rows(onlineList) == 2 && rows(offlineList) == 1);

        // the first car goes offline: each tab's markers follow its new list, a tap shows the car tapped
        store().setCarOnline(first.id, false);
        // The RefreshData broadcast makes both pages fetch their lists again.
        controller.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshData"));
        waitFor(() -> rows(onlineList) == 1 && rows(offlineList) == 2);
        assertEquals(1, HomeJobsTest.markers(onlineMap).size());
        assertEquals(2, HomeJobsTest.markers(offlineMap).size());
        View window = HomeJobsTest.tapMarker(onlineMap, 0);
        waitFor(() -> second.carMark.equals(text(window, R.id.fragment_main_tvCarMark)));

        // no car online, then none offline: the answered tab's list and map are emptied
        store().setCarOnline(second.id, false);
        controller.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshData"));
        // Both online cars gone: the online list is empty and all three are offline.
        waitFor(() -> rows(onlineList) == 0 && rows(offlineList) == 3);
        // The emptied online page must also clear its map, not keep the old marker.
        assertEquals(0, HomeJobsTest.markers(onlineMap).size());
        for (StubStore.Car car : store().carsOf(account.id)) {
            store().setCarOnline(car.id, true);
        }
        controller.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshData"));
        waitFor(() -> rows(onlineList) == 3 && rows(offlineList) == 0);
        // Likewise the emptied offline page's map holds no markers.
        assertEquals(0, HomeJobsTest.markers(offlineMap).size());

        // a pull on either list reloads it, and the pull ends
        store().setCarOnline(first.id, false);
        PullToRefreshListView onlinePull = pull(onlineView, R.id.fragment_car_online_prl_content);
        PullToRefreshListView offlinePull = pull(offlineView, R.id.fragment_car_offline_prl_content);
        // The store change made before the pull must show after it, and both refresh indicators
        // must have stopped.
        waitFor(() -> rows(onlineList) == 2 && rows(offlineList) == 1 && !onlinePull.isRefreshing() && !offlinePull.isRefreshing());

        // more cars than the server's page of ten, online and then offline: each tab lists them all
        for (int i = 4; i <= 13; i++) {
            // Cars 4 to 13 make 13 in all, one offline, so the online tab must gather 12 across
            // two server pages.
            store().addCar(account.id, "豫K" + (10000 + i), "吴敏", "13903713103", 34.72, 113.64, "郑州市测试路");
        }
        controller.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshData"));
        waitFor(() -> rows(onlineList) == 12 && rows(offlineList) == 1);
        for (StubStore.Car car : store().carsOf(account.id)) {
            store().setCarOnline(car.id, false);
        }
        controller.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshData"));
        // All 13 offline: the offline tab also has to page past ten.
        waitFor(() -> rows(onlineList) == 0 && rows(offlineList) == 13);
        controller.pause().stop().destroy();
    }

    @Test
    public void searchAndHomeTakeEveryPageAndSearchFindsByPlateFromTheThirdCharacterOn() {
        // twelve cars, more than the server's page of ten; the last one is searched for
        StubStore.GpsAccount account = store().addGpsAccount("jobsk-search", "pw1234", "郑州测试物流公司");
        for (int i = 1; i <= 12; i++) {
            // Cars 1 to 11 get plates in the S series, 30001 to 30011, and car 12 gets Q30012, so
            // only car 12 has Q as its second character.
            store().addCar(account.id, (i < 12 ? "豫S" : "豫Q") + (30000 + i), "孙立新", "13903713201", 34.70, 113.62, "郑州市测试路");
        }
        StubStore.User owner = store().addUser("jobsk-search-1", "abc123");
        store().bind(owner.id, account.id);
        UserInfoBean user = loginAs(owner.name, "abc123");
        TextView monitored = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fragment_home_txt_allAlarmCarCount);
        // Home counts all twelve cars, so it must fetch beyond the server's first page.
        waitFor(() -> "12".equals(monitored.getText().toString()));
        ActivityController<SearchCarActivity> controller = Robolectric.buildActivity(SearchCarActivity.class).setup();
        SearchCarActivity search = controller.get();
        ListView all = search.findViewById(R.id.activity_search_car_content);
        ListView results = search.findViewById(R.id.activity_search_car_list_searchResult);
        int cars = store().carsOf(user.getGpsUserID()).size();
        waitFor(() -> all.getAdapter().getCount() == cars);
        // An empty condition returns every car stored locally, which must match the server's
        // count.
        assertEquals(cars, ((List<?>) DataBaseUtils.getCarByConditionSearch("").getObject()).size());

        EditText box = search.findViewById(R.id.etSearch);
        StubStore.Car car = store().carsOf(user.getGpsUserID()).get(11);
        // Characters 1 to 3, after the province character: "Q30" for car 12.
        String plate = car.carMark.substring(1, 4);
        // Two characters, "Q3", are fewer than the three the search needs, so the full list stays
        // shown.
        box.setText(plate.substring(0, 2));
        // A condition that always holds just idles the main looper once, letting any posted search
        // run before the checks.
        waitFor(() -> true);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        box.setText(plate);
        // Three characters match only car 12, since the others start with S.
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(car.carMark, text(row(results, 0), R.id.item_car_thread_tv_carMark));

        box.setText("");
        // Checked without waiting: clearing the box switches the lists back at once.
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void favouritesAreAddedAndRemovedFromOnlineOfflineAndSearchRows() {
        UserInfoBean user = loginDemoUser();
        String gps = String.valueOf(user.getGpsUserID());
        List<StubStore.Car> online = cars(user, true), offline = cars(user, false);
        ActivityController<MainActivity> controller = openCarTab();
        MainActivity main = controller.get();
        ListView onlineList = list(fragment(main, CarOnlineFragment.class).getView(), R.id.fragment_car_online_prl_content);
        ListView offlineList = list(fragment(main, CarOfflineFragment.class).getView(), R.id.fragment_car_offline_prl_content);
        waitFor(() -> rows(onlineList) == online.size() && rows(offlineList) == offline.size());

        row(onlineList, 0).findViewById(R.id.item_car_online_cb_collect).performClick();
        row(onlineList, 1).findViewById(R.id.item_car_online_cb_collect).performClick();
        row(offlineList, 0).findViewById(R.id.item_car_online_cb_collect).performClick();
        // Each checkbox tap writes the car to the local favourites table in tap order.
        assertEquals(listOf(online.get(0).id, online.get(1).id, offline.get(0).id), collected(gps));
        row(onlineList, 0).findViewById(R.id.item_car_online_cb_collect).performClick();
        // A second tap on the first row removes it, leaving the other two in order.
        assertEquals(listOf(online.get(1).id, offline.get(0).id), collected(gps));

        ActivityController<SearchCarActivity> searchController = Robolectric.buildActivity(SearchCarActivity.class).setup();
        ListView all = searchController.get().findViewById(R.id.activity_search_car_content);
        waitFor(() -> all.getAdapter().getCount() == online.size() + offline.size());
        // The search list has its own order, so rows are found by car id.
        int indexOfFirst = carIndex(all, online.get(0).id);
        assertFalse(checked(row(all, indexOfFirst)));
        assertTrue(checked(row(all, carIndex(all, online.get(1).id))));
        row(all, indexOfFirst).findViewById(R.id.item_car_online_cb_collect).performClick();
        // Added again from search, the car goes to the end of the table.
        assertEquals(listOf(online.get(1).id, offline.get(0).id, online.get(0).id), collected(gps));
        // the search row tells the car tab, whose online row shows the car as a favourite again
        waitFor(() -> checked(row(onlineList, 0)));

        EditText box = searchController.get().findViewById(R.id.etSearch);
        // The plate without its province character matches exactly one car.
        box.setText(online.get(1).carMark.substring(1));
        ListView results = searchController.get().findViewById(R.id.activity_search_car_list_searchResult);
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        row(results, 0).findViewById(R.id.item_car_online_cb_collect).performClick();
        assertEquals(listOf(offline.get(0).id, online.get(0).id), collected(gps));
        box.setText("");
        // Cleared, the box brings back the full list, whose row for that car must now be
        // unchecked.
        waitFor(() -> !checked(row(all, carIndex(all, online.get(1).id))));
        // removing a favourite in the search list shows in the offline list too
        row(all, carIndex(all, offline.get(0).id)).findViewById(R.id.item_car_online_cb_collect).performClick();
        assertEquals(listOf(online.get(0).id), collected(gps));
        waitFor(() -> !checked(row(offlineList, 0)));
        searchController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void collectListOpensOnlyPaidCarsAndRemovesOneAfterConfirming() {
        UserInfoBean user = loginDemoUser();
        String gps = String.valueOf(user.getGpsUserID());
        List<StubStore.Car> online = cars(user, true);
        StubStore.Car paid = online.get(0); // the replacement answers every car unpaid ("-1")
        // The first car is made paid and the third given no oil only while the car tab loads and
        // favourites them; finally puts both back so later tests see the store unchanged.
        paid.servicePayFlag = "1";
        int oil = online.get(2).lastOil;
        online.get(2).lastOil = 0;
        try {
            ActivityController<MainActivity> controller = openCarTab();
            ListView onlineList = list(fragment(controller.get(), CarOnlineFragment.class).getView(),
                    R.id.fragment_car_online_prl_content);
            waitFor(() -> rows(onlineList) == online.size());
            row(onlineList, 0).findViewById(R.id.item_car_online_cb_collect).performClick();
            row(onlineList, 2).findViewById(R.id.item_car_online_cb_collect).performClick();
            controller.pause().stop().destroy();
        } finally {
            paid.servicePayFlag = "-1";
            online.get(2).lastOil = oil;
        }

        ActivityController<CollectActivity> collectController = Robolectric.buildActivity(CollectActivity.class).setup();
        CollectActivity collect = collectController.get();
        ListView cars = collect.findViewById(R.id.activity_collect_viewCars);
        // Two favourites, the online rows 0 and 2, in that order.
        waitFor(() -> cars.getAdapter().getCount() == 2);
        assertEquals(online.get(0).carMark, text(row(cars, 0), R.id.item_car_thread_tv_carMark));
        // the row of a car with oil, reused for one without, hides the oil
        View reused = row(cars, 0);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.item_car_thread_tv_oilView).getVisibility());
        // Binding row 1 into row 0's view must hide the oil view, because row 1's car was stored
        // with no oil.
        cars.getAdapter().getView(1, reused, cars);
        assertEquals(View.GONE, reused.findViewById(R.id.item_car_thread_tv_oilView).getVisibility());

        cars.performItemClick(row(cars, 1), 1, cars.getAdapter().getItemId(1));
        // Row 1 is the unpaid car, so tapping it starts nothing.
        assertNull("an unpaid car does not open", Shadows.shadowOf(collect).getNextStartedActivity());
        cars.performItemClick(row(cars, 0), 0, cars.getAdapter().getItemId(0));
        Intent live = Shadows.shadowOf(collect).getNextStartedActivity();
        assertEquals(AmapCarNowMapActivity.class.getName(), live.getComponent().getClassName());
        // The live map screen gets the car's id and plate under the app's intent keys.
        assertEquals(String.valueOf(online.get(0).id), live.getStringExtra(collect.getString(R.string.intent_carsID_key)));
        assertEquals(online.get(0).carMark, live.getStringExtra(collect.getString(R.string.intent_carMark_key)));

        row(cars, 1).findViewById(R.id.item_car_collect_cb_collect).performClick();
        SweetAlertDialogView confirm = (SweetAlertDialogView) ShadowDialog.getLatestDialog();
        assertEquals("删除收藏车：" + online.get(2).carMark + "?",
                ((TextView) confirm.findViewById(com.zalnolor.baseproject.R.id.base_sweet_txt_content)).getText().toString());
        // Removing first asks for confirmation naming the plate; confirming deletes the car from
        // both the list and the table.
        confirm.findViewById(com.zalnolor.baseproject.R.id.base_sweet_btn_confirm).performClick();
        waitFor(() -> cars.getAdapter().getCount() == 1);
        assertEquals(listOf(online.get(0).id), collected(gps));
        collectController.pause().stop().destroy();
    }

    // ------------------------------------------------------------ helpers

    /** MainActivity with the user's tap on the car tab (tab 1). */
    static ActivityController<MainActivity> openCarTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) controller.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // The car tab's pages are built asynchronously; once the offline page exists the tests
        // look both pages up.
        waitFor(() -> fragment(controller.get(), CarOfflineFragment.class) != null);
        return controller;
    }

    /** The first fragment of the type among the screen's fragments and theirs (the car tab's pages are its own). */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            // The list grows with each fragment's children while it is walked by index, so nested
            // fragments are searched level by level without recursion; null when none matches.
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    private static List<StubStore.Car> cars(UserInfoBean user, boolean online) {
        List<StubStore.Car> cars = new ArrayList<>();
        for (StubStore.Car c : store().carsOf(user.getGpsUserID())) {
            // Split by the store's online flag in the store's order, which the tests compare list
            // order against.
            if (c.online == online) {
                cars.add(c);
            }
        }
        return cars;
    }

    static ListView list(View root, int pullToRefreshId) {
        return ((PullToRefreshListView) root.findViewById(pullToRefreshId)).getRefreshableView();
    }

    /** Rows of the app's adapter (without the pull-to-refresh list's header and footer). */
    static int rows(ListView list) {
        // PullToRefreshListView's adapter includes its header and footer rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view the app's adapter makes for row i, with its listeners. */
    static View row(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        // With no convertView a fresh row is inflated per call, offset past the header, so it
        // reflects the adapter's current data and listeners.
        return adapter.getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static int carIndex(ListView list, int carId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CarThreadBean) list.getAdapter().getItem(i)).getCarID() == carId) {
                return i;
            }
        }
        // -1 when no row holds the car.
        return -1;
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.item_car_online_cb_collect)).isChecked();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, in child order, so the indicator's titles come out online first.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View searchIcon(View carTab) {
        ViewGroup toolbar = carTab.findViewById(R.id.fragment_car_Toolbar);
        View icon = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Matches the exact class only, and the last matching child wins.
            if (toolbar.getChildAt(i).getClass() == ImageButton.class) {
                icon = toolbar.getChildAt(i);
            }
        }
        return icon;
    }

    /** Whether the marker shows the car's view (its plate above the 30dp car icon), not a bare square. */
    private static boolean plateAboveCar(Marker marker) {
        // At density 3 the limit is 90 px; a bitmap taller than that holds more than the car icon
        // alone.
        return marker.getIcons().get(0).getBitmap().getHeight()
                > 30 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static PullToRefreshListView pull(View root, int pullToRefreshId) {
        PullToRefreshListView pull = root.findViewById(pullToRefreshId);
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 50, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            // Down at y 10, moves to 40, 50 and 600, up at 600: a 590-pixel downward drag, events
            // 10 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 10, ys[i], 0));
        }
        return pull;
    }

    private static List<Integer> collected(String gpsUserId) {
        List<Integer> ids = new ArrayList<>();
        // Ids in the order the table returns them, which the tests expect to be the order cars
        // were added.
        for (Object car : (List<?>) DataBaseUtils.getCollectCar(gpsUserId).getObject()) {
            ids.add(((CarThreadBean) car).getCarID());
        }
        return ids;
    }

    @SafeVarargs
    private static <T> List<T> listOf(T... items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }
}
