/*
 * Shows the alarms of one car for one alarm type and time span as a horizontal card list over a
 * map, and draws the driven track of the alarm whose card is first visible. onCreate sets up the
 * map, views, listeners, loading dialog and adapter, then reads the query parameters from the
 * intent extras and starts the alarm request. The alarm response fills the list and requests the
 * track for the alarm at currentAlarmInfoBeanIndex, and scrolling moves that index and requests
 * another track. A track response is drawn only while it still matches the selected alarm. A
 * refresh broadcast runs the alarm query again with the same parameters.
 */
package com.zalnolor.YAX.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.AlarmAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.CarLocusBean;
import com.zalnolor.YAX.beans.CarReportAlarmDetailParamBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The map lives inside the inflated layout, so each lifecycle callback below is forwarded to
 * map_viewMap by hand to keep the map in step with the activity.
 */
public class CarReportAlarmDetailActivity extends Activity {
    private BroadcastReceiver receiver;
    private TextureMapView map_viewMap;
    private AMap aMap;
    /**
     * Read once from the intent extras and kept, so the refresh broadcast can repeat exactly the
     * same query.
     */
    CarReportAlarmDetailParamBean carReportAlarmDetailParamBean;
    AlarmAdapter adapter;
    ArrayList<LatLng> listLatLng ;
    Marker mNowMarker;
    private Polyline mPolyline;
    String carID;
    private RecyclerView rec_list;
    LinearLayoutManager mLayoutManager;
    CustomToolbar toolbar;
    /**
     * Starts empty so the adapter can be built in init before any response arrives; each
     * successful alarm response replaces it with the new list.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();
    View view_Parent;
    private ProgressDialog waittingDialog;
    private int position = -1;
    /**
     * Index into alarmInfoBeanArrayList of the alarm whose track should be on the map; the scroll
     * listener moves it, and a reload clamps it to the new list size.
     */
    int currentAlarmInfoBeanIndex = 0;

