/*
 * Drives the app's alarm appeal, handling feedback, result and rejection screens under Robolectric
 * against the stub server. Each test makes a fresh alarm for one stub user, opens today's cards of
 * that alarm's type, taps through to a screen, fills it in, and checks both what the stub store
 * received and what the card shows afterwards. pickPhoto plays the camera and the gallery: it
 * answers the activity request the app starts with a small PNG written to disk, then reads back
 * the URL Fresco was given. The last test runs the appeal-polling service until a rejection
 * notification appears, then follows its tap to the appeal list.
 */
package com.zalnolor.YAX;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnolor.YAX.activities.AlarmTypeDetailActivity;
import com.zalnolor.YAX.activities.AppealAlarmActivity;
import com.zalnolor.YAX.activities.AppealAlarmDetailActivity;
import com.zalnolor.YAX.activities.AppealAlarmForShenSuActivity;
import com.zalnolor.YAX.activities.AppealForShenSuActivity;
import com.zalnolor.YAX.activities.MainActivity;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.services.AppealAlarmServie;
import com.zalnolor.baseproject.config.FileConfigs;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.stubserver.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 5-8 of issue G: appeal an alarm, give handling feedback, see the result, be told of a rejected appeal. */
public class AppealJobsTest extends AppTestBase {

    /**
     * One stub user for every test here, created by loginOwnUser on the first login and reused
     * afterwards; PASSWORD also serves the platform account bound to it.
     */
    private static final String USER = "13900000521";
    private static final String PASSWORD = "g2appeal";

    @Test
    public void appealFromACardWithCameraAndGalleryPhotosIsKeptAndShownAppealed() throws Exception {
        // Each test here uses its own alarm type (61 to 64), so the first card of that type's list
        // is the alarm just made, which the checks on alarm.id rely on.
        StubStore.Alarm alarm = newAlarm(61);
        AlarmTypeDetailActivity cards = openCards("61");
        card(cards).findViewById(R.id.item_alarm_btn_reportAlarm).performClick();
        // The report button only records an intent, so the appeal screen is built from it; the
        // alert id shown next comes from that intent's extras.
        AppealAlarmForShenSuActivity appeal = Robolectric.buildActivity(AppealAlarmForShenSuActivity.class,
                Shadows.shadowOf(cards).getNextStartedActivity()).setup().get();
        assertEquals(String.valueOf(alarm.id), text(appeal, R.id.activity_appeal_alarm_for_shensu_txt_alertID));

        setText(appeal, R.id.activity_appeal_alarm_for_shensu_et_appealReason, "设备误报,车辆未超速");
        setText(appeal, R.id.activity_appeal_alarm_for_shensu_et_appealPerson, "孙立新");
        // With the phone still empty the submit is refused with one toast; once the phone is
        // filled it is refused with another until a photo is attached, so the two checks run in
        // that order.
        view(appeal, R.id.activity_appeal_alarm_for_shensu_btn_summit).performClick();
        assertEquals("请完善警情申报资料", ShadowToast.getTextOfLatestToast());
        setText(appeal, R.id.activity_appeal_alarm_for_shensu_et_appealPersonTel, "13903719999");
        view(appeal, R.id.activity_appeal_alarm_for_shensu_btn_summit).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        // One photo comes from the camera into the first slot and one from the gallery into the
        // second; each call returns the URL the server stored it under.
        String camera = pickPhoto(appeal, () -> view(appeal, R.id.activity_appeal_alarm_for_shensu_img_shensu), R.id.txt_take_photo);
        String gallery = pickPhoto(appeal, () -> view(appeal, R.id.activity_appeal_alarm_for_shensu_img_shensu2), R.id.txt_album);
        view(appeal, R.id.activity_appeal_alarm_for_shensu_btn_summit).performClick();
        // The screen finishes once the submission is answered; waitFor keeps idling the main
        // looper so the background request's result gets delivered.
        waitFor(appeal::isFinishing);

        StubStore.Submission sent = last(store().appeals());
        assertEquals(String.valueOf(alarm.id), sent.alertIds);
        assertEquals("设备误报,车辆未超速", sent.alertInfo);
        assertEquals("孙立新", sent.carOwner);
        assertEquals("13903719999", sent.carOwnerTel);
        // The two image URLs are sent joined by a semicolon, the first slot's first.
        assertEquals(camera + ";" + gallery, sent.fileName);
        assertEquals("61", sent.alertTypeValue);
        // The app also keeps the appeal in its local table, written on the database thread, so
        // this is polled rather than checked once.
        waitFor(() -> storedAppeals().contains(String.valueOf(alarm.id)));
        // The status text changes asynchronously; card() lays the list out again on every poll, so
        // the view holder read is the current one.
        waitFor(() -> "已申诉,待处理".equals(((TextView) card(cards).findViewById(R.id.item_alarm_txt_status)).getText().toString()));
    }

