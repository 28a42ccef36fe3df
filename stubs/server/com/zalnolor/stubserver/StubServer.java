/*
 * A small working replacement for the app's backend ASMX service (GpsDataService.asmx), for tests
 * and local runs. Written from the app's callers (biz classes, beans, screens), not from the real
 * service. It speaks what NetUtil sends: POST <path>/<method> with form-urlencoded UTF-8 fields
 * (method, Account, Time, Sign and the business params), and replies with the ASMX HTTP-POST
 * binding's <string xmlns="http://tempuri.org/"> element holding the XML-escaped JSON envelope
 * {"code","message","data"}. Every answer is computed from the in-memory StubStore; uploaded
 * pictures and the APK are served back by GET /files/KEY.
 * It listens on 127.0.0.1 on a free port. startForApp() points the app (ServerConfigs) at it.
 */
package com.zalnolor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalnolor.stubserver.StubStore.Alarm;
import com.zalnolor.stubserver.StubStore.Car;
import com.zalnolor.stubserver.StubStore.GpsAccount;
import com.zalnolor.stubserver.StubStore.Point;
import com.zalnolor.stubserver.StubStore.Submission;
import com.zalnolor.stubserver.StubStore.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class StubServer {

    public static final String PATH = "/GpsDataService.asmx";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final int[] REPORT_TYPES = {60, 61, 62, 63, 64, 128, 256};
    private static StubServer appServer;

    private final HttpServer http;
    private final StubStore store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Binds a free port on 127.0.0.1 and seeds the demo data; start() begins answering. */
    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        store = new StubStore("http://127.0.0.1:" + http.getAddress().getPort() + "/files/");
        store.seedDemo();
    }

    /** Starts answering and returns url(). Its threads are daemons, so it never keeps a JVM alive. */
    public String start() {
        Thread starter = new Thread(http::start); // the server's dispatcher thread inherits daemon
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return url();
    }

    /** e.g. http://127.0.0.1:PORT/GpsDataService.asmx */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public StubStore store() {
        return store;
    }

    /**
     * Starts one server (once per class loader) and sets yax.server.url and yax.upload.url to it.
     * ServerConfigs reads them when it is loaded, so call this first (e.g. in @BeforeClass).
     */
    public static synchronized StubServer startForApp() {
        if (appServer == null) {
            try {
                appServer = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            appServer.start();
        }
        System.setProperty("yax.server.url", appServer.url());
        System.setProperty("yax.upload.url", appServer.url());
        return appServer;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        System.out.println("GpsDataService stub: " + server.start());
        System.out.println("login " + StubStore.DEMO_USER_NAME + " / " + StubStore.DEMO_USER_PASSWORD
                + ", platform account " + StubStore.DEMO_GPS_USER_NAME + " / " + StubStore.DEMO_GPS_USER_PASSWORD);
        Thread.currentThread().join(); // the server runs on daemon threads: wait for ever
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] file = store.file(path.substring("/files/".length()));
                String type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : path.endsWith(".png") ? "image/png" : "image/jpeg";
                send(ex, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith(PATH + "/")) {
                // Fields missing from the form read as null below, and as 0 through num(). An ASMX
                // HTTP-POST binding instead refuses a request that lacks any declared parameter,
                // answering HTTP 500 with a "Missing parameter" InvalidOperationException.
                Map<String, String> params = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                String json;
                synchronized (store) {
                    json = gson.toJson(answer(path.substring(PATH.length() + 1), params));
                }
                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                        + json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
                send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    // ---------------------------------------------------------------- methods

    private Map<String, Object> answer(String method, Map<String, String> p) {
        if (!StubStore.md5(p.get("Account") + p.get("Time") + APP_KEY).equalsIgnoreCase(p.get("Sign"))) {
            return reply("102", "签名验证失败", "");
        }
        Date now = new Date();
        final Date today = dayStart(now);
        final Date todayEnd = new Date(today.getTime() + 86400000L - 1);
        switch (method) {
            case "GetLastCMSoftVersion":
                if (store.appVersion <= num(p.get("version"))) {
                    return fail("当前已是最新版本");
                }
                return ok(obj("version", store.appVersion, "versionContent", store.appVersionContent, "DownLoadUrl", store.apkUrl()));
            case "toLogin": {
                User u = store.user(p.get("UserName"));
                if (u == null || !u.password.equalsIgnoreCase(p.get("Password"))) {
                    return fail("用户名或密码错误");
                }
                return ok(userJson(u));
            }
            case "toRegister":
                if (store.user(p.get("UserName")) != null) {
                    return fail("该手机号已注册");
                }
                if (!store.useCode(p.get("UserName"), p.get("verifyCode"))) {
                    return fail("验证码错误");
                }
                return ok(userJson(store.addUserMd5(p.get("UserName"), p.get("Password"))));
            case "GetValidateCode":
                store.issueCode(p.get("mobile"));
                return reply("100", "验证码已发送", "");
            case "UnRememberPassword": {
                User u = store.user(p.get("UserName"));
                if (u == null) {
                    return fail("该手机号未注册");
                }
                if (!store.useCode(u.name, p.get("verifyCode"))) {
                    return fail("验证码错误");
                }
                u.password = p.get("Password");
                return ok(userJson(u));
            }
            case "VerifyAccount": {
                GpsAccount g = store.gpsAccount(p.get("UserName"));
                if (g == null) {
                    return fail("监控平台账号不存在");
                }
                if (!g.password.equalsIgnoreCase(p.get("Password"))) {
                    return reply("601", "监控平台账号密码已失效,请重新绑定", "");
                }
                return ok("");
            }
            case "BindGpsUser": {
                User u = store.users.get(num(p.get("UserID")));
                GpsAccount g = store.gpsAccount(p.get("GpsUserName"));
                boolean refresh = "1".equals(p.get("IsRefreshGpsUser"));
                if (u == null) {
                    return fail("用户不存在");
                }
                if (g == null || !g.password.equalsIgnoreCase(p.get("Password"))) {
                    return fail("监控平台账号或密码错误");
                }
                // a binding whose saved password went stale (601) is renewed: BindActivity offers exactly that
                if (u.bindings.containsKey(g.id) && !refresh && g.password.equalsIgnoreCase(u.bindings.get(g.id))) {
                    return fail("该监控平台账号已绑定");
                }
                store.bind(u, g.id, p.get("Password"), refresh);
                return ok(userJson(u));
            }
            case "ChangeBindGpsUser":
            case "UnBindGpsUser": {
                User u = store.users.get(num(p.get("UserID")));
                int gpsUserId = num(p.get("GpsUserID"));
                if (u == null || !u.bindings.containsKey(gpsUserId)) {
                    return fail("未绑定该监控平台账号");
                }
                if (method.equals("UnBindGpsUser")) {
                    store.unbind(u, gpsUserId);
                } else if (!store.gpsAccounts.get(gpsUserId).password.equalsIgnoreCase(u.bindings.get(gpsUserId))) {
                    return reply("601", "监控平台账号密码已失效,请重新绑定", userJson(u));
                } else {
                    u.currentGpsUserId = gpsUserId;
                }
                return ok(userJson(u));
            }
            case "GetCarCountByUserID": {
                int online = 0, offline = 0, alert = 0;
                for (Car c : store.carsOf(num(p.get("UserID")))) {
                    online += c.online ? 1 : 0;
                    offline += c.online ? 0 : 1;
                    alert += c.flag > 128 ? 1 : 0;
                }
                return ok(obj("OnlineCount", online, "OfflineCount", offline, "AlertCount", alert));
            }
            case "GetOnlineCMCarThreadPageList":
                return ok(carPage(p, c -> c.online));
            case "GetOfflineCMCarThreadPageList":
                return ok(carPage(p, c -> !c.online));
            case "GetAlertCMCarThreadPageList":
                return ok(carPage(p, c -> c.flag > 128));
            case "GetAllCarPageList":
                return ok(carPage(p, c -> true));
            case "GetCarThreadByCarID": {
                Car c = store.cars.get(num(p.get("CarID")));
                return c == null ? fail("车辆不存在") : ok(carJson(c));
            }
            case "GetCarLocusInfo":
                return ok(locus(num(p.get("CarID")), begin(p.get("BeginTime")), end(p.get("EndTime"))));
            case "GetCarStatusChange": {
                // the app sends a day and the next day: EndTime is the (excluded) start of the next day
                List<Object> list = statusChanges(num(p.get("CarID")), begin(p.get("BeginTime")),
                        new Date(begin(p.get("EndTime")).getTime() - 1));
                return list.isEmpty() ? reply("888", "启动熄火数据为空", list) : ok(list);
            }
            case "GetComAlarmQueriesByCompayIDAndAlarmType": {
                final int gps = num(p.get("CompanyID")), type = num(p.get("AlarmType"));
                // offline alarms (111) are listed while open, however long ago they began; the others of today
                return ok(alarmList(a -> gpsOf(a) == gps && a.typeId == type
                        && (type == 111 ? a.end == null : in(a.start, today, todayEnd))));
            }
            case "GetAppealAlarmDataNew2": {
                final int gps = num(p.get("CompanyID"));
                final Date day = dayStart(begin(p.get("AlertBeginTime")));
                final Date dayEnd = new Date(day.getTime() + 86400000L - 1);
                List<Object> list = alarmList(a -> gpsOf(a) == gps && in(a.start, day, dayEnd));
                return list.isEmpty() && !store.emptyReportsAsSuccess ? reply("888", "暂无报警数据", list) : ok(list);
            }
            case "ReportComAlarmQueriesNew2": {
                final int gps = num(p.get("UserID"));
                final Date from = begin(p.get("BeginTime")), to = end(p.get("EndTime"));
                List<Object> list = alarmList(a -> gpsOf(a) == gps && (in(a.start, from, to) || in(a.created, from, to)));
                return list.isEmpty() ? reply("888", "暂无报警数据", list) : ok(list);
            }
            case "ReportComAlarmQueriesByAlertIDNew2": {
                Alarm a = store.alarms.get(num(p.get("AlertID")));
                return a == null || a.carId != num(p.get("CarID")) ? fail("报警不存在") : ok(alarmJson(a));
            }
            case "ReportComAlarmQueriesByAlertIDsNew2": {
                // the appeals among the given ones that were turned down since the last poll
                final List<String> ids = split(p.get("AlertIDs")), carIds = split(p.get("CarIDs"));
                final Date since = begin(p.get("AlertBeginTime"));
                return ok(alarmList(a -> ids.contains(String.valueOf(a.id)) && carIds.contains(String.valueOf(a.carId))
                        && "1".equals(a.status) && !begin(a.handleTime).before(since)));
            }
            case "ReportComAlarmQueriesByCarIDNew2": {
                final int carId = num(p.get("CarID"));
                return ok(alarmList(a -> a.carId == carId && in(a.start, today, todayEnd)));
            }
            case "ReportComAlarmQueriesByCarIDAndAlarmTypeNew2": {
                final int carId = num(p.get("CarID")), type = num(p.get("AlarmType"));
                final Date from = begin(p.get("BeginTime")), to = end(p.get("EndTime"));
                // AlarmType 0 is the reports' "全部报警" (all report types)
                return ok(alarmList(a -> a.carId == carId && (type == 0 ? Arrays.stream(REPORT_TYPES).anyMatch(t -> t == a.typeId)
                        : a.typeId == type) && in(a.start, from, to)));
            }
            case "GetCarReportByUserIDNew": {
                Map<Integer, Integer> n = new HashMap<Integer, Integer>();
                for (Car c : store.carsOf(num(p.get("UserID")))) {
                    count(n, c.id, today, todayEnd);
                }
                return ok(obj("OverSpeedCarCount", get(n, 61), "TiredCarCount", get(n, 62), "NocturnalMovement", get(n, 63),
                        "OfflineDisplacement", get(n, 60), "PlayPhoneCount", get(n, 64), "CameraAlarmCount", get(n, 128),
                        "unSafetyCount", get(n, 256), "offLineAlarmCount", get(n, 111),
                        "CurrentDate", new SimpleDateFormat("yyyy-MM-dd").format(today)));
            }
            case "GetAlarmNumberNew2": {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Car c : store.carsOf(num(p.get("CompanyID")))) {
                    int total = 0;
                    for (int v : count(new HashMap<Integer, Integer>(), c.id, begin(p.get("S_Date")), end(p.get("E_Date"))).values()) {
                        total += v;
                    }
                    if (total > 0) {
                        list.add(obj("CarID", c.id, "CarMark", c.carMark, "AlarmNumber", total));
                    }
                }
                // a ranking, highest count first (the app does not sort it)
                list.sort((a, b) -> (Integer) b.get("AlarmNumber") - (Integer) a.get("AlarmNumber"));
                return list.isEmpty() ? reply("888", "暂无报警数据", list) : ok(list);
            }
            case "GetCarAlarmReportByUserIDAndTime2": {
                List<Object> list = new ArrayList<Object>();
                for (Car c : store.carsOf(num(p.get("UserID")))) {
                    Map<Integer, Integer> n = count(new HashMap<Integer, Integer>(), c.id, begin(p.get("BeginTime")), end(p.get("EndTime")));
                    int total = 0;
                    for (int type : REPORT_TYPES) {
                        total += get(n, type);
                    }
                    if (total > 0) {
                        list.add(obj("CarID", c.id, "CarMark", c.carMark, "OverSpeedCarCount", get(n, 61), "TiredCarCount", get(n, 62),
                                "NocturnalMovement", get(n, 63), "OfflineDisplacement", get(n, 60), "PlayPhoneCount", get(n, 64),
                                "CameraAlarmCount", get(n, 128), "UnSafetyCount", get(n, 256), "TotalAlarmCount", total));
                    }
                }
                return list.isEmpty() && !store.emptyReportsAsSuccess ? reply("888", "暂无报警数据", list) : ok(list);
            }
            case "SysFeedBackInfo": {
                List<Object> list = new ArrayList<Object>();
                for (Map.Entry<Integer, String> e : store.feedBackCategories.entrySet()) {
                    list.add(obj("ParamCode", e.getKey(), "ParamCname", e.getValue()));
                }
                return ok(list);
            }
            case "UploadPic": {
                String base64 = p.get("fileBase64Str");
                if (base64 == null || base64.trim().isEmpty()) {
                    return fail("图片为空");
                }
                // a form encoder that leaves '+' alone makes it a space; line breaks are skipped
                byte[] bytes = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
                boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
                String key = "pic/" + p.get("AlertID") + "_" + store.files.size() + (png ? ".png" : ".jpg");
                return reply("100", "上传成功", store.putFile(key, bytes));
            }
            case "ReportAlarmByTimeNew":
            case "DealFeedBackByTimeNew": {
                boolean appeal = method.equals("ReportAlarmByTimeNew");
                List<Alarm> alarms = new ArrayList<Alarm>();
                for (String id : split(p.get("AlertID"))) {
                    if (store.alarms.containsKey(num(id))) {
                        alarms.add(store.alarms.get(num(id)));
                    }
                }
                if (alarms.isEmpty()) {
                    return fail("报警不存在");
                }
                String image = firstImage(p.get("fileName"));
                for (Alarm a : alarms) {
                    if (appeal) {
                        a.appealStatus = "1";
                        a.appealImage = image;
                        if (!isEmpty(p.get("CarOwner"))) {
                            a.carOwners = p.get("CarOwner");
                            a.carOwnersTel = p.get("CarOwnerTel");
                        }
                    } else {
                        a.appealStatus = "2";
                        a.feedBackImage = image;
                    }
                }
                Submission s = new Submission();
                s.alertIds = p.get("AlertID");
                s.alertInfo = p.get("AlertInfo");
                s.carOwner = p.get("CarOwner");
                s.carOwnerTel = p.get("CarOwnerTel");
                s.alertTime = p.get("AlertTime");
                s.fileName = p.get("fileName");
                s.alertTypeValue = p.get("AlertTypeValue");
                s.carId = p.get("CarID");
                s.time = now;
                (appeal ? store.appeals : store.feedbacks).add(s);
                return reply("100", appeal ? "申诉提交成功" : "反馈提交成功", "");
            }
            default:
                // A method name with no case here gets HTTP 200 and code 103 in the usual JSON
                // envelope. An ASMX service rejects a path that names no web method before any
                // method code runs, and answers HTTP 500 with an InvalidOperationException text
                // instead.
                return reply("103", "未知的接口方法: " + method, "");
        }
    }

    private static Map<String, Object> reply(String code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    private static Map<String, Object> ok(Object data) {
        return reply("100", "成功", data);
    }

    private static Map<String, Object> fail(String message) {
        return reply("101", message, "");
    }

    // ---------------------------------------------------------------- JSON of the beans

    private Map<String, Object> userJson(User u) {
        List<Object> gpsUsers = new ArrayList<Object>();
        for (Map.Entry<Integer, String> b : u.bindings.entrySet()) {
            GpsAccount g = store.gpsAccounts.get(b.getKey());
            gpsUsers.add(obj("GpsUserID", g.id, "GpsUserName", g.name, "IsCurrentBindUser", g.id == u.currentGpsUserId,
                    "GpsUserPassword", b.getValue()));
        }
        return obj("UserID", u.id, "UserName", u.name, "Password", u.password, "Avatar", u.avatar, "UserKind", u.userKind,
                "NickName", u.nickName, "GpsUserList", gpsUsers, "IndustryCategoryID", u.industryCategoryId, "UserIDCard", u.idCard);
    }

    /** The BaseCarBean fields. */
    private static Map<String, Object> position(Car c, double lat, double lon, Date time, int speed, int angle,
                                                String location, String statusInfo, int flag, String alertStatus) {
        return obj("CarID", c.id, "Longitude", lon, "Latitude", lat, "RecordTime", format(time), "Speed", speed, "Speed2", speed,
                "Location", location, "StatusInfo", statusInfo, "Angle", angle, "TerminalVer", c.terminalVer, "Flag", flag,
                "AlertStatus", alertStatus, "TerminalID", c.terminalId, "LatLon", c.latLon, "Last_Oil", c.lastOil);
    }

    private Map<String, Object> carJson(Car c) {
        Map<String, Object> m = position(c, c.latitude, c.longitude, c.recordTime, c.speed, c.angle, c.location,
                c.statusInfo, c.flag, c.alertStatus);
        m.put("CarMark", c.carMark);
        m.put("Break_Oil", c.breakOil);
        m.put("LastUpdateTime", format(c.lastUpdateTime));
        m.put("ServicePayFlag", c.servicePayFlag);
        m.put("LastSendType", c.lastSendType);
        m.put("offLineTime", c.online ? "" : duration(System.currentTimeMillis() - c.lastUpdateTime.getTime()));
        m.put("CompanyName", store.gpsAccounts.get(c.gpsUserId).companyName);
        return m;
    }

    /** Cars of the platform account UserID matching the filter, page PageIndex (from 0) of PageSize. */
    private List<Object> carPage(Map<String, String> p, Predicate<Car> filter) {
        List<Object> list = new ArrayList<Object>();
        int size = num(p.get("PageSize")), skip = num(p.get("PageIndex")) * size;
        for (Car c : store.carsOf(num(p.get("UserID")))) {
            if (filter.test(c) && skip-- <= 0 && list.size() < size) {
                list.add(carJson(c));
            }
        }
        return list;
    }

    /** Track points with Distance (km from the previous point), DistanceG (km so far), StopTimeCount (minutes standing). */
    private List<Object> locus(int carId, Date from, Date to) {
        List<Object> list = new ArrayList<Object>();
        Car c = store.cars.get(carId);
        double total = 0;
        Point prev = null;
        Date stoppedSince = null;
        for (Point pt : c == null ? Collections.<Point>emptyList() : store.track(carId, from, to)) {
            double km = prev == null ? 0 : km(prev, pt);
            total += km;
            stoppedSince = pt.speed > 0 ? null : stoppedSince == null ? pt.time : stoppedSince;
            Map<String, Object> m = position(c, pt.latitude, pt.longitude, pt.time, pt.speed, pt.angle, pt.location,
                    pt.speed > 0 ? "ACC开,已定位" : "ACC关,已定位", 128, "正常");
            m.put("Distance", String.format(Locale.US, "%.2f", km));
            m.put("DistanceG", String.format(Locale.US, "%.2f", total));
            m.put("StopTimeCount", stoppedSince == null ? 0 : (int) ((pt.time.getTime() - stoppedSince.getTime()) / 60000));
            list.add(m);
            prev = pt;
        }
        return list;
    }

    /** Trips in the range: from the last standing point before moving to the next standing point. */
    private List<Object> statusChanges(int carId, Date from, Date to) {
        List<Object> list = new ArrayList<Object>();
        Point begin = null, prev = null;
        double km = 0;
        for (Point pt : store.track(carId, from, to)) {
            if (begin != null) {
                km += km(prev, pt);
            } else if (pt.speed > 0) {
                begin = prev == null ? pt : prev;
                km = prev == null ? 0 : km(prev, pt);
            }
            if (begin != null && pt.speed == 0) {
                list.add(trip(carId, begin, pt, km));
                begin = null;
            }
            prev = pt;
        }
        if (begin != null) {
            list.add(trip(carId, begin, prev, km));
        }
        return list;
    }

    private static Map<String, Object> trip(int carId, Point begin, Point end, double km) {
        return obj("CarID", carId, "BeginTime", format(begin.time), "BeginLocation", begin.location,
                "EndTime", format(end.time), "EndLocation", end.location, "Distance", Math.round(km * 100) / 100.0);
    }

    private List<Object> alarmList(Predicate<Alarm> filter) {
        List<Object> list = new ArrayList<Object>();
        for (Alarm a : store.alarms(filter)) {
            list.add(alarmJson(a));
        }
        return list;
    }

    /** Speeds and start/end positions come from the car's track during the alarm. */
    private Map<String, Object> alarmJson(Alarm a) {
        Car c = store.cars.get(a.carId);
        Date end = a.end == null ? new Date() : a.end;
        List<Point> track = store.track(a.carId, a.start, end);
        int max = 0, min = 0, sum = 0;
        for (int i = 0; i < track.size(); i++) {
            int s = track.get(i).speed;
            max = Math.max(max, s);
            min = i == 0 ? s : Math.min(min, s);
            sum += s;
        }
        Point first = track.isEmpty() ? null : track.get(0), last = track.isEmpty() ? null : track.get(track.size() - 1);
        return obj("AlertID", String.valueOf(a.id), "CarID", String.valueOf(a.carId), "CarMark", c.carMark,
                "CarMarkType", c.carMarkType, "CompanyName", store.gpsAccounts.get(c.gpsUserId).companyName,
                "CarOwners", a.carOwners, "CarOwnersTel", a.carOwnersTel, "AlertTypeID", String.valueOf(a.typeId),
                "AlertType", StubStore.ALARM_TYPES.getOrDefault(a.typeId, "报警"), "AlertStartTime", format(a.start),
                "AlertEndTime", a.end == null ? "" : format(a.end), "AlertTime", duration(end.getTime() - a.start.getTime()),
                "SpeedMax", String.valueOf(max), "SpeedMin", String.valueOf(min),
                "SpeedPer", String.valueOf(track.isEmpty() ? 0 : sum / track.size()),
                "StartLon", first == null ? c.longitude : first.longitude, "StartLat", first == null ? c.latitude : first.latitude,
                "EndLon", last == null ? c.longitude : last.longitude, "EndLat", last == null ? c.latitude : last.latitude,
                "Status", a.status, "HandleAgentID", a.handleAgentId, "HandleTime", a.handleTime, "HandleResult", a.handleResult,
                "AppealStatus", a.appealStatus, "AppealImage", a.appealImage, "FeedBackImage", a.feedBackImage,
                "ErrorStatus", a.errorStatus, "AdasImageURl", a.adasImageUrl);
    }

    private int gpsOf(Alarm a) {
        return store.cars.get(a.carId).gpsUserId;
    }

    /** Adds the car's alarms that started in the range to the per-type counts. */
    private Map<Integer, Integer> count(Map<Integer, Integer> n, final int carId, final Date from, final Date to) {
        for (Alarm a : store.alarms(x -> x.carId == carId && in(x.start, from, to))) {
            n.put(a.typeId, get(n, a.typeId) + 1);
        }
        return n;
    }

    private static int get(Map<Integer, Integer> n, int type) {
        return n.containsKey(type) ? n.get(type) : 0;
    }

    /** One URL, "url1;url2" (appeal) or the JSON {ParamCode: url} (feedback): the first URL. */
    private String firstImage(String fileName) {
        if (isEmpty(fileName)) {
            return "";
        }
        if (fileName.trim().startsWith("{")) {
            for (Object url : gson.fromJson(fileName, Map.class).values()) {
                if (!isEmpty(String.valueOf(url))) {
                    return String.valueOf(url);
                }
            }
            return "";
        }
        return fileName.split(";")[0];
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null if none fits. */
    private static Date parse(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text.trim());
            } catch (ParseException | NullPointerException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** A range start; a bare date is its midnight, no date the beginning of time. */
    static Date begin(String text) {
        Date d = parse(text);
        return d == null ? new Date(0) : d;
    }

    /** A range end; a bare date means the end of that day, no date means now. */
    static Date end(String text) {
        Date d = parse(text);
        if (d == null) {
            return new Date();
        }
        return text.trim().length() <= 10 ? new Date(d.getTime() + 86400000L - 1) : d;
    }

    static Date dayStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private static boolean in(Date date, Date from, Date to) {
        return !date.before(from) && !date.after(to);
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static List<String> split(String text) {
        List<String> list = new ArrayList<String>();
        for (String s : isEmpty(text) ? new String[0] : text.split(",")) {
            list.add(s.trim());
        }
        return list;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** e.g. "2天3小时", "1小时5分", "5分30秒". */
    static String duration(long millis) {
        long s = Math.max(0, millis / 1000);
        long days = s / 86400, hours = s % 86400 / 3600, minutes = s % 3600 / 60;
        StringBuilder b = new StringBuilder();
        b.append(days > 0 ? days + "天" : "").append(hours > 0 ? hours + "小时" : "");
        b.append(days == 0 && minutes > 0 ? minutes + "分" : "").append(days == 0 && hours == 0 ? s % 60 + "秒" : "");
        return b.toString();
    }

    private static double km(Point a, Point b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
