/*
 * A small working replacement for the app's backend ASMX service (GpsDataService.asmx), for tests
 * and local runs: the in-memory store behind StubServer. Written from the app's callers (the biz
 * classes, the beans and the screens that read them). It holds users, SMS codes, monitoring
 * platform accounts and their bindings, cars with their state and tracks, alarms with their appeal
 * and feedback state, uploaded pictures, feedback categories and the offered app version.
 * Every public method is synchronized; StubServer answers requests while holding the store's lock.
 */
package com.zalnolor.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubStore {

    public static final String DEMO_USER_NAME = "13800138000";
    public static final String DEMO_USER_PASSWORD = "123456";
    public static final String DEMO_GPS_USER_NAME = "yaxdemo";
    public static final String DEMO_GPS_USER_PASSWORD = "888888";
    public static final String OTHER_GPS_USER_NAME = "yaxkeyun";
    public static final String OTHER_GPS_USER_PASSWORD = "666666";

    /** Alarm type codes (HomeFragment, ReportCarAlarmBean) and their AlertType names; screens such as
     *  AlarmNotificationDetailAdapter append 报警 to the name. */
    public static final Map<Integer, String> ALARM_TYPES = new LinkedHashMap<Integer, String>();

    static {
        ALARM_TYPES.put(60, "离线迁移");
        ALARM_TYPES.put(61, "限速");
        ALARM_TYPES.put(62, "疲劳驾驶");
        ALARM_TYPES.put(63, "夜间活动");
        ALARM_TYPES.put(64, "使用手机");
        ALARM_TYPES.put(128, "摄像头异常");
        ALARM_TYPES.put(256, "不安全行为");
        ALARM_TYPES.put(111, "离线");
    }

    private static final String[] ROADS = {"郑州市金水区花园路与农业路交叉口", "郑州市金水区经三路与纬五路交叉口",
            "郑州市郑东新区商务外环路", "郑州市管城区紫荆山路与商城路交叉口", "郑州市二七区大学路与陇海路交叉口",
            "郑州市中原区建设路与桐柏路交叉口", "郑州市惠济区江山路与天河路交叉口", "郑州市高新区科学大道与长椿路交叉口"};

    /** An app user; password is the lower-case md5 the app sends. */
    public static class User {
        public int id;
        public String name, password, nickName = "", avatar = "", idCard = "";
        public int userKind, industryCategoryId = 1;
        /** Bound platform account id -> the md5 password given when binding, in binding order. */
        public final Map<Integer, String> bindings = new LinkedHashMap<Integer, String>();
        public int currentGpsUserId;
    }

    /** A monitoring platform account (GpsUser, also the "company" of its cars). */
    public static class GpsAccount {
        public int id;
        public String name, password, companyName;
    }

    public static class Car {
        public int id, gpsUserId, terminalVer = 808, speed, angle, flag = 128, lastOil;
        public String carMark, carMarkType = "黄色", terminalId, servicePayFlag = "-1", owner, ownerTel;
        public String location, statusInfo = "", alertStatus = "正常", breakOil = "", lastSendType = "GPS", latLon = "";
        public double latitude, longitude;
        public Date recordTime, lastUpdateTime;
        public boolean online = true;
    }

    /** One track (locus) point as a device reported it. */
    public static class Point {
        public int carId, speed, angle;
        public double latitude, longitude;
        public Date time;
        public String location;
    }

    public static class Alarm {
        public int id, carId, typeId;
        /** end may be null (an offline alarm still going on). */
        public Date start, end, created;
        public String status = "0", handleAgentId = "", handleTime = "", handleResult = "";
        public String appealStatus = "0", appealImage = "", feedBackImage = "", errorStatus = "0", adasImageUrl = "";
        public String carOwners, carOwnersTel;
    }

    /** An appeal (ReportAlarmByTimeNew) or a feedback (DealFeedBackByTimeNew) as the app sent it. */
    public static class Submission {
        public String alertIds, alertInfo, carOwner, carOwnerTel, alertTime, fileName, alertTypeValue, carId;
        public Date time;
    }

    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    public final Map<Integer, GpsAccount> gpsAccounts = new LinkedHashMap<Integer, GpsAccount>();
    public final Map<Integer, Car> cars = new LinkedHashMap<Integer, Car>();
    public final List<Point> points = new ArrayList<Point>();
    public final Map<Integer, Alarm> alarms = new LinkedHashMap<Integer, Alarm>();
    public final Map<String, String> validateCodes = new HashMap<String, String>();
    /** Files served by GET /files/KEY: uploaded pictures (pic/), alarm camera pictures (adas/), the APK (apk/). */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final Map<Integer, String> feedBackCategories = new LinkedHashMap<Integer, String>();
    public final List<Submission> appeals = new ArrayList<Submission>();
    public final List<Submission> feedbacks = new ArrayList<Submission>();
    public int appVersion;
    public String appVersionContent;
    /** The service may answer an empty alarm list or report as 100 with [] instead of 888; true does so. */
    public volatile boolean emptyReportsAsSuccess;

    private final String fileBaseUrl;
    private final Random random = new Random();

    /** fileBaseUrl: where GET /files/ of the server is reachable, e.g. http://127.0.0.1:PORT/files/ */
    public StubStore(String fileBaseUrl) {
        this.fileBaseUrl = fileBaseUrl;
        feedBackCategories.put(1, "驾驶员已提醒");
        feedBackCategories.put(2, "车辆维修中");
        feedBackCategories.put(3, "设备故障");
        feedBackCategories.put(4, "信号盲区");
        feedBackCategories.put(5, "其他原因");
        setAppVersion(1, "V1.0 当前版本", placeholderApk());
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- users, codes, bindings

    public synchronized User addUser(String userName, String plainPassword) {
        return addUserMd5(userName, md5(plainPassword));
    }

    public synchronized User addUserMd5(String userName, String md5Password) {
        User u = new User();
        u.id = users.size() + 1;
        u.name = userName;
        u.password = md5Password;
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(String userName) {
        for (User u : users.values()) {
            if (u.name.equals(userName)) {
                return u;
            }
        }
        return null;
    }

    /** Issues a new 6-digit SMS code for the mobile (replacing an older one) and returns it. */
    public synchronized String issueCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        validateCodes.put(mobile, code);
        return code;
    }

    /** The code last issued for the mobile and not yet used, or null. */
    public synchronized String validateCode(String mobile) {
        return validateCodes.get(mobile);
    }

    /** True if the code matches the one issued for the mobile; a matching code is used up. */
    public synchronized boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(validateCodes.get(mobile))) {
            return false;
        }
        validateCodes.remove(mobile);
        return true;
    }

    public synchronized GpsAccount addGpsAccount(String name, String plainPassword, String companyName) {
        GpsAccount g = new GpsAccount();
        g.id = 1001 + gpsAccounts.size();
        g.name = name;
        g.password = md5(plainPassword);
        g.companyName = companyName;
        gpsAccounts.put(g.id, g);
        return g;
    }

    public synchronized GpsAccount gpsAccount(String name) {
        for (GpsAccount g : gpsAccounts.values()) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    /** Changes the platform password; bindings keep the old one, so the app then gets 601. */
    public synchronized void setGpsAccountPassword(int gpsUserId, String plainPassword) {
        gpsAccounts.get(gpsUserId).password = md5(plainPassword);
    }

    /** Binds with the account's current password, as BindGpsUser does. */
    public synchronized void bind(int userId, int gpsUserId) {
        bind(users.get(userId), gpsUserId, gpsAccounts.get(gpsUserId).password, false);
    }

    /** The first binding, or one with makeCurrent, becomes the current account. */
    synchronized void bind(User u, int gpsUserId, String md5Password, boolean makeCurrent) {
        u.bindings.put(gpsUserId, md5Password);
        if (makeCurrent || !u.bindings.containsKey(u.currentGpsUserId)) {
            u.currentGpsUserId = gpsUserId;
        }
    }

    /** Removes the binding; when it was the current one the first remaining becomes current (or 0). */
    synchronized void unbind(User u, int gpsUserId) {
        u.bindings.remove(gpsUserId);
        if (u.currentGpsUserId == gpsUserId) {
            u.currentGpsUserId = u.bindings.isEmpty() ? 0 : u.bindings.keySet().iterator().next();
        }
    }

    // ---------------------------------------------------------------- cars and tracks

    public synchronized Car addCar(int gpsUserId, String carMark, String owner, String ownerTel,
                                   double latitude, double longitude, String location) {
        Car c = new Car();
        c.id = cars.size() + 1;
        c.gpsUserId = gpsUserId;
        c.carMark = carMark;
        c.owner = owner;
        c.ownerTel = ownerTel;
        c.terminalId = String.format("0137%08d", 10000000 + c.id * 7919);
        c.lastOil = 120 + c.id * 15;
        c.latitude = latitude;
        c.longitude = longitude;
        c.location = location;
        c.recordTime = c.lastUpdateTime = seconds(new Date());
        c.statusInfo = "ACC关,已定位";
        cars.put(c.id, c);
        return c;
    }

    public synchronized List<Car> carsOf(int gpsUserId) {
        List<Car> list = new ArrayList<Car>();
        for (Car c : cars.values()) {
            if (c.gpsUserId == gpsUserId) {
                list.add(c);
            }
        }
        return list;
    }

    /** A device report: appends a track point and makes it the car's current, online state. */
    public synchronized void reportPosition(int carId, Date time, double latitude, double longitude,
                                            int speed, int angle, String location) {
        Car c = cars.get(carId);
        Point p = new Point();
        p.carId = carId;
        p.time = time = seconds(time);
        p.latitude = c.latitude = latitude;
        p.longitude = c.longitude = longitude;
        p.speed = c.speed = speed;
        p.angle = c.angle = angle;
        p.location = c.location = location;
        points.add(p);
        c.recordTime = c.lastUpdateTime = time;
        c.statusInfo = speed > 0 ? "ACC开,已定位" : "ACC关,已定位";
        c.online = true;
    }

    /** Offline: the car stops reporting (offline since its LastUpdateTime). Online: it reports again now. */
    public synchronized void setCarOnline(int carId, boolean online) {
        Car c = cars.get(carId);
        if (online) {
            reportPosition(carId, new Date(), c.latitude, c.longitude, 0, c.angle, c.location);
            c.alertStatus = "正常";
        } else {
            c.online = false;
            c.speed = 0;
            c.alertStatus = "离线";
        }
    }

    /** The car's points with from <= time <= to, in time order. */
    public synchronized List<Point> track(int carId, Date from, Date to) {
        List<Point> list = new ArrayList<Point>();
        for (Point p : points) {
            if (p.carId == carId && !p.time.before(from) && !p.time.after(to)) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return a.time.compareTo(b.time);
            }
        });
        return list;
    }

    // ---------------------------------------------------------------- alarms

    /** Adds an alarm (end may be null); camera types 64 and 128 get a picture served by this server. */
    public synchronized Alarm addAlarm(int carId, int typeId, Date start, Date end) {
        Alarm a = new Alarm();
        a.id = 100001 + alarms.size();
        a.carId = carId;
        a.typeId = typeId;
        a.start = seconds(start);
        a.end = end == null ? null : seconds(end);
        a.created = seconds(new Date());
        a.carOwners = cars.get(carId).owner;
        a.carOwnersTel = cars.get(carId).ownerTel;
        if (typeId == 64 || typeId == 128) {
            a.adasImageUrl = putFile("adas/" + a.id + ".png", png(typeId == 64 ? 0xE67E22 : 0x7F8C8D));
        }
        alarms.put(a.id, a);
        return a;
    }

    public synchronized List<Alarm> alarms(Predicate<Alarm> filter) {
        List<Alarm> list = new ArrayList<Alarm>();
        for (Alarm a : alarms.values()) {
            if (filter.test(a)) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm a, Alarm b) {
                return b.start.compareTo(a.start);
            }
        });
        return list;
    }

    /** The back office turns an appeal down: Status "1" with its result, which the app polls for. */
    public synchronized void rejectAppeal(int alertId, String handleResult) {
        Alarm a = alarms.get(alertId);
        a.status = "1";
        a.handleResult = handleResult;
        a.handleAgentId = "admin";
        a.handleTime = StubServer.format(new Date());
    }

    public synchronized List<Submission> appeals() {
        return new ArrayList<Submission>(appeals);
    }

    public synchronized List<Submission> feedbacks() {
        return new ArrayList<Submission>(feedbacks);
    }

    // ---------------------------------------------------------------- files and app version

    /** Stores the bytes under key and returns the URL that serves them. */
    public synchronized String putFile(String key, byte[] bytes) {
        files.put(key, bytes);
        return fileBaseUrl + key;
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    public synchronized String apkUrl() {
        return fileBaseUrl + "apk/YAX-" + appVersion + ".apk";
    }

    /** The version GetLastCMSoftVersion offers (to apps with a lower versionCode) and its APK. */
    public synchronized void setAppVersion(int version, String content, byte[] apk) {
        appVersion = version;
        appVersionContent = content;
        files.put("apk/YAX-" + version + ".apk", apk);
    }

    /** Stored times are whole seconds, as the answers give them. */
    static Date seconds(Date time) {
        return new Date(time.getTime() / 1000 * 1000);
    }

    static byte[] placeholderApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("placeholder APK of the stub server".getBytes(StandardCharsets.UTF_8));
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(int rgb) {
        try {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- demo data

    /**
     * The demo fleet: user 13800138000 / 123456 bound to platform account yaxdemo / 888888
     * (GpsUserID 1001) with cars 1-6; a second account yaxkeyun / 666666 (1002, not bound) with
     * cars 7-8. Cars 1-4 are online (1 and 2 driving, 2 in alarm), 5 went offline today and 6 the
     * day before yesterday. Yesterday and today (up to now) have trips and alarms of every type.
     */
    public synchronized void seedDemo() {
        GpsAccount demo = addGpsAccount(DEMO_GPS_USER_NAME, DEMO_GPS_USER_PASSWORD, "郑州顺达物流有限公司");
        GpsAccount other = addGpsAccount(OTHER_GPS_USER_NAME, OTHER_GPS_USER_PASSWORD, "郑州安行客运有限公司");
        User user = addUser(DEMO_USER_NAME, DEMO_USER_PASSWORD);
        user.nickName = "演示用户";
        bind(user.id, demo.id);
        String[] marks = {"豫A12345", "豫A23456", "豫A34567", "豫A45678", "豫A56789", "豫A67890"};
        String[] owners = {"张建国", "李卫东", "王海涛", "赵志强", "刘洪波", "陈永刚"};
        for (int i = 0; i < marks.length; i++) {
            addCar(demo.id, marks[i], owners[i], "1390371000" + i, 34.74 + 0.02 * i, 113.60 + 0.03 * i, ROADS[i]);
        }
        addCar(other.id, "豫B11111", "周海军", "13903712001", 34.80, 113.55, ROADS[6]);
        addCar(other.id, "豫B22222", "吴志明", "13903712002", 34.78, 113.70, ROADS[7]);
        cars.get(4).terminalVer = 532;
        cars.get(4).latLon = "86";
        cars.get(4).breakOil = "断油断电";
        cars.get(5).carMarkType = "蓝色";

        Date now = seconds(new Date());
        Date today = StubServer.dayStart(now);
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        int[] top = {70, 95, 65, 85, 60, 75};

        // the day before yesterday: car 6 drives once and stops reporting (offline for over a day)
        drive(6, at(cal.getTime(), yesterday, 0.33), at(cal.getTime(), yesterday, 0.42), top[5], 0, true);
        setCarOnline(6, false);
        // yesterday: a night trip of car 1, two trips for cars 1-5
        drive(1, at(yesterday, today, 0.05), at(yesterday, today, 0.09), 60, 90, true);
        for (int i = 0; i < 5; i++) {
            drive(i + 1, at(yesterday, today, 0.33), at(yesterday, today, 0.42), top[i], 0, true);
            drive(i + 1, at(yesterday, today, 0.58), at(yesterday, today, 0.70), top[i], 180, true);
        }
        int[][] day1 = {{61, 2, 38}, {62, 4, 59}, {63, 1, 6}, {60, 3, 62}, {64, 1, 40}, {128, 3, 60}, {256, 2, 65}};
        List<Alarm> old = addAlarms(day1, yesterday, today);
        addAlarm(6, 111, cars.get(6).lastUpdateTime, null);
        old.get(0).appealStatus = "1";
        old.get(0).appealImage = putFile("pic/" + old.get(0).id + "_0.png", png(0x2E86C1));
        old.get(1).appealStatus = "1";
        rejectAppeal(old.get(1).id, "申诉理由不充分,驳回");
        old.get(1).handleTime = StubServer.format(at(yesterday, today, 0.9));
        old.get(2).appealStatus = "2";

        // today: car 5 drives early and goes offline; car 3 has a night trip; cars 1-4 drive twice,
        // 1 and 2 are still driving now, 3 and 4 are parked and keep reporting
        drive(5, at(today, now, 0.05), at(today, now, 0.20), top[4], 90, true);
        setCarOnline(5, false);
        drive(3, at(today, now, 0.10), at(today, now, 0.14), top[2], 270, true);
        for (int i = 0; i < 4; i++) {
            drive(i + 1, at(today, now, 0.30), at(today, now, 0.55), top[i], 0, true);
            drive(i + 1, at(today, now, 0.65), i < 2 ? now : at(today, now, 0.85), top[i], 180, i >= 2);
        }
        for (int i = 3; i <= 4; i++) {
            Car c = cars.get(i);
            reportPosition(i, now, c.latitude, c.longitude, 0, c.angle, c.location);
        }
        int[][] day2 = {{61, 2, 40}, {61, 2, 80}, {62, 4, 32}, {63, 3, 11}, {60, 1, 45}, {64, 1, 50}, {128, 3, 35}, {256, 2, 70}};
        addAlarms(day2, today, now);
        addAlarm(5, 111, cars.get(5).lastUpdateTime, null);
        Car speeding = cars.get(2);
        speeding.flag = 130;
        speeding.alertStatus = "超速报警";
    }

    /** rows of {type, car, percent into the window}: each alarm lasts 2% of the window. */
    private List<Alarm> addAlarms(int[][] rows, Date from, Date to) {
        List<Alarm> list = new ArrayList<Alarm>();
        for (int[] r : rows) {
            list.add(addAlarm(r[1], r[0], at(from, to, r[2] / 100.0), at(from, to, r[2] / 100.0 + 0.02)));
        }
        return list;
    }

    private static Date at(Date from, Date to, double fraction) {
        return new Date(from.getTime() + (long) ((to.getTime() - from.getTime()) * fraction));
    }

    /** Reports 31 points from start to end at speeds up to top km/h, driving a loop that starts heading baseAngle. */
    private void drive(int carId, Date start, Date end, int top, int baseAngle, boolean stopAtEnd) {
        Car c = cars.get(carId);
        long step = (end.getTime() - start.getTime()) / 30;
        for (int i = 0; i <= 30; i++) {
            int speed = i == 0 || (stopAtEnd && i == 30) ? 0 : (int) (top * (0.75 + 0.25 * Math.sin(i * 0.7)));
            int angle = (baseAngle + 12 * i) % 360; // one loop per trip, so the car comes back
            double km = speed * step / 3600000.0;
            double lat = c.latitude + km * Math.cos(Math.toRadians(angle)) / 111.0;
            double lon = c.longitude + km * Math.sin(Math.toRadians(angle)) / (111.0 * Math.cos(Math.toRadians(lat)));
            reportPosition(carId, new Date(start.getTime() + step * i), lat, lon, speed, angle,
                    ROADS[(carId + i / 8) % ROADS.length]);
        }
    }
}
