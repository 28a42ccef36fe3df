/*
 * Shows the current GPS user's offline cars both as map markers and as a pull-to-refresh list.
 * onCreate builds the layout, wires the listeners and calls init, which starts the first load and
 * registers a broadcast receiver. Each load runs in a fixed order: getOffline fetches the cars and
 * draws the markers, then the Handler loads the collected cars from the local database and marks
 * them, fills the adapter, and reverse-geocodes the cars, and the geocoded list replaces carList.
 * Clicking a marker fetches that car again and refreshes its info window and address. The list
 * fields and the Handler are shared by the network callbacks, the database callback and the
 * receiver.
 */
package com.zalnolor.YAX.fragments.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.coorchice.library.SuperTextView;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.CarOfflineAdapter;
import com.zalnolor.YAX.adapters.MapInfoWinAdapter;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.utils.AmapReocoderSearchUtil;
import com.zalnolor.YAX.views.EmptyView;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有离线车辆
 */
public class CarOfflineFragment extends TextureSupportMapFragment {
    TextureMapView map_viewMap;
    LinearLayout llayout_all_infoLayout;
    AmapReocoderSearchUtil amapReocoderSearchUtil;
    private AMap aMap;
    EmptyView emptyView;

    /**
     * Collected cars read from the local database for the current GPS user; the Handler matches
     * them to carList by car ID to set each car's collect flag.
     */
    List<CarThreadBean> collectCarList;

    private PullToRefreshListView mPullRefreshListView;

    View view_Parent;
    TextView tvCarMark, tvSpeed, tvSpeed2;
    TextView txt_closeInfoLayout;
    TextView tvRecordTime;
    TextView tvLocation;
    TextView txt_alterStatus;

    /**
     * Raw result of the latest getOffline call; marker clicks and address lookups read from this
     * list, not from carList.
     */
    private List<CarThreadBean> carThreadBeanList;// 车辆列表
    /**
     * Working list shown by the adapter; getOffline refills it from carThreadBeanList, and the
     * geocoding reply later replaces it.
     */
    private List<CarThreadBean> carList;// 车辆列表
    private CarOfflineAdapter adapter;// 适配器
    private int pageIndex = 1;//页面加载次数

    /**
     * runnable polls this flag every 500 ms and goes on to the collected-car step only once it
     * equals "ok".
     */
    String car_ok = "no";
    private boolean isFrist = true;
    private GeocodeSearch geocoderSearch;
    private List<CarThreadBean> allCarList;
    Marker mNowMarker;
    MapInfoWinAdapter mapInfoWinAdapter;

    /**
     * Index of the last clicked marker, which is also its position in carThreadBeanList; -1 until
     * a marker is clicked.
     */
    private int position = -1;
    BroadcastReceiver receiver;

    /**
     * Handler message codes; the network, database and geocoding callbacks post them so that their
     * results are handled in one place.
     */
    static final int GET_OFFLINE_CAR_SUCCESS = 1;
    static final int GET_COLLECT_CAR_SUCCESS = 2;
    static final int GET_CAR_LOCATION_SUCCESS = 3;
    static final int GET_CAR_ON_LOCATION_SUCCESS = 4;
    /*** 地图选中车辆 信息 */
    static final int GET_CAR_MARKER_LOCATION_SUCCESS = 5;
    static final int GET_CAR_THREAD_SUCCESS = 16;
    /**
     * Marker positions from the last setLocationList call, kept in marker order and used to fit
     * the first camera move.
     */
    ArrayList<LatLng> listLatLng;