    @Test
    public void feedbackFromACardSendsAnImagePerCategoryAndShowsItHandled() throws Exception {
        StubStore.Alarm alarm = newAlarm(62);
        AlarmTypeDetailActivity cards = openCards("62");
        card(cards).findViewById(R.id.item_alarm_btn_feedback).performClick();
        AppealAlarmActivity feedback = Robolectric.buildActivity(AppealAlarmActivity.class,
                Shadows.shadowOf(cards).getNextStartedActivity()).setup().get();
        GridView categories = view(feedback, R.id.activity_appeal_alarm_gv_images);
        // The grid is filled from the server's feedback categories in the background, so the test
        // waits for one cell per category before tapping.
        waitFor(() -> categories.getAdapter().getCount() == store().feedBackCategories.size());
        view(feedback, R.id.activity_appeal_alarm_btn_summit).performClick();
        assertEquals("请选择其中一项上传图片处理", ShadowToast.getTextOfLatestToast());

        // Images go to grid positions 0 and 2 and position 1 stays empty, so the sent map must
        // skip it.
        String first = pickPhoto(feedback, () -> categoryImage(feedback, 0), R.id.txt_take_photo);
        String third = pickPhoto(feedback, () -> categoryImage(feedback, 2), R.id.txt_album);
        setText(feedback, R.id.activity_appeal_alarm_et_appealReason, "已电话提醒");
        view(feedback, R.id.activity_appeal_alarm_btn_summit).performClick();
        waitFor(feedback::isFinishing);

        StubStore.Submission sent = last(store().feedbacks());
        assertEquals(String.valueOf(alarm.id), sent.alertIds);
        // alertInfo joins with commas a name for each category that got an image, then the typed
        // reason.
        assertEquals("驾驶员已提醒,设备故障,已电话提醒", sent.alertInfo);
        // fileName is a JSON object keyed by category number: positions 0 and 2 become keys "1"
        // and "3", each mapped to its image URL.
        assertEquals("{\"1\":\"" + first + "\",\"3\":\"" + third + "\"}", sent.fileName);
        assertEquals("62", sent.alertTypeValue);
        waitFor(() -> "已反馈".equals(((TextView) card(cards).findViewById(R.id.item_alarm_txt_status)).getText().toString()));
    }

