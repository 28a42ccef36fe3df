/*
 * Drives the home screen of a vehicle-monitoring app: a map with one marker per car, today's alarm
 * counts by type, a per-car alarm list and a notification badge. When a GPS account is bound, init
 * verifies its login, and on success getHomeData starts the network and database tasks that fill
 * each area; without one, it offers to open the binding screen. Tapping a marker fetches that
 * car's latest record and reverse-geocodes it on a single background thread, which posts the
 * address through a main-looper Handler into the info window. The fields aMap,
 * carThreadBeanArrayList and isFrist are shared by these callbacks and the broadcast receiver,
 * which reloads data or resets the screen when the bound account changes. A login failure with
 * code 601 unbinds the account, replaces the global user bean and broadcasts the change back here.
 */
package com.zalnolor.YAX.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AlarmNotificationDetailActivity;
import com.zalnolor.YAX.activities.AlarmTypeDetailActivity;
import com.zalnolor.YAX.activities.BindActivity;
import com.zalnolor.YAX.activities.CarAlarmDetailActivity;
import com.zalnolor.YAX.activities.OfflineAlarmActivity;
import com.zalnolor.YAX.adapters.AlarmNumberAdapter;
import com.zalnolor.YAX.adapters.MapInfoWinAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.AlarmNumberBean;
import com.zalnolor.YAX.beans.CarReportBean;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.biz.BindBiz;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.biz.LoginBiz;
import com.zalnolor.YAX.biz.ReportBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.zalnolor.baseproject.view.SweetAlertDialogView;
import com.jauker.widget.BadgeView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends BaseFragment {

    TextView txt_allAlarmCarCount;

    CustomToolbar toolbar;

    TextView txt_onNocturnalMovementCarCount;

    TextView txt_overSpeedCarCount;

    TextView txt_tiredCarCount;

    TextView txt_offlineDisplacementCarCount;

    ListView list_alarmNumber;

    MapView map_viewMap;

    TextView tvCarMark;

    TextView tvSpeed;

    TextView txt_carSpeed2;

    TextView txt_carLocation;

    TextView txt_carTime;

    TextView txt_cameraAlarmCount;

    TextView txt_playPhone;

    TextView txt_close;

    LinearLayout info_layout;

    TextView txt_alterStatus;

    LinearLayout llayout_onNocturnalMovementCarCount;

    LinearLayout llayout_overSpeedCarCount;

    LinearLayout llayout_tiredCarCount;

    LinearLayout llayout_offlineDisplacementCarCount;

    LinearLayout llayout_playPhone;

    LinearLayout llayout_cameraAlarmCount;

    TextView txt_unSafetyCount;

    LinearLayout llayout_unSafetyCount;

    TextView txt_offLineAlarmCount;

    LinearLayout llayout_offLineAlarmCount;


    AlarmNumberAdapter alarmNumberAdapter;

    MapInfoWinAdapter mapInfoWinAdapter;

    GeocodeSearch geocoderSearch;

    String pageSize = "10";

    BadgeView badgeView;

    /**
     * Controller of map_viewMap, fetched in findViews; markers, camera moves and click and
     * info-window listeners all go through it.
     */
    private AMap aMap;

    /**
     * True until the first set of markers has been framed by the camera. It is set back to true
     * when the bound account changes, so the new fleet is framed once, while ordinary refreshes
     * leave the user's pan and zoom alone.
     */
    private boolean isFrist = true;

    /**
     * Holds the last marker added by setLocationList and is reset to null whenever the map is
     * cleared.
     */
    Marker mNowMarker;

    /**
     * Created lazily by getExecutorService and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;

    /**
     * Rows shown by alarmNumberAdapter. The item click handler reads car IDs from it by list
     * position, so it is replaced together with the adapter's data.
     */
    ArrayList<AlarmNumberBean> alarmNumberBeanArrayList = new ArrayList<>();
    /**
     * Coordinates of every car drawn by the last setLocationList call, used only to frame the
     * camera.
     */
    ArrayList<LatLng> listLatLng;

    /**
     * Alarm records from the local database or from the latest server query, whichever ran last.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();

    /**
     * Cars whose markers are on the map; each marker's object is its index here. An empty list
     * makes getHomeData fetch the cars again.
     */
    ArrayList<CarThreadBean> carThreadBeanArrayList = new ArrayList<>();

    /**
     * 限速报警
     */
    private String OVER_SPEED_TYPE = "61";
    /**
     * 疲劳驾驶
     */
    private String TIRED_TYPE = "62";
    /**
     * 夜间活动
     */
    private String NOCTUNAL_MOVEMENT_TYPE = "63";
    /**
     * 离线迁移
     */
    private String OFFLINE_DISPLACEMENT_TYPE = "60";
    /**
     * 使用手机
     */
    private String PLAY_PHONE_TYPE = "64";
    /**
     * 摄像头异常
     */
    private String CAMERA_ALARM_TYPE = "128";

    /**
     * 不安全行为
     */
    private String UN_SAFETY_TYPE = "256";

    /**
     * 离线报警
     */
    private final String OFF_LINE_ALARM = "111";

    /**
     * 账号异常消息
     */
    private final int ERROR_ACCOUNT = 6;

    /**
     * 账号异常返回码
     */
    private final String ERROR_ACCOUNT_CODE = "601";

    int pageIndex = 0;

    /**
     * Days of alarm history: getAlarmInfoList passes days - 1 = 1 to the database and, after a
     * long gap, passes this value to DateUtil.getBeforeDate for the server query start.
     */
    final int days = 2;

    /**
     * Message code for a finished reverse-geocode lookup; handler reads the address string from
     * msg.obj.
     */
    static final int GET_CAR_ADDRESS_SUCCESS = 11;
    static final int GET_CAR_THREAD_SUCCESS = 16;
    @Override
    protected int getViews() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findViews() {
        txt_allAlarmCarCount = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_allAlarmCarCount);
        toolbar = (CustomToolbar) view_Parent.findViewById(R.id.activity_main_toolbar);
        txt_onNocturnalMovementCarCount = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_onNocturnalMovementCarCount);
        txt_overSpeedCarCount = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_overSpeedCarCount);
        txt_tiredCarCount = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_tiredCarCount);
        txt_offlineDisplacementCarCount = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_offlineDisplacementCarCount);
        list_alarmNumber = (ListView) view_Parent.findViewById(R.id.fragment_home_list_alarmNumber);
        map_viewMap = (MapView) view_Parent.findViewById(R.id.fragment_home_map_viewMap);
        tvCarMark = (TextView) view_Parent.findViewById(R.id.fragment_main_tvCarMark);
        tvSpeed = (TextView) view_Parent.findViewById(R.id.fragment_main_tvSpeed);
        txt_carSpeed2 = (TextView) view_Parent.findViewById(R.id.fragment_main_tvSpeed2);
        txt_carLocation = (TextView) view_Parent.findViewById(R.id.fragment_main_tvLocation);
        txt_carTime = (TextView) view_Parent.findViewById(R.id.fragment_main_tvRecordTime);
        txt_cameraAlarmCount = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_cameraAlarmCount);
        txt_playPhone = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_playPhone);
        txt_close = (TextView) view_Parent.findViewById(R.id.fragment_main_CloseInfoLayout);
        info_layout = (LinearLayout) view_Parent.findViewById(R.id.fragment_main_all_infoLayout);
        txt_alterStatus = (TextView) view_Parent.findViewById(R.id.fragment_main_txt_alterStatus);
        llayout_onNocturnalMovementCarCount = (LinearLayout) view_Parent.findViewById(R.id.fragment_home_llayout_onNocturnalMovementCarCount);
        llayout_overSpeedCarCount = (LinearLayout) view_Parent.findViewById(R.id.fragment_home_llayout_overSpeedCarCount);
        llayout_tiredCarCount = (LinearLayout) view_Parent.findViewById(R.id.fragment_home_llayout_tiredCarCount);
        llayout_offlineDisplacementCarCount = (LinearLayout) view_Parent.findViewById(R.id.fragment_home_llayout_offlineDisplacementCarCount);
        llayout_playPhone = (LinearLayout) view_Parent.findViewById(R.id.fragment_home_llayout_playPhone);
        llayout_cameraAlarmCount = (LinearLayout) view_Parent.findViewById(R.id.fragment_home_llayout_cameraAlarmCount);
        txt_unSafetyCount = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_unSafetyCount);
        llayout_unSafetyCount = (LinearLayout) view_Parent.findViewById(R.id.fragment_home_llayout_unSafetyCount);
        txt_offLineAlarmCount = (TextView) view_Parent.findViewById(R.id.fragment_home_txt_offLineAlarmCount);
        llayout_offLineAlarmCount = (LinearLayout) view_Parent.findViewById(R.id.fragment_home_llayout_offLineAlarmCount);
        // The AMap MapView has to receive onCreate before getMap is used. The same view also gets
        // onResume, onPause, onSaveInstanceState and onDestroy below.
        map_viewMap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = map_viewMap.getMap();

        }
        // The badge sits on the toolbar's top-right corner and counts alarms stored since it was
        // last cleared. insertAlarmInfoList raises it, and tapping the notification text or
        // calling clearHomeData resets it.
        badgeView = new BadgeView(getActivity());
        badgeView.setTargetView(toolbar);
        badgeView.setTag("BadgeView");
        badgeView.setBadgeGravity(Gravity.TOP|Gravity.RIGHT);
    }

    @Override
    protected void init() {
        // Reads aMap, which findViews sets, so findViews has to run before init. Rotation gestures
        // are turned off, so users cannot rotate the map.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoBottomMargin(-50);//隐藏logo
        uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
        aMap.getUiSettings().setRotateGesturesEnabled(false);

        geocoderSearch = new GeocodeSearch(getActivity());
        alarmNumberAdapter = new AlarmNumberAdapter(getActivity(), alarmNumberBeanArrayList);
        list_alarmNumber.setAdapter(alarmNumberAdapter);
        // With a bound GPS account, the data load waits for its login to be verified, because
        // onVerifyLogin calls getHomeData only on success. Without one, the title shows the app
        // user name and a dialog offers to open BindActivity; cancelling loads nothing.
        if (TApplication.userInfoBean.isHasGpsUserList()){
            onVerifyLogin(TApplication.userInfoBean.getGpsUserName(), TApplication.userInfoBean.getGpsUserPassword());
        }else{
            toolbar.setMainTitle(TApplication.userInfoBean.getUserName());
            new DialogUtil().showDialog(getActivity(), "尚未绑定任何监控平台账号，是否立即绑定？", new DialogUtil.CancelClickListener() {
                @Override
                public void onClick(SweetAlertDialogView dialog) {
                    dialog.dismiss();

                }
            }, new DialogUtil.ConfirmClickListener() {
                @Override
                public void onClick(SweetAlertDialogView dialog) {
                    dialog.dismiss();
                    IntentUtil.startActivity(getActivity(), BindActivity.class);

                }
            });
        }

        //显示实时信息图
        mapInfoWinAdapter = new MapInfoWinAdapter(getActivity());
        //显示自定义信息弹窗
        aMap.setInfoWindowAdapter(mapInfoWinAdapter);
    }

    @Override
    protected void widgetListener() {
        // Tapping the notification text zeroes the badge before it opens the notification list, so
        // alarms already seen are not counted again.
        toolbar.setMainTitleRightText("通知", new CustomToolbar.TitleRightTextClickListener() {
            @Override
            public void onClick(View v) {
                badgeView.setBadgeCount(0);
                IntentUtil.startActivity(getActivity(), AlarmNotificationDetailActivity.class);
            }
        });
        list_alarmNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the car ID of the tapped row under a key taken from resources. The
                // position indexes alarmNumberBeanArrayList, which has to hold the same rows as
                // the adapter.
                bundle.putInt(ResourceUtil.getString(getActivity(), R.string.bundle_CarID_key), alarmNumberBeanArrayList.get(position).getCarID());
                IntentUtil.startActivity(getActivity(), CarAlarmDetailActivity.class, bundle);
            }
        });

        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_layout.setVisibility(View.GONE);
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Each marker's object is its index in carThreadBeanArrayList, set in
                // setLocationList. The index is kept in position and used to look up the car ID
                // for getCarThread.
                position = Integer.valueOf(marker.getObject().toString());
                getCarThread(String.valueOf(carThreadBeanArrayList.get(position).getCarID()));
                // Returning false does not consume the click, so the map's own marker handling
                // still runs after the lookup is queued.
                return false;
            }
        });

        // Each summary cell opens the detail screen for its alarm type code and uses the cell's
        // own count text to decide whether there is anything to show.
        llayout_onNocturnalMovementCarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmDetail(txt_onNocturnalMovementCarCount, NOCTUNAL_MOVEMENT_TYPE, ResourceUtil.getString(getActivity(), R.string.title_onNocturnalMovementCar_info));
            }
        });

        llayout_overSpeedCarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmDetail(txt_overSpeedCarCount, OVER_SPEED_TYPE, ResourceUtil.getString(getActivity(), R.string.title_overSpeedCar_info));
            }
        });

        llayout_tiredCarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmDetail(txt_tiredCarCount, TIRED_TYPE, ResourceUtil.getString(getActivity(), R.string.title_tiredCar_info));
            }
        });

        llayout_offlineDisplacementCarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmDetail(txt_offlineDisplacementCarCount, OFFLINE_DISPLACEMENT_TYPE, ResourceUtil.getString(getActivity(), R.string.title_offlineDisplacementCar_info));
            }
        });

        llayout_playPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmDetail(txt_playPhone, PLAY_PHONE_TYPE, ResourceUtil.getString(getActivity(), R.string.title_playPhone_info));
            }
        });

        llayout_cameraAlarmCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmDetail(txt_cameraAlarmCount, CAMERA_ALARM_TYPE, ResourceUtil.getString(getActivity(), R.string.title_cameraAlarm_info));
            }
        });

        llayout_unSafetyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmDetail(txt_unSafetyCount, UN_SAFETY_TYPE, ResourceUtil.getString(getActivity(), R.string.title_unSafety_info));
            }
        });

        llayout_offLineAlarmCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmDetail(txt_offLineAlarmCount, OFF_LINE_ALARM, ResourceUtil.getString(getActivity(), R.string.title_offLineAlarm_info));
            }
        });
    }

    /**
     * Opens the detail screen for one alarm type. If the count shown in textView is exactly "0",
     * it shows a toast saying there is none today instead. The count text comes from
     * setCarReportValue, so before the report loads it is whatever the layout holds. Type and
     * title travel in a bundle under keys defined in resources.
     */
    private void toAlarmDetail(TextView textView, String alarmType, String alarmTitle){
        if (textView.getText().toString().equals("0")){
            ToastUtil.showToast(getActivity(), "今日暂无" + alarmTitle + "，好好保持噢");
        }else{
            Bundle bundle = new Bundle();
            bundle.putString(ResourceUtil.getString(getActivity(), R.string.bundle_AlarmType_key), alarmType);
            bundle.putString(ResourceUtil.getString(getActivity(), R.string.bundle_AlarmTitle_key), alarmTitle);
            // The offline alarm type has its own screen; every other type shares
            // AlarmTypeDetailActivity.
            if (alarmType.equals(OFF_LINE_ALARM)) {
                IntentUtil.startActivity(getActivity(), OfflineAlarmActivity.class, bundle);
            }else{
                IntentUtil.startActivity(getActivity(), AlarmTypeDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void initGetData() {

    }

    /***
     * 移动地图视角
     *
     */
    private void changeCamera(CameraUpdate update) {
        // Moves the camera without animation; setLocationList uses it for the single-car case.
        aMap.moveCamera(update);
    }

    /***
     * 通过uid获取车辆报表统计
     *
     */
    private void GetCarReportByUserID(String userID) {
        // Runs through RequestExecutor: sendRequest produces the response, then onSuccess or
        // onFail handles it. A success with null data leaves the counts as they were, and a
        // failure shows the server message.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.GetCarReportByUserID(userID);
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                CarReportBean carReportBean = (CarReportBean) respon.getData();
                if (carReportBean != null) {
                    setCarReportValue(carReportBean);
                }
            }

            @Override
            public void onFail(ResponseBean respon) {
                ToastUtil.showToast(getActivity(), respon.getMessage());
            }
        });
    }

    /***
     * 通过uid获取所有车辆位置
     *
     */
    public void getAllCarThread(){
        // Loads the position of every car under the bound GPS user and redraws the markers.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                // Every page of 10 rows is asked for, so the count shown below is the total.
                return CarBiz.GetEveryCarPage(page -> CarBiz.GetAllCarPageList(TApplication.userInfoBean.getGpsUserID() + "", page, ServerConfigs.PAGE_SIZE));
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                ListBean<CarThreadBean> listBean = (ListBean<CarThreadBean>) respon.getData();
                // The field is replaced by the server's list, the same list that setLocationList
                // indexes markers into. A missing list becomes empty, so the total and the markers
                // stay unchanged and the next getHomeData asks again.
                carThreadBeanArrayList = listBean.getModelList() != null ? listBean.getModelList() : new ArrayList<CarThreadBean>();
                if (carThreadBeanArrayList != null && carThreadBeanArrayList.size() > 0) {
                    txt_allAlarmCarCount.setText(String.valueOf(carThreadBeanArrayList.size()));
                    setLocationList(carThreadBeanArrayList);
                }
            }

            @Override
            public void onFail(ResponseBean respon) {
                // On failure the markers are removed, and so is carThreadBeanArrayList, so the
                // next refresh fetches the cars again.
                carThreadBeanArrayList.clear();
                mNowMarker = null;
                if (aMap != null) {
                    aMap.clear();
                }
            }
        });
    }

    /***
     * 通过uid获取报警数量
     *
     */
    private void GetAlarmNumber(String companyID, String staryTime, String endTime) {
        // Fills the per-car alarm list for the given company ID and time range.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.GetAlarmNumber(companyID, staryTime, endTime);
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                // A fresh list is built each time, so rows from an earlier response never mix with
                // new ones; the adapter and the click handler then share it.
                alarmNumberBeanArrayList = new ArrayList<>();
                ListBean<AlarmNumberBean> listBean = (ListBean<AlarmNumberBean>) respon.getData();
                ArrayList<AlarmNumberBean> list = listBean.getModelList();

                if (list == null || list.size() <= 0) {
                    alarmNumberAdapter.setDataList(new ArrayList<AlarmNumberBean>());
                } else {
                    alarmNumberBeanArrayList.addAll(list);
                    alarmNumberAdapter.setDataList(alarmNumberBeanArrayList);
                }
            }

            @Override
            public void onFail(ResponseBean respon) {
                // The empty-result code from TApplication counts as no rows and clears the list
                // quietly. Any other failure shows its message and leaves the old rows.
                if (TApplication.EMPTY_CODE.equals(respon.getCode())) {
                    alarmNumberAdapter.setDataList(new ArrayList<AlarmNumberBean>());
                }else{
                    ToastUtil.showToast(getActivity(), respon.getMessage());
                }
            }
        });
    }

    /**
     * 在地图上画点
     */

    public void setLocationList(List<CarThreadBean> carThreadBeanArrayList) {
        //清除地图
        mNowMarker = null;
        // Every call starts from a blank map, so markers never pile up across refreshes.
        if (aMap != null) {
            aMap.clear();// 清理掉图上所有的覆盖物
        }
        listLatLng = new ArrayList<>();
        List<Marker> listMarker = new ArrayList<>();
        // Adds one marker per car, centred on its coordinates by the 0.5 anchor. Its object is the
        // loop index, which the marker click handler turns back into an element of the list passed
        // in.
        for (int i = 0; i < carThreadBeanArrayList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_market, null);
            CarThreadBean carThreadBean = carThreadBeanArrayList.get(i);
            double latitude = carThreadBean.getLatitude();
            double longitude = carThreadBean.getLongitude();
            String carMark = carThreadBean.getCarMark();
            String speed = String.valueOf(carThreadBean.getSpeed2());
            int flag = carThreadBean.getFlag();
            int angle = carThreadBean.getAngle();

            LatLng latlng = new LatLng(latitude, longitude);
            listLatLng.add(latlng);

            LatLng markerPosition = new LatLng(latitude, longitude);
            MarkerOptions markerOption = new MarkerOptions().position(markerPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_red_mark))
                    .anchor(0.5f, 0.5f);

            mNowMarker = aMap.addMarker(markerOption);
            mNowMarker.setObject(i);
        }
        // The camera is fitted only on the first draw after start-up or after an account change.
        // With one car, it is centred at zoom 18 with no tilt or bearing. With several, the camera
        // fits the bounding box of all of them with 20 pixels of padding, so cars in two distant
        // cities both end up on screen.
        if (isFrist) {
            isFrist = false;
            if (listLatLng.size() == 1) {
                changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(listLatLng.get(0), 18, 0, 0)));
            } else {
                //获取轨迹坐标点构造
                LatLngBounds.Builder build = LatLngBounds.builder();
                for (int i = 0; i < listLatLng.size(); i++) {
                    build.include(listLatLng.get(i));
                }
                LatLngBounds bounds = build.build();

                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
            }
        }
    }

    /***
     * 通过车辆ID获取车辆位置
     *
     */
    public void getCarThread(String carID){
        // Fetches the latest record of one car and updates the info window in two steps: its
        // content at once, and its address later, when the background geocode posts back.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetCarThreadByCarID(carID);
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                Log.e("HomeFragment", "getCarThread");
                CarThreadBean carModel = (CarThreadBean) respon.getData();
                // The coordinates of the returned record, not the marker's, are geocoded.
                LatLonPoint latLonPoint = new LatLonPoint(carModel.getLatitude(), carModel.getLongitude());
                getAmapAddresses(latLonPoint);
                mapInfoWinAdapter.refreshInfoWindowContent(carModel);
            }

            @Override
            public void onFail(ResponseBean respon) {
                ToastUtil.showToast(getActivity(), respon.getMessage());
            }
        });
    }

    /**
     * Asks the server for alarms of the bound GPS user between startTime and endTime and stores
     * any it gets in the local database. A failure is ignored, leaving the badge and the database
     * as they were.
     */
    public void getCarAlarm(String startTime, String endTime){
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.ReportComAlarmQueries(TApplication.userInfoBean.getGpsUserID() + "", startTime, endTime);
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                alarmInfoBeanArrayList = new ArrayList<>();
                ListBean<AlarmInfoBean> listBean = (ListBean<AlarmInfoBean>) respon.getData();
                // The field ends up as the server's list, possibly null; only a non-empty list is
                // passed on for storage.
                alarmInfoBeanArrayList = listBean.getModelList();
                if (alarmInfoBeanArrayList != null && alarmInfoBeanArrayList.size() > 0) {
                        insertAlarmInfoList(alarmInfoBeanArrayList);
                }
            }

            @Override
            public void onFail(ResponseBean respon) {}
        });
    }

    /**
     * Writes the eight per-type counts. The total in txt_allAlarmCarCount is not part of this; it
     * is set from the car list instead.
     */
    private void setCarReportValue(CarReportBean CarBaoBiao) {
        txt_offlineDisplacementCarCount.setText(String.valueOf(CarBaoBiao.getOfflineDisplacement()));
        txt_overSpeedCarCount.setText(String.valueOf(CarBaoBiao.getOverSpeedCarCount()));
        txt_tiredCarCount.setText(String.valueOf(CarBaoBiao.getTiredCarCount()));
        txt_onNocturnalMovementCarCount.setText(String.valueOf(CarBaoBiao.getNocturnalMovement()));
        txt_playPhone.setText(String.valueOf(CarBaoBiao.getPlayPhoneCount()));
        txt_cameraAlarmCount.setText(String.valueOf(CarBaoBiao.getCameraAlarmCount()));
        txt_unSafetyCount.setText(String.valueOf(CarBaoBiao.getUnSafetyCount()));
        txt_offLineAlarmCount.setText(String.valueOf(CarBaoBiao.getOffLineAlarmCount()));
    }

    /**
     * A single thread runs geocode lookups one at a time, in the order marker clicks submit them,
     * so a later click's address is posted after an earlier one's.
     */
    private ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        return mExecutorService;
    }

    /**
     * 逆地理编码获取车辆所在地址
     */
    private void getAmapAddresses(LatLonPoint latLonPoint) {
        // The lookup is a blocking network call, so it runs on the executor thread and hands its
        // result to the main-looper handler.
        getExecutorService().submit(new Runnable() {
            public void run() {
                String addressName = "";
                // Searches within 200 metres of the point, with the coordinates taken as AMap's
                // own coordinate system.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                try {
                    RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);
                    if (regeocodeAddress != null && regeocodeAddress.getFormatAddress() != null) {
                        // With no nearby POI, the formatted address is used as is. Otherwise the
                        // first POI adds a relative position: its direction is flipped to the
                        // opposite one, such as 北 to 南 or 东北 to 西南, and followed by its distance
                        // in metres.
                        if (regeocodeAddress.getPois().size() == 0) {
                            addressName = regeocodeAddress.getFormatAddress();
                        } else {
                            // If the address already names the POI, only the flipped direction and
                            // distance are appended. Otherwise the POI title goes in between:
                            // address A, POI B not in A, direction 东 and distance 35 give "A  B
                            // 西35米". A direction other than the eight compass points yields the
                            // no-match text.
                            if (regeocodeAddress.getFormatAddress().contains(regeocodeAddress.getPois().get(0).getTitle())) {
                                if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else {
                                    addressName = "未匹配到位置";
                                }

                            } else {
                                if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                    addressName = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else {
                                    addressName = "未匹配到位置";
                                }
                            }
                        }
                    } else {
                        // A null result or a null formatted address also yields the no-match text,
                        // which is still posted.
                        addressName = "未匹配到位置";
                    }
                    // Messages the main-looper handler, so the info window is only changed on the
                    // UI thread.
                    Message msg = new Message();

                    msg.obj = addressName;
                    msg.what = GET_CAR_ADDRESS_SUCCESS;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // An exception is only logged; no message is sent, so the info window keeps
                    // its previous address.
                    Log.e("getAmapAddressesTest", e.toString());
                }
            }
        });

    }
    /**
     * Index of the last clicked marker in carThreadBeanArrayList; it is -1 until a marker is
     * clicked.
     */
    private int position = -1;
    /**
     * Bound to the main looper, so messages from the geocode thread and from request callbacks are
     * handled on the UI thread. GET_CAR_ADDRESS_SUCCESS updates the info window address, and
     * ERROR_ACCOUNT unbinds the current GPS account through UnBindGpsUser.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case GET_CAR_ADDRESS_SUCCESS:
                    String aMapAddress = (String) message.obj;
                    Log.e("HomeFragment", "GET_CAR_ADDRESS_SUCCESS");
                    mapInfoWinAdapter.refreshInfoWindowAddress(aMapAddress);
                    break;
            }
            if (message.what == ERROR_ACCOUNT) {
                UnBindGpsUser(TApplication.userInfoBean.getUserID() + "", TApplication.userInfoBean.getGpsUserID() + "");
            }
            super.handleMessage(message);
        }
    };

    /**
     * 验证登陆信息
     */
    public void onVerifyLogin(String GpsUserName, String GpsUserPassword) {
        // Checks the bound GPS credentials with the server. Only on success does the title switch
        // to the GPS user name and the home data load.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return LoginBiz.onVerifyLogin(GpsUserName, GpsUserPassword);
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                toolbar.setMainTitle(TApplication.userInfoBean.getGpsUserName());
                getHomeData();
            }

            @Override
            public void onFail(ResponseBean respon) {
                // Code 601 is routed through handler as ERROR_ACCOUNT, which starts UnBindGpsUser;
                // other failures show the server message.
                if (respon.getCode().equals(ERROR_ACCOUNT_CODE)) {
                    handler.sendEmptyMessage(ERROR_ACCOUNT);
                } else {
                    ToastUtil.showLongToast(getActivity(), respon.getMessage());
                }
            }
        });
    }

    /**
     * Unbinds the given GPS account from the app user. On success it offers to bind again,
     * replaces the global TApplication.userInfoBean with the returned bean and broadcasts the
     * account-change action, which onReceive here answers by clearing or reloading the screen.
     */
    public void UnBindGpsUser(String UserID, String GpsUserID) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return BindBiz.toUnbind(UserID, GpsUserID);
            }

            @Override
            public void onSuccess(ResponseBean respon) {
                // The dialog is shown before the bean is replaced, but its buttons act later, so
                // the check on cancel sees the bean returned by the unbind.
                new DialogUtil().showDialog(getActivity(), "当前绑定" + TApplication.userInfoBean.getGpsUserName() + "的账号密码异常,是否重新绑定?", new DialogUtil.CancelClickListener() {
                    @Override
                    public void onClick(SweetAlertDialogView dialog) {
                        dialog.dismiss();
                        TApplication.IS_REFRESH_GPSUSER = false;

                        // Declining sets IS_REFRESH_GPSUSER to false. If the new bean has no GPS
                        // account left, a second prompt offers binding once more.
                        if (!TApplication.userInfoBean.isHasGpsUserList()) {
                            new DialogUtil().showDialog(getActivity(), "尚未绑定任何监控平台账号，是否立即绑定？", new DialogUtil.CancelClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogView dialog) {
                                    dialog.dismiss();
                                }
                            }, new DialogUtil.ConfirmClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogView dialog) {
                                    dialog.dismiss();
                                    IntentUtil.startActivity(getActivity(), BindActivity.class);

                                }
                            });
                        }
                    }
                }, new DialogUtil.ConfirmClickListener() {
                    @Override
                    public void onClick(SweetAlertDialogView dialog) {
                        dialog.dismiss();
                        // Accepting sets IS_REFRESH_GPSUSER to true before it opens BindActivity.
                        TApplication.IS_REFRESH_GPSUSER = true;

                        IntentUtil.startActivity(getActivity(), BindActivity.class);
                    }
                });

                TApplication.userInfoBean = (UserInfoBean) respon.getData();

                // This is the action name that setFilterActions registers, so this fragment's
                // onReceive runs the account-change branch.
                IntentUtil.sendBroadcast(getActivity(), "com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
            }

            @Override
            public void onFail(ResponseBean respon) {
                ToastUtil.showLongToast(TApplication.context, respon.getMessage());

            }

        });
    }

    /**
     * 获取当前账号车辆轨迹位置，车辆统计数量，车辆报警数量
     */
    private void getHomeData(){
        // Does nothing unless a GPS account is bound.
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            // Today's date with 00:00:00 and 23:59:59 appended spans the whole current day for the
            // alarm count query.
            String startTime = DateUtil.getNowDate() + " 00:00:00";
            String endTime = DateUtil.getNowDate() + " 23:59:59";
            // Report counts and per-car alarm numbers reload on every call.
            GetCarReportByUserID(String.valueOf(TApplication.userInfoBean.getGpsUserID()));
            GetAlarmNumber(String.valueOf(TApplication.userInfoBean.getGpsUserID()), startTime, endTime);
            // Car positions are fetched only while the car list is empty: on first load, after a
            // failed fetch or after an account change. A plain refresh keeps the markers already
            // drawn.
            if (carThreadBeanArrayList.size() <= 0) {
                getAllCarThread();
            }
            // The alarm query goes through the local database first to pick its start time.
            getAlarmInfoList();
        }
    }

    /**
     * Chooses the start of the server alarm query from alarms already stored locally, then calls
     * getCarAlarm with an end time of now.
     */
    private void getAlarmInfoList(){
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                // Passes days - 1 = 1 to the database; what that argument selects is decided by
                // DataBaseUtils.
                return DataBaseUtils.getAlarmInfoListByCreateTime(days-1);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                alarmInfoBeanArrayList = (ArrayList<AlarmInfoBean>) respon.getObject();
                String endTime = DateUtil.getNow();
                String startTime;
                // With stored alarms, the query resumes from the create time of the first row
                // returned. If that is more than 259200 seconds (3 × 24 × 3600) before now, the
                // start is replaced by DateUtil.getBeforeDate(endTime, days); if that throws
                // ParseException, the stored time stays.
                if (alarmInfoBeanArrayList.size() > 0){
                    startTime = alarmInfoBeanArrayList.get(0).getCreateTime();
                    //如果间隔时间大于三天，则只查询两天的报警信息
                    if (DateUtil.compareTimeRuturnSec(startTime, endTime) > 259200){
                        try {
                            startTime = DateUtil.getBeforeDate(endTime, days);
                        } catch (ParseException e) {

                        }
                    }
                }else{
                    // With nothing stored, the query starts from the date string returned by
                    // DateUtil.getNowDate.
                    startTime = DateUtil.getNowDate();
                }
                getCarAlarm(startTime, endTime);
                Log.e("HomeFragment", "本地查询成功");
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                Log.e("HomeFragment", "本地查询失败");
            }
        });
    }

    /**
     * Saves newly fetched alarms and, once they are saved, adds their number to the badge.
     */
    private void insertAlarmInfoList(final ArrayList<AlarmInfoBean> data){
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.insertAlarmInfoList(data);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                int oldCount = badgeView.getBadgeCount();
                // The badge is capped at 99: an old count of 40 plus 5 new shows 45, while 95 plus
                // 10 new would be 105 and shows 99.
                if (data.size() + oldCount < 100){
                    badgeView.setBadgeCount(data.size() + oldCount);
                }else{
                    badgeView.setBadgeCount(99);
                }

                Log.e("HomeFragment", "本地添加成功");
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                Log.e("HomeFragment", "本地添加失败");
            }
        });
    }

    /**
     * Resets the screen when no GPS account is bound. Every count becomes zero, which also makes
     * toAlarmDetail show its toast instead of opening a screen.
     */
    private void clearHomeData(){
        CarReportBean carReportBean = new CarReportBean();
        carReportBean.setAllAlarmCarCount(0);
        carReportBean.setNocturnalMovement(0);
        carReportBean.setOfflineDisplacement(0);
        carReportBean.setTiredCarCount(0);
        carReportBean.setOverSpeedCarCount(0);
        carReportBean.setCameraAlarmCount(0);
        carReportBean.setPlayPhoneCount(0);
        carReportBean.setUnSafetyCount(0);
        carReportBean.setOffLineAlarmCount(0);
        setCarReportValue(carReportBean);

        alarmNumberBeanArrayList = new ArrayList<>();
        alarmNumberAdapter.setDataList(alarmNumberBeanArrayList);
        // setCarReportValue does not write the total, so it is zeroed here.
        txt_allAlarmCarCount.setText("0");
        mNowMarker = null;
        if (aMap != null) {
            aMap.clear();// 清理掉图上所有的覆盖物
        }
        badgeView.setBadgeCount(0);
    }

    /**
     * Forwards each lifecycle step to the AMap MapView, which needs them to start, pause, save and
     * release its map.
     */
    @Override
    public void onResume() {
        super.onResume();
        map_viewMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map_viewMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_viewMap.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map_viewMap.onDestroy();
        // shutdownNow interrupts a running geocode lookup and drops the queued ones.
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
    }

    /**
     * Registers the two actions handled in onReceive, on top of those added by BaseFragment.
     */
    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        filter.addAction("com.zalnolor.YAX.action.RefreshData");
        filter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // RefreshData reloads the current account's data without clearing the markers.
        if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshData")){
            getHomeData();
        }else if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser")){
            // After an account change with no GPS account left, the screen is cleared. Otherwise
            // the old cars are dropped and isFrist is raised, so getHomeData fetches the new fleet
            // and frames it.
            if (!TApplication.userInfoBean.isHasGpsUserList()) {
                toolbar.setMainTitle(TApplication.userInfoBean.getUserName());
                clearHomeData();
            }else {
                toolbar.setMainTitle(TApplication.userInfoBean.getGpsUserName());
                carThreadBeanArrayList.clear();// 换了账号，车辆重新获取
                // The previous account's cars leave the map, and the new ones are fitted into view.
                txt_allAlarmCarCount.setText("0");
                mNowMarker = null;
                if (aMap != null) {
                    aMap.clear();
                }
                isFrist = true;
                getHomeData();
            }
        }
    }
}
