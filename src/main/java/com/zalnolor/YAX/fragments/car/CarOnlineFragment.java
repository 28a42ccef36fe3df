/*
 * Shows the online cars of the GPS user held in TApplication.userInfoBean, both as a
 * pull-to-refresh list and as markers on an AMap map, and fills an info window when a marker is
 * tapped. A refresh runs getCarOnline on the request executor. Its success redraws the markers and
 * posts to the handler, which loads favourites from the local database, marks each listed car as
 * favourite or not, then asks the reverse-geocode helper for addresses; the answers come back as
 * further handler messages that update single list rows. The fragment builds its whole view in
 * onCreate and forwards each lifecycle call to the embedded map view. Broadcasts registered in
 * init trigger a fresh load, a favourites-only merge or a cleared screen.
 */
package com.zalnolor.YAX.fragments.car;

import android.app.ProgressDialog;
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
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.UiSettings;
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
import com.zalnolor.YAX.adapters.CarOnlineAdapter;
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
 * @Description: 在线车辆
 */

public class CarOnlineFragment extends TextureSupportMapFragment {

    /**
     * Root view, inflated once in onCreate with no parent and handed back from onCreateView, so
     * every findViewById in this class runs against it before the fragment has attached a view.
     */
    View view_Parent;
    /* --------布局控件--------------*/
    private PullToRefreshListView mPullRefreshListView;
    TextureMapView map_viewMap;
    /* --------信息浮动层布局--------------*/
    LinearLayout llayout_all_infoLayout;
    /**
     * Taken from map_viewMap in onCreate; every marker, camera and listener call goes through it.
     */
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    /**
     * Favourite cars read from the local database in getCollectCar; read only by the
     * GET_COLLECT_CAR_SUCCESS merge, which runs after that read has set it.
     */
    List<CarThreadBean> collectCars;
    private List<CarThreadBean> allCarList;
    /**
     * Latest server answer from getCarOnline; marker clicks index into it and getAmapAddress
     * geocodes it.
     */
    private List<CarThreadBean> carThreadBeanList;
    /**
     * Rows shown by the adapter: a copy of carThreadBeanList in the same order with favourite
     * flags set by the handler, then replaced by the list carried in each GET_CAR_LOCATION_SUCCESS
     * message.
     */
    private List<CarThreadBean> carList;
    TextView tvCarMark, tvSpeed, tvSpeed2, txt_closeInfoLayout, tvRecordTime, txt_alterStatus,tvLocation;
    private CarOnlineAdapter adapter;
    private int pageIndex = 1;
    String car_ok = "no";
    boolean isFisrt = true;
    private ProgressDialog waittingDialog;
    AmapReocoderSearchUtil amapReocoderSearchUtil;