    private void initData() {
        // Must run after init, because the request callbacks it starts use the dialog and adapter
        // created there.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            carReportAlarmDetailParamBean = (CarReportAlarmDetailParamBean) bundle.getSerializable(ResourceUtil.getString(this, R.string.bundle_CarReportAlarmDetailParamBean_key));

            // The car ID and alarm type become strings by concatenation with an empty string,
            // because the request takes only strings.
            ReportComAlarmQueriesByCarIDAndAlarmType(carReportAlarmDetailParamBean.getCarID()+"",
                    carReportAlarmDetailParamBean.getAlarmType()+"",
                    carReportAlarmDetailParamBean.getBeginTime(),carReportAlarmDetailParamBean.getEndTime());
        }
    }

    private List<LatLng> readLatLngs(List<CarLocusBean> points) {
        // Keeps the input order, so index i of the result belongs to points.get(i); setLocus
        // relies on this when it picks a color for each vertex.
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            latLngs.add(new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
        }
        return latLngs;
    }

    //设置轨迹和起点和终点
    private void setLocus(List<CarLocusBean> points) {
        // Removes the previous track and markers first, so only one track is ever on the map.
        if (aMap != null)
            aMap.clear();
        List<LatLng> latLngs = readLatLngs(points);
        List<Integer> colorList = new ArrayList<>();
        PolylineOptions options = new PolylineOptions();
        // Exactly one color is added per point, keyed on its speed: below 60 green, 60 up to below
        // 80 yellow, 80 and above red. Speeds 45, 72 and 95 give green, yellow and red, and with
        // useGradient the line blends between neighbouring colors.
        for (int i = 0; i < latLngs.size(); i++) {
            options.add(latLngs.get(i));
            if (points.get(i).getSpeed() < 60) {
                colorList.add(Color.GREEN);
            }
            if (points.get(i).getSpeed() >= 60 && points.get(i).getSpeed() < 80) {
                colorList.add(Color.YELLOW);
            }
            if (points.get(i).getSpeed() >= 80) {
                colorList.add(Color.RED);
            }
        }
        mPolyline = aMap.addPolyline(options.width(15.0f).colorValues(colorList).useGradient(true));
        // A single point has no area to fit, so the camera is only centred on it; two or more
        // points are fitted into view with a padding of 20. The list must not be empty, since
        // get(0) is read here and below; getLocus only calls this with at least one point.
        if (latLngs.size() < 2) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngs.get(0)));
        } else {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < latLngs.size(); i++) {
                builder.include(latLngs.get(i));
            }
            LatLngBounds latLngBounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 20));
        }
        // Start icon on the first point and end icon on the last; for a one-point track both
        // markers sit on the same spot.
        aMap.addMarker(new MarkerOptions().position(latLngs.get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_s)));
        aMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_e)));
    }

    /**
     * 获取报警数据
     */
    public void ReportComAlarmQueriesByCarIDAndAlarmType(final String carID, final String alarmType, final String beginTime, final String endTime) {
        // Both callbacks close the loading dialog, so the dialog must already exist, which init
        // guarantees before initData calls this.
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return CarBiz.ReportComAlarmQueriesByCarIDAndAlarmType(carID, alarmType, beginTime, endTime);
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // The data is taken as a list of alarms, and its model list replaces the field, so
                // later scroll lookups index into the new list. The adapter gets the same list
                // object.
                ListBean<AlarmInfoBean> data = (ListBean<AlarmInfoBean>) responseBean.getData();
                alarmInfoBeanArrayList = data.getModelList();
                adapter.setListData(alarmInfoBeanArrayList);
                // On a refresh the alarm at the current index is shown again, not the first one,
                // or the last one when the list has become shorter.
                if (alarmInfoBeanArrayList.size() > 0) {
                    // With the index at 5 and a new list of 3 alarms, min(5, 2) gives 2, the last
                    // alarm.
                    currentAlarmInfoBeanIndex = Math.min(currentAlarmInfoBeanIndex, alarmInfoBeanArrayList.size() - 1);
                    AlarmInfoBean alarmInfoBean = alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex);
                    toolbar.setMainTitle(alarmInfoBean.getCarMark());
                    getLocus(alarmInfoBean.getCarID(), alarmInfoBean.getAlertStartTime(), alarmInfoBean.getAlertEndTime());
                }
            }
        });

    }

    //初始化视图
    public void findViews() {
        // Views are looked up inside view_Parent, so this must run after onCreate has inflated and
        // set it.
        toolbar = (CustomToolbar) view_Parent.findViewById(R.id.fragment_alarm_toolbar);
        rec_list = (RecyclerView) view_Parent.findViewById(R.id.fragment_alarm_rec_list);

    }

    /**
     * 根据车id和时间段获取车历史轨迹定位信息
     */
    public void getLocus(final String carID, final String beginTime, final String endTime) {
        // The three arguments are kept by the callbacks and compared in onSuccess against the
        // alarm selected by then.
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetCarLocusInfo(carID, beginTime, endTime);
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                // A failed track request only shows the server's message as a long toast; the map
                // keeps whatever it showed before.
                ToastUtil.showLongToast(view_Parent.getContext(), responseBean.getMessage());
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                ListBean<CarLocusBean> dataBean = (ListBean<CarLocusBean>) responseBean.getData();
                List<CarLocusBean> points = dataBean.getModelList();
                // An empty track draws nothing and leaves the previous track on the map.
                if (points.size() > 0) {
                    // The car ID of the first point is taken as the car of the whole track.
                    String locusCarID = String.valueOf(points.get(0).getCarID());
                    AlarmInfoBean shown = currentAlarmInfoBeanIndex < alarmInfoBeanArrayList.size() ? alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex) : null;
                    // The track is drawn only if its car, start and end match the alarm now
                    // selected, so a response for another alarm that arrives after the user has
                    // scrolled is dropped, and an emptied list shows none. The IDs are compared
                    // as strings.
                    if (shown != null && locusCarID.equals(shown.getCarID()) && beginTime.equals(shown.getAlertStartTime()) && endTime.equals(shown.getAlertEndTime())) {
                        setLocus(points);
                    }
                }
            }
        });
    }


    //初始化数据
    public void init() {
        // Needs aMap from onCreate and the views from findViews.
        UiSettings settings = aMap.getUiSettings();
        settings.setLogoBottomMargin(-50);//隐藏logo
        settings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // No title, the loading message, an indeterminate spinner, and not cancelable, so only a
        // response callback or onDestroy closes it.
        waittingDialog = ProgressDialog.show(view_Parent.getContext(), null, // dialog标题
                "程序正在加载，请稍候...", // dialog内容
                true, // 是否循环加载
                false);

        waittingDialog.dismiss();
        // Ends with the dialog visible; the alarm request callbacks dismiss it.
        waittingDialog.show();
        //初始化recycleview
        mLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the first visible item that the scroll listener reads is the leftmost
        // card.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rec_list.setLayoutManager(mLayoutManager);
        rec_list.setHasFixedSize(true);//保证Recycleview尺寸固定不变
        // Built on the still-empty list; later responses hand it new data through setListData.
        adapter = new AlarmAdapter(alarmInfoBeanArrayList, view_Parent.getContext());
        rec_list.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and kept in view_Parent, whose context is also used for the
        // dialog, the adapter and the toasts.
        view_Parent = LayoutInflater.from(this).inflate(R.layout.activity_car_alarm_detail, null);
        setContentView(view_Parent);
        //获取地图控件引用
        map_viewMap = (TextureMapView) view_Parent.findViewById(R.id.fragment_alarm_map_viewMap);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        map_viewMap.onCreate(savedInstanceState);
        // Fetched once after the map view has been created; init, setLocus and setLocationList all
        // draw through it.
        if (aMap == null) {
            aMap = map_viewMap.getMap();
        }
        // Order matters: views are found before listeners attach, and init creates the dialog and
        // adapter before initData starts the request whose callbacks use them.
        findViews();
        widgetListener();
        init();
        initData();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed so it does not outlive the window; the receiver is unregistered
        // only if registerReceiver has set it.
        waittingDialog.dismiss();
        map_viewMap.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        map_viewMap.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        map_viewMap.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state is written into the same bundle that onCreate later passes to
        // map_viewMap.onCreate.
        map_viewMap.onSaveInstanceState(outState);
    }

    // 注册刷新报警数据广播
    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Both actions are registered, but onReceive acts only on the refresh-alarm action; the
        // other one reaches it and changes nothing.
        filter.addAction("com.zalnolor.YAX.action.RefreshAlarm");
        filter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionStr = intent.getAction();
                if (actionStr.equals("com.zalnolor.YAX.action.RefreshAlarm")) {
                    // The dialog is shown again because the alarm callbacks close it;
                    // currentAlarmInfoBeanIndex is kept, so after the reload the same position is
                    // shown if it still exists.
                    waittingDialog.show();
                    ReportComAlarmQueriesByCarIDAndAlarmType(carReportAlarmDetailParamBean.getCarID()+"",
                            carReportAlarmDetailParamBean.getAlarmType()+"",carReportAlarmDetailParamBean.getBeginTime(),
                            carReportAlarmDetailParamBean.getEndTime());
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    //设置覆盖点导航
    public void setLocationList(AlarmInfoBean alarmInfoBean) {
        // Clears the map and resets the current marker, then fills listLatLng with the alarm's
        // start and end positions in that order; nothing is drawn here.
        mNowMarker = null;
        if (aMap != null)
            aMap.clear();
        listLatLng = new ArrayList<>();
        double latStart = alarmInfoBean.getStartLat();
        double lonStart = alarmInfoBean.getStartLon();
        LatLng latLngStart = new LatLng(latStart, lonStart);
        listLatLng.add(  latLngStart);
        double latEnd = alarmInfoBean.getEndLat();
        double lonEnd = alarmInfoBean.getEndLon();
        LatLng latLngEnd = new LatLng(latEnd, lonEnd);
        listLatLng.add( latLngEnd);
    }

    //添加事件监听
    public void widgetListener() {
        // The left arrow of the toolbar is wired to this activity.
        toolbar.setMainLeftArrow(toolbar, this);
        // onScrolled fires on every scroll step, so the comparison with currentAlarmInfoBeanIndex
        // limits it to one track request per change of the first visible card.
        rec_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = mLayoutManager.findFirstVisibleItemPosition();

                Log.e("AlarmFragment", "scroll " + firstPosition + "currentAlarmInfoBean" + currentAlarmInfoBeanIndex);
                // findFirstVisibleItemPosition gives -1 when no card is visible, for example with
                // an empty list, and that case is skipped.
                if (currentAlarmInfoBeanIndex != firstPosition && firstPosition >= 0) {
                    AlarmInfoBean alarmInfoBean = alarmInfoBeanArrayList.get(firstPosition);
                    toolbar.setModifyTitle(alarmInfoBean.getCarMark());
                    getLocus(alarmInfoBean.getCarID(), alarmInfoBean.getAlertStartTime(), alarmInfoBean.getAlertEndTime());

                    // Updated right after the request starts, so when the track response arrives
                    // it is compared with this alarm; an older response no longer matches and is
                    // dropped.
                    currentAlarmInfoBeanIndex = firstPosition;
                }
            }
        });
    }
}
