/*
 * Shows the alarms of one type as a horizontal list and draws, on a map, the GPS track of the
 * alarm that is first visible in that list. onCreate binds the map, reads the alarm type and title
 * from the intent, then wires the views. init starts the alarm query. Its success replaces the
 * list, refreshes the adapter and asks for the track of the alarm at currentAlarmInfoBeanIndex.
 * Scrolling to another first item moves that index and asks for that alarm's track, and the track
 * callback draws only when the reply still matches the alarm at that index. A RefreshAlarm
 * broadcast runs the query again.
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
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmTypeDetailActivity extends Activity {
    /**
     * Created in init over alarmInfoBeanArrayList, and handed every new list through setListData.
     */
    AlarmAdapter adapter;     //列表适配器

    LinearLayoutManager mLayoutManager;            //列表滑动组件

    /**
     * Replaced as a whole by each successful query. The scroll listener and the track callback
     * both read it by currentAlarmInfoBeanIndex.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<AlarmInfoBean>();    //数据列表，数组对象
    View view_Parent;
    CustomToolbar toolbar;
    private RecyclerView rec_list;

    TextureMapView map_viewMap;
    private AMap aMap;
    /**
     * Rebuilt by setLocationList as exactly two points, the alarm's start position and then its
     * end position.
     */
    ArrayList<LatLng> listLatLng;
    Marker mNowMarker;//当前Marker
    private ProgressDialog waittingDialog;
    private Polyline mPolyline;
    private int position = -1;

    /**
     * The scroll listener sets it, and a refreshed query clamps it to the new list. Track replies
     * are checked against the alarm at this index.
     */
    int currentAlarmInfoBeanIndex = 0;//当前地图点显示的安保信息在列表中的位置

    String alarmType = "";//报警类型
    String alarmTitle = "";//报警名称
    /**
     * Set in registerReceiver. onDestroy unregisters it only when it has been set.
     */
    BroadcastReceiver receiver;

    /**
     * Keeps the order of the input, so LatLng i belongs to bean i; setLocus relies on this when it
     * picks a colour for each point. An empty input gives an empty list.
     */
    private List<LatLng> readLatLngs(List<CarLocusBean> points) {
        List<LatLng> latlngs = new ArrayList<LatLng>();
        for (int i = 0; i < points.size(); i++) {
            latlngs.add(new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
        }
        return latlngs;
    }

    /**
     * 绘制路忙信息
     *
     * @param carLocusBeanList
     */
    private void setLocus(List<CarLocusBean> carLocusBeanList) {
        // Removes the previous alarm's track and markers, so the map only ever shows one alarm's
        // track.
        if (aMap != null) {
             aMap.clear();// 清理地图上的所有覆盖物
        }
        List<LatLng> latLngs = readLatLngs(carLocusBeanList);

        List<Integer> colorList = new ArrayList<Integer>();

        PolylineOptions co = new PolylineOptions();
        // Picks one colour per point from its speed: below 60 is green, 60 up to but not including
        // 80 is yellow, and 80 or more is red. For example, speeds 45, 70 and 95 give green,
        // yellow and red. The ranges do not overlap, so colorList stays aligned with the points
        // added to the polyline.
        for (int i = 0; i < latLngs.size(); i++) {
            co.add(latLngs.get(i));
            if (carLocusBeanList.get(i).getSpeed() < 60) {
                colorList.add(Color.GREEN);
            }
            if (carLocusBeanList.get(i).getSpeed() >= 60 && carLocusBeanList.get(i).getSpeed() < 80) {
                colorList.add(Color.YELLOW);
            }
            if (carLocusBeanList.get(i).getSpeed() >= 80) {
                colorList.add(Color.RED);
            }


        }
        // Draws the track 15 wide with the per-point colours. With the gradient turned on, the
        // colour blends between neighbouring points.
        mPolyline = aMap.addPolyline(co.width(15).colorValues(colorList).useGradient(true));

        // latLngs is never empty here, because getLocus only calls setLocus for a non-empty track.
        // A single point only centres the camera and keeps the current zoom.
        if (latLngs.size() < 2) {
            //只有一个点的情况，不需要计算范围。计算会报错
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngs.get(0)));
        } else {
            //将路线显示到最佳比例尺
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < latLngs.size(); i++) {
                builder.include(latLngs.get(i));
            }
            LatLngBounds bounds = builder.build();
            // Fits every point of the track into view, with 20 pixels of padding around the
            // bounds.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
        }
        //绑定起止点
        //设置开始和结束点图标
        MarkerOptions moStart = new MarkerOptions();
        // The start marker goes on the first point and the end marker on the last one. A one-point
        // track puts both markers on the same spot.
        moStart.position(latLngs.get(0))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.poi_s));
        aMap.addMarker(moStart);
        MarkerOptions moEnd = new MarkerOptions();
        moEnd.position(latLngs.get(latLngs.size() - 1))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.poi_e));
        aMap.addMarker(moEnd);
    }

    /**
     * 根据综合队列id及报警类型查询车辆报警信息
     *
     * @param alarmType 报警类型
     */
    public void GetComAlarmQueriesByCompayIDAndAlarmType(final String alarmType) {
        // Queries the alarms of this type for the GPS user stored in TApplication.userInfoBean.
        // The answer arrives in onSuccess or onFail.
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetComAlarmQueriesByCompayIDAndAlarmType(String.valueOf(TApplication.userInfoBean.getGpsUserID()), alarmType);
            }

            @Override
            public void onFail(ResponseBean response) {
                // A failed query only closes the dialog. The list and the map keep what they
                // showed before.
                if (waittingDialog.isShowing()) waittingDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseBean response) {
                if (waittingDialog.isShowing()) waittingDialog.dismiss();
                // The data must be a ListBean whose model list is an ArrayList of AlarmInfoBean.
                ListBean listBean = (ListBean) response.getData();
                alarmInfoBeanArrayList = (ArrayList<AlarmInfoBean>) listBean.getModelList();
                adapter.setListData(alarmInfoBeanArrayList);


                // An empty result empties the adapter too. The map is not cleared.
                if (alarmInfoBeanArrayList.size() > 0) {
                    // A refresh keeps showing the track for the same list position, or for the
                    // last alarm when the list has become shorter.
                    currentAlarmInfoBeanIndex = Math.min(currentAlarmInfoBeanIndex, alarmInfoBeanArrayList.size() - 1);
                    // For example, index 4 with a new list of 3 alarms gives min(4, 2) = 2.
                    AlarmInfoBean currentBean = alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex);
                    // Asks for the track of this car over the alarm's start and end times.
                    getLocus(currentBean.getCarID(), currentBean.getAlertStartTime(), currentBean.getAlertEndTime());
                }


            }
        });
    }

    /**
     * 查询初始化控件
     */
    public void findViews() {
        // Must run before widgetListener and init, because both of them use toolbar and rec_list.
        toolbar = (CustomToolbar) view_Parent.findViewById(R.id.fragment_alarm_toolbar);
        rec_list = (RecyclerView) view_Parent.findViewById(R.id.fragment_alarm_rec_list);
    }

    /**
     * carID, startTime and endTime are captured twice: once for the request, and again so
     * onSuccess can check that the reply still belongs to the alarm being shown.
     */
    public void getLocus(final String carID, final String startTime, final String endTime) {
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetCarLocusInfo(carID, startTime, endTime);
            }

            @Override
            public void onFail(ResponseBean response) {
                // Shows the server's message in a long toast and leaves the map as it was.
                ToastUtil.showLongToast(view_Parent.getContext(), response.getMessage());
            }

            @Override
            public void onSuccess(ResponseBean response) {
                ListBean listBean = (ListBean) response.getData();
                List<CarLocusBean> carLocusBeanList = listBean.getModelList();
                // An empty track draws nothing and leaves the previous track on the map.
                if (carLocusBeanList.size() > 0) {
                    // The car id is turned into a String because the alarm's getCarID() is
                    // compared with equals. A track for an alarm the user has scrolled away from
                    // is dropped: one car can have several alarms, so start and end must match
                    // too. An emptied list shows no track.
                    String carId = String.valueOf(carLocusBeanList.get(0).getCarID());
                    // Checks the index against the current size first, because a refresh may have
                    // shortened the list since the request was sent.
                    AlarmInfoBean shown = currentAlarmInfoBeanIndex < alarmInfoBeanArrayList.size() ? alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex) : null;
                    //防止车辆轨迹显示不对应车辆
                    if (shown != null && carId.equals(shown.getCarID()) && startTime.equals(shown.getAlertStartTime()) && endTime.equals(shown.getAlertEndTime())) {
                        setLocus(carLocusBeanList);
                    }

                }

            }
        });
    }

    //初始化数据 ，及适配器用的组件
    public void init() {
        //标题
        toolbar.setTitle(alarmTitle);


        // Hides the logo, places the zoom controls at the right centre and turns off rotation, so
        // the map always stays north-up.
        UiSettings settings = aMap.getUiSettings();
        settings.setLogoBottomMargin(-50);//将高德LOGO隐藏
        settings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);//根据id更改地图zoom缩放控件的位置
        aMap.getUiSettings().setRotateGesturesEnabled(false);//取消地图屏幕旋转

        //加载译提示
        waittingDialog = ProgressDialog.show(view_Parent.getContext(), null, "程序正在加载，请稍候...", true, false);
        // After these two calls the dialog is showing. It stays up until the query's onSuccess or
        // onFail dismisses it.
        waittingDialog.dismiss();
        waittingDialog.show();

        mLayoutManager = new LinearLayoutManager(this);//以列表形式显示
        // Horizontal paging. The first visible item decides which alarm's track the map shows.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平滑动
        rec_list.setLayoutManager(mLayoutManager);                    //滑动组件
        rec_list.setHasFixedSize(true);                               //条目大小固定
        // The adapter starts on the same list object, which is still empty at this point.
        adapter = new AlarmAdapter(alarmInfoBeanArrayList, view_Parent.getContext());
        rec_list.setAdapter(adapter);             //适配器

        // The first query. currentAlarmInfoBeanIndex starts at 0, so the first alarm's track is
        // shown first.
        GetComAlarmQueriesByCompayIDAndAlarmType(alarmType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then set as the whole content view. findViews looks up its
        // children through view_Parent.
        view_Parent = LayoutInflater.from(this).inflate(R.layout.activity_car_alarm_detail, null);//设置页面内容
        setContentView(view_Parent);

        map_viewMap = (TextureMapView) view_Parent.findViewById(R.id.fragment_alarm_map_viewMap);
        // The map view gets the activity's create, resume, pause, save and destroy calls. aMap can
        // only be fetched after its onCreate.
        map_viewMap.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = map_viewMap.getMap();
        }
        // Both extras are looked up by keys kept in string resources. getStringExtra gives null
        // when the starting intent lacks them.
        alarmType = getIntent().getStringExtra(ResourceUtil.getString(AlarmTypeDetailActivity.this, R.string.bundle_AlarmType_key));
        alarmTitle = getIntent().getStringExtra(ResourceUtil.getString(AlarmTypeDetailActivity.this, R.string.bundle_AlarmTitle_key));
        findViews();    //实例化组件
        widgetListener();    //组件事件监听
        init();            //数据初始化 及 绑定适配器用到的组件
        // Registered last, so waittingDialog already exists when a refresh broadcast shows it.
        registerReceiver();
    }


    /**
     * 销毁事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created in init, so it exists once onCreate has finished.
        waittingDialog.dismiss();
        map_viewMap.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        map_viewMap.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        map_viewMap.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_viewMap.onSaveInstanceState(outState);
    }

    /**
     * 广播接受者 0-- 注册广播，用来刷新页面
     */
    protected void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        // Both actions are received, but onReceive acts only on RefreshAlarm. The other action is
        // ignored.
        mFilter.addAction("com.zalnolor.YAX.action.RefreshAlarm");
        mFilter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshAlarm")) {
                    // Shows the dialog again; the query callbacks dismiss it.
                    waittingDialog.show();
                    GetComAlarmQueriesByCompayIDAndAlarmType(alarmType);
                }
            }
        };
        registerReceiver(receiver, mFilter);
    }

    /**
     * 清除地图覆盖物并记录报警起止位置点
     *
     * @param alarmInfoBean
     */
    public void setLocationList(AlarmInfoBean alarmInfoBean) {
        // Drops the marker reference and clears every overlay, then records the alarm's start and
        // end positions in that order.
        mNowMarker = null;
        //删除覆盖物
        if (aMap != null) {
            aMap.clear();
        }
        listLatLng = new ArrayList<>();
        //添加开始位置点
        double startLat = alarmInfoBean.getStartLat();
        double startLon = alarmInfoBean.getStartLon();
        LatLng start = new LatLng(startLat, startLon);
        listLatLng.add(start);
        //添加结束位置点
        double endLat = alarmInfoBean.getEndLat();
        double endLon = alarmInfoBean.getEndLon();
        LatLng end = new LatLng(endLat, endLon);
        listLatLng.add(end);
    }


    /**
     * 组件事件监听
     */
    public void widgetListener() {
        // The toolbar's back arrow is bound to this activity.
        toolbar.setMainLeftArrow(toolbar, this);//返回事件

        rec_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 while no item is visible, and the check below skips that case.
                int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Log.e("AlarmFragment", "scroll " + firstItemPosition + "currentAlarmInfoBean" + currentAlarmInfoBeanIndex);
                // Only a change of first item triggers a request, so small scrolls within the same
                // item do not fetch again. For example, going from item 0 to item 2 requests alarm
                // 2's track and sets the index to 2.
                if (currentAlarmInfoBeanIndex != firstItemPosition && firstItemPosition >= 0) {
                    AlarmInfoBean currentBean = alarmInfoBeanArrayList.get(firstItemPosition);
                    getLocus(currentBean.getCarID(), currentBean.getAlertStartTime(), currentBean.getAlertEndTime());
                    // The index is updated after the request is queued. A reply for an item the
                    // user has already scrolled past no longer matches and is dropped.
                    currentAlarmInfoBeanIndex = firstItemPosition;
                }

            }
        });


    }


}
