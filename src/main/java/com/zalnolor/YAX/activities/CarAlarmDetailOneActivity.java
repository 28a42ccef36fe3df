/*
 * Shows the alarms of one car on a map and in a horizontally scrolling card list, starting from
 * the alarm bean passed in the launching intent. onCreate inflates the layout, binds the map,
 * wires listeners, then init shows a blocking dialog and asks the server for that alarm by its
 * alert ID. Each successful reply appends one bean to alarmInfoBeanArrayList, refreshes the
 * adapter, broadcasts the alert's end time and ID, and requests that alarm's track. Track replies
 * are drawn by setLocus only when their car matches the bean at currentAlarmInfoBeanIndex, which
 * the scroll listener moves to the first visible card. A RefreshAlarm broadcast starts the query
 * over with a fresh list, and the map view gets each lifecycle call from the matching activity
 * callback.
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
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警中一辆车的多次报警的活动
 */
public class CarAlarmDetailOneActivity extends Activity {

    /**
     * 根视图
     */
    View view_Parent;

    /**
     * 标题栏
     */
    CustomToolbar toolbar;

    /**
     * 地图视图
     */
    TextureMapView map_viewMap;

    /**
     * 报警的数据适配器
     */
    AlarmAdapter adapter;

    /**
     * 报警信息的布局管理
     */
    LinearLayoutManager mLayoutManager;

    /**
     * 地图控制器
     */
    private AMap aMap;

    /**
     * 报警信息的列表
     */
    private RecyclerView rec_list;

    /**
     * 当前所处位置
     */
    private int position = -1;

    /**
     * 等待提示框
     */
    private ProgressDialog waittingDialog;

    /**
     * 广播接收对象
     */
    BroadcastReceiver receiver;

    /**
     * 某一辆车的某一条报警记录
     */
    AlarmInfoBean alarmInfoBean;

    /**
     * 报警信息列表
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();

    /**
     * 地图标注图标
     */
    Marker mNowMarker;

    /**
     * 位置列表
     */
    ArrayList<LatLng> listLatLng;

    /**
     * 车辆轨迹线
     */
    private Polyline mPolyline;

    /**
     * 当前显示的报警信息在列表中的索引
     */
    int currentAlarmInfoBeanIndex = 0;