    @Test
    public void aHandledCardOpensItsResultWithImageAndHandlingResult() throws Exception {
        StubStore.Alarm alarm = newAlarm(63);
        // Marked as appealed, given a stored image and then rejected with a handling result, so
        // the detail screen has an image and a result to show.
        alarm.appealStatus = "1";
        // putFile stores the PNG under that path and returns the URL the app loads it from, which
        // assertShows later compares with the Fresco view.
        alarm.appealImage = store().putFile("pic/" + alarm.id + "_g2.png", png());
        store().rejectAppeal(alarm.id, "申诉理由不充分,驳回");
        AlarmTypeDetailActivity cards = openCards("63");
        // Tapping the card body of this handled alarm starts the detail screen.
        card(cards).findViewById(R.id.item_car_online_cv_enabled).performClick();
        AppealAlarmDetailActivity detail = Robolectric.buildActivity(AppealAlarmDetailActivity.class,
                Shadows.shadowOf(cards).getNextStartedActivity()).setup().get();

        // The plate is the one loginOwnUser gave the user's only car.
        assertEquals("豫G20521", text(detail, R.id.activity_appeal_alarm_detail_txt_carMark));
        assertEquals("夜间活动", text(detail, R.id.activity_appeal_alarm_detail_txt_alarmType));
        assertEquals(View.VISIBLE, view(detail, R.id.activity_appeal_alarm_detail_llayout_handleResult).getVisibility());
        assertEquals("申诉理由不充分,驳回", text(detail, R.id.activity_appeal_alarm_detail_txt_handleResult));
        assertShows(view(detail, R.id.activity_appeal_alarm_detail_img_feedback), alarm.appealImage);
    }

    @Test
    public void aRejectedAppealIsNotifiedAndTheTapOpensTheList() throws Exception {
        StubStore.Alarm alarm = newAlarm(64);
        // The alarm is fetched through the app's own query by alert id, start time and car, so the
        // local row is built from the bean the app itself reads.
        AlarmInfoBean appealed = (AlarmInfoBean) CarBiz.ReportComAlarmQueriesByAlertID(String.valueOf(alarm.id),
                DateUtil.dateToString(alarm.start, DateUtil.DATE_TIME_PATTERN), String.valueOf(alarm.carId)).getData();
        // The local row gives the service an appeal to poll the server about.
        assertTrue(onDatabaseThread(() -> DataBaseUtils.insertAppealAlarmInfoList(appealed)).isSuccess());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = Shadows.shadowOf(main).getNextStartedService();
        assertEquals(AppealAlarmServie.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the service start made by MainActivity, so the test builds and
        // creates the service from that same intent.
        ServiceController<AppealAlarmServie> service = Robolectric.buildService(AppealAlarmServie.class, started).create();
        // Rejected after the service is created, so a later poll of the service finds it.
        store().rejectAppeal(alarm.id, "超速属实,驳回");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> { // it asks every 30 s, the first time maybe before the rejection
            // Each pass moves the looper clock on by one second, so the service's 30 s check comes
            // due after about thirty passes, well inside waitFor's fifteen real seconds.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Shadows.shadowOf(notifications).getAllNotifications().size() == 1;
        });
        Notification told = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("您有警情申诉被拒绝，点击可看详情", told.extras.getString(Notification.EXTRA_TEXT));
        // Handling the rejection also clears the appeal from the local table.
        waitFor(() -> storedAppeals().isEmpty());
        // The update for this id is still expected to report success once the row is gone.
        assertTrue(onDatabaseThread(() -> DataBaseUtils.updateAppealAlarmInfo(String.valueOf(alarm.id))).isSuccess());

        told.contentIntent.send();
        // The notification's PendingIntent starts the activity through the application, so the
        // started intent is read from the application's shadow, not MainActivity's.
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppealForShenSuActivity.class.getName(), open.getComponent().getClassName());
        AppealForShenSuActivity list = Robolectric.buildActivity(AppealForShenSuActivity.class, open).setup().get();
        ListView rows = ((ViewGroup) view(list, R.id.activity_appeal_for_shen_su_prl_content)).findViewById(android.R.id.list);
        // The adapter count includes the pull-to-refresh header and footer, so they are
        // subtracted; the single row left must be the rejected alarm.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals(String.valueOf(alarm.id), ((AlarmInfoBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getAlertID());
        // once stopped, it asks no more
        service.destroy();
        Handler handler = AlarmJobsTest.field(service.get(), "handler");
        // A post of the service's runnable left on its handler after destroy would mean polling
        // goes on.
        assertFalse(handler.hasCallbacks(AlarmJobsTest.field(service.get(), "runnable")));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Logs in an own user bound to an own platform account with a car per plate, so its alarms touch no
     * other test's lists; returns the cars.
     */
    static List<StubStore.Car> loginOwnUser(String userName, String... plates) {
        // A user already in the store is only logged in again, so account, binding and cars are
        // made once per store and plates passed later are ignored.
        StubStore.User user = store().user(userName);
        if (user == null) {
            // The account name derives from the user name, e.g. user 13900000521 gets
            // g213900000521, so own users get separate accounts.
            StubStore.GpsAccount account = store().addGpsAccount("g2" + userName, PASSWORD, "郑州" + userName + "物流有限公司");
            user = store().addUser(userName, PASSWORD);
            store().bind(user.id, account.id);
            for (int i = 0; i < plates.length; i++) {
                // Car i gets phone 1390371999 followed by i and latitude 34.75 + 0.01·i, e.g. the
                // second car 13903719991 at 34.76, keeping cars apart on a map.
                store().addCar(account.id, plates[i], "孙立新", "1390371999" + i, 34.75 + 0.01 * i, 113.62, "郑州市金水区花园路与农业路交叉口");
            }
        }
        loginAs(userName, PASSWORD);
        // Cars are looked up through the platform account that bind made the user's current one.
        return store().carsOf(user.currentGpsUserId);
    }