    /**
     * A Handler made with no Looper argument uses the Looper of the thread that builds the
     * fragment, so each case below runs on that thread and may touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_OFFLINE_CAR_SUCCESS:// 获取离线车辆
                    // Reloads the collected cars before the list is refilled, so the collect flags
                    // follow the latest database state.
                    getCollectCar();

                    break;
                case GET_COLLECT_CAR_SUCCESS:// 获取收藏列表
                    // In the non-empty branch each car is cleared, then set to true when its ID
                    // matches a collected car. Cost is cars times collected cars comparisons.
                    if (carList.size() > 0) {
                        if (collectCarList.size() > 0) {
                            for (int i = 0; i < carList.size(); i++) {
                                carList.get(i).setCollect(false);
                                for (int j = 0; j < collectCarList.size(); j++) {
                                    if (carList.get(i).getCarID() == collectCarList
                                            .get(j).getCarID()) {
                                        carList.get(i).setCollect(true);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < carList.size(); i++) {
                                carList.get(i).setCollect(false);
                            }
                        }
                    }
                    // The adapter gets carList even when it is empty, so an empty result shows the
                    // EmptyView set in findViews.
                    adapter.setListCarThread(carList);
                    // The lookup runs on carThreadBeanList; its reply comes back as
                    // GET_CAR_LOCATION_SUCCESS with the list in obj and an index in arg1.
                    getAmapAddress(GET_CAR_LOCATION_SUCCESS);
                    // Ends the pull-down or pull-up animation once the list holds the new data.
                    mPullRefreshListView.onRefreshComplete();

                    break;

                case GET_CAR_LOCATION_SUCCESS:
                    // 显示车辆
                    ArrayList<CarThreadBean> list = (ArrayList<CarThreadBean>) msg.obj;
                    // Later collect passes mark this geocoded list, because it now replaces
                    // carList.
                    carList = list;
                    int index = msg.arg1;
                    updateView(list, index);
                    break;

                case GET_CAR_MARKER_LOCATION_SUCCESS:
                    // The reply posted by showCarInfo or getCarThread carries the resolved address
                    // as obj and goes only to the info window.
                    String addressresult = msg.obj.toString();
                    mapInfoWinAdapter.refreshInfoWindowAddress(addressresult);
                    break;

                case GET_CAR_THREAD_SUCCESS:
                    // 显示车辆信息
                    CarThreadBean carThreadBean = (CarThreadBean) msg.obj;
                    // The address found by the lookup inside showCarInfo reaches the info window
                    // through GET_CAR_MARKER_LOCATION_SUCCESS; tvLocation is not set here.
                    showCarInfo(carThreadBean);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 展示当前车辆信息
     */
    private void showCarInfo(CarThreadBean carThreadBean) {
        // The address lookup starts first and runs on its own, while the text fields below fill at
        // once.
        LatLonPoint latLonPoint = new LatLonPoint(carThreadBean.getLatitude(), carThreadBean.getLongitude());
        amapReocoderSearchUtil.getAmapAddresses(latLonPoint, GET_CAR_MARKER_LOCATION_SUCCESS, handler);
        tvCarMark.setText(carThreadBean.getCarMark());
        tvSpeed2.setText(carThreadBean.getSpeed2() + "");
        tvSpeed.setText(carThreadBean.getSpeed() + "");
        tvRecordTime.setText((carThreadBean.getRecordTime()));
        txt_alterStatus.setText("状态:" + carThreadBean.getAlertStatus());
    }

    /**
     * Polls every 500 ms and sends GET_OFFLINE_CAR_SUCCESS once car_ok equals "ok"; until then it
     * reposts itself on the same handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (car_ok.equals("ok")) {
                Message msg = new Message();
                msg.what = GET_OFFLINE_CAR_SUCCESS;
                handler.sendMessage(msg);
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * moveCamera jumps straight to the new view without animating.
     */
    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    private void findViews() {
        mPullRefreshListView = view_Parent.findViewById(R.id.fragment_car_offline_prl_content);
        // 信息列表
        llayout_all_infoLayout = view_Parent.findViewById(R.id.fragment_car_offline_llayout_all_infoLayout);
        // 车牌号
        tvCarMark = view_Parent.findViewById(R.id.fragment_car_offline_tvCarMark);
        tvSpeed = view_Parent.findViewById(R.id.fragment_car_offline_tvSpeed);
        tvSpeed2 = view_Parent.findViewById(R.id.fragment_car_offline_tvSpeed2);
        // 关闭
        txt_closeInfoLayout = view_Parent.findViewById(R.id.fragment_car_offline_txt_closeInfoLayout);
        // 时间
        tvRecordTime = view_Parent.findViewById(R.id.fragment_car_offline_tvRecordTime);
        // 状态
        txt_alterStatus = view_Parent.findViewById(R.id.fragment_car_offline_txt_alterStatus);
        // 定位
        tvLocation = view_Parent.findViewById(R.id.fragment_car_offline_tvLocation);

        // 下拉刷新
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Shown by the list whenever the adapter holds no cars.
        emptyView = new EmptyView(getContext());
        emptyView.setEmptyMessage("暂时没有离线车辆");
        mPullRefreshListView.setEmptyView(emptyView);

    }

