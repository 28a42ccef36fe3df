package com.zalnolor.YAX;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.zalnolor.YAX.biz.LoginBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseManager;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.stubserver.StubServer;
import com.zalnolor.stubserver.StubStore;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Starts the replacement backend for the app and waits for the app's background tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {
    /**
     * Robolectric's own TabHost shadow keeps the tab indicators out of the TabWidget, so MainActivity's
     * tabs do not show; these empty shadows let TabHost run its own code, as on a phone.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startForApp();
    }

    protected static StubStore store() {
        return server.store();
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    /** Whether a request of the app is under way: one that the class sent, or with null any. */
    static boolean requesting(Class<?> sender) {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack).anyMatch(f -> sender == null
                ? f.getClassName().equals(BaseTask.class.getName()) && f.getMethodName().equals("run")
                : f.getClassName().startsWith(sender.getName() + "$") && f.getMethodName().equals("sendRequest")));
    }

    /** Runs the main looper until no request of the app is under way and every answer is handled. */
    static void waitForRequests() {
        waitFor(() -> !requesting(null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the demo user in through the app's LoginBiz and opens its database, as the login screen does. */
    protected static UserInfoBean loginDemoUser() {
        return loginAs(StubStore.DEMO_USER_NAME, StubStore.DEMO_USER_PASSWORD);
    }

    /** Logs a user of the store in through the app's LoginBiz and opens its database, as the login screen does. */
    protected static UserInfoBean loginAs(String userName, String password) {
        ResponseBean response = LoginBiz.onLogin(userName, com.zalnolor.baseproject.util.EncryptUtil.md5Encrypt(password));
        assertTrue(response.getMessage(), response.isSuccess());
        TApplication.userInfoBean = (UserInfoBean) response.getData();
        DataBaseManager.createDataBase(String.valueOf(TApplication.userInfoBean.getUserID()));
        return TApplication.userInfoBean;
    }

    /** Midnight of the day offset days from today. */
    static Calendar midnight(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offset);
        return c;
    }

    /** The activity that from started last, which must be of the class, set up from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Runs the work on the app's database thread: the app shares one database helper and closes it
     * whenever another is opened, so work from elsewhere could close it under the app's own tasks.
     */
    static <T> T onDatabaseThread(Callable<T> work) {
        CompletableFuture<T> result = new CompletableFuture<>();
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                try {
                    result.complete(work.call());
                } catch (Exception e) {
                    result.completeExceptionally(e);
                }
                return new DataBaseRespon();
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
            }
        });
        try {
            return result.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