    /**
     * 功能描述 <get车辆行驶轨迹>
     *
     * @param dList 轨迹的结合
     * @return List<LatLng>
     */
    private List<LatLng> readLatLngs(List<CarLocusBean> dList) {
        // Builds one LatLng per track bean in the same order, so index i of the result matches
        // dList.get(i); setLocus relies on this to pair each point with its speed. An empty input
        // gives an empty list.
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < dList.size(); i++) {
            points.add(new LatLng(dList.get(i).getLatitude(), dList.get(i).getLongitude()));
        }
        return points;
    }

    /**
     * 功能描述 <在地图上画出车辆的行驶轨迹>
     */

    private void setLocus(List<CarLocusBean> dList) {
        // 地图不为空时，先清空地图
        if (aMap != null) {
            // Clearing drops the previous line and both markers, so a new track is not drawn over
            // the last one.
            aMap.clear();
        }
        // Precondition: dList must not be empty, since latLngs.get(0) is read below; getLocus only
        // calls this when the list has at least one entry.
        List<LatLng> latLngs = readLatLngs(dList);
        // 按速度切换轨迹颜色
        List<Integer> colorList = new ArrayList<Integer>();

        //获取PolylineOptions对象
        PolylineOptions options = new PolylineOptions();
        for (int i = 0; i < latLngs.size(); i++) {
            options.add(latLngs.get(i));
            // The three tests split speeds into below 60, 60 to under 80, and 80 or more, adding
            // one color per point; speeds 45, 72 and 90 give green, yellow and red.
            if (dList.get(i).getSpeed() < 60) {
                colorList.add(Color.GREEN);
            }
            if (dList.get(i).getSpeed() >= 60 && dList.get(i).getSpeed() < 80) {
                colorList.add(Color.YELLOW);
            }
            if (dList.get(i).getSpeed() >= 80) {
                colorList.add(Color.RED);
            }
        }
        // colorValues takes the per-point colors and useGradient blends between neighbours, so the
        // line shifts smoothly from one speed band to the next; the returned line is kept in
        // mPolyline.
        mPolyline = aMap.addPolyline(options.width(15).colorValues(colorList).useGradient(true));
        // A single point has no area for bounds to fit, so the camera just centers on it; two or
        // more points are fitted inside their bounding box with 20 pixels of padding.
        if (latLngs.size() < 2) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngs.get(0)));
        } else {
            LatLngBounds bounds = null;
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < latLngs.size(); i++) {
                builder.include(latLngs.get(i));
            }
            bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
        }
        //起点终点图标
        aMap.addMarker(new MarkerOptions().position(latLngs.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_s)));
        // The start marker uses poi_s and the end marker poi_e; with a one-point track both
        // markers sit on the same spot.
        aMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_e)));
    }

    /**
     * 请求服务端，得到某一辆车的某一次报警的信息
     *
     * @param AlertID     某次报警的ID
     * @param StartTiem   报警开始的时间
     * @param carID       车的ID
     */
    public void ReportComAlarmQueriesByAlertID(final String AlertID, final String StartTiem,
            final String carID) {


        // sendRequest does the server call, and onSuccess or onFail then updates the dialog, the
        // list and the views.
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return CarBiz.ReportComAlarmQueriesByAlertID(AlertID, StartTiem, carID);
            }

            @Override

            public void onSuccess(ResponseBean responseBean) {
                // waittingDialog is created in init before this request is first sent, so it is
                // non-null here; isShowing stops a second dismiss of an already closed dialog.
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // A reply with no data only closes the dialog; the list, track and broadcast stay
                // unchanged.
                AlarmInfoBean alarmInfoBean = (AlarmInfoBean) responseBean.getData();

                if (alarmInfoBean != null) {
                    // Each successful reply appends one bean. The first lands at index 0, matching
                    // the initial currentAlarmInfoBeanIndex, so its track passes the car check in
                    // getLocus.
                    alarmInfoBeanArrayList.add(alarmInfoBean);
                    // The track asked for spans exactly this alarm's start and end times.
                    getLocus(alarmInfoBean.getCarID(), alarmInfoBean.getAlertStartTime(), alarmInfoBean.getAlertEndTime());
                    //为recyclerview设置数据
                    adapter.setListData(alarmInfoBeanArrayList);
                    //使用广播更新疲劳车辆
                    String endtime = alarmInfoBean.getAlertEndTime();
                    Bundle bundle = new Bundle();
                    bundle.putString(ResourceUtil.getString(CarAlarmDetailOneActivity.this, R.string.bundle_endtime_key), endtime);
                    bundle.putString(ResourceUtil.getString(CarAlarmDetailOneActivity.this, R.string.bundle_alter_id_key), alarmInfoBean.getAlertID());
                    // Listeners for this action get the alarm's end time and ID under keys read
                    // from string resources, so sender and receiver must use the same resource
                    // strings.
                    IntentUtil.sendBroadcast(CarAlarmDetailOneActivity.this, "com.zalnolor.YAX.action.refreshTired", bundle);//疲劳驾驶多个报警的报警处理更新

                }


            }

            @Override
            public void onFail(ResponseBean responseBean) {

                // On failure the dialog closes with no message and the list is left as it was.
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
            }
        });

    }

    /**
     * 功能描述 <findviews>
     */
    public void findViews() {
        // Must run before widgetListener and init, which both dereference toolbar and rec_list.
        toolbar = (CustomToolbar) view_Parent.findViewById(R.id.fragment_alarm_toolbar);
        rec_list = (RecyclerView) view_Parent.findViewById(R.id.fragment_alarm_rec_list);
    }

    /**
     * 通过汽车的ID carid,查询汽车的轨迹车的地址
     */
    public void getLocus(final String carid, final String startTime, final String endTime
    ) {

        // Fetches the car's positions between startTime and endTime; the reply is drawn only after
        // the car check below.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {

                return CarBiz.GetCarLocusInfo(carid, startTime, endTime);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {

                // The data is read as a ListBean of CarLocusBean; an empty model list leaves the
                // current drawing on the map.
                ListBean listBean = (ListBean) responseBean.getData();
                List<CarLocusBean> carLocusBeen = listBean.getModelList();

                if (carLocusBeen.size() > 0) {
                    //先检查当前查询得到数据所属车辆与当前显示的报警所属车辆是否相等
                    String qureyCarID = String.valueOf(carLocusBeen.get(0).getCarID());
                    // Locus responses can arrive after the user has scrolled to another alarm, so
                    // the track is drawn only if its car matches the alarm shown now. The index is
                    // read when the response arrives, not when the request was sent. A list that a
                    // refresh has emptied meanwhile shows no track.
                    String nowCarID = currentAlarmInfoBeanIndex < alarmInfoBeanArrayList.size() ? alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex).getCarID() : null;
                    if (qureyCarID.equals(nowCarID)) {
                        setLocus(carLocusBeen);
                    }
                }
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                // A failed track request shows the server's message as a long toast and keeps the
                // old track on the map.
                ToastUtil.showLongToast(view_Parent.getContext(), responseBean.getMessage());
            }
        });

    }

    /**
     * 初始化
     */
    public void init() {

        // Requires aMap, toolbar and rec_list, which onCreate and findViews set before this call.
        UiSettings uiSettings = aMap.getUiSettings();

        //设置logo的位置
        uiSettings.setLogoBottomMargin(-50);

        //设置放大缩小位置的位置
        uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);

        //禁止地图旋转手势
        aMap.getUiSettings().setRotateGesturesEnabled(false);

        // 初始化dialog
        waittingDialog = ProgressDialog.show(view_Parent.getContext(), null, "程序正在加载，请稍候...", true, false);
        // show creates an indeterminate dialog the user cannot cancel; after the dismiss and show
        // pair it is visible, and it stays up until the alert query's onSuccess or onFail closes
        // it.
        waittingDialog.dismiss();
        waittingDialog.show();
        // 配置LinearLayoutManger
        mLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes findFirstVisibleItemPosition in the scroll listener report
        // the leftmost card, which decides whose track is shown.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rec_list.setLayoutManager(mLayoutManager);
        rec_list.setHasFixedSize(true);

        //设置适配器
        adapter = new AlarmAdapter(alarmInfoBeanArrayList, view_Parent.getContext());
        // The adapter starts with the same list object the query appends to; when a refresh swaps
        // in a new list, setListData in onSuccess hands the new one over.
        rec_list.setAdapter(adapter);

        //得到上一个activity的值
        Intent intent = getIntent();
        // Precondition: the launching intent must carry extras; the bean is read under the key
        // held in R.string.bundle_AlarmInfoBean_key.
        alarmInfoBean = (AlarmInfoBean) intent.getExtras().getSerializable(ResourceUtil.getString(this, R.string.bundle_AlarmInfoBean_key));
        // A null bean sends no query and leaves the list empty and the title unset.
        if (alarmInfoBean != null) {

            //层叠报警的ID
            ReportComAlarmQueriesByAlertID(alarmInfoBean.getAlertID(), alarmInfoBean.getAlertStartTime(), alarmInfoBean.getCarID());
            toolbar.setMainTitle(alarmInfoBean.getCarMark());
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in view_Parent because findViews and the dialog, adapter and
        // toast contexts all read from it.
        view_Parent = LayoutInflater.from(this).inflate(R.layout.activity_car_alarm_detail_one, null);
        setContentView(view_Parent);

        map_viewMap = (TextureMapView) view_Parent.findViewById(R.id.fragment_alarm_map_viewMap);
        // TextureMapView needs the activity's lifecycle calls; this one and those in onResume,
        // onPause, onSaveInstanceState and onDestroy forward them.
        map_viewMap.onCreate(savedInstanceState);

        // In a freshly created instance aMap is null here, so the controller is taken from the map
        // view.
        if (aMap == null) {
            aMap = map_viewMap.getMap();
        }

        // Order matters: views first, then listeners, then init, which sends the first request,
        // and last the receiver.
        findViews();
        widgetListener();

        init();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // waittingDialog was created by init during onCreate; dismissing it here keeps the dialog
        // from outliving the activity window.
        waittingDialog.dismiss();

        map_viewMap.onDestroy();

        // Unregisters the receiver that onCreate registered through registerReceiver.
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
        map_viewMap.onSaveInstanceState(outState);

    }

    /**
     * 功能描述 <注册广播>
     */

    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalnolor.YAX.action.RefreshAlarm");

        // RefreshDataByChangeGpsUser is received too, but onReceive acts only on RefreshAlarm.
        filter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Without an alarm from the previous screen there is nothing to reload.
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshAlarm") && alarmInfoBean != null) {
                    // A refresh shows the dialog again, replaces the list with a new empty one and
                    // repeats the first query, so the reply's bean becomes element 0 and reaches
                    // the adapter in onSuccess.
                    waittingDialog.show();
                    alarmInfoBeanArrayList = new ArrayList<AlarmInfoBean>();
                    ReportComAlarmQueriesByAlertID(alarmInfoBean.getAlertID(), alarmInfoBean.getAlertStartTime(), alarmInfoBean.getCarID());
                }
            }
        };
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
        // whole life of the activity.
        registerReceiver(receiver, filter);
    }

    public void setLocationList(AlarmInfoBean alarmInfoBean) {

        mNowMarker = null;
        // 地图不为空时，先清空地图
        if (aMap != null) {

            aMap.clear();
        }


        listLatLng = new ArrayList<LatLng>();

        double startLat = alarmInfoBean.getStartLat();
        double startLon = alarmInfoBean.getStartLon();

        LatLng latLngStartPoint = new LatLng(startLat, startLon);

        listLatLng.add(latLngStartPoint);


        double endLat = alarmInfoBean.getEndLat();
        double endLon = alarmInfoBean.getEndLon();

        LatLng latLngEndPoint = new LatLng(endLat, endLon);

        listLatLng.add(latLngEndPoint);

    }

    /**
     * 功能描述 <添加View监听>
     */
    public void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);

        // Fires on every scroll step; the index check below limits track requests to the moments a
        // different card becomes first.
        rec_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 when no card is visible, which the firstPos >= 0 test skips.
                int firstPos = mLayoutManager.findFirstVisibleItemPosition();

                Log.e("AlarmFragment", "scroll " + firstPos + "currentAlarmInfoBean" + currentAlarmInfoBeanIndex);

                // Example: scrolling from the first card until card 1 leads gives firstPos 1,
                // which differs from 0, so the title and track switch to card 1 and the index
                // becomes 1; later steps with firstPos still 1 do nothing.
                if (currentAlarmInfoBeanIndex != firstPos && firstPos >= 0) {
                    AlarmInfoBean currentBean = alarmInfoBeanArrayList.get(firstPos);
                    toolbar.setModifyTitle(currentBean.getCarMark());
                    CarAlarmDetailOneActivity.this.getLocus(currentBean.getCarID(), currentBean.getAlertStartTime(), currentBean.getAlertEndTime());
                    currentAlarmInfoBeanIndex = firstPos;
                }
            }
        });
    }


}
