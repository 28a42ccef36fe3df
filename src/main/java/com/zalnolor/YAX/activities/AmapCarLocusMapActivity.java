/*
 * Replays a recorded vehicle track from TApplication.locusList on an AMap map. init builds the
 * main-looper handler and the smooth-moving car marker. getAmapAddresses then reverse-geocodes the
 * first and last track points off the UI thread. Once both lookups finish, getLatLngData draws a
 * speed-colored polyline and places the car through initData and setPoints. The play control
 * starts, pauses and re-speeds the car, and each move callback maps the marker's progress back to
 * a track entry and posts it to the handler. count, new_points, stopLatLng and point_speed are
 * shared by setPoints, the move listener and the buttons, all touched on the UI thread.
 */
package com.zalnolor.YAX.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.CarLocusBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.YAX.views.PlayControlView;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AmapCarLocusMapActivity extends BaseFragmentActivity {
    /**
     * Message codes for the handler: SET_LOCUS_MESSAGE shows the whole-track summary panel,
     * SET_POINT_MESSAGE shows the details of one CarLocusBean carried in msg.obj.
     */
    public static final int SET_LOCUS_MESSAGE = 0x001;
    private static final int SET_POINT_MESSAGE = 0x002;
    private Button button;
    CustomToolbar titleView;
    GeocodeSearch geocoderSearch;
    LatLng carLocationLat;
    LinearLayout infoWindowLayout;
    TextView title, snippet;
    private MapView mMapView;
    private AMap mAMap;
    private PlayControlView viewPlayControl;
    LinearLayout viewLocusMessage;
    TextView tvDistance, tvBeginLocation, tvEndLocation;
    LinearLayout viewPointMessage;
    TextView tvPointDistance, tvStopTime, tvSpeed, tvDateTime;
    UiSettings settings;
    private boolean isSliding = false;
    /**
     * True while the car is stopped or paused, so the next tap on the play button starts moving;
     * false while it moves.
     */
    private Boolean IsPlay = true;
    private SmoothMoveMarker smoothMarker = null;
    private List<LatLng> points = null;
    private Projection projection = null; //地图坐标与屏幕坐标之间的转换
    /**
     * Playback speed multiplier set by the speed buttons; setPoints divides the remaining point
     * count by it to get the total duration.
     */
    double point_speed = 1;

    /**
     * Set by a speed change during playback; the next move callback then stops the car, rebuilds
     * the remaining route at the new speed and restarts it.
     */
    boolean isSetPointAgain = false;
    private Polyline mPolyline;
    /**
     * Number of points dropped from the front of the route by earlier setPoints calls; count plus
     * the marker's index gives the matching position in TApplication.locusList.
     */
    int count = 0;
    /**
     * Route the car still has to travel; after setPoints its first point is where the car stood
     * when setPoints ran.
     */
    List<LatLng> new_points = new ArrayList<>();
    int index = 0;

    private Point point;// 点屏幕坐标系中的点。
    private int width;//手机屏幕的宽度
    private int height;//手机屏幕的高度

    private boolean isPlayOver;// 播放完成
    /**
     * Null makes setPoints start at the first point of new_points; otherwise it starts from the
     * marker's current position.
     */
    LatLng stopLatLng;// 暂停的地点
    /**
     * Created on first use in getAmapAddresses; being single-threaded is what runs the two address
     * lookups in order.
     */
    private ExecutorService mExecutorService;


    private void getAmapAddresses() {
        // Both lookups run one after another on a single-thread executor, so the start point is
        // always resolved before the end point. addressIndex counts the finished lookups, a failed
        // one or one without an address too: 0 writes the start location, 1 writes the end
        // location, and the second lookup has the track drawn on the UI thread.
        // TApplication.locusList must hold at least one entry, or get(0) throws.
        final int[] addressIndex = {0};
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        List<LatLonPoint> addresses = new ArrayList<>();
        CarLocusBean beanBegin = TApplication.locusList.get(0);
        CarLocusBean beanEnd = TApplication.locusList.get(TApplication.locusList.size() - 1);
        LatLonPoint beginLatLonPoint = new LatLonPoint(beanBegin.getLatitude(), beanBegin.getLongitude());
        LatLonPoint endLatLonPoint = new LatLonPoint(beanEnd.getLatitude(), beanEnd.getLongitude());
        addresses.add(beginLatLonPoint);
        addresses.add(endLatLonPoint);
        for (final LatLonPoint point : addresses) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    String address = "";
                    try {
                        // getFromLocation is a blocking network call, which is why this runs on
                        // the executor and not on the UI thread; 200 is the search radius passed
                        // to the query.
                        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                        RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);
                        if (regeocodeAddress != null && regeocodeAddress.getFormatAddress() != null) {
                            // With no nearby POIs the formatted address is used alone.
                            if (regeocodeAddress.getPois().size() == 0) {
                                address = regeocodeAddress.getFormatAddress();
                            } else if (regeocodeAddress.getFormatAddress().contains(regeocodeAddress.getPois().get(0).getTitle())) {
                                // The POI direction is turned into its opposite, so a POI
                                // direction of 北 gives the address, two spaces, 南, the distance
                                // and 米; an unlisted direction replaces the whole text with a
                                // fixed message.
                                if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                    address = regeocodeAddress.getFormatAddress() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                    address = regeocodeAddress.getFormatAddress() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                    address = regeocodeAddress.getFormatAddress() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                    address = regeocodeAddress.getFormatAddress() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                    address = regeocodeAddress.getFormatAddress() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                    address = regeocodeAddress.getFormatAddress() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                    address = regeocodeAddress.getFormatAddress() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                    address = regeocodeAddress.getFormatAddress() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else {
                                    address = "未配到到地址";
                                }
                            } else {
                                if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                    address = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                    address = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                    address = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                    address = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                    address = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                    address = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                    address = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                    address = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else {
                                    address = "未配到到地址";
                                }

                            }
                            // addressIndex still holds the count of earlier tasks here, as it is
                            // only incremented below, so the first task writes the start entry and
                            // the second the end entry.
                            if (addressIndex[0] == 0) {
                                TApplication.locusList.get(0).setLocation(address);
                            }
                            if (addressIndex[0] == 1) {
                                TApplication.locusList.get(TApplication.locusList.size() - 1).setLocation(address);
                            }
                        }
                    } catch (Exception e) {
                        // A failed lookup or an unusable answer leaves the location as it is; it
                        // still counts below.
                    }
                    // The old value is compared, so only the second task passes; with a one-entry
                    // list both tasks write the same entry and the end lookup's text wins.
                    if (addressIndex[0]++ == 1 && TApplication.locusList != null && TApplication.locusList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have been left while the lookups ran.
                                if (!isDestroyed()) {
                                    getLatLngData(TApplication.locusList);
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Runs on the UI thread, posted by getAmapAddresses once both lookups have finished.
     */
    private void getLatLngData(List<CarLocusBean> fromLocusList) {
        // readLatLngs keeps the order and size of locusList, which setLocus relies on when it
        // reads speeds from locusList by point position.
        points = readLatLngs(fromLocusList);// 读取经纬度数据
        // 打印轨迹点数
        Log.e("smoothMarker", "轨迹点一共有：" + points.size());
        // The polyline and camera are set before initData places the car on the first point.
        setLocus(points);// 设置轨迹
        initData();// 设置小车坐标
    }


    /**
     * 重置播放状态并设置小车的轨迹点
     */
    private void initData() {
        // A fresh copy, so the trimming that setPoints does to new_points never changes points;
        // replaying after the end therefore starts again from the full track.
        new_points = new ArrayList<>();
        // 复制points到new_points
        new_points.addAll(points);
        isSetPointAgain = false;
        count = 0;
        index = 0;
        point_speed = 1;
        // With count and index at 0 and stopLatLng null, setPoints begins at points.get(0) at
        // speed 1.
        stopLatLng = null;
        setPoints();
    }


    /**
     * 从轨迹列表读取点的经纬度信息
     */
    private List<LatLng> readLatLngs(List<CarLocusBean> list) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < list.size(); i++) {
            points.add(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()));
        }
        return points;
    }


    /**
     * 响应地图中的Marker的更新事件
     *
     * @param index
     */
    private void refresh(int index) {
        setCarPosition(index);
    }


    private void setCarPosition(int index) {
        Log.e("smoothMarker", "setCarPosition: " + index);
        // Clamps an index past the end to the last entry: with 50 entries, count plus index of 52
        // becomes 49, so a marker index reported after the final point still shows the end point.
        int size = TApplication.locusList.size();
        if (index >= size) {
            index = size - 1;
        }
        CarLocusBean carBean = TApplication.locusList.get(index);
        // The bean goes through the main-looper handler, which shows it with setPointMessage.
        Message msg = new Message();
        msg.what = SET_POINT_MESSAGE;
        msg.obj = carBean;
        handler.sendMessage(msg);
    }


    /**
     * 设置轨迹
     */
    private void setLocus(List<LatLng> points) {
        List<Integer> colorList = new ArrayList<Integer>();
        // 绘制轨迹
        PolylineOptions mPolylineOptions = new PolylineOptions();
        for (int i = 0; i < points.size(); i++) {
            mPolylineOptions.add(points.get(i));
            // The three tests cover speeds below 60, from 60 up to 80, and 80 or more, so an
            // ordinary speed adds one color per point and keeps colorList aligned with the
            // polyline's vertices.
            if (TApplication.locusList.get(i).getSpeed() < 60) {
                colorList.add(Color.GREEN);
            }
            if (TApplication.locusList.get(i).getSpeed() >= 60 && TApplication.locusList.get(i).getSpeed() < 80) {
                colorList.add(Color.YELLOW);
            }
            if (TApplication.locusList.get(i).getSpeed() >= 80) {
                colorList.add(Color.RED);
            }
        }
        // useGradient blends between neighboring vertex colors instead of switching colors at each
        // vertex.
        mPolyline = mAMap.addPolyline(mPolylineOptions.width(15).colorValues(colorList).useGradient(true));
        // points must hold at least one point: a single point only centers the camera, while two
        // or more fit the whole track in view with 20 pixels of padding.
        if (points.size() < 2) {
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(points.get(0)));
        } else {
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (int i = 0; i < points.size(); i++) {
                bounds.include(points.get(i));
            }
            LatLngBounds bound = bounds.build();
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, 20));
        }
        // Start and end markers; with one point both sit at the same place.
        mAMap.addMarker(new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_s)));
        mAMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_e)));

    }

    public Handler handler;

    private void setPointMessage(CarLocusBean bean) {
        // The point panel and the summary panel share space, so showing one hides the other.
        viewLocusMessage.setVisibility(View.GONE);
        viewPointMessage.setVisibility(View.VISIBLE);
        tvPointDistance.setText(bean.getDistanceG());
        tvStopTime.setText(String.valueOf(bean.getStopTimeCount()));
        tvSpeed.setText(String.valueOf(bean.getSpeed()));
        tvDateTime.setText(bean.getRecordTime());
    }

    public void setLocusMessage() {
        // Puts the control back in the stopped state with the play icon and initial speed; reached
        // through the handler when playback ends.
        IsPlay = true;
        viewPlayControl.setImageButtonPlayBackground(R.drawable.bg_playbutton);
        viewPlayControl.setInitSpeed();
        viewPointMessage.setVisibility(View.GONE);
        viewLocusMessage.setVisibility(View.VISIBLE);
        tvDistance.setText(TApplication.locusList.get(TApplication.locusList.size() - 1).getDistanceG());
        tvBeginLocation.setText(TApplication.locusList.get(0).getLocation());
        tvEndLocation.setText(TApplication.locusList.get(TApplication.locusList.size() - 1).getLocation());
    }

    /**
     * 设置轨迹点
     */
    private void setPoints() {

        // 移动的点
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_blue));
        // First call after initData starts at the route's first point; later calls, after a speed
        // change, start where the marker is now.
        if (stopLatLng == null) {
            stopLatLng = new_points.get(0);
        } else {
            stopLatLng = smoothMarker.getPosition();
        }
        // 设置平滑移动的轨迹list
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(new_points, stopLatLng);
        // 把第一个点设置为设置为当前点
        new_points.set(pair.first, stopLatLng);
        // Example: a 100-point track paused near point 10 gives pair.first 10, so count becomes 10
        // and a later marker index of 3 maps to locus entry 13.
        count = count + pair.first;
        // 移除小车当前位置的前面节点
        List<LatLng> subList = new_points.subList(pair.first, new_points.size());
        Log.e("smoothMarker", "点的位置" + pair.first);
        smoothMarker.setPoints(subList);

        // Integer division, truncated: 90 remaining points give 90 at speed 1, 45 at speed 2 and
        // 180 at speed 0.5; one point at speed 4 gives 0, raised to 1 below.
        int totalDuration = (int) (subList.size() / point_speed);
        if (totalDuration == 0) {
            totalDuration = 1;
        }
        smoothMarker.setTotalDuration(totalDuration);
        isSetPointAgain = false;
        // 更新new_points，首位="焦点" 再次执行时，直接拿这个new_points即可
        new_points = new ArrayList<>();
        new_points.addAll(subList);
    }

    private void startMove() {
        smoothMarker.startSmoothMove();
    }

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.activity_amap_car_locus_map_viewTitle);
        mMapView = findViewById(R.id.activity_amap_car_now_map_viewMap);
        // Any direct ImageView child of the MapView is made invisible; deeper children are not
        // searched.
        for (int i = 0; i < mMapView.getChildCount(); i++) {
            View childAt = mMapView.getChildAt(i);
            // 隐藏地图中的图片控件
            if (childAt instanceof ImageView) {
                childAt.setVisibility(View.INVISIBLE);
            }
        }
        button = findViewById(R.id.activity_amap_car_map_button);
        viewPlayControl = findViewById(R.id.activity_amap_car_locus_map_viewPlayControl);
        viewLocusMessage = findViewById(R.id.activity_amap_car_locus_map_viewLocusMessage);
        tvDistance = findViewById(R.id.activity_amap_car_locus_map_tvDistance);
        tvBeginLocation = findViewById(R.id.activity_amap_car_locus_map_tvBeginLocation);
        tvEndLocation = findViewById(R.id.activity_amap_car_locus_map_tvEndLocation);
        viewPointMessage = findViewById(R.id.activity_amap_car_locus_map_viewPointMessage);
        tvPointDistance = findViewById(R.id.activity_amap_car_locus_map_tvPointDistance);
        tvStopTime = findViewById(R.id.activity_amap_car_locus_map_tvStopTime);
        tvSpeed = findViewById(R.id.activity_amap_car_locus_map_tvSpeed);
        tvDateTime = findViewById(R.id.activity_amap_car_locus_map_tvDateTime);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_amap_car_locus;
    }

    @Override
    protected void init() {
        // Bound to the main looper so both panel updates run on the UI thread, whichever thread
        // sends the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SET_LOCUS_MESSAGE:
                        setLocusMessage();
                        break;
                    case SET_POINT_MESSAGE:
                        CarLocusBean carBean = (CarLocusBean) msg.obj;
                        setPointMessage(carBean);
                        break;
                    default:
                        break;
                }
            }
        };
        mAMap = mMapView.getMap();

        titleView.setMainTitle(TApplication.carThreadBean.getCarMark());
        titleView.setMainLeftArrow(titleView, this);
        // The marker must exist before getAmapAddresses, since the drawing step it triggers calls
        // setPoints on it.
        smoothMarker = new SmoothMoveMarker(mAMap);
        // 设置Logo信息（左下角显示的高德logo的布局，改变显示位置，可通过设置边距的方式）
        settings = mAMap.getUiSettings();
        // A negative bottom margin moves the logo down from its default place.
        settings.setLogoBottomMargin(-50);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full display size, used by the move listener to decide when the car has left the screen.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Projection is taken once here and reused for every move callback.
        projection = mAMap.getProjection();
        // 设置缩放按钮位置
        settings.setZoomPosition(2);
        //初始化逆地理编码
        geocoderSearch = new GeocodeSearch(this);
        // Starts the lookups that end in the track being drawn; the map stays empty until both
        // have finished.
        getAmapAddresses();

        // Returning true marks every marker click as handled, so the map's default click handling
        // does not run.
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        // 设置移动的监听
        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(final double v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // count plus the marker's index within the current route gives the entry
                        // in locusList to show.
                        index = smoothMarker.getIndex();
                        refresh(count + index);
                        Log.e("smoothMarker", " count:  " + count + "  index:" + index);
                        // Speed changes take effect here: the route is rebuilt from the marker's
                        // position with the new point_speed and playback resumes.
                        if (isSetPointAgain) {
                            smoothMarker.stopMove();
                            setPoints();
                            startMove();
                        }
                        // A value of exactly 0.0 is treated as the end of playback: the summary
                        // panel returns and the next play tap restarts from the beginning.
                        if (v == 0.0) {
                            Message msg = new Message();
                            msg.what = SET_LOCUS_MESSAGE;
                            handler.sendMessage(msg);
                            isPlayOver = true;
                        }
                        point = projection.toScreenLocation(smoothMarker.getPosition());
                        // When the car's screen position falls outside the display, the camera
                        // recenters on the car.
                        if (point.x < 0 || point.y < 0 || (point.x > width) || (point.y > height)) {
                            // 移动地图，把小车的位置设为地图中心点
                            carLocationLat = smoothMarker.getPosition();
                            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(carLocationLat));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initGetData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView's own lifecycle is forwarded from this and each activity callback below.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The marker is destroyed and cleared before the MapView it draws on.
        smoothMarker.destroy();
        smoothMarker = null;
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void widgetListener() {
        // Replaces the move listener from init with one that only keeps the camera on the car;
        // from then on the detail panel, speed changes and end detection are no longer handled by
        // move callbacks.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSliding = true;
                smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
                    @Override
                    public void move(final double v) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // 移动地图，把小车的位置设为地图中心点
                                carLocationLat = smoothMarker.getPosition();
                                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(carLocationLat));
                            }
                        });
                    }
                });
            }
        });
        viewPlayControl.setImageButtonPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsPlay) {// 播放
                    if (TApplication.locusList != null && TApplication.locusList.size() > 0) {
                        // After a finished run, initData resets the route to the full track before
                        // moving again.
                        if (isPlayOver) {
                            initData();
                        }
                        viewPlayControl.setImageButtonPlayBackground(R.drawable.bg_pausebutton);
                        startMove();
                        // Shows the current point's details at once instead of waiting for the
                        // first move callback.
                        refresh(count + index);

                        IsPlay = false;
                        isPlayOver = false;
                    }
                } else {
                    // Pausing keeps the route as it is; the next play tap resumes from the
                    // marker's position with startMove.
                    smoothMarker.stopMove();
                    stopLatLng = smoothMarker.getPosition();
                    viewPlayControl.setImageButtonPlayBackground(R.drawable.bg_playbutton);
                    IsPlay = true;
                }
            }
        });
        viewPlayControl.setImageButtonSpeedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speed can only change while the car moves; the new value is applied in the next
                // move callback through isSetPointAgain.
                if (!IsPlay) {
                    isSetPointAgain = true;
                    // 选择倍速
                    viewPlayControl.chooseSpeed(view);
                    switch (view.getId()) {
                        case R.id.view_play_control_btn_0_5:
                            point_speed = 0.5;
                            break;
                        case R.id.view_play_control_btn_1:
                            point_speed = 1;
                            break;
                        case R.id.view_play_control_btn_2:
                            point_speed = 2;
                            break;
                        case R.id.view_play_control_btn_4:
                            point_speed = 4;
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtil.showToast(AmapCarLocusMapActivity.this, "请先点击播放按钮！");
                }
            }
        });
    }
}
