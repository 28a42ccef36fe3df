/*
 * Sets up process-wide state when the app starts, and publishes the Application object and its
 * context through static fields so that other classes, such as the database manager, can reach
 * them without a Context of their own. onCreate stores the context first, builds the guide image
 * list, then initializes Fresco, registers the crash handler and creates folders. Only after that
 * does it call super.onCreate. The other static fields carry session data (user, location, car
 * thread, track points) that other code reads and writes.
 */
package com.zalnolor.YAX.configs;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.CarLocusBean;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.beans.GpsUserBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.utils.CrashHandlerUtil;
import com.zalnolor.baseproject.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class TApplication extends Application {
    private static TApplication instance;
    public static Context context;
    public static boolean IS_REFRESH_GPSUSER = false;

    public static UserInfoBean userInfoBean;
    public static AMapLocation bdLocation;
    public static LatLng stopLatLng;
    public static CarThreadBean carThreadBean;
    public static List<CarLocusBean> locusList;

    public static String EMPTY_CODE = "888";

    public static int TimeValue = 60;


    public GpsUserBean gpsUserBean;

    /**
     * Returns null until onCreate has run.
     */
    public static TApplication getInstance() {
        return instance;
    }

    private List<String> guidList;

    public List<String> getGuidList() {
        return guidList;
    }

    public void onCreate() {
        // This must come before setGuidList, which reads context.getPackageName(), and before any
        // use of TApplication.context by other classes.
        context = getApplicationContext();
        instance = this;
        setGuidList();
        Fresco.initialize(context);
        CrashHandlerUtil.getInstance().init(getApplicationContext());//注册奔溃
        FileUtil.createAllFile();//创建所有文件夹
        super.onCreate();

    }

    public void setGuidList() {
        guidList = new ArrayList();
        guidList.add("res://" + context.getPackageName() + "/" + R.drawable.guid_ok);
    }

}
