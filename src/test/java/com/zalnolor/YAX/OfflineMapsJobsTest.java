/*
 * Walks from Settings into the offline maps screen and checks its two pager pages: the download
 * manager backed by AMap's OfflineMapManager, and a city list. Each test sets or leaves
 * TApplication.bdLocation before opening the screen, which decides the located-city row, and the
 * @After method clears it so no test affects the next. The city page is reached by clicking its
 * title in the MagicIndicator. Picking a search result broadcasts the city and switches the pager
 * back to page 0. The download fragment's private manager is then read by reflection, so its state
 * can be compared with the rows shown.
 */
package com.zalnolor.YAX;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.zalnolor.YAX.activities.OfflineMapsActivity;
import com.zalnolor.YAX.activities.SettingsActivity;
import com.zalnolor.YAX.adapters.AssistantTitleAdapter;
import com.zalnolor.YAX.adapters.CityListAdapter;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.fragments.offlinemaps.AmapOfflineDownloadFragment;
import com.zalnolor.YAX.fragments.offlinemaps.CityListFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 27: offline maps, from Settings through the city list to AMap's download manager. */
public class OfflineMapsJobsTest extends AppTestBase {

    @After
    public void clearLocation() {
        // bdLocation is static, so without this a fix set by one test would still be present in
        // the next.
        TApplication.bdLocation = null;
    }

