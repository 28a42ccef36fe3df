/*
 * Shows the stored car position on an AMap map and redraws it each time the matching broadcast
 * arrives. When the phone position is also known, it draws that too, with a line joining the two.
 * The base-class hooks bind the map view and set up the toolbar, init draws once, and onReceive
 * redraws on each later broadcast. Both positions are read from the static fields of TApplication
 * on every draw, so nothing is cached here. The map view only works because each Activity
 * lifecycle call is forwarded to it.
 */
package com.zalnolor.YAX.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;

/**
 * 导航到车：地图上显示车辆位置（TApplication.stopLatLng）、手机位置（TApplication.bdLocation）及两者连线，
 * 车辆位置随 AmapCarNowMapActivity 的刷新广播更新
 */
public class GPSNaviActivity extends BaseFragmentActivity {

    private CustomToolbar toolbar;
    private MapView mapView;
    private AMap aMap;

    @Override
    protected void findViews() {
        toolbar = (CustomToolbar) findViewById(R.id.activity_gps_navi_toolbar);
        mapView = (MapView) findViewById(R.id.activity_gps_navi_map);
        // aMap is taken once from the map view and reused by every redraw.
        aMap = mapView.getMap();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gps_navi;
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("导航到车");
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 禁止地图旋转
        setLocation();
    }

    /**
     * 重画车辆、手机两个标记和连线，并让两者都在视野内
     */
    private void setLocation() {
        // 车辆位置还没取到时只显示地图
        if (TApplication.stopLatLng == null) {
            return;
        }
        // Clearing first removes the markers and the line from the previous draw, so repeated
        // broadcasts replace the overlays instead of piling them up.
        aMap.clear();
        LatLng carLatLng = TApplication.stopLatLng;
        // Anchor 0.5, 0.5 puts the centre of the car icon on the point instead of the icon's
        // bottom edge.
        aMap.addMarker(new MarkerOptions().position(carLatLng).title("车辆位置")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_blue)).anchor(0.5f, 0.5f));
        if (TApplication.bdLocation == null) {
            // Without a phone fix, only the car marker is drawn and the camera centres on it at
            // zoom 16.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 16));
            return;
        }
        LatLng phoneLatLng = new LatLng(TApplication.bdLocation.getLatitude(), TApplication.bdLocation.getLongitude());
        aMap.addMarker(new MarkerOptions().position(phoneLatLng).title("我的位置")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        aMap.addPolyline(new PolylineOptions().add(phoneLatLng, carLatLng).width(10)
                .color(Color.parseColor("#247eed")));
        // The bounds cover both points with 100 pixels of padding, so both markers stay in view at
        // any distance apart.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds.Builder().include(phoneLatLng).include(carLatLng).build(), 100));
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // This string must match the one checked in onReceive, or the broadcast never triggers a
        // redraw.
        filter.addAction("com.zalnolor.YAX.action.action_to_gps_navi");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        if ("com.zalnolor.YAX.action.action_to_gps_navi".equals(intent.getAction())) {
            setLocation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState); // 此方法必须重写
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
