/*
 * Shows one vehicle's latest position on an AMap map and refreshes it every carMonitoringTime
 * seconds. A message posted from init, and later from a repeating Timer, reaches the main-looper
 * handler, which calls getCarThread to queue a background request. On success it stores the bean,
 * asks for a reverse-geocoded address only when the coordinates changed, publishes the stop point
 * to TApplication, broadcasts, and posts the bean back to the handler, which redraws the marker
 * and info panel through setLocation. A CountDownTimer shows the seconds left before the next
 * refresh and restarts itself. onDestroy cancels both timers.
 */
package com.zalnolor.YAX.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.coorchice.library.SuperTextView;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.services.AMapLocationService;
import com.zalnolor.YAX.utils.AmapReocoderSearchUtil;
import com.zalnolor.YAX.utils.PermissionUtil;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.LogUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.zalnolor.baseproject.view.SweetAlertDialogView;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * The handler, the request callbacks and the click listeners all read and write the fields below,
 * so carThreadBean holds the latest fetched state for every one of them.
 */
public class AmapCarNowMapActivity extends BaseFragmentActivity {

    /**
     * Asks the handler to start a fetch; init sends it once and timeRefreshLocation's Timer sends
     * it each period.
     */
    static final int GET_CAR_THREAD_TASK = 1;
    /**
     * Carries the fetched CarThreadBean in msg.obj from getCarThread's onSuccess to the handler.
     */
    static final int GET_CAR_THREAD_SUCCESS = 2;
    /**
     * getCarThread hands this code to getAmapAddresses along with the handler. The handler's case
     * for this code then shows the address.
     */
    static final int GET_CAR_ADDRESS_SUCCESS = 11;
    // 相关控件及参数设置
    private TextView txt_carMark, txt_carTime, txt_carSpeed, txt_carSpeed2, txt_carLocation, txt_status;
    private LinearLayout info_layout;
    private MapView mapView;
    private AMap aMap;
    private CustomToolbar toolbar;
    ImageView btn_menu;
    private DrawerLayout mDrawerLayout;
    private SharedPreferences sharedPreferences;


    private ImageView img_switch;
    private ImageView img_basic;
    private ImageView img_satellite;
    private ImageView img_night;
    String carID;
    String carMark;
    /**
     * The plate as reported by the latest fetch, shown in the info panel; carMark is the one
     * passed in the intent and is used for the toolbar title.
     */
    String carMark2;
    String strTime;
    String strStatus;
    String strSpeed;
    String strSpeed2;

    /**
     * The single vehicle marker; setLocation removes the previous one before adding the next, so
     * at most one marker is tracked here.
     */
    private Marker mNowMarker;
    private TimeCount timehandle;

    /**
     * Icon picked by setLocation from the vehicle's flag, freshness and speed.
     */
    BitmapDescriptor bdmark = null;


    /**
     * Position of the marker being drawn, set in setLocation.
     */
    double lat2;
    double lon2;
    /**
     * Last fetched coordinates, copied in the handler after setLocation; they stay 0.0 until the
     * first fetch succeeds.
     */
    double lat = 0.0;
    double lon = 0.0;

    CarThreadBean carThreadBean;
    /**
     * Previous successful fetch, used only to detect a change of coordinates so the address is
     * looked up again only when the vehicle moved.
     */
    CarThreadBean last_carThreadBean;
    AmapReocoderSearchUtil amapReocoderSearchUtil;

