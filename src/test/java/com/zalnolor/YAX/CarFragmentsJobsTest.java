package com.zalnolor.YAX;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.zalnolor.YAX.activities.AmapCarLocusMapActivity;
import com.zalnolor.YAX.beans.CarLocusBean;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.fragments.car.CarAlarmFragment;
import com.zalnolor.YAX.fragments.locus.SelfDefinedTimeFragment;
import com.zalnolor.YAX.fragments.locus.StartAndStopFragment;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The car fragments the app keeps but attaches nowhere, each hosted in a plain FragmentActivity. */
public class CarFragmentsJobsTest extends AppTestBase {

    @Test
    public void alarmingCarsAreListedAndMarkedAndStayOnceAfterARefresh() {
        UserInfoBean user = loginDemoUser();
        List<StubStore.Car> alarming = new ArrayList<>();
        for (StubStore.Car c : store().carsOf(user.getGpsUserID())) {
            if (c.flag > 128) {
                alarming.add(c);
            }
        }
        ActivityController<FragmentActivity> host = host(new CarAlarmFragment());
        View view = host.get().getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = CarJobsTest.list(view, R.id.fragment_car_alarm_prl_content);
        waitFor(() -> CarJobsTest.rows(list) == alarming.size());
        assertEquals(alarming.get(0).carMark, CarJobsTest.text(CarJobsTest.row(list, 0), R.id.item_car_thread_tv_carMark));
        AMap map = ((TextureMapView) view.findViewById(R.id.fragment_car_alarm_map_viewMap)).getMap();
        assertEquals(alarming.size(), HomeJobsTest.markers(map).size());

        Marker before = HomeJobsTest.markers(map).get(0);
        host.get().sendBroadcast(new Intent("com.zalnolor.YAX.action.RefreshData"));
        waitFor(() -> !HomeJobsTest.markers(map).contains(before));
        waitFor(() -> CarJobsTest.rows(list) == alarming.size());
        assertEquals(alarming.size(), HomeJobsTest.markers(map).size());
        View window = HomeJobsTest.tapMarker(map, alarming.size() - 1);
        waitFor(() -> alarming.get(alarming.size() - 1).carMark.equals(CarJobsTest.text(window, R.id.fragment_main_tvCarMark)));
        host.pause().stop().destroy();
    }

    @Test
    public void startsAndStopsOfADayAreListedAndOneOpensItsTrack() {
        loginDemoUser();
        StartAndStopFragment fragment = new StartAndStopFragment();
        fragment.setCarThreadBean(car(1));
        ActivityController<FragmentActivity> host = host(fragment);
        View view = fragment.getView();
        ListView list = CarJobsTest.list(view, R.id.fragment_start_and_stop_ptrlv_content);
        String today = DateUtil.getNowDate();
        waitFor(() -> CarJobsTest.rows(list) > 0);
        View row = CarJobsTest.row(list, 0);
        String begin = CarJobsTest.text(row, R.id.item_car_status_change_tv_beginTime);
        String end = CarJobsTest.text(row, R.id.item_car_status_change_tv_endTime);
        assertTrue(begin.startsWith(today));

        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        waitFor(() -> Shadows.shadowOf(host.get()).peekNextStartedActivity() != null);
        assertEquals(AmapCarLocusMapActivity.class.getName(),
                Shadows.shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        List<CarLocusBean> track = TApplication.locusList;
        assertEquals(begin, track.get(0).getRecordTime());
        assertTrue(track.get(track.size() - 1).getRecordTime().compareTo(end) <= 0);

        view.findViewById(R.id.view_date_select_left).performClick();
        waitFor(() -> CarJobsTest.rows(list) > 0
                && !CarJobsTest.text(CarJobsTest.row(list, 0), R.id.item_car_status_change_tv_beginTime).startsWith(today));
        assertTrue(CarJobsTest.text(CarJobsTest.row(list, 0), R.id.item_car_status_change_tv_beginTime)
                .startsWith(CarJobsTest.text(view, R.id.txt_currentDate)));

        view.findViewById(R.id.view_date_select_right).performClick();
        view.findViewById(R.id.view_date_select_right).performClick();
        waitFor(() -> CarJobsTest.rows(list) == 0);
        assertEquals("暂时没有启动熄火数据", ShadowToast.getTextOfLatestToast());
        host.pause().stop().destroy();
    }

    @Test
    public void aQuickRangeOpensItsTrack() {
        loginDemoUser();
        SelfDefinedTimeFragment fragment = new SelfDefinedTimeFragment();
        fragment.setCarThreadBean(car(1));
        ActivityController<FragmentActivity> host = host(fragment);
        View view = fragment.getView();
        view.findViewById(R.id.fragment_self_defined_time_btnYesterday).performClick();
        String today = DateUtil.getNowDate() + " 00:00:00";
        String yesterday = DateUtil.getBeforeTime(today, 1);
        assertEquals(yesterday, CarJobsTest.text(view, R.id.fragment_self_defined_time_tv_beginTime));
        assertEquals(today, CarJobsTest.text(view, R.id.fragment_self_defined_time_tv_endTime));
        waitFor(() -> Shadows.shadowOf(host.get()).peekNextStartedActivity() != null);
        assertEquals(AmapCarLocusMapActivity.class.getName(),
                Shadows.shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        for (CarLocusBean point : TApplication.locusList) {
            assertTrue(point.getRecordTime(), point.getRecordTime().compareTo(yesterday) >= 0
                    && point.getRecordTime().compareTo(today) <= 0);
        }
        host.pause().stop().destroy();
    }

    /** A plain androidx FragmentActivity showing the fragment. */
    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static CarThreadBean car(int carId) {
        CarThreadBean bean = new CarThreadBean();
        bean.setCarID(carId);
        bean.setCarMark(store().cars.get(carId).carMark);
        return bean;
    }
}
