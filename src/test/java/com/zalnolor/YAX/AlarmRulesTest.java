package com.zalnolor.YAX;

import android.content.Intent;
import android.graphics.Color;

import com.amap.api.maps.model.Polyline;
import com.jauker.widget.BadgeView;
import com.zalnolor.YAX.activities.CarAlarmDetailActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseManager;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.stubserver.StubStore;
import com.zalnolor.stubserver.StubStore.Alarm;
import com.zalnolor.stubserver.StubStore.Car;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The rules the alarm jobs rest on: the new-alarm poll's window and the track's speed colours. */
public class AlarmRulesTest extends AppTestBase {

    private static final String RULES_USER = "13900000002";

    @Test
    public void pollAfterAStoreOlderThanThreeDaysAsksFromTwoDaysBackOnly() {
        UserInfoBean user = rulesUser();
        // one row stored four days ago; the account had an alarm three and a half days ago, not asked for again
        String fourDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 4 * 86400000L));
        onDatabaseThread(() -> {
            AlarmInfoBean old = new AlarmInfoBean();
            old.setAlertID("1");
            DataBaseUtils.insertAlarmInfoList(Collections.singletonList(old));
            DataBaseManager.getOperationDataBaseUtil(String.valueOf(user.getUserID())).getWritableDatabase()
                    .execSQL("update AlarmInfo set CreateTime=?", new Object[]{fourDaysAgo});
            return null;
        });
        final long from = midnight(-2).getTimeInMillis();
        int fresh = AlarmJobsTest.accountAlarms(a -> a.start.getTime() >= from || a.created.getTime() >= from).size();
        assertEquals(1, fresh);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BadgeView badge = main.getSupportFragmentManager().findFragmentByTag("首页").getView().findViewWithTag("BadgeView");
        waitFor(() -> badge.getBadgeCount() == fresh && AlarmJobsTest.stored().size() == 1 + fresh);
    }

    @Test
    public void carAlarmTrackGivesEveryPointItsSpeedColour() {
        rulesUser();
        Car car = store().carsOf(TApplication.userInfoBean.getGpsUserID()).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarAlarmDetailActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.bundle_CarID_key), car.id);
        CarAlarmDetailActivity detail = Robolectric.buildActivity(CarAlarmDetailActivity.class, intent).setup().get();
        waitFor(() -> AlarmJobsTest.field(detail, "mPolyline") != null);
        Polyline line = AlarmJobsTest.field(detail, "mPolyline");
        // the track runs at 50, 60 and 80 km/h: under 60 green, 60 up to 80 yellow, from 80 red
        assertEquals(Arrays.asList(Color.GREEN, Color.YELLOW, Color.RED), line.getOptions().getColorValues());
    }

    /**
     * A user of its own whose platform account has one car: an alarm three and a half days ago, and
     * one that ended a few seconds ago, during which the car drove at 50, 60 and 80 km/h.
     */
    private static UserInfoBean rulesUser() {
        synchronized (store()) {
            if (store().user(RULES_USER) == null) {
                StubStore.GpsAccount account = store().addGpsAccount("g1rules", "123456", "规则测试公司");
                store().bind(store().addUser(RULES_USER, "123456").id, account.id);
                Car car = store().addCar(account.id, "豫A99901", "孙立新", "13903719901", 34.75, 113.62, "郑州市金水区花园路");
                long now = System.currentTimeMillis();
                Alarm old = store().addAlarm(car.id, 61, new Date(now - 84 * 3600000L), new Date(now - 84 * 3600000L + 60000));
                old.created = old.start;
                int[] speeds = {50, 60, 80};
                for (int i = 0; i < speeds.length; i++) {
                    store().reportPosition(car.id, new Date(now - 30000 + i * 10000), 34.75 + 0.001 * i, 113.62, speeds[i], 0, car.location);
                }
                store().addAlarm(car.id, 61, new Date(now - 35000), new Date(now - 5000));
            }
        }
        return loginAs(RULES_USER, "123456");
    }
}
