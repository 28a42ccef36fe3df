/*
 * Shows one car's alarms in a horizontal list over an AMap map, and draws the recorded track of
 * the alarm the list is scrolled to. onCreate gets the map, reads the car ID, then calls
 * findViews, widgetListener, init and registerReceiver in that order, since the later steps use
 * the toolbar and list that findViews looks up. init starts the alarm request, whose success fills
 * the adapter and requests the track for currentAlarmInfoBeanIndex. Scrolling changes that index
 * and requests a new track. A track is drawn by setLocus only if it still matches the alarm at
 * that index, and a RefreshAlarm broadcast reloads the alarms.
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
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CarAlarmDetailActivity extends Activity {

    AlarmAdapter adapter;
    /**
     * Starts empty and is handed to the adapter in init; each alarm response replaces it with the
     * response's list rather than filling it.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();
    /**
     * Set only by setLocationList, holding the alarm's start point then its end point.
     */
    ArrayList<LatLng> listLatLng;//地图标志集合
    Marker mNowMarker;
    private int position=-1;
    /**
     * Decimal text of the int intent extra, so a missing extra gives "0".
     */
    String carID;
    View view_Parent;
    BroadcastReceiver receiver;
    CustomToolbar toolbar;
    LinearLayoutManager mLayoutManager;
    TextureMapView map_viewMap;
    private RecyclerView rec_list;
    private AMap aMap;
    /**
     * Holds the last drawn track; aMap.clear() removes it from the map, though this field keeps
     * the reference.
     */
    private Polyline mPolyline;
    /**
     * 当前显示的是第几条报警
     */
    int currentAlarmInfoBeanIndex = 0;
    /**
     * Keeps the input order, so point i matches list.get(i); setLocus relies on this to pair each
     * point with its own speed.
     */
    private List<LatLng> readLatLngs(List<CarLocusBean> list) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < list.size(); i++) {
            points.add(new LatLng(list.get(i).getLatitude(),
                    list.get(i).getLongitude()));
        }
        return points;
    }
    /**
     * Clears the map, then draws the track, fits the camera to it and marks its first and last
     * points.
     */
    private void setLocus(List<CarLocusBean> list) {
        if (aMap!=null)
            aMap.clear();

        List<LatLng> points = readLatLngs(list);

        // Filled in step with the points so the polyline can colour each vertex.
        List<Integer> colorList = new ArrayList<Integer>();

        PolylineOptions op = new PolylineOptions();

        for (int i = 0; i <points.size(); i++) {

            op.add(points.get(i));

            // One colour per point by speed: under 60 is green, 60 up to 80 is yellow, 80 and
            // over is red.
            if (list.get(i).getSpeed()<60)
                colorList.add(Color.GREEN);

            // For example, speed 70 fails the first and third tests and adds yellow; 60 lands here
            // too, while 80 goes to red.
            if (list.get(i).getSpeed() >= 60&&list.get(i).getSpeed()<80)
                colorList.add(Color.YELLOW);

            if (list.get(i).getSpeed() >= 80)
                colorList.add(Color.RED);
        }
        //绘制折线
        mPolyline = aMap.addPolyline(op.width(15)
                .colorValues(colorList).useGradient(true));

        // A lone point gives bounds with no area, so the camera is only centred on it and the zoom
        // stays as it was.
        if (points.size()<2)
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                    points.get(0)));

        else {
            //设置中心和缩放比例
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (int i = 0; i <points.size(); i++)
                boundsBuilder.include(points.get(i));

            LatLngBounds bounds = boundsBuilder.build();
            // 20 is the padding in pixels kept between the track's bounds and the map edge.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,20));
        }

        //绘制开始点
        aMap.addMarker(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_s)));

        //绘制结束点
        aMap.addMarker((new MarkerOptions())
                .position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_e)));
    }
    /**
     * Created in init and shown while alarms load; both alarm callbacks dismiss it, and the
     * broadcast receiver shows it again.
     */
    private ProgressDialog waittingDialog;

    /**
     * 获取报警数据
     */
    public void ReportComAlarmQueriesByCarID(final String carID) {
        // Each request is queued on RequestExecutor; sendRequest makes the call and onSuccess or
        // onFail then handles the returned ResponseBean.
        RequestExecutor.addTask(new BaseTask(){
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.ReportComAlarmQueriesByCarID(carID);
            }

            @Override
            public void onFail(ResponseBean resp) {
                if(waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseBean resp) {
                if(waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // The data is cast on the assumption that this request always returns a ListBean
                // of alarms.
                ListBean<AlarmInfoBean> listBean = (ListBean<AlarmInfoBean>) resp.getData();
                alarmInfoBeanArrayList = listBean.getModelList();
                // The adapter is given the new list, even an empty one, because
                // alarmInfoBeanArrayList now points to the response's list, not the one passed in
                // init.
                adapter.setListData(alarmInfoBeanArrayList);
                if (alarmInfoBeanArrayList.size()>0){
                    // The current index is kept, so a refresh reloads the track of the alarm the
                    // user has scrolled to, or of the last one when the list has become shorter.
                    currentAlarmInfoBeanIndex = Math.min(currentAlarmInfoBeanIndex, alarmInfoBeanArrayList.size() - 1);
                    AlarmInfoBean alarmInfoBean = alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex);
                    // The title follows the alarm whose track is being loaded.
                    toolbar.setMainTitle(alarmInfoBean.getCarMark());
                    getLocus(alarmInfoBean.getCarID()
                            ,alarmInfoBean.getAlertStartTime(),alarmInfoBean.getAlertEndTime()
                    );
                }
            }
        });
    }
    /** 初始化二级组件 */
    public void findViews() {
        // view_Parent must already be inflated, as onCreate does before calling this.
        toolbar = view_Parent.findViewById(R.id.fragment_alarm_toolbar);
        rec_list = view_Parent.findViewById(R.id.fragment_alarm_rec_list);
    }
    /**
     *
     * @param carId 车辆ID
     * @param start 开始时间
     * @param end   结束时间
     */
    public void getLocus(final String carId, final String start, final String end) {
        // Loads the track of one alarm period; nothing is drawn unless the response still matches
        // the alarm shown when it arrives.
        RequestExecutor.addTask(new BaseTask(){
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetCarLocusInfo(carId,start,end);
            }

            @Override
            public void onFail(ResponseBean resp) {
                // Only a toast is shown, and the map keeps whatever it drew before.
                ToastUtil.showLongToast(view_Parent.getContext(), resp.getMessage());
            }

            @Override
            public void onSuccess(ResponseBean resp) {
                ListBean<CarLocusBean> carLocusBeanListBean = (ListBean<CarLocusBean>) resp.getData();
                List<CarLocusBean> modelList = carLocusBeanListBean.getModelList();
                // An empty track draws nothing and leaves the earlier drawing in place.
                if (modelList.size()>0){
                    //判断返回的轨迹的ID是否是当前需要显示的ID
                    String respCarID = modelList.get(0).getCarID()+"";
                    // The index is read when the response arrives, so this compares against the
                    // latest scrolled alarm. All alarms here are of one car, so start and end must
                    // match too. An emptied list shows no track.
                    AlarmInfoBean shown = currentAlarmInfoBeanIndex < alarmInfoBeanArrayList.size() ? alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex) : null;
                   if (shown != null && respCarID.equals(shown.getCarID()) && start.equals(shown.getAlertStartTime()) && end.equals(shown.getAlertEndTime()))
                   setLocus(modelList);
                }
            }
        });
    }
    /**
     * Needs aMap, view_Parent and rec_list already set by onCreate and findViews.
     */
    public void init() {
        UiSettings settings= aMap.getUiSettings();
        settings.setLogoBottomMargin(-50);//隐藏logo

        settings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);//控制缩放按钮位置

        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止地图旋转
        // The dialog is indeterminate and cannot be cancelled by the user.
        waittingDialog = ProgressDialog.show(view_Parent.getContext(), null, "程序正在加载，请稍候...", true, false);
        waittingDialog.dismiss();
        waittingDialog.show();
        // Horizontal, so the first visible item is the alarm the scroll listener treats as
        // current.
        mLayoutManager= new  LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向布局
        rec_list.setLayoutManager(mLayoutManager);
        rec_list.setHasFixedSize(true);
        // The adapter starts with the empty list; the alarm response passes it the loaded one.
        adapter = new AlarmAdapter(alarmInfoBeanArrayList, view_Parent.getContext());
        rec_list.setAdapter(adapter);

        // First load, which in turn requests the track of alarm 0.
        ReportComAlarmQueriesByCarID(carID);
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into a kept view so findViews and the callbacks can look up children and a
        // Context through it.
        view_Parent = LayoutInflater.from(this).inflate(R.layout.activity_car_alarm_detail,null);
        setContentView(view_Parent);
        map_viewMap =  view_Parent.findViewById(R.id.fragment_alarm_map_viewMap);
        // The map view must receive the saved state in onCreate, and the other lifecycle calls
        // below, for the map to work.
        map_viewMap.onCreate(savedInstanceState);
        if(aMap==null)
            aMap=map_viewMap.getMap();

        // The extra's key comes from a string resource, so the sender must use the same resource.
        carID=""+getIntent().getIntExtra(ResourceUtil.getString(this,R.string.bundle_CarID_key),0);

        // Order matters: widgetListener and init use the toolbar and list found here.
        findViews();
        widgetListener();
        init();
        registerReceiver();
    }
    /**
     * The dialog is dismissed so it does not outlive the activity's window.
     */
    public void onDestroy() {
        super.onDestroy();
        waittingDialog.dismiss();
        map_viewMap.onDestroy();
        // receiver stays null if onCreate stopped before registerReceiver ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
    /**
     * Pause, resume and state saving are passed on to the map view so it follows the activity's
     * lifecycle.
     */
    public void onPause() {
        super.onPause();
        map_viewMap.onPause();

    }
    public void onResume() {
        super.onResume();
        map_viewMap.onResume();

    }
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        map_viewMap.onSaveInstanceState(outState);

    }
    protected void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        // Both actions are delivered, but onReceive acts only on RefreshAlarm.
        mFilter.addAction("com.zalnolor.YAX.action.RefreshAlarm");
        mFilter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshAlarm")) {
                    // Shown again because the alarm callbacks dismiss it after each load.
                    waittingDialog.show();
                    ReportComAlarmQueriesByCarID(carID);
                }
            }
        };
        registerReceiver(receiver, mFilter);
    }
    /**
     * Clears the map and rebuilds listLatLng from the alarm's start and end coordinates, drawing
     * nothing itself.
     */
    public void setLocationList(AlarmInfoBean selectedItemBean) {
        mNowMarker = null;
        if (aMap!=null)
            aMap.clear();
        listLatLng = new ArrayList<>();
        double lat1 = selectedItemBean.getStartLat();
        double lng1 = selectedItemBean.getStartLon();

        LatLng point1 = new LatLng(lat1, lng1);
        listLatLng.add(point1);

        double lat2 = selectedItemBean.getEndLat();
        double lng2 = selectedItemBean.getEndLon();

        LatLng point2 = new LatLng(lat2, lng2);
        listLatLng.add(point2);
    }


    /**
     * Wires the toolbar's back arrow and the scroll listener that switches the shown alarm.
     */
    public void widgetListener() {
        toolbar.setMainLeftArrow(toolbar,this);
        rec_list.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // -1 when no item is visible, a case the check below skips.
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                Log.e("AlarmFragment", "scroll "+firstVisibleItemPosition+"currentAlarmInfoBean"+ currentAlarmInfoBeanIndex);
                // Only a change of the first visible item starts a request; for example, many
                // onScrolled calls while item 2 stays first cause no load.
                if (currentAlarmInfoBeanIndex==firstVisibleItemPosition||firstVisibleItemPosition<0){

                }else {
                    AlarmInfoBean alarmInfoBean = alarmInfoBeanArrayList.get(firstVisibleItemPosition);
                    toolbar.setModifyTitle(alarmInfoBean.getCarMark());
                    getLocus(alarmInfoBean.getCarID()
                            ,alarmInfoBean.getAlertStartTime(),alarmInfoBean.getAlertEndTime()
                    );
                    // Updated here so getLocus's response check compares against this newly shown
                    // alarm.
                    currentAlarmInfoBeanIndex = firstVisibleItemPosition;
                }
            }
        });
    }

}