    /**
     * 获取Amap地址信息
     *
     * @param what
     */
    private void getAmapAddress(int what) {
        amapReocoderSearchUtil.getAmapAddresses(carThreadBeanList, what, handler);
    }

    /**
     * Builds the marker view; status selects the icon and the fill. Flag 128 counts as online, any
     * value below 128 as offline, and any value above 128 gets its own fill. For example status
     * 128 with a fresh record and speed 0 gets the stop icon and no rotation.
     */
    private View setMarkerView(String carMark, int direction, int status, int speed, String recordtime) {
        View view_mark = LayoutInflater.from(getActivity()).inflate(R.layout.view_amap_cars, null);
        SuperTextView txt_carMark = view_mark.findViewById(R.id.view_amap_cars_carMark);
        SuperTextView txt_carMark2 = view_mark.findViewById(R.id.view_amap_cars_carMark2);
        Drawable drawable = null;
        int strokeColor = 0;
        Resources res = getActivity().getResources();
        // An online car's icon depends on how fresh its record is and on its speed.
        if (status == 128) {//在线
            // An empty record time, or a compareTime result larger than TimeValue, marks the
            // record as delayed. That case keeps the direction icon, rotated, with the same fill
            // as the offline branch.
            if (TextUtils.isEmpty(recordtime) || TApplication.TimeValue < DateUtil.compareTime(recordtime)) {
                //状态信息延时
                drawable = res.getDrawable(R.mipmap.icon_car_diretion);
                strokeColor = Color.parseColor("#b0b0b0");
                txt_carMark2.setRotation(direction);
            } else if (speed <= 0) { //速度为零
                drawable = res.getDrawable(R.mipmap.icon_car_stop);
                strokeColor = Color.parseColor("#34c84a");
            } else {
                drawable = res.getDrawable(R.mipmap.icon_car_diretion);
                strokeColor = Color.parseColor("#247eed");
                txt_carMark2.setRotation(direction);
            }
        } else if (status <= 128) {//离线
            drawable = res.getDrawable(R.mipmap.icon_car_error);
            strokeColor = Color.parseColor("#b0b0b0");
        } else {
            drawable = res.getDrawable(R.mipmap.icon_car_diretion);
            strokeColor = Color.parseColor("#e72921");
            txt_carMark2.setRotation(direction);
        }
        txt_carMark.getPaint().setFakeBoldText(true);
        txt_carMark.setText(carMark);
        txt_carMark.setSolid(strokeColor);
        txt_carMark2.setSolid(strokeColor);
        // Each branch above sets a drawable, so this check only guards against a null from the
        // resource lookup.
        if (drawable != null) {
            txt_carMark2.setDrawable(drawable);
        }
        return view_mark;
    }

