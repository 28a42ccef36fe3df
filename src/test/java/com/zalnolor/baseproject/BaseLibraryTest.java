/*
 * Exercises the base library against a local HttpServer and Robolectric's SQLite:
 * SystemBiz.sendPost, BaseBean and ListBean parsing, the two task executors, DateUtil and
 * DialogUtil, and OperationDataBaseUtil. Before each test, startServer opens a server on a free
 * loopback port. Its single handler records the request path and decoded form, then answers with
 * whatever reply holds; while reply is null it blocks on the release latch instead, acting as a
 * server that never answers. stopServer opens the latch before stopping, so a blocked handler
 * thread is let go. The nested task classes log the thread each step runs on into a shared list
 * that the executor test inspects.
 */
package com.zalnolor.baseproject;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.DatePicker;

import com.sun.net.httpserver.HttpServer;
import com.zalnolor.baseproject.bean.BaseBean;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.biz.SystemBiz;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.interf.OnOperationDataBase;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.baseproject.util.OperationDataBaseUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static com.zalnolor.YAX.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The base library's rules the jobs rest on: the request path, bean parsing, the task executors, the DB helper. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    private Context context;
    private HttpServer server;
    /**
     * These three are written on the server's handler thread and read on the test thread, hence
     * volatile.
     */
    private volatile String reply;
    private volatile String requestPath;
    private volatile Map<String, String> requestForm;
    /**
     * Counted down only in stopServer; the handler waits on it only while reply is null.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which url() reads back; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getPath();
            requestForm = form(read(exchange.getRequestBody()));
            if (reply == null) { // a server that never answers
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Once released with reply still null, String.valueOf yields the text null, so the
            // handler still sends a body.
            byte[] body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void requestGoesAsSignedFormPostAndReturnsTheEnvelope() {
        // The envelope travels as XML-escaped text inside an ASMX string element. sendPost must
        // unwrap it, parse the code and message, and keep data as raw JSON text.
        reply = asmx("{\"code\":\"100\",\"message\":\"成功\",\"data\":{\"CarMark\":\"浙A12345\",\"Speed\":60}}");
        HashMap<String, String> map = SystemBiz.getPostHeadMap("GetCarThreadByCarID");
        map.put("CarID", "车1");
        ResponseBean response = SystemBiz.sendPost(context, 5000, map, url());

        // The operation name given to getPostHeadMap becomes the last path segment after the
        // service URL.
        assertEquals("/GpsDataService.asmx/GetCarThreadByCarID", requestPath);
        assertEquals("车1", requestForm.get("CarID"));
        // Sign must be the md5 of Account, Time and the app key string concatenated in that order,
        // using the values the server actually received.
        assertEquals(EncryptUtil.md5Encrypt(requestForm.get("Account") + requestForm.get("Time") + "YOUR_APP_KEY"),
                requestForm.get("Sign"));
        assertTrue(response.isSuccess());
        assertEquals("成功", response.getMessage());
        assertEquals("{\"CarMark\":\"浙A12345\",\"Speed\":60}", response.getData());
    }

    @Test
    public void serverCodesAndFailuresComeBackAsCodes() throws Exception {
        HashMap<String, String> map = SystemBiz.getPostHeadMap("toLogin");
        // Each failure comes back as a code on the ResponseBean rather than as an exception. The
        // cases are a non-success server code, a reply that is not wrapped JSON, a timeout and a
        // refused connection.
        reply = asmx("{\"code\":\"888\",\"message\":\"暂无数据\",\"data\":\"\"}");
        ResponseBean noData = SystemBiz.sendPost(context, 5000, map, url());
        assertFalse(noData.isSuccess());
        assertEquals("888", noData.getCode());
        assertEquals("暂无数据", noData.getMessage());

        reply = "<html>Service Unavailable</html>";
        assertEquals(context.getString(R.string.exception_net_work_json_code), SystemBiz.sendPost(context, 5000, map, url()).getCode());

        // With reply null the handler blocks, so the 300 ms timeout must trip; the latch is opened
        // later in stopServer.
        reply = null;
        assertEquals(context.getString(R.string.exception_net_work_time_out_code), SystemBiz.sendPost(context, 300, map, url()).getCode());

        // Binding and then closing a socket gives a port that is very likely free. Connecting to
        // it is refused, and the IO code and message are reported.
        ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        ResponseBean failed = SystemBiz.sendPost(context, 5000, map, "http://127.0.0.1:" + closedPort + "/GpsDataService.asmx");
        assertEquals(context.getString(R.string.exception_net_work_io_code), failed.getCode());
        assertEquals(context.getString(R.string.exception_net_work_io_message), failed.getMessage());
        assertFalse(failed.isSuccess());
    }

    @Test
    public void beansParseGoodDataAndReportBadData() throws JSONException {
        ResponseBean one = success("{\"CarMark\":\"浙A12345\",\"Speed\":60}");
        // setResponseObject replaces the JSON text in data with a CarBean filled through init.
        BaseBean.setResponseObject(context, one, CarBean.class);
        assertEquals("浙A12345", ((CarBean) one.getData()).mark);
        assertEquals(60, ((CarBean) one.getData()).speed);

        // Truncated JSON leaves the local JSON error code and message on the same response.
        ResponseBean badOne = success("{\"CarMark\":");
        BaseBean.setResponseObject(context, badOne, CarBean.class);
        assertEquals(context.getString(R.string.exception_local_json_code), badOne.getCode());
        assertEquals(context.getString(R.string.exception_local_json_message), badOne.getMessage());

        ResponseBean list = success("[{\"CarMark\":\"浙A1\",\"Speed\":1},{\"CarMark\":\"浙A2\",\"Speed\":2}]");
        // A top-level array becomes a ListBean in data, with one bean per element in order.
        BaseBean.setResponseObjectList(context, list, CarBean.class);
        ArrayList<CarBean> cars = ((ListBean<CarBean>) list.getData()).getModelList();
        assertEquals(2, cars.size());
        assertEquals("浙A2", cars.get(1).mark);
        // Given a key, ListBean takes the array stored under that key of an object instead of a
        // top-level array.
        ListBean<CarBean> keyed = new ListBean<>("{\"Total\":1,\"Rows\":[{\"CarMark\":\"浙A3\",\"Speed\":3}]}", CarBean.class, "Rows");
        assertEquals("浙A3", keyed.getModelList().get(0).mark);

        ResponseBean badList = success("[{\"CarMark\":\"浙A1\"");
        BaseBean.setResponseObjectList(context, badList, CarBean.class);
        // For a broken list, data still holds a ListBean, but its model list is null.
        assertNull(((ListBean<CarBean>) badList.getData()).getModelList());
    }

    @Test
    public void datesChangePatternAndThePickerOpensOnALaterDateGiven() {
        // Reformats the date-time text to the given pattern; with HH:mm only the hour and minute
        // of the time part remain.
        assertEquals("08:30", DateUtil.changePatternByDate("2026-03-05 08:30:00", "HH:mm"));
        // The first day of next year always lies after today, so the picker must open on exactly
        // that day. DatePicker months count from zero, hence 0 for January.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        DialogUtil.showDatePickDialog(Robolectric.buildActivity(Activity.class).setup().get(), year + "-01-01",
                (DatePickerDialog.OnDateSetListener) null);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(Arrays.asList(year, 0, 1), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
    }

    @Test
    public void tasksRunOffTheMainThreadAndCallBackOnItByResult() {
        // The list is synchronized because worker threads and the main thread both add to it.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        RequestExecutor.addTask(new RequestCheck("100", calls));
        RequestExecutor.addTask(new RequestCheck("888", calls));
        DataBaseExecutor.addTask(new DataBaseCheck(true, calls));
        DataBaseExecutor.addTask(new DataBaseCheck(false, calls));

        // Four tasks each log once in their work step and once in their callback, 8 entries in
        // all. They arrive in no fixed order, so containsAll is used rather than an ordered
        // comparison.
        waitFor(() -> calls.size() == 8);
        assertTrue(calls.containsAll(Arrays.asList("request 100 on worker", "request 888 on worker",
                "db true on worker", "db false on worker",
                "onSuccess 100 on main", "onFail 888 on main", "onExecuteSuccess on main", "onExecuteFail on main")));
    }

    @Test
    public void dataBaseHelperInsertsSelectsUpdatesAndDeletes() {
        // The listener creates CarCollect with CarID as its primary key, which the duplicate
        // inserts below rely on; updateDataBase does nothing.
        OperationDataBaseUtil db = new OperationDataBaseUtil(context, "base_library_test.db", null, 1, new OnOperationDataBase() {
            @Override
            public void createTable(SQLiteDatabase database) {
                database.execSQL("create table CarCollect(CarID text primary key, CarMark text, IsCollect text)");
            }

            @Override
            public void updateDataBase(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        });
        String[] columns = {"CarID", "CarMark", "IsCollect"};
        assertTrue(db.insert(false, "CarCollect", columns, new String[]{"1", "浙A1", "0"}));
        // Inserting CarID 1 a second time breaks the primary key, and insert reports false instead
        // of throwing.
        assertFalse(db.insert(false, "CarCollect", columns, new String[]{"1", "浙A1", "0"}));
        // insertBySql writes a list of rows in one call and returns true here, where every row
        // goes in.
        assertTrue(db.insertBySql("CarCollect", columns, Arrays.asList(new Object[]{"2", "浙A2", "0"}, new Object[]{"3", "浙A3", "0"})));
        // one bad row and the batch writes nothing
        assertFalse(db.insertBySql("CarCollect", columns, Arrays.asList(new Object[]{"4", "浙A4", "0"}, new Object[]{"2", "浙A2", "0"})));

        // values pair with the first columns
        assertTrue(db.update(false, "CarCollect", new String[]{"IsCollect", "CarMark"}, new String[]{"1"}, "CarID=?", new String[]{"2"}));
        // No row has CarID 9, so nothing matches and update reports false.
        assertFalse(db.update(false, "CarCollect", new String[]{"IsCollect"}, new String[]{"1"}, "CarID=?", new String[]{"9"}));
        // After CarID 1 is deleted, rows 2 and 3 remain, and row 2 now carries IsCollect 1.
        db.delete(false, "CarCollect", "CarID=?", new String[]{"1"});

        Cursor cursor = db.select("select CarID, CarMark, IsCollect from CarCollect order by CarID", null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + cursor.getString(1) + cursor.getString(2));
        }
        cursor.close();
        // Each entry is CarID, CarMark and IsCollect concatenated in CarID order, so row 2 with
        // its flag set ends in 1.
        assertEquals(Arrays.asList("2浙A21", "3浙A30"), rows);
        // The query form of select filters on IsCollect=1 and must find row 2 alone.
        Cursor collected = db.select("CarCollect", new String[]{"CarID"}, "IsCollect=?", new String[]{"1"}, null, null, null, null);
        assertEquals(1, collected.getCount());
        collected.close();
    }

    /** A bean as the app's beans are: a public no-argument constructor and init(JSONObject). */
    public static class CarBean extends BaseBean {
        /**
         * Filled by init from the CarMark and Speed keys. getString and getInt throw JSONException
         * when a key is missing or a value cannot be converted.
         */
        String mark;
        int speed;

        @Override
        protected void init(JSONObject object) throws JSONException {
            mark = object.getString("CarMark");
            speed = object.getInt("Speed");
        }
    }

    /**
     * Logs the thread of sendRequest and of the callback the executor picks for the returned code.
     * The test expects code 100 to reach onSuccess and 888 to reach onFail, both on the main
     * thread.
     */
    private static class RequestCheck extends BaseTask<String> {
        private final String code;
        private final List<String> calls;

        RequestCheck(String code, List<String> calls) {
            this.code = code;
            this.calls = calls;
        }

        @Override
        public ResponseBean<String> sendRequest() {
            calls.add("request " + code + where());
            ResponseBean<String> response = new ResponseBean<>();
            response.setCode(code);
            return response;
        }

        @Override
        public void onSuccess(ResponseBean<String> result) {
            calls.add("onSuccess " + result.getCode() + where());
        }

        @Override
        public void onFail(ResponseBean<String> result) {
            calls.add("onFail " + result.getCode() + where());
        }
    }

    /**
     * The database counterpart: the callback chosen follows the success flag that executeOper sets
     * on its DataBaseRespon.
     */
    private static class DataBaseCheck extends DataBaseTask<String> {
        private final boolean success;
        private final List<String> calls;

        DataBaseCheck(boolean success, List<String> calls) {
            this.success = success;
            this.calls = calls;
        }

        @Override
        public DataBaseRespon<String> executeOper() {
            calls.add("db " + success + where());
            DataBaseRespon<String> respon = new DataBaseRespon<>();
            respon.setSuccess(success);
            return respon;
        }

        @Override
        public void onExecuteSuccess(DataBaseRespon<String> respon) {
            calls.add("onExecuteSuccess" + where());
        }

        @Override
        public void onExecuteFail(DataBaseRespon<String> respon) {
            calls.add("onExecuteFail" + where());
        }
    }

    /**
     * Compares the calling thread's looper with the main looper. A thread with no looper gets
     * null, which also counts as worker.
     */
    private static String where() {
        return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " on worker";
    }

    /**
     * Targets the port the server was bound to, with the service path whose operation suffix the
     * request test checks.
     */
    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/GpsDataService.asmx";
    }

    /** The ASMX HTTP-POST reply: the json, XML-escaped, in a string element. */
    private static String asmx(String json) {
        // Only &, < and > are escaped, & first, so the entities added for < and > are not escaped
        // a second time.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                + json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
    }

    /**
     * Builds a success envelope whose data is still raw JSON text, the form the parsing calls
     * convert.
     */
    private static ResponseBean success(String data) {
        ResponseBean response = new ResponseBean();
        response.setCode("100");
        response.setData(data);
        return response;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the stream in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        // Splits the urlencoded body on & and each pair at its first =, decoding both sides as
        // UTF-8. For example, a=1&b=x%3Dy gives a mapped to 1 and b mapped to x=y.
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return form;
    }
}