    /** An alarm of the type that started 20 s ago, of the own user's car. */
    private static StubStore.Alarm newAlarm(int type) {
        // Logging in on every call is harmless, since loginOwnUser creates the user only once.
        StubStore.Car car = loginOwnUser(USER, "豫G20521").get(0);
        long now = System.currentTimeMillis();
        // Started 20 s and ended 10 s before now, so it is a finished alarm of today.
        return store().addAlarm(car.id, type, new Date(now - 20000), new Date(now - 10000));
    }

    /** The cards of today's alarms of the type, as a Home tile opens them. */
    private static AlarmTypeDetailActivity openCards(String type) {
        Context context = RuntimeEnvironment.getApplication();
        // The extras carry the type and a title under the app's own bundle keys, as a Home tile's
        // intent does.
        Intent intent = new Intent(context, AlarmTypeDetailActivity.class)
                .putExtra(context.getString(R.string.bundle_AlarmType_key), type)
                .putExtra(context.getString(R.string.bundle_AlarmTitle_key), "报警");
        AlarmTypeDetailActivity cards = Robolectric.buildActivity(AlarmTypeDetailActivity.class, intent).setup().get();
        RecyclerView list = view(cards, R.id.fragment_alarm_rec_list);
        // The cards load in the background; any item will do, since only this test's alarm has
        // this type for this user.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return cards;
    }