    /**
     * Message codes for handler. Codes 1 and 2 form a chain (server list, then favourites merge);
     * 3 and 5 are the codes handed to AmapReocoderSearchUtil together with handler.
     */
    static final int GET_ONLINE_CAR_SUCCESS = 1;//刷新列表
    static final int GET_COLLECT_CAR_SUCCESS = 2;//获取收藏信息成功
    static final int GET_CAR_LOCATION_SUCCESS = 3;//获取车辆位置信息
    static final int GET_CAR_ON_LOCATION_SUCCESS = 4;//刷新页面地图滑动车辆信息
    static final int GET_CAR_MARKER_LOCATION_SUCCESS = 5;//刷新Marker地址信息
    static final int GET_CAR_THREAD_SUCCESS = 16;//获取车辆报警数入
    /**
     * Registered in registerReceiver and unregistered in onDestroy when set.
     */
    BroadcastReceiver receiver;
    MapInfoWinAdapter mapInfoWinAdapter;
    /**
     * Positions of the markers last drawn, used for the first camera move.
     */
    ArrayList<LatLng> listLatLng;
    /**
     * Last marker added by setLocationList, null after the map is cleared.
     */
    Marker mNowMarker;
    EmptyView emptyView;
    /**
     * Index of the last tapped marker, parsed from that marker's object.
     */
    private int position = -1;
    /**
     * Stays true until setLocationList has drawn a non-empty list once, so the camera is fitted
     * only on the first load and later refreshes keep the user's pan and zoom.
     */
    private boolean isFrist = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view_Parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated here rather than in onCreateView so that findViews, widgetListener
        // and init can use the widgets during onCreate. The map view needs its own onCreate with
        // the saved state before getMap is called. Order matters: widgetListener and init both
        // dereference aMap and the views found by findViews.
        view_Parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_online, null);
        map_viewMap = view_Parent.findViewById(R.id.fragment_car_online_map_viewMap);
        //创建地图 必须执行
        map_viewMap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = map_viewMap.getMap();
        }
        findViews();
        widgetListener();
        init();
    }

    protected void findViews() {
        mPullRefreshListView = view_Parent.findViewById(R.id.fragment_car_online_prl_content);
        llayout_all_infoLayout = view_Parent.findViewById(R.id.fragment_car_online_llayout_all_infoLayout);
        tvCarMark = view_Parent.findViewById(R.id.fragment_car_online_tvCarMark);
        tvSpeed = view_Parent.findViewById(R.id.fragment_car_online_tvSpeed);
        tvSpeed2 = view_Parent.findViewById(R.id.fragment_car_online_tvSpeed2);
        txt_closeInfoLayout = view_Parent.findViewById(R.id.fragment_car_online_txt_closeInfoLayout);
        tvRecordTime = view_Parent.findViewById(R.id.fragment_car_online_tvRecordTime);
        txt_alterStatus = view_Parent.findViewById(R.id.fragment_car_online_txt_alterStatus);
        tvLocation = view_Parent.findViewById(R.id.fragment_car_online_tvLocation);

        // BOTH lets pull-down and pull-up each fire the same refresh listener, which reloads the
        // whole list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //空列表
        emptyView=new EmptyView(getContext());
        emptyView.setEmptyMessage("暂时没有在线车辆");
        mPullRefreshListView.setEmptyView(emptyView);
    }

    protected void widgetListener() {
        //marker点击监听
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // setLocationList stores each marker's list position as its object, and toString
                // plus Integer.valueOf recovers it. For example, the third car drawn carries 2 and
                // reads carThreadBeanList.get(2); this matches because getCarOnline draws carList,
                // which is built from carThreadBeanList in the same order.
                position=Integer.valueOf(marker.getObject().toString());
                getCarThread(String.valueOf(carThreadBeanList.get(position).getCarID()));
                // Returning false leaves the click unconsumed, so the map's own marker handling
                // still runs; getCarThread fills the info window drawn by mapInfoWinAdapter later.
                return false;
            }
        });

        //下拉、上拉刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getCarOnline();
            }
        });

        //InfoLayout关闭监听
        txt_closeInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayout_all_infoLayout.setVisibility(View.GONE);
            }
        });
    }

    protected void init() {
        // Sets up the map's UI, the dialog, the geocoder helper and the list adapter, starts a
        // load only for users with a GPS user list, then registers broadcasts and the info window
        // adapter.
        UiSettings settings = aMap.getUiSettings();
        //隐藏地图logo
        settings.setLogoBottomMargin(-50);
        //缩放按钮位置
        settings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
        //禁止旋转
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        geocoderSearch = new GeocodeSearch(getActivity());

        //请稍候
        waittingDialog = ProgressDialog.show(view_Parent.getContext(), null, "程序正在加载，请稍候...", true, false);
        // After show and dismiss the dialog exists but is hidden; later code only calls show and
        // dismiss on this same instance.
        waittingDialog.dismiss();

        // 初始化地址解析类
        geocoderSearch = new GeocodeSearch(view_Parent.getContext());
        // The second GeocodeSearch, built from the root view's context, is the one handed to the
        // helper and used for every address lookup.
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);

        //车辆信息集合
        carList = new ArrayList<>();
        // The adapter starts on an empty list; the handler later swaps in merged rows with
        // setListCarThread.
        adapter = new CarOnlineAdapter(view_Parent.getContext(), carList);
        mPullRefreshListView.setAdapter(adapter);

        // Without a GPS user list no request is sent, and the list stays on the empty view until a
        // broadcast triggers a load.
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            waittingDialog.show();
            getCarOnline();
        }
        registerReceiver();
        mapInfoWinAdapter = new MapInfoWinAdapter(getActivity());
        aMap.setInfoWindowAdapter(mapInfoWinAdapter);
    }

    //更新界面显示数据
    final Handler handler = new Handler() {
        // Created with no Looper argument, so messages run on the thread that constructed the
        // fragment. Each case is one step of the load chain described at the message codes.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //更新车辆列表
                case GET_ONLINE_CAR_SUCCESS:
                    getCollectCar();
                    break;

                //收藏数据返回成功，合并数据
                case GET_COLLECT_CAR_SUCCESS:
                    if (waittingDialog.isShowing()) {
                        waittingDialog.dismiss();
                    }
                    // An empty car list skips the merge but still refreshes the adapter and ends
                    // the pull-to-refresh spinner.
                    if (carList.size() > 0) {

                        // The nested scan sets each car's favourite flag. A match sets true and
                        // breaks, and each earlier mismatch wrote false, so the final value is
                        // true exactly when some favourite has the same car ID. Example: cars 7
                        // and 9 with favourites [9] leave car 7 false and car 9 true. With no
                        // favourites every car is reset to false, so flags from an earlier merge
                        // do not linger.
                        if (collectCars.size() > 0) {
                            for (int i = 0; i < carList.size(); i++) {
                                for (int j = 0; j < collectCars.size(); j++) {
                                    if (carList.get(i).getCarID() == (collectCars.get(j).getCarID())) {
                                        carList.get(i).setCollect(true);
                                        break;
                                    } else {
                                        carList.get(i).setCollect(false);
                                    }

                                }
                            }

                        } else {
                            for (int i = 0; i < carList.size(); i++) {
                                carList.get(i).setCollect(false);
                            }
                        }
                    }
                    adapter.setListCarThread(carList);
                    // The address lookup starts only after the merged list is in the adapter, so
                    // its replies update rows that already exist.
                    getAmapAddress(GET_CAR_LOCATION_SUCCESS);
                    mPullRefreshListView.onRefreshComplete();
                    break;

                //地址解析完成，更新列表对应项
                case GET_CAR_LOCATION_SUCCESS:
                    // msg.obj carries a car list and arg1 a row index. carList is replaced by that
                    // list, and only that row is redrawn.
                    ArrayList<CarThreadBean> list = (ArrayList<CarThreadBean>) msg.obj;
                    carList = list;
                    int index = msg.arg1;
                    updateView(list, index);
                    break;

                // Redraws every visible row from the adapter's current data.
                case GET_CAR_ON_LOCATION_SUCCESS:
                    adapter.notifyDataSetChanged();
                    break;

                // Address for the tapped marker, pushed into the open info window.
                case GET_CAR_MARKER_LOCATION_SUCCESS:
                    String address = msg.obj.toString();
                    mapInfoWinAdapter.refreshInfoWindowAddress(address);
                    break;

                //获取报警条数
                case GET_CAR_THREAD_SUCCESS:
                    CarThreadBean carThreadBean = (CarThreadBean) msg.obj;
                    break;

            }
            super.handleMessage(msg);
        }
    };


    private void updateView(ArrayList<CarThreadBean> listCarThread, int index) {
        // Only rows on screen are touched. The row index becomes a child position by subtracting
        // the first visible position and adding one; for example, first visible 3 and row 5 give
        // child 3. Rows above the first visible one are skipped, and positions past the last child
        // make getChildAt return null.
        int start = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
        if (index >= start) {
            View view = mPullRefreshListView.getRefreshableView().getChildAt(index - start + 1);
            adapter.updateViewLocation(mPullRefreshListView, listCarThread, view, index, start);
        }
    }

    /**
     * Geocodes carThreadBeanList, which holds the same cars in the same order as carList, and
     * replies to handler with returnFlag.
     */
    private void getAmapAddress(int returnFlag) {
        amapReocoderSearchUtil.getAmapAddresses(carThreadBeanList, returnFlag, handler);
    }

    //获取所有在线车辆 参数为userID
    public void getAllCarOnline(final String userID, final String index, final String pageSize) {
        // Loads one page of online cars for the given user and redraws the markers from it; the
        // list rows and favourites are left as they are.
        BaseTask baseTask = new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetOnlineCMCarThreadPageList(userID, index, pageSize);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {

                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ListBean<CarThreadBean> listBean = (ListBean<CarThreadBean>) responseBean.getData();
                allCarList = listBean.getModelList();
                // An empty page leaves the previous markers on the map.
                if (allCarList.size() > 0) {
                    setLocationList(allCarList);
                }
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
            }
        };
        RequestExecutor.addTask(baseTask);
    }

    //根据参数获取车辆位置信息
    public void getCarOnline() {
        // Fetches the online cars of the current GPS user. On success the map and list are
        // rebuilt. On failure only the dialog and spinner are closed, so the previous rows and
        // markers stay shown.
        BaseTask baseTask = new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                // Every page of ten cars is requested. pageIndex does not feed into the request.
                return CarBiz.GetEveryCarPage(page -> CarBiz.GetOnlineCMCarThreadPageList(
                        TApplication.userInfoBean.getGpsUserID() + "", page, ServerConfigs.PAGE_SIZE));
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                pageIndex++;
                // Fresh lists on each success mean rows from the previous load are not kept.
                // carList shares its elements with carThreadBeanList, so favourite flags set later
                // are seen through both lists.
                carList = new ArrayList<>();
                carThreadBeanList = new ArrayList<>();
                ListBean<CarThreadBean> listBean = (ListBean<CarThreadBean>) responseBean.getData();
                carThreadBeanList = listBean.getModelList();
                carList.addAll(carThreadBeanList);
                // Markers are redrawn on every answer, an empty one too, so a marker's index
                // always points into the current carThreadBeanList.
                setLocationList(carList);
                // The favourites merge is posted rather than called here, so the merge and the
                // adapter update run on the handler's thread.
                Message message = new Message();
                message.what = GET_ONLINE_CAR_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                mPullRefreshListView.onRefreshComplete();
            }
        };
        RequestExecutor.addTask(baseTask);
    }

    //根据carID获取单个车辆信息
    public void getCarThread(final String carID) {
        // Fetches one car's latest record by ID for the tapped marker. The info window gets the
        // record at once and its address later through GET_CAR_MARKER_LOCATION_SUCCESS.
        BaseTask baseTask = new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetCarThreadByCarID(carID);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                CarThreadBean carThreadBean = (CarThreadBean) responseBean.getData();
                LatLonPoint latLonPoint = new LatLonPoint(carThreadBean.getLatitude(), carThreadBean.getLongitude());
                //得到地址
                amapReocoderSearchUtil.getAmapAddresses(latLonPoint, GET_CAR_MARKER_LOCATION_SUCCESS, handler);
                //得到实体类信息
                mapInfoWinAdapter.refreshInfoWindowContent(carThreadBean);
            }

            // A failed lookup shows the server message and leaves the info window unchanged.
            @Override
            public void onFail(ResponseBean responseBean) {
                ToastUtil.showToast(getActivity(),responseBean.getMessage());
            }
        };
        RequestExecutor.addTask(baseTask);
    }

    //设置列表
    public void setLocationList(List<CarThreadBean> carThreadBeans) {
        // Clearing the map removes every marker before the redraw, so markers match carThreadBeans
        // one to one, in list order.
        mNowMarker=null;
        if (aMap != null) {
            aMap.clear();
        }
        listLatLng = new ArrayList<>();
        for (int i = 0; i < carThreadBeans.size(); i++) {
            CarThreadBean carThreadBean = carThreadBeans.get(i);
            double mLatitude, mLongitude;
            String carMark;
            int speed2;
            int flag, mAngle;//状态、角度
            mLatitude = carThreadBean.getLatitude();
            mLongitude = carThreadBean.getLongitude();
            //车辆标识及状态
            carMark = carThreadBean.getCarMark();
            speed2 = carThreadBean.getSpeed2();
            flag = carThreadBean.getFlag();
            mAngle = carThreadBean.getAngle();
            // Each marker icon is rendered from a view inflated by setMarkerView.
            View view = setMarkerView(carMark, mAngle, flag, speed2, carThreadBean.getRecordTime());
            //经纬度转化
            LatLng latLng = new LatLng(mLatitude, mLongitude);
            //保存所有latlng以便设置所有在线车辆视角
            listLatLng.add(latLng);
            //设置marker
            LatLng markerPosition = new LatLng(mLatitude, mLongitude);
            // An anchor of 0.5, 0.5 centres the icon on the car's position.
            MarkerOptions markerOption = new MarkerOptions().position(markerPosition).icon(BitmapDescriptorFactory.fromView(view)).anchor(0.5f,0.5f);
            //标记车辆位置
            mNowMarker = aMap.addMarker(markerOption);
            // The list index stored here is what onMarkerClick reads back.
            mNowMarker.setObject(i);

        }
        //将所有车辆以固定标准和优美视角显示在地图上
        if (isFrist && listLatLng.size() > 0) {
            isFrist = false;
            // A single car gives bounds with no area, so it gets a fixed camera instead: zoom 18,
            // no tilt, no bearing.
            if (listLatLng.size() == 1) {
                changeCamera(
                        CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                listLatLng.get(0), 18, 0, 0)));
            } else {
                LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                for (int i = 0; i < listLatLng.size(); i++) {
                    boundsBuilder.include(listLatLng.get(i));

                }
                // The bounds cover every car; newLatLngBounds fits them with 20 pixels of padding.
                LatLngBounds bounds = boundsBuilder.build();
                //地图滑动到大范围全显显示
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
            }
        }
    }

    /**
     * 改变地图位置
     */
    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    /**
     * Each lifecycle call is forwarded to map_viewMap, which the embedded map view needs to
     * resume, pause, save and release its rendering.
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
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        map_viewMap.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map_viewMap.onDestroy();
        // receiver is null only if init never reached registerReceiver.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    //获取收藏车辆
    public void getCollectCar() {
        // Reads the favourites for the current GPS user on the database executor and hands them to
        // handler. A read failure closes the dialog and shows the message, and the rows are left
        // without a merge.
        DataBaseTask baseTask = new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getCollectCar(String.valueOf(TApplication.userInfoBean.getGpsUserID()));
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                collectCars = new ArrayList<>();
                collectCars = (List<CarThreadBean>) dataBaseRespon.getObject();
                Message message = new Message();
                message.what = GET_COLLECT_CAR_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showLongToast(TApplication.context, dataBaseRespon.getMessage());
            }
        };
        DataBaseExecutor.addTask(baseTask);
    }

    //注册广播
    protected void registerReceiver() {
        // Four actions: two reload from the server, and two only rerun the favourites merge on the
        // current rows without a network call.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalnolor.YAX.action.RefreshData");//刷新数据
        intentFilter.addAction("com.zalnolor.YAX.action.RefreshCollectCarData");//刷新收藏数据
        intentFilter.addAction("com.zalnolor.YAX.action.RefreshCollectCarDataFORSearchResult");//刷新收藏数据
        intentFilter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");//刷新数据
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshData")) {
                    //获取车辆信息
                    getCarOnline();
                }
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser")) {
                    //如果从UUser切换回User，不调用接口，清空数据
                    if (TApplication.userInfoBean.getUserKind() == 1) {
                        // For a user kind of 1 the screen is emptied instead of calling the
                        // server: the adapter gets an empty list and every marker is removed.
                        carThreadBeanList = new ArrayList<>();
                        adapter.setListCarThread(carThreadBeanList);
                        mNowMarker=null;
                        if (aMap != null) {
                            aMap.clear();
                        }
                    } else {
                        getCarOnline();
                    }
                }
                // Posting GET_ONLINE_CAR_SUCCESS restarts the chain at the favourites read and
                // skips the server request.
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshCollectCarData")) {
                    Message message = new Message();
                    message.what = GET_ONLINE_CAR_SUCCESS;
                    handler.sendMessage(message);
                }
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshCollectCarDataFORSearchResult")) {
                    Message message = new Message();
                    message.what = GET_ONLINE_CAR_SUCCESS;
                    handler.sendMessage(message);
                }
            }
        };
        // Registered on the activity, so it needs the matching unregister in onDestroy.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds the view that becomes a marker icon: plate text plus a status icon, both tinted by
     * status. Flag 128 chooses between offline, stopped and moving by record time and speed; any
     * flag above 128 gives the alarm style, and anything below gives the error style. Example:
     * flag 128, a recent record and speed 0 give the stop icon unrotated; flag 130 with angle 90
     * gives the direction icon turned 90 degrees.
     */
    private View setMarkerView(String carMark,int angle,int flag,int speed,String recordTime){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_amap_cars, null);
        SuperTextView s_carMark = (SuperTextView) view.findViewById(R.id.view_amap_cars_carMark);
        SuperTextView s_angle = (SuperTextView) view.findViewById(R.id.view_amap_cars_carMark2);

        Drawable drawable = null;
        int color;
        Resources res = getActivity().getResources();

        if (flag == 128) {
            //无记录时间或超过时限显示灰色，否则根据速度判断
            if (TextUtils.isEmpty(recordTime) || (TApplication.TimeValue < DateUtil.compareTime(recordTime))) {
                //非在线状态
                drawable = res.getDrawable(R.mipmap.icon_car_diretion);
                color = Color.parseColor("#b0b0b0");
                // Only the direction icon is turned to the heading; the stop and error icons stay
                // upright.
                s_angle.setRotation(angle);
            } else if (speed <= 0) {
                //车辆停止
                drawable = res.getDrawable(R.mipmap.icon_car_stop);
                color = Color.parseColor("#34c84a");
            } else {
                //车辆行驶中
                drawable = res.getDrawable(R.mipmap.icon_car_diretion);
                color = Color.parseColor("#247eed");
                s_angle.setRotation(angle);
            }
        } else if (flag > 128) {
            //车辆告警
            drawable = res.getDrawable(R.mipmap.icon_car_diretion);
            color = Color.parseColor("#e72921");
            s_angle.setRotation(angle);
        } else {
            //车辆异常
            drawable = res.getDrawable(R.mipmap.icon_car_error);
            color = Color.parseColor("#b0b0b0");
        }
        //设置车牌
        s_carMark.getPaint().setFakeBoldText(true);
        s_carMark.setText(carMark);
        //设置颜色
        s_carMark.setSolid(color);
        s_angle.setSolid(color);

        if (null != drawable) {
            s_angle.setDrawable(drawable);
        }
        return view;
    }
}