    @Test
    public void settingsOpensOfflineMapsWithDownloadAndCityPages() {
        OfflineMapsActivity maps = openFromSettings();
        ViewPager pager = view(maps, R.id.activity_offline_maps_pager);
        AssistantTitleAdapter adapter = (AssistantTitleAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof AmapOfflineDownloadFragment);
        assertTrue(adapter.getItem(1) instanceof CityListFragment);
        View downloads = adapter.getItem(0).getView();
        assertEquals(0, ((ListView) downloads.findViewById(R.id.fragment_offline_down_list)).getAdapter().getCount());
        // The hint is shown only while the download list is empty.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.fragment_offline_down_hint).getVisibility());
        ViewGroup titles = titles(maps);
        assertEquals("下载管理", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("城市列表", ((TextView) titles.getChildAt(1)).getText().toString());

        titles.getChildAt(1).performClick();
        // Clicking a title switches the pager to the matching page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(pager, adapter.getItem(1).getView().getParent());
        ListView cities = adapter.getItem(1).getView().findViewById(R.id.listview_all_city);
        waitFor(() -> cities.getChildCount() > 0);
        // With no location set, the first row of the city list shows the failure text instead of a
        // city.
        assertEquals("定位失败，点击重试", ((TextView) cities.getChildAt(0).findViewById(R.id.item_city_locate_state)).getText().toString());
    }

    @Test
    public void cityListShowsLocatedCityJumpsToLetterAndSearches() {
        // The coordinates set by fix are fixed; only the city name decides what the located row
        // shows.
        TApplication.bdLocation = fix("上海市");
        OfflineMapsActivity maps = openFromSettings();
        View page = cityPage(maps);
        ListView cities = page.findViewById(R.id.listview_all_city);
        assertEquals(310, cities.getAdapter().getCount()); // the located row, then the 309 cities of cities.db
        // The located city is shown without its trailing "市".
        assertEquals("上海", ((TextView) cities.getChildAt(0).findViewById(R.id.item_city_locate_state)).getText().toString());

        View letterBar = page.findViewById(R.id.side_letter_bar);
        // The bar is split into 26 equal letter bands; 7.5/26 of its height is the middle of the
        // eighth band, which is "H".
        touch(letterBar, (7.5f / 26) * letterBar.getHeight()); // "H"
        waitFor(() -> cities.getFirstVisiblePosition() > 0);
        assertEquals("哈尔滨", ((TextView) cities.getChildAt(0).findViewById(R.id.item_city_name)).getText().toString());
        assertEquals("H", ((TextView) page.findViewById(R.id.tv_letter_overlay)).getText().toString());

        EditText search = page.findViewById(R.id.et_search);
        ListView results = page.findViewById(R.id.listview_search_result);
        search.setText("xyz");
        // A query that matches nothing shows the empty view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        // Pinyin input also matches: "guangzhou" finds exactly one city.
        search.setText("guangzhou");
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        waitFor(() -> results.getChildCount() == 1);
        View hit = results.getChildAt(0);
        assertEquals("广州", ((TextView) hit.findViewById(R.id.item_city_result_name)).getText().toString());
    }

    @Test
    public void downloadPageHandsPickedCityToAmapAndPausesAndRemovesIt() throws Exception {
        OfflineMapsActivity maps = openFromSettings();
        View page = cityPage(maps);
        ((EditText) page.findViewById(R.id.et_search)).setText("杭州");
        ListView results = page.findViewById(R.id.listview_search_result);
        waitFor(() -> results.getChildCount() == 1);
        // Clicking the only result hands the city to the download page.
        results.performItemClick(results.getChildAt(0), 0, 0);

        ViewPager pager = view(maps, R.id.activity_offline_maps_pager);
        waitFor(() -> pager.getCurrentItem() == 0);
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast carries the short name "杭州", while the manager below knows the
        // city as "杭州市".
        assertEquals("杭州", sent.get(sent.size() - 1).getStringExtra("city"));
        AmapOfflineDownloadFragment downloads = (AmapOfflineDownloadFragment) ((AssistantTitleAdapter) pager.getAdapter()).getItem(0);
        OfflineMapManager manager = manager(downloads);
        ListView list = downloads.getView().findViewById(R.id.fragment_offline_down_list);
        // AMap's servers are out of reach: the row shows the city in the state the manager gives it
        waitFor(() -> list.getChildCount() == 1);
        OfflineMapCity city = manager.getItemByCityName("杭州市");
        assertTrue(manager.getDownloadingCityList().contains(city));
        View row = list.getChildAt(0);
        assertEquals("杭州市", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The progress bar mirrors the manager's completion code for the city, whatever state the
        // manager gave it.
        assertEquals(city.getcompleteCode(), ((ProgressBar) row.findViewById(R.id.item_offline_maps_progress)).getProgress());
        assertEquals(View.GONE, downloads.getView().findViewById(R.id.fragment_offline_down_hint).getVisibility());

        list.performItemClick(row, 0, 0);
        // Clicking a row reveals its stop and remove controls.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.item_offline_maps_layout).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.stop).performClick();
        // Stopping pauses the download and leaves the row in place.
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        // Removing the row deletes the city from the manager, which is reported asynchronously
        // with a toast.
        waitFor(() -> "删除成功：杭州市".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(manager.getDownloadingCityList().isEmpty());

        // every city the list offers is one the manager knows under the name the download page gives it
        CityListAdapter cities = (CityListAdapter) ((ListView) page.findViewById(R.id.listview_all_city)).getAdapter();
        // The loop starts at 1 to skip the located-city row at index 0.
        for (int i = 1; i < cities.getCount(); i++) {
            String name = cities.getItem(i).getName();
            // The nationwide overview map is looked up under its own name; every other city gets
            // "市" appended first. The city name is also the assertion message, so a failure shows
            // which city is missing.
            assertNotNull(name, manager.getItemByCityName(name.equals("全国概要图") ? name : name + "市"));
        }
    }

    private static OfflineMapsActivity openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_settings_offline_maps).performClick();
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        // Checks that the click really targets the offline maps activity before that activity is
        // built from the intent.
        assertEquals(OfflineMapsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OfflineMapsActivity.class, intent).setup().get();
    }

    private static ViewGroup titles(OfflineMapsActivity maps) {
        MagicIndicator indicator = view(maps, R.id.activity_offline_maps_magic_indicator9);
        // The navigator is the indicator's first child, and its title container holds one TextView
        // per pager page.
        return ((CommonNavigator) indicator.getChildAt(0)).getTitleContainer();
    }

    /** Opens the city tab as the user does and returns its page. */
    private static View cityPage(OfflineMapsActivity maps) {
        titles(maps).getChildAt(1).performClick();
        ViewPager pager = view(maps, R.id.activity_offline_maps_pager);
        View page = ((AssistantTitleAdapter) pager.getAdapter()).getItem(1).getView();
        // Waits until the page's list has laid out at least one row, so callers can read rows
        // straight away.
        waitFor(() -> ((ListView) page.findViewById(R.id.listview_all_city)).getChildCount() > 0);
        return page;
    }

    private static AMapLocation fix(String city) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        location.setCity(city);
        return location;
    }

    private static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP are sent at the same moment and point, horizontally centred, which acts
        // as a tap at height y.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }

    private static OfflineMapManager manager(AmapOfflineDownloadFragment fragment) throws Exception {
        // amapManager is private, so it is opened by reflection to reach the same manager instance
        // the fragment uses.
        Field field = AmapOfflineDownloadFragment.class.getDeclaredField("amapManager");
        field.setAccessible(true);
        return (OfflineMapManager) field.get(fragment);
    }
}