    /**
     * 高德地图逆地图编码
     */
    private GeocodeSearch geocoderSearch;
    private TextView tvTimer;
    private LinearLayout viewTimer;
    /**
     * Refresh period in seconds; it is multiplied by 1000 wherever a timer needs milliseconds.
     */
    private int carMonitoringTime;
    /**
     * Request code passed to PermissionUtil.checkPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_COARSE_LOCATION = 1;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private TextView txt_close;
    private ExecutorService mExecutorService;

    @Override
    protected void findViews() {
        btn_menu = (ImageView) findViewById(R.id.activity_amap_car_nowmap_btn_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_amap_car_now_map_dl_left);
        info_layout = (LinearLayout) findViewById(R.id.activity_amap_car_now_map_infoLayout);
        toolbar = (CustomToolbar) findViewById(R.id.activity_amap_toolbar);
        mapView = (MapView) findViewById(R.id.activity_amap_car_now_map_viewMap);
        txt_status = (TextView) findViewById(R.id.activity_amap_car_now_map_status);
        txt_carMark = (TextView) findViewById(R.id.activity_amap_car_now_map_tvCarMark);
        txt_carSpeed = (TextView) findViewById(R.id.activity_amap_car_now_map_tvSpeed);
        txt_carSpeed2 = (TextView) findViewById(R.id.activity_amap_car_now_map_tvSpeed2);
        txt_carLocation = (TextView) findViewById(R.id.activity_amap_car_now_map_tvLocation);
        txt_carTime = (TextView) findViewById(R.id.activity_amap_car_now_map_tvRecordTime);
        txt_close = findViewById(R.id.activity_amap_car_now_map_CloseInfoLayout);


        // The map object is taken here and again in init if it is still null, since the UI setup
        // and the listeners in widgetListener dereference aMap.
        aMap = mapView.getMap();
        // 隐藏地图自带的图片控件
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ImageView) {
                child.setVisibility(View.INVISIBLE);
            }
        }
        img_switch = (ImageView) findViewById(R.id.activity_amap_car_now_map_btnAmpStyle_standard);
        img_basic = (ImageView) findViewById(R.id.activity_amap_car_map_basic);
        img_satellite = (ImageView) findViewById(R.id.activity_amap_car_map_satellite);
        img_night = (ImageView) findViewById(R.id.activity_amap_car_map_night);
        viewTimer = (LinearLayout) findViewById(R.id.activity_amap_car_now_map_viewTimer);
        tvTimer = (TextView) findViewById(R.id.activity_amap_car_now_map_tvTimer);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_amap_car_nowmap;
    }

    @Override
    protected void init() {
        // Needs btn_menu from findViews, because the floating menu is attached to it.
        setFabButton();
        // With 30 the countdown starts at "30" and the Timer fires every 30000 ms.
        carMonitoringTime = 30;// 定时器参数
        // The Timer's first fire comes only after one full period, so the message sent a few lines
        // below supplies the first fetch right away.
        timeRefreshLocation();
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        geocoderSearch = new GeocodeSearch(this);// 逆地图编码
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);
        // 地图控件设置
        UiSettings uiSettings = aMap.getUiSettings();
        // A negative bottom margin moves the logo down, past the bottom edge of the map view.
        uiSettings.setLogoBottomMargin(-50);// logo底部边距，设为负值
        uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);// 缩放按钮位置
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 禁止地图旋转
        // 工具栏及菜单栏设置
        toolbar.setMainTitle(carMark);
        Message msg = new Message();
        msg.what = GET_CAR_THREAD_TASK;
        handler.sendMessage(msg);
        toolbar.setMainLeftArrow(toolbar, this);
        // The left drawer stays locked shut; only the right drawer is opened, from img_switch in
        // widgetListener.
        mDrawerLayout.setDrawerLockMode(mDrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);

        // 启动定位服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When checkPermissions returns true, init stops here and the location service is
            // started later from onRequestPermissionsResult, and only if the user grants access.
            if (PermissionUtil.checkPermissions(this, MY_PERMISSIONS_REQUEST_COARSE_LOCATION,
                    needPermissions)) {
                return;
            } else {
                startService(new Intent(this, AMapLocationService.class));

            }

        } else {
            startService(new Intent(this, AMapLocationService.class));
        }
    }

    @Override
    protected void initGetData() {
        Intent intent = getIntent();
        carID = intent.getStringExtra(
                ResourceUtil.getString(AmapCarNowMapActivity.this, R.string.intent_carsID_key));
        carMark = intent
                .getStringExtra(ResourceUtil.getString(this, R.string.intent_carMark_key));
        // Strips the label so only the plate remains, e.g. "车辆：A1" becomes "A1"; every occurrence
        // of the label is replaced, not just a leading one.
        if (carMark.contains("车辆：")) {
            carMark = carMark.replace("车辆：", "");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs its lifecycle calls forwarded; this one receives the saved state so the
        // map can restore itself, matching onSaveInstanceState below.
        mapView.onCreate(savedInstanceState); // 此方法必须重写
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so no further countdown ticks or fetch messages follow; the
        // handler's isDestroyed check covers any message already queued.
        if (timehandle != null) {
            timehandle.cancel();
        }
        // 取消获取车辆状态的定时器
        if (timerGetCarThread != null) {
            timerGetCarThread.cancel();
        }
        mapView.onDestroy();
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_COARSE_LOCATION:
                // If any location permission is refused the screen closes, because the location
                // service would not be able to run.
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    ToastUtil.showLongToast(this, "允许权限后才能使用");
                    finish();
                } else {
                    startService(new Intent(this, AMapLocationService.class));
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    // 设置地址以及要增加的图标
    public void setLocation(CarThreadBean carThreadBean) {
        if (null != aMap) {
            // clear removes every overlay on the map, so each refresh redraws from an empty map.
            aMap.clear();
        }
        // Reopens the info panel on each refresh if the user closed it with txt_close.
        if (info_layout.getVisibility() == View.GONE) {
            info_layout.setVisibility(View.VISIBLE);
        }

        lat2 = carThreadBean.getLatitude();
        lon2 = carThreadBean.getLongitude();
        carMark2 = carThreadBean.getCarMark();
        strTime = carThreadBean.getRecordTime();
        strStatus = carThreadBean.getAlertStatus();
        strSpeed = String.valueOf(carThreadBean.getSpeed());
        strSpeed2 = String.valueOf(carThreadBean.getSpeed2());
        int speed2 = carThreadBean.getSpeed2();
        int flag = carThreadBean.getFlag();
        int angle = carThreadBean.getAngle();
        LatLng latLng = new LatLng(lat2, lon2);
        // Centres on the vehicle at zoom 18 with no tilt and no bearing, moving at once without
        // animation.
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18.0f, 0, 0)));
        // Icon choice: flag 128 means located, and it is then blue if moving (speed2 > 0) or green
        // if stopped, but gray when lastUpdateTime is empty or DateUtil.compareTime gives 60 or
        // more; e.g. flag 128, a recent update and speed2 5 gives blue. Any flag below 128 gives
        // gray, and any flag above 128 gives red, e.g. 130.
        if (flag == 128) {
            if (!TextUtils.isEmpty(carThreadBean.getLastUpdateTime()) && 60 > DateUtil.compareTime(carThreadBean.getLastUpdateTime())) {
                if (speed2 > 0) {
                    bdmark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_blue); // 行驶
                } else {
                    bdmark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_green); // 静止
                }
            } else {
                bdmark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_gray); // 离线
            }
        } else if (flag <= 128) {
            bdmark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_gray); // 未定位
        } else {
            bdmark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_red); // 报警
        }

        // 为地图添加Marks
        MarkerOptions mMarkOptions = new MarkerOptions().position(latLng)
                .icon(bdmark).anchor(0.5f, 0.5f);
        if (mNowMarker != null) {
            mNowMarker.remove();
        }
        mNowMarker = aMap.addMarker(mMarkOptions);
        // The heading becomes the marker rotation as 360 - angle, e.g. angle 90 gives 270 and
        // angle 0 gives 360.
        mNowMarker.setRotateAngle(360 - angle);

        txt_carMark.setText(carMark2);
        txt_carSpeed2.setText(strSpeed2);
        txt_carSpeed.setText(strSpeed);
        txt_carTime.setText(strTime);
        // The moving or parked status text depends only on speed2, not on the flag used for the
        // icon colour.
        txt_status.setText(carThreadBean.getSpeed2() > 0 ? "状态:行驶中" : "状态:停车");

    }

    /**
     * 设置快捷按钮 导航到车 查看轨迹 查看车报表 查看车辆视频 查看车辆历史图像
     */
    private void setFabButton() {
        // Radius of the quarter-circle arc, from 0 to 90 degrees, on which the sub buttons open
        // around btn_menu.
        final int red = getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);
        int blue = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
        btn_menu.setBackground(getResources().getDrawable(R.drawable.button_action_blue_selector));

