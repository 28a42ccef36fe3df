/*
 * Unbound service that keeps AMap location updates running for its whole lifetime and publishes
 * each usable fix to the static TApplication.bdLocation for other code to read. onCreate creates
 * the client and option, registers this service as listener, configures them through initLocation
 * and starts locating; onDestroy releases the client.
 */
package com.zalnolor.YAX.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.util.ToastUtil;

public class AMapLocationService extends Service implements AMapLocationListener {

    private String TAG = "AMapLocationService";

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    boolean isFirst = false;

    /**
     * Must run after onCreate has created both mlocationClient and mLocationOption; the settings
     * reach the client only through the setLocationOption call at the end.
     */
    private void initLocation() {
        //设置定位模式为AMapLocationMode.Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        //设置定位回调监听
        mlocationClient.setLocationListener(this);

        //设置定位参数
        initLocation();

        //启动定位
        mlocationClient.startLocation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation bdLocation) {

        if (bdLocation != null) {

            double latitude = bdLocation.getLatitude();

            // A zero latitude is treated as a failed fix and only logged, so the last good
            // location stays published.
            if (latitude == 0) {
                Log.e(TAG, "定位失败: ");
            } else {
                TApplication.bdLocation = bdLocation;
            }

        } else {
            Log.e(TAG, "定位失败: ");
            ToastUtil.showToast(TApplication.context, "定位失败");
        }
    }
}