    /**
     * 更新列表中的一个条目
     *
     * @param carLocation 车辆列表
     * @param index       需要更新的索引
     */
    private void updateView(ArrayList<CarThreadBean> carLocation, int index) {
        // 获得第一个和最后一个Item的Position
        int firstPosition = mPullRefreshListView.getRefreshableView()
                .getFirstVisiblePosition();
        int lastPosition = mPullRefreshListView.getRefreshableView()
                .getLastVisiblePosition();
        // getChildAt counts from the first visible child, not from the adapter start, so the
        // adapter also receives firstPosition to map index onto the visible rows.
        View view = mPullRefreshListView.getRefreshableView().getChildAt(index + 1);
        adapter.updateViewLocation(mPullRefreshListView, carLocation, view, index, firstPosition);
    }

    /**
     * Fetches only page "0" with the configured page size. Failure is ignored, and markers are
     * redrawn only when at least one car comes back.
     */
    public void getAllOffline() {
        RequestExecutor.addTask(new BaseTask<ListBean>() {
            @Override
            public ResponseBean sendRequest() {
                // The user ID is made into a string by concatenation, because the request takes
                // string arguments.
                return CarBiz.GetOfflineCMCarThreadPageList(TApplication.userInfoBean.getGpsUserID() + "", "0", ServerConfigs.PAGE_SIZE);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                ListBean<CarThreadBean> listBean = (ListBean<CarThreadBean>) responseBean.getData();
                carList = listBean.getModelList();
                if (carList.size() > 0) {
                    setLocationList(carList);
                }
            }

            @Override
            public void onFail(ResponseBean responseBean) {
            }
        });

    }