        // One builder is reused for every sub button; each setContentView call swaps in the next
        // icon before build.
        SubActionButton.Builder rlSubBuilder = new SubActionButton.Builder(this);
        rlSubBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_action_blue_selector));
        // 蓝色按钮
        FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(blue, blue);
        rlSubBuilder.setLayoutParams(blueParams);

        //定义子菜单图片
        ImageView rlIcon1 = setImageViewAtrr(getResources().getDrawable(R.mipmap.icon_btn_navi_white));
        ImageView rlIcon2 = setImageViewAtrr(getResources().getDrawable(R.mipmap.icon_btn_locus_white));
        ImageView rlIcon3 = setImageViewAtrr(getResources().getDrawable(R.mipmap.icon_btn_report_white));
        ImageView rlIcon4 = setImageViewAtrr(getResources().getDrawable(R.mipmap.icon_btn_video_white));
        ImageView rlIcon5 = setImageViewAtrr(getResources().getDrawable(R.mipmap.icon_btn_vista_white));
        ImageView rl_break_Oil = setImageViewAtrr(getResources().getDrawable(R.mipmap.icon_brokenoil));
        ImageView rl_info = setImageViewAtrr(getResources().getDrawable(R.mipmap.car_info_icon));

        /**
         * 导航到车
         */
        SubActionButton rlButton1 = rlSubBuilder.setContentView(rlIcon1, blueParams).build();
        rlButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllModeDialog("导航到车辆？", 1);
            }
        });
        /**
         * 查看轨迹
         */
        SubActionButton rlButton2 = rlSubBuilder.setContentView(rlIcon2, blueParams).build();
        rlButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllModeDialog("查看车辆轨迹？", 2);
            }
        });
        /**
         * 查看车报表
         */
        SubActionButton rlButton3 = rlSubBuilder.setContentView(rlIcon3, blueParams).build();
        rlButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllModeDialog("查看车辆报表？", 3);
            }
        });

        /**
         * 查看车辆视频
         */
        SubActionButton rlButton4 = rlSubBuilder.setContentView(rlIcon4, blueParams).build();
        rlButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllModeDialog("查看车辆视频？", 4);
            }
        });

        /**
         * 查看车辆图像
         */
        SubActionButton rlButton5 = rlSubBuilder.setContentView(rlIcon5, blueParams).build();
        rlButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllModeDialog("查看车辆历史图像？", 5);
            }
        });
        /**
         * 查看车辆断油断电状态
         */
        final SubActionButton rl_break_Oil_Button1 = rlSubBuilder.setContentView(rl_break_Oil, blueParams).build();
        rl_break_Oil_Button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != carThreadBean) {
                    // The prompt follows the current Break_Oil value: "断油断电" means power is
                    // already cut, so the user is offered a restore, and any other non-empty value
                    // offers a cut.
                    if (!TextUtils.isEmpty(carThreadBean.getBreak_Oil())) {
                        if (carThreadBean.getBreak_Oil().equals("断油断电")) {
                            showAllModeDialog("发送恢复油电命令？", 6);
                        } else {
                            showAllModeDialog("发送断油断电命令？", 6);
                        }
                    } else {
                        ToastUtil.showToast(AmapCarNowMapActivity.this, "数据异常不能下发断油断电指令");
                    }
                } else {
                    ToastUtil.showToast(AmapCarNowMapActivity.this, "获取不到车辆数据");
                }

            }
        });
        final SubActionButton rl_info_Button2 = rlSubBuilder.setContentView(rl_info, blueParams).build();
        rl_info_Button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllModeDialog("查看车辆信息？", 7);
            }
        });

        // 菜单中只加入导航和轨迹两个按钮
        FloatingActionMenu.Builder rlAttacher = new FloatingActionMenu.Builder(this);
        rlAttacher.addSubActionView(rlButton1, rlButton1.getLayoutParams().width, rlButton1.getLayoutParams().height);
        rlAttacher.addSubActionView(rlButton2, rlButton2.getLayoutParams().width, rlButton2.getLayoutParams().height);
        // Opening the menu turns btn_menu from 0 to 45 degrees and closing turns it back; the
        // starting rotation is set first so each animation runs from a known angle.
        rlAttacher.setRadius(red).setStartAngle(0).setEndAngle(90).attachTo(btn_menu).build().setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                btn_menu.setRotation(0);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION,
                        45);
                ObjectAnimator.ofPropertyValuesHolder(btn_menu, pvhR).start();

            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                btn_menu.setRotation(45);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION,
                        0);
                ObjectAnimator.ofPropertyValuesHolder(btn_menu, pvhR).start();

            }
        });

    }

    private void getAmapAddress(int flagInt) {
        // Looks up the address of the current carThreadBean; the handler is given so that a
        // GET_CAR_ADDRESS_SUCCESS message can later update txt_carLocation.
        amapReocoderSearchUtil.getAmapAddresses(carThreadBean, flagInt, handler);
    }

    private ImageView setImageViewAtrr(Drawable backgroundDrawable) {
        int rlSubBuilderPadding = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_padding_size);
        ImageView rlIcon = new ImageView(this);
        // The same padding on all four sides keeps each icon inset evenly inside its round button.
        rlIcon.setPadding(rlSubBuilderPadding, rlSubBuilderPadding, rlSubBuilderPadding, rlSubBuilderPadding);
        rlIcon.setImageDrawable(backgroundDrawable);
        return rlIcon;
    }

    /**
     * 生成带车牌号标记的图标
     */
    private View setMarkerView(String carMark, int angle, int flag, int speed, String recordTime) {
        Drawable currentDrawable;
        int currentColor;
        View view = LayoutInflater.from(this).inflate(R.layout.view_amap_cars, null);
        SuperTextView tv_car_mark = (SuperTextView) view.findViewById(R.id.view_amap_cars_carMark);
        SuperTextView tv_carDraw = (SuperTextView) view.findViewById(R.id.view_amap_cars_carMark2);
        Resources res = getResources();

        // Same state rules as setLocation, but staleness is measured from recordTime and counts as
        // offline only above 60, so a value of exactly 60 still shows as moving or stopped.
        if (flag == 128) {
            //离线
            if (DateUtil.compareTime(recordTime) > 60) {
                currentDrawable = res.getDrawable(R.mipmap.lixian);
                currentColor = Color.parseColor("#b0b0b0");
            } else {
                if (speed > 0) {
                    currentDrawable = res.getDrawable(R.mipmap.xingshi);
                    currentColor = Color.parseColor("#247eed");
                } else {
                    currentDrawable = res.getDrawable(R.mipmap.stop);
                    currentColor = Color.parseColor("#34c84a");
                }
            }
        } else if (flag <= 128) {
            //未定位
            currentDrawable = res.getDrawable(R.mipmap.unlocation);
            currentColor = Color.parseColor("#b0b0b0");
        } else {
            //报警
            currentDrawable = res.getDrawable(R.mipmap.warn);
            currentColor = Color.parseColor("#e72921");
        }
        tv_car_mark.getPaint().setFakeBoldText(true);
        tv_car_mark.setText(carMark);
        tv_car_mark.setSolid(currentColor);
        tv_carDraw.setSolid(currentColor);
        // Only the car drawable rotates with the heading, using the same 360 - angle conversion as
        // the map marker; the plate label stays upright.
        tv_carDraw.setRotation(360 - angle);

        if (currentDrawable != null) {
            tv_carDraw.setDrawable(currentDrawable);

        }

        return view;
    }

    Timer timerGetCarThread;

    /**
     * 定时刷新车辆位置
     */
    private void timeRefreshLocation() {
        viewTimer.setVisibility(View.VISIBLE);
        // carMonitoringTime * 1000 / 1000 equals carMonitoringTime, so with 30 the label starts at
        // "30".
        tvTimer.setText(String.valueOf(carMonitoringTime * 1000 / 1000));
        // The countdown ticks once per second for one refresh period, in step with the Timer
        // created below.
        timehandle = new TimeCount(carMonitoringTime * 1000, 1000);
        timehandle.start();
        timerGetCarThread = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts a message, and the fetch
        // is then started from the main-looper handler.
        timerGetCarThread.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = GET_CAR_THREAD_TASK;
                handler.sendMessage(msg);
            }
        }, carMonitoringTime * 1000, carMonitoringTime * 1000);
    }

    /**
     * Bound to the main looper, so every case runs on the UI thread whichever thread posted the
     * message.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A fetch answer or timer message may still come after the screen and its map are gone.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case GET_CAR_THREAD_TASK:
                    getCarThread(carID);
                    break;
                case GET_CAR_THREAD_SUCCESS:
                    // The bean is drawn first, then shared through TApplication and copied into
                    // lat and lon.
                    CarThreadBean fetchedBean = (CarThreadBean) msg.obj;
                    setLocation(fetchedBean);
                    TApplication.carThreadBean = fetchedBean;
                    lon = fetchedBean.getLongitude();
                    lat = fetchedBean.getLatitude();
                    break;
                case GET_CAR_ADDRESS_SUCCESS:
                    // Reads the address from carThreadBean, the latest fetch, not from the bean
                    // that triggered the lookup.
                    txt_carLocation.setText(carThreadBean.getLocation());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 改变mapView的显示视角
     *
     * @param update
     */
    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }


    public void getCarThread(final String carID) {
        // Runs through RequestExecutor: sendRequest performs the call and then onSuccess or onFail
        // is invoked with the ResponseBean.
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetCarThreadByCarID(carID);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {

                carThreadBean = (CarThreadBean) responseBean.getData();

                LatLonPoint stopLatlonPoint = new LatLonPoint(carThreadBean.getLatitude(), carThreadBean.getLongitude());
                final LatLng stopLatLng = new LatLng(carThreadBean.getLatitude(), carThreadBean.getLongitude());
                // The address lookup happens on the first fetch and again whenever latitude or
                // longitude differ from the previous fetch; a vehicle that stays put keeps its
                // last address without another lookup.
                if (last_carThreadBean == null || carThreadBean.getLatitude() != last_carThreadBean.getLatitude() || carThreadBean.getLongitude() != last_carThreadBean.getLongitude()) {
                    getAmapAddress(GET_CAR_ADDRESS_SUCCESS);
                }


                // The stop point is stored in TApplication before the broadcast is sent.
                TApplication.stopLatLng = stopLatLng;
                IntentUtil.sendBroadcast(AmapCarNowMapActivity.this, "com.zalnolor.YAX.action.action_to_gps_navi");
                // The drawing is handed to the handler instead of being done here, so setLocation
                // always runs on the main thread.
                Message msg = new Message();
                msg.obj = carThreadBean;
                msg.what = GET_CAR_THREAD_SUCCESS;
                handler.sendMessage(msg);
                // Recorded only after a successful fetch, so a failed request does not reset
                // change detection.
                last_carThreadBean = carThreadBean;

            }

            @Override
            public void onFail(ResponseBean responseBean) {
                // A failure is logged and shown as a toast; no retry happens here, and the next
                // Timer period starts a new fetch.
                LogUtil.writeOut(responseBean.getMessage());
                ToastUtil.showToast(AmapCarNowMapActivity.this, responseBean.getMessage());
            }
        });
    }


    /**
     * Countdown shown in tvTimer; it only updates the label and never starts a fetch itself.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Each finished countdown starts a fresh one and stores it in timehandle, so onDestroy
            // always cancels the one that is running.
            timehandle = new TimeCount(carMonitoringTime * 1000, 1000);
            timehandle.start();
            tvTimer.setText(String.valueOf(carMonitoringTime * 1000 / 1000));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division rounds down, e.g. 29500 ms left shows "29".
            tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * 显示对话框并执行对应参数方法
     */
    public void showAllModeDialog(String meg, final int click) {
        new DialogUtil().showDialog(this, meg, null, new DialogUtil.ConfirmClickListener() {
            @Override
            public void onClick(SweetAlertDialogView sweetAlertDialogView) {
                // Runs only after the user confirms; code 1 opens navigation and code 2 opens the
                // track view.
                switch (click) {
                    case 1:
                        navigationClick();
                        break;
                    case 2:
                        locusClick();
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                }
            }
        });
    }

    /**
     * 导航到车 开启导航
     */
    private void navigationClick() {
        IntentUtil.startActivity(this, GPSNaviActivity.class);
    }


    /**
     * 生成轨迹
     */
    private void locusClick() {
        Bundle bundle = new Bundle();
        // Passes the latest fetched bean, which is null if no fetch has succeeded yet.
        bundle.putSerializable(ResourceUtil.getString(this, R.string.intent_carThread_key), carThreadBean);
        IntentUtil.startActivity(AmapCarNowMapActivity.this, LocusActivity.class, bundle);
    }

    @Override
    protected void widgetListener() {
        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_layout.setVisibility(View.GONE);
            }
        });

        //菜单
        img_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the right drawer also unlocks it so the user can swipe it closed again.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                mDrawerLayout.setDrawerLockMode(mDrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            }
        });

        // 标准地图
        img_basic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each map-type button highlights its own icon and resets the other two, so only
                // one is shown as selected at a time.
                aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置地图为常规地图
                img_basic.setBackgroundResource(R.drawable.map_basic_selected);
                img_satellite.setBackgroundResource(R.drawable.map_satellite);
                img_night.setBackgroundResource(R.drawable.map_night);
            }
        });

        // 卫星图层
        img_satellite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 设置地图为卫星地图
                img_basic.setBackgroundResource(R.drawable.map_basic);
                img_satellite.setBackgroundResource(R.drawable.map_satellite_selected);
                img_night.setBackgroundResource(R.drawable.map_night);
            }
        });

        // 黑夜模式
        img_night.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                img_basic.setBackgroundResource(R.drawable.map_basic);
                img_satellite.setBackgroundResource(R.drawable.map_satellite);
                img_night.setBackgroundResource(R.drawable.map_night_selected);
            }
        });


        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping the marker brings the info panel back; returning false leaves the click
                // unconsumed.
                info_layout.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }
}