    /** The first card, laid out. */
    private static View card(Activity cards) {
        RecyclerView list = view(cards, R.id.fragment_alarm_rec_list);
        layout(list);
        // A RecyclerView makes view holders only during layout, which nothing runs here on its
        // own, so the list is measured and laid out first.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The image of a feedback category in the grid, laid out. */
    static View categoryImage(Activity feedback, int position) {
        GridView grid = view(feedback, R.id.activity_appeal_alarm_gv_images);
        layout(grid);
        // GridView children likewise exist only after layout, hence the layout call before
        // getChildAt.
        return grid.getChildAt(position).findViewById(R.id.view_my_upload_img_feedback);
    }

    static void layout(View view) {
        // Measures exactly 1080 pixels wide and at most 1920 high, then lays out at the measured
        // height so every child gets bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * Taps the image, picks camera or gallery in TakePhotoView and answers that request with a real image,
     * as the camera app (writing the file EXTRA_OUTPUT points at) or the gallery (handing back a file) would;
     * then waits until the image the server stored is shown and returns its URL.
     */
    static String pickPhoto(Activity activity, Supplier<View> image, int choice) throws Exception {
        // Granted up front so the permission checks of the photo flow pass.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A phone keeps its storage paths while the app lives; Robolectric gives each test new ones, but
        // FileConfigs and FileProvider keep those of the first test that used them.
        FileConfigs.PATH_IMAGE_TEMP = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.zalnolor.YAX/files/image/image_temp.jpg";
        // Clearing FileProvider's cached roots makes it rebuild them from this test's storage
        // paths before the app asks for a URI.
        forgetFileProviderRoots();
        try {
            image.get().performClick();
            // The chooser opens as a popup window; the camera or gallery entry is picked by the
            // given view id.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
            ShadowActivity shadow = Shadows.shadowOf(activity);
            Intent request = shadow.getNextStartedActivityForResult().intent;
            Intent answer = null;
            // A gallery pick is answered with a file URI to a PNG in the cache dir; a camera
            // request gets no data intent, because the camera writes to EXTRA_OUTPUT.
            File picked = new File(activity.getCacheDir(), "gallery.png");
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
                picked = new File(FileConfigs.PATH_IMAGE_TEMP);
                // The app must aim the camera at the temp image file through its FileProvider
                // authority; the test then writes the PNG there itself.
                assertEquals(FileProvider.getUriForFile(activity, "com.zalnolor.YAX.fileProvider", picked),
                        request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            } else {
                assertEquals(Intent.ACTION_PICK, request.getAction());
                answer = new Intent().setData(Uri.fromFile(picked));
            }
            picked.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(picked)) {
                out.write(png());
            }
            // RESULT_OK with the request reaches the activity's onActivityResult, which uploads
            // the image and sets the stored URL on the view.
            shadow.receiveResult(request, Activity.RESULT_OK, answer);
            // The view is fetched again on each poll through the supplier, since a laid-out grid
            // may hand back a new child view.
            waitFor(() -> shown(image.get()) != null);
            assertShows(image.get(), shown(image.get()));
            return shown(image.get());
        } finally {
            forgetFileProviderRoots(); // so the next test that uses it gets its own
        }
    }

    private static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is FileProvider's static map of authority to roots; clearing it by reflection
        // forces the next lookup to read current paths.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The http URL the Fresco view was last given, or null. */
    static String shown(View image) {
        Object controller = ((SimpleDraweeView) image).getController();
        if (controller == null) {
            return null;
        }
        // Fresco keeps the URI inside the controller, so it is read from the controller's
        // toString: the first http URL, ending at whitespace, a comma or a closing brace.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("http://[^\\s,}]+").matcher(controller.toString());
        return m.find() ? m.group() : null;
    }

    private static void assertShows(View image, String url) {
        assertEquals(url, shown(image));
        // What follows "/files/" is the store's file key, e.g. a URL ending /files/pic/7_g2.png
        // gives pic/7_g2.png, so the shown image must exist on the server.
        assertTrue(store().file(url.substring(url.indexOf("/files/") + 7)) != null);
    }

    static byte[] png() throws IOException {
        // A blank 48 by 32 RGB image is enough to decode and keeps uploads small.
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Alert ids of the appeals kept in the local AppealAlarm table and not yet answered. */
    static String storedAppeals() {
        StringBuilder ids = new StringBuilder();
        // Read on the database thread; the result object is cast to a list of beans.
        Object rows = onDatabaseThread(() -> DataBaseUtils.getAppealAlarmInfoList(DateUtil.getNow())).getObject();
        for (AlarmInfoBean row : (List<AlarmInfoBean>) rows) {
            // Each id is followed by a comma, e.g. two rows give "42,43,", and an empty table
            // gives "", which isEmpty tests for.
            ids.append(row.getAlertID()).append(',');
        }
        return ids.toString();
    }

    static <T> T last(List<T> list) {
        // Submissions are appended, so the last is the one just sent; an empty list throws.
        return list.get(list.size() - 1);
    }

    static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }
}