    /**
     * Refreshes the open info window for one car. carid is the car ID as text, taken from
     * carThreadBeanList in the marker click listener.
     */
    public void getCarThread(String carid) {
        RequestExecutor.addTask(new BaseTask<CarThreadBean>() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetCarThreadByCarID(carid);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                CarThreadBean carThreadBean = (CarThreadBean) responseBean.getData();
                LatLonPoint latLonPoint = new LatLonPoint(carThreadBean.getLatitude(), carThreadBean.getLongitude());
                // The resolved address arrives later as GET_CAR_MARKER_LOCATION_SUCCESS, after the
                // content refresh below has already run.
                amapReocoderSearchUtil.getAmapAddresses(latLonPoint, GET_CAR_MARKER_LOCATION_SUCCESS, handler);
                /**
                 * 刷新markerView
                 */
                mapInfoWinAdapter.refreshInfoWindowContent(carThreadBean);
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                // On failure the server message is shown and the info window keeps its old
                // content.
                ToastUtil.showToast(getActivity(), responseBean.getMessage());
            }
        });
    }

    /**
     * 获取收藏车辆列表
     */
    public void getCollectCar() {
        // Runs the database query through DataBaseExecutor and posts the result back to the
        // Handler, so the matching loop runs on the Handler's thread.
        DataBaseExecutor.addTask(new DataBaseTask<List<CarThreadBean>>() {
            @Override
            public DataBaseRespon<List<CarThreadBean>> executeOper() {
                return DataBaseUtils
                        .getCollectCar(TApplication.userInfoBean
                                .getGpsUserID()
                                + "");
            }

            @Override
            public void onExecuteSuccess(
                    DataBaseRespon<List<CarThreadBean>> respon) {
                // The list is replaced as a whole each time, so cars no longer collected drop out
                // of the next match.
                collectCarList = new ArrayList<>();
                collectCarList = respon.getObject();
                Message msg = new Message();
                msg.what = GET_COLLECT_CAR_SUCCESS;
                // Nothing is posted when the query fails, so the flags and the list stay as they
                // were.
                handler.sendMessage(msg);

            }

            @Override
            public void onExecuteFail(
                    DataBaseRespon<List<CarThreadBean>> respon) {
            }
        });
    }

    /**
     * Used for the first load, for pull-down and pull-up, and for the refresh broadcasts. Each
     * success replaces all markers and list data.
     */
    public void getOffline() {
        RequestExecutor.addTask(new BaseTask<ListBean>() {
            @Override
            public ResponseBean sendRequest() {
                // GetEveryCarPage calls the lambda once per page number and merges the pages into
                // a single response.
                return CarBiz.GetEveryCarPage(page -> CarBiz.GetOfflineCMCarThreadPageList(TApplication.userInfoBean.getGpsUserID() + "", page, ServerConfigs.PAGE_SIZE));
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The request above asks for every page of ten, independent of pageIndex.
                pageIndex++;
                // A new list is built here, so carList no longer shares entries with
                // carThreadBeanList as a list object.
                carList = new ArrayList<>();
                ListBean<CarThreadBean> listBean = (ListBean<CarThreadBean>) responseBean.getData();
                carThreadBeanList = listBean.getModelList();
                // Every answer, an empty one too, redraws the markers and refills the list.
                carList.addAll(carThreadBeanList);
                setLocationList(carList);

                Message msg = new Message();
                msg.what = GET_OFFLINE_CAR_SUCCESS;
                handler.sendMessage(msg);

            }

            @Override
            public void onFail(ResponseBean responseBean) {
                // On failure only the refresh animation stops; the earlier markers and rows stay.
                mPullRefreshListView.onRefreshComplete();
            }
        });

    }

    /**
     * Must run after findViews and after aMap is set, since it uses mPullRefreshListView and aMap.
     */
    protected void init() {
        geocoderSearch = new GeocodeSearch(view_Parent.getContext());
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);
        // 车辆列表
        carList = new ArrayList<>();

        // 绑定Adapter
        adapter = new CarOfflineAdapter(view_Parent.getContext(), carList);
        // The adapter starts with an empty list; the first load fills it through the Handler.
        mPullRefreshListView.setAdapter(adapter);

        // 判断是否有权限
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            // Without the GPS user list flag nothing is loaded, and the list shows the EmptyView.
            getOffline();
        }
        // Unregistered in onDestroy.
        registerReceiver();

        // Marker clicks refresh this adapter through getCarThread and the Handler.
        mapInfoWinAdapter = new MapInfoWinAdapter(getActivity());
        aMap.setInfoWindowAdapter(mapInfoWinAdapter);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here rather than in onCreateView, so findViews, widgetListener
        // and init can run before the view is attached.
        view_Parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_offline, null);
        map_viewMap = view_Parent.findViewById(R.id.fragment_car_offline_map_viewMap);
        // The map view must get onCreate before getMap is called; the other lifecycle callbacks
        // below are forwarded to it as well.
        map_viewMap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = map_viewMap.getMap();
        }
        findViews();
        widgetListener();
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returns the view built in onCreate, so each fragment instance reuses one view.
        return view_Parent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view once the fragment is destroyed.
        map_viewMap.onDestroy();
        // receiver is set in init, so the null check covers a fragment destroyed before init ran.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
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
     * 注册广播接收
     */
    protected void registerReceiver() {
        // Four actions share one receiver. Each is tested on its own, and because the four strings
        // differ, one intent triggers at most one branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalnolor.YAX.action.RefreshData");
        // 监听更改用户
        filter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
        // 收藏成功，刷新
        filter.addAction("com.zalnolor.YAX.action.RefreshCollectCarData");

        filter.addAction("com.zalnolor.YAX.action.RefreshCollectCarDataFORSearchResult");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A plain refresh request reloads everything through getOffline.
                if ((intent.getAction().equals("com.zalnolor.YAX.action.RefreshData"))) {
                    getOffline();
                }
                if ((intent.getAction().equals("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser"))) {
                    // When the user changes, a user kind of 1 empties the list and the map, and
                    // any other kind reloads.
                    if (TApplication.userInfoBean.getUserKind() == 1) {
                        carThreadBeanList = new ArrayList<>();
                        adapter.setListCarThread(carThreadBeanList);
                        mNowMarker = null;
                        if (aMap != null) {
                            aMap.clear();
                        }
                    } else {
                        getOffline();
                    }
                }
                // Both collect actions rerun only the collected-car step, reusing carList without
                // a network call.
                if ((intent.getAction().equals("com.zalnolor.YAX.action.RefreshCollectCarData"))) {
                    Message msg = new Message();
                    msg.what = GET_OFFLINE_CAR_SUCCESS;
                    handler.sendMessage(msg);

                }
                if ((intent
                        .getAction()
                        .equals("com.zalnolor.YAX.action.RefreshCollectCarDataFORSearchResult"))) {
                    Message msg = new Message();
                    msg.what = GET_OFFLINE_CAR_SUCCESS;
                    handler.sendMessage(msg);
                }
            }
        };
        // Registered on the activity, so onDestroy unregisters it through getActivity.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * @param carLocation 车辆列表
     */
    public void setLocationList(List<CarThreadBean> carLocation) {
        // All old markers are removed before new ones are drawn, so a reload never leaves stale
        // markers behind.
        mNowMarker = null;
        if (aMap != null) {
            aMap.clear();
        }
        // Filled in the same order as the markers, so listLatLng index i matches marker object i.
        listLatLng = new ArrayList<LatLng>();
        for (int i = 0; i < carLocation.size(); i++) {
            CarThreadBean carThreadBean = carLocation.get(i);
            double latitude = carThreadBean.getLatitude();
            double longitude = carThreadBean.getLongitude();
            String carmark = carThreadBean.getCarMark();
            int speed = carThreadBean.getSpeed2();
            int status = carThreadBean.getFlag();
            int Direction = carThreadBean.getAngle();
            View view_mark = setMarkerView(carmark, Direction, status, speed, carThreadBean.getRecordTime());
            LatLng maplatLng = new LatLng(latitude, longitude);
            listLatLng.add(maplatLng);

            LatLng newlatlng = new LatLng(latitude, longitude);

            // The 0.5 anchor centres the marker view on the car position rather than on its bottom
            // edge.
            MarkerOptions options = new MarkerOptions()
                    .position(newlatlng)
                    .icon(BitmapDescriptorFactory.fromView(view_mark))
                    .anchor((float) 0.5, (float) 0.5);
            // After the loop mNowMarker holds the last marker added.
            mNowMarker = this.aMap.addMarker(options);
            // Stores the list index on the marker. In getOffline, carList is filled in the same
            // order as carThreadBeanList, so the click listener can look the car up again by this
            // index.
            mNowMarker.setObject(i);
        }
        // The camera is positioned only on the first load with cars; later reloads keep whatever
        // view the user has panned or zoomed to.
        if (isFrist && listLatLng.size() > 0) {
            isFrist = false;
            // Bounds around a single point have no extent, so one car gets a fixed zoom of 18
            // instead.
            if ((listLatLng.size()) == 1) {
                // Fixed camera with zoom 18, tilt 0 and bearing 0.
                changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(listLatLng.get(0), 18, 0, 0)));
            } else {
                LatLngBounds.Builder latlngBuilder = LatLngBounds.builder();
                for (int index = 0; index < listLatLng.size(); index++) {
                    latlngBuilder.include(listLatLng.get(index));
                }
                LatLngBounds bounds = latlngBuilder.build();
                // Fits all markers with 20 px of padding; for example three cars spread over a
                // city are framed so that all three stay on screen.
                this.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
            }
        }
    }

    /**
     * Must run after findViews and after aMap is set, since it attaches listeners to those views
     * and to the map.
     */
    protected void widgetListener() {
        // 关闭弹出框的监听
        txt_closeInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the info panel without clearing its fields.
                llayout_all_infoLayout.setVisibility(View.GONE);
            }
        });
        // 下拉、上拉刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // findViews sets Mode.BOTH, so pull-down and pull-up both call this and reload
                // every page.
                getOffline();
            }
        });
        //点击mark事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker object is the Integer set in setLocationList; it is read back through
                // toString.
                position = Integer.valueOf(marker.getObject().toString());
                getCarThread(String.valueOf(carThreadBeanList.get(position).getCarID()));
                // Returning false lets the map apply its default click handling, such as showing
                // the marker's info window.
                return false;
            }
        });

    }

}
