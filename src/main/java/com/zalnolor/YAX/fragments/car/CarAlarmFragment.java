/*
 * Shows a user's alarmed vehicles both as map markers and in a pull-to-refresh list, with a detail
 * panel and a map info window for a picked car. A load starts in getCarAlarm; its network callback
 * draws markers from the page and posts to the main-thread handler. The handler then reads
 * favourites from the local database, flags matching cars, refreshes the adapter and fetches
 * addresses, and each address answer updates one list row. carThreadBeanList, carList and the
 * marker indices are shared along this chain, and onCreate must run findViews, widgetListener and
 * init in that order because each needs the views and map set up before it.
 */
package com.zalnolor.YAX.fragments.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import java.util.concurrent.ExecutorService;

/**
 * 报警车辆
 */
public class CarAlarmFragment extends TextureSupportMapFragment {
    /**
     * Latest page from the server; a marker's stored index is an index into this list.
     */
    private List<CarThreadBean> carThreadBeanList;
    private ExecutorService mExecutorService;
    EmptyView emptyView;
    View view_Parent;
    private PullToRefreshListView mPullRefreshListView;
    TextureMapView map_viewMap;

    /**
     * Wraps the geocoder built in init; it posts address results to handler under the message code
     * it is given.
     */
    AmapReocoderSearchUtil amapReocoderSearchUtil;
    /**
     * Raised by one after each successful page load; the request itself always asks for page "0".
     */
    private int pageIndex = 1;
    /**
     * True until the first call of setLocationList that has at least one car, which is the only
     * time the camera is fitted to the markers.
     */
    private boolean isFrist = true;


    BroadcastReceiver receiver;

    /**
     * Index of the last clicked marker, or -1 before any click.
     */
    private int position = -1;
    LinearLayout llayout_all_infoLayout;
    TextView tvCarMark;
    TextView tvSpeed;
    TextView tvSpeed2;
    TextView txt_closeInfoLayout;
    TextView tvRecordTime;
    TextView txt_alterStatus;
    TextView tvLocation;

    /**
     * Filled only by getAllCarAlarm, and only used to draw markers.
     */
    private List<CarThreadBean> allCarList;

    /**
     * Rows shown by adapter; replaced on each page load and again by each address result.
     */
    private List<CarThreadBean> carList;
    /**
     * Cars saved as favourites in the local database; set in getCollectCar before
     * GET_COLLECT_CAR_SUCCESS is posted, so the handler sees it filled.
     */
    private List<CarThreadBean> collectCarList;
    private CarOnlineAdapter adapter;
    private GeocodeSearch geocoderSearch;      //逆地理编码对象
    private AMap aMap;

    /**
     * Last marker added by setLocationList; reset to null before each redraw.
     */
    Marker mNowMarker;
    /**
     * Positions of the cars drawn in the last setLocationList call, used to fit the camera.
     */
    ArrayList<LatLng> listLatLng;
    private void changeCamera(CameraUpdate update){
        aMap.moveCamera(update);
    }

    /**
     * Resolves addresses for every car of the current page; results come back through handler
     * under the given code.
     */
    private void getAmapAddress(int what) {
        amapReocoderSearchUtil.getAmapAddresses(carThreadBeanList, what, handler);
    }

    MapInfoWinAdapter mapInfoWinAdapter;

    /**
     * Message codes for handler; each step of the load chain posts the code of the next step.
     */
    static final int GET_ALARM_CAR_SUCCESS = 1;
    static final int GET_COLLECT_CAR_SUCCESS = 2;
    static final int GET_CAR_LOCATION_SUCCESS = 3;
    static final int REFRESH_SUBSCRIBE_CAR_INFO_SUCCESS = 5;
    static final int GET_CAR_MARKER_LOCATION_SUCCESS = 6;


    static final int GET_CAR_THREAD_SUCCESS = 16;

    /**
     * Bound to the main looper so that every list, view and map update below runs on the UI
     * thread, whatever thread posted the message.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The page is loaded, so favourites are read next before the list is shown.
                case GET_ALARM_CAR_SUCCESS:
                    getCollectCar();

                    break;

                case GET_COLLECT_CAR_SUCCESS:
                    // Each car is checked against every favourite by car ID. Example: cars 5 and 7
                    // with favourite 7 set car 7 to collected and leave car 5 as it was; only an
                    // empty favourite list sets every car to false.
                    if (carList.size() > 0) {
                        if (collectCarList.size() > 0) {
                            for (int i = 0; i < carList.size(); i++) {
                                for (int j = 0; j < collectCarList.size(); j++) {
                                    if ( carList.get(i).getCarID()== collectCarList.get ( j ).getCarID()){
                                        carList.get(i).setCollect(true);
                                    }
                                }
                            }
                        } else {
                            for (int k = 0; k < carList.size(); k++) {
                                carList.get(k).setCollect(false);
                            }
                        }
                    }
                    // The list is shown first, then addresses are fetched; the refresh indicator
                    // is closed either way, even when no car was found.
                    adapter.setListCarThread(carList);
                    getAmapAddress(GET_CAR_LOCATION_SUCCESS);
                    mPullRefreshListView.onRefreshComplete();
                    break;

                case GET_CAR_LOCATION_SUCCESS:
                    // An address result carries the updated list, which becomes the adapter's data
                    // source.
                    ArrayList<CarThreadBean> arrayList = (ArrayList<CarThreadBean>) msg.obj;
                    carList = arrayList;
                    // arg1 is passed on as updateView's index, which picks the row to refresh.
                    updateView(arrayList,msg.arg1);
                    break;

                // Redraws the list from carList without fetching anything.
                case REFRESH_SUBSCRIBE_CAR_INFO_SUCCESS:
                    adapter.setListCarThread(carList);
                    break;
                // Address of a single car, shown in the map info window.
                case GET_CAR_MARKER_LOCATION_SUCCESS:
                    String address = msg.obj.toString();
                    mapInfoWinAdapter.refreshInfoWindowAddress(address);
                    break;
                // Fills the detail panel from a single car.
                case GET_CAR_THREAD_SUCCESS:
                    CarThreadBean bean =(CarThreadBean) msg.obj;
                    showCarInfo(bean);
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 自定义作图
     */
    private View setMarkerView(String plate, int angle, int warnvalue, int speed, String gpstime) {

        // Builds a marker view with the plate text and a direction badge, whose icon, fill color
        // and rotation depend on warnvalue, speed and gpstime.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_amap_cars, null);
        SuperTextView tvMarkerPlate = (SuperTextView) view.findViewById(R.id.view_amap_cars_carMark);
        SuperTextView tvMarkerDirect = (SuperTextView) view.findViewById(R.id.view_amap_cars_carMark2);

        Resources res = getActivity().getResources();
        Drawable draw;
        int drawColor;
        // warnvalue exactly 128 splits three ways: stale or missing GPS time, stopped, or moving.
        if (warnvalue == 128) {
            // Stale means the value DateUtil.compareTime returns for gpstime is larger than
            // TApplication.TimeValue; an empty gpstime counts as stale too.
            if (TextUtils.isEmpty(gpstime) || TApplication.TimeValue < DateUtil.compareTime(gpstime)) {
                draw = res.getDrawable(R.mipmap.icon_car_diretion);
                drawColor = Color.parseColor("#b0b0b0");
                tvMarkerDirect.setRotation(angle);
            } else if (speed <= 0) {
                draw = res.getDrawable(R.mipmap.icon_car_stop);
                drawColor = Color.parseColor("#34c84a");
            } else {
                draw = res.getDrawable(R.mipmap.icon_car_diretion);
                drawColor = Color.parseColor("#247eed");
                tvMarkerDirect.setRotation(angle);
            }
        } else if (warnvalue > 128) {
            draw = res.getDrawable(R.mipmap.icon_car_diretion);
            drawColor = Color.parseColor("#e72921");
            tvMarkerDirect.setRotation(angle);
        } else {
            draw = res.getDrawable(R.mipmap.icon_car_error);
            drawColor = Color.parseColor("#b0b0b0");
        }
        tvMarkerPlate.getPaint().setFakeBoldText(true);

        tvMarkerPlate.setText(plate);
        tvMarkerPlate.setSolid(drawColor);

        tvMarkerDirect.setSolid(drawColor);
        // The drawable is only set when the resource lookup returned one.
        if (draw != null) {
            tvMarkerDirect.setDrawable(draw);
        }

        return view;



    }

    /**
     * Fills the detail panel right away; the address is looked up asynchronously and its answer
     * goes to the info window adapter through handler, not to tvLocation.
     */
    private void showCarInfo(CarThreadBean bean) {
        LatLonPoint latLonPoint = new LatLonPoint(bean.getLatitude(), bean.getLongitude());
        amapReocoderSearchUtil.getAmapAddresses(latLonPoint, GET_CAR_MARKER_LOCATION_SUCCESS, handler);
        tvCarMark.setText(bean.getCarMark());
        tvSpeed2.setText(bean.getSpeed2() + "");
        tvSpeed.setText(bean.getSpeed() + "");
        tvRecordTime.setText(bean.getRecordTime());
        txt_alterStatus.setText("状态:" + bean.getAlertStatus());

    }

    /**
     * Refreshes one list row in place rather than rebuilding the whole list, so each address
     * answer only redraws its row.
     */
    private void updateView(ArrayList<CarThreadBean> list, int index) {
        int firstVisiblePosition = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
        mPullRefreshListView.getRefreshableView().getLastVisiblePosition();
        // getChildAt counts only attached rows, so index + 1 is relative to the visible window.
        // firstVisiblePosition lets the adapter map it back to a list position.
        View convertView = mPullRefreshListView.getRefreshableView().getChildAt(index + 1);
        adapter.updateViewLocation(mPullRefreshListView, list, convertView, index, firstVisiblePosition);
    }

    /**
     * Binds the list, the detail panel views and the empty view from view_Parent, which onCreate
     * inflated beforehand.
     */
    protected void findViews() {
        mPullRefreshListView = (PullToRefreshListView) view_Parent.findViewById(R.id.fragment_car_alarm_prl_content);
        // BOTH lets pulls from either end of the list fire onRefresh, and both reload the same
        // page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        llayout_all_infoLayout=(LinearLayout) view_Parent.findViewById(R.id.fragment_car_alarm_llayout_all_infoLayout);
        tvCarMark=(TextView)view_Parent.findViewById(R.id.fragment_car_alarm_tvCarMark);
        tvSpeed=(TextView)view_Parent.findViewById(R.id.fragment_car_alarm_tvSpeed);
        tvSpeed2=(TextView)view_Parent.findViewById(R.id.fragment_car_alarm_tvSpeed2);
        txt_closeInfoLayout=(TextView)view_Parent.findViewById(R.id.fragment_car_alarm_txt_closeInfoLayout);
        tvRecordTime=(TextView)view_Parent.findViewById(R.id.fragment_car_alarm_tvRecordTime);
        txt_alterStatus=(TextView)view_Parent.findViewById(R.id.fragment_car_alarm_txt_alterStatus);
        tvLocation=(TextView)view_Parent.findViewById(R.id.fragment_car_alarm_tvLocation);
        // Shown by the list whenever the adapter has no rows.
        emptyView=new EmptyView( view_Parent.getContext());
        emptyView.setEmptyMessage("暂时没有报警车辆");
        mPullRefreshListView.setEmptyView(emptyView);

    }


    //获取所有的车辆报警，数量10个
    public void getAllCarAlarm() {
        // Requests the same first page as getCarAlarm but only draws markers; it leaves carList,
        // the list and pageIndex unchanged.
        BaseTask task = new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetAlertCMCarThreadPageList(
                        String.valueOf(TApplication.userInfoBean.getGpsUserID()),
                        "0",
                        ServerConfigs.PAGE_SIZE );
            }

            @Override
            public void onSuccess(ResponseBean baseBean) {

                ListBean<CarThreadBean> listBean = (ListBean<CarThreadBean>) baseBean.getData();
                allCarList = listBean.getModelList();


                // An empty answer leaves the markers already on the map in place.
                if (allCarList.size() > 0) {
                    setLocationList( allCarList );

                }
            }

            @Override
            public void onFail(ResponseBean baseBean) {

            }
        };
        RequestExecutor.addTask(task);
    }



    //获取10个车辆报警
    public void getCarAlarm() {
        // Loads the first page of alarmed cars for the current GPS user and starts the chain that
        // ends in the list and address updates.
        BaseTask task = new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetAlertCMCarThreadPageList(
                        String.valueOf(TApplication.userInfoBean.getGpsUserID()),
                        "0",
                        ServerConfigs.PAGE_SIZE );
            }

            @Override
            public void onSuccess(ResponseBean baseBean) {

                // pageIndex changes here, yet the request above always sends "0", so repeated
                // loads ask for the same page.
                pageIndex++;

                ListBean<CarThreadBean> listBean = (ListBean<CarThreadBean>) baseBean.getData();
                carThreadBeanList = listBean.getModelList();


                // Each answer, an empty one too, replaces carList with a copy of the page. Markers
                // are then redrawn from it, so marker indices follow carThreadBeanList.
                carList = new ArrayList<>( carThreadBeanList );
                setLocationList(carList);

                // Hands control to handler, which continues with the favourites lookup on the main
                // thread.
                Message message = new Message();
                message.what = GET_ALARM_CAR_SUCCESS;
                handler.sendMessage( message );
            }

            @Override
            public void onFail(ResponseBean baseBean) {
                mPullRefreshListView.onRefreshComplete();
            }
        };
        RequestExecutor.addTask(task);
    }

    //获取单个车的车辆信息
    public void getCarThread(final String carID) {
        // Fetches one car by ID after a marker click and refreshes the info window with it.
        BaseTask task = new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.GetCarThreadByCarID(carID);
            }

            @Override
            public void onSuccess(ResponseBean baseBean) {
                CarThreadBean carThreadBean = (CarThreadBean) baseBean.getData();
                // Asks for the car's address; the answer is posted as
                // GET_CAR_MARKER_LOCATION_SUCCESS and fills the info window address.
                LatLonPoint point=new LatLonPoint(carThreadBean.getLatitude(),carThreadBean.getLongitude() );
                amapReocoderSearchUtil.getAmapAddresses( point,GET_CAR_MARKER_LOCATION_SUCCESS,handler );
                mapInfoWinAdapter.refreshInfoWindowContent( carThreadBean );
            }

            @Override
            public void onFail(ResponseBean baseBean) {
                // Failure shows the server's message as a toast.
                ToastUtil.showToast( CarAlarmFragment.this.getActivity(),baseBean.getMessage() );
            }
        };
        RequestExecutor.addTask(task);
    }

    // 获得收藏的车集合
    public void getCollectCar() {
        // Reads the current user's favourite cars on the database executor, off the UI thread.
        DataBaseTask task = new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getCollectCar(String.valueOf(TApplication.userInfoBean.getGpsUserID()));
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {

            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // The list returned by the database replaces the empty list created on the line
                // before.
                collectCarList = new ArrayList<>();
                collectCarList = (List<CarThreadBean>) respon.getObject();

                Message msg = new Message();
                msg.what = GET_COLLECT_CAR_SUCCESS;
                handler.sendMessage(msg);
            }
        };
        DataBaseExecutor.addTask(task);
    }

    /**
     * Forwards the saved state to the map view, as the map needs its lifecycle calls passed on.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        map_viewMap.onSaveInstanceState( outState );
    }



    /**
     * Needs mPullRefreshListView and aMap set, so it runs after findViews in onCreate.
     */
    protected void init() {

        geocoderSearch = new GeocodeSearch(view_Parent.getContext());
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);

        carList = new ArrayList<>();
        // The adapter starts empty and is refreshed through setListCarThread as results arrive.
        adapter = new CarOnlineAdapter(view_Parent.getContext(), carList);
        mPullRefreshListView.setAdapter(adapter);



        // Alarms are only loaded when the user has GPS users.
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            getCarAlarm();
        }

        registerReceiver();

        // Set after getCarAlarm is queued; the info window adapter is used only after a marker
        // click.
        mapInfoWinAdapter = new MapInfoWinAdapter(getActivity());
        aMap.setInfoWindowAdapter(mapInfoWinAdapter);

    }

    /**
     * Builds the whole view here instead of in onCreateView, so the map, the listeners and the
     * first load are ready before the view is attached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view_Parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_alarm, null);
        map_viewMap=(TextureMapView)view_Parent.findViewById(R.id.fragment_car_alarm_map_viewMap) ;
        // The map view must get onCreate before getMap is called.
        map_viewMap.onCreate(savedInstanceState);
        // Keeps an existing map instance if aMap is already set.
        if (aMap == null) {
            aMap = map_viewMap.getMap();//初始化地图
        }


        // widgetListener needs the views from findViews and the aMap from above.
        findViews();
        widgetListener();
        init();

    }

    /**
     * Returns the view inflated in onCreate, so every call returns the same view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view_Parent;
    }


    /**
     * Forwards the resume to the map view.
     */
    @Override
    public void onResume() {
        super.onResume();
        map_viewMap.onResume();
    }


    /**
     * Forwards the pause to the map view.
     */
    @Override
    public void onPause() {
        super.onPause();
        map_viewMap.onPause();
    }



    /**
     * Registers on the host activity, so unregistering must use getActivity too, as onDestroy
     * does.
     */
    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalnolor.YAX.action.RefreshData");
        filter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both actions reload the same first page, one after a data refresh and one after
                // the GPS user changes.
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshData")) {
                    getCarAlarm();

                }
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser")) {
                    getCarAlarm();
                }

            }
        };
        getActivity().registerReceiver(receiver, filter);
    }



    /**
     * Stops the map and removes the receiver registered in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        map_viewMap.onDestroy();
        // The null check covers a fragment whose init never reached registerReceiver.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    /**
     * Clears every overlay and draws one marker per car, in list order, so a marker's index is its
     * position in list.
     */
    public void setLocationList(List<CarThreadBean> list){
        // Cleared before redraw so it never points at a removed marker.
        mNowMarker = null;
        if (aMap != null)
            aMap.clear();//清理地图上的所有覆盖物

        // Rebuilt on each call, so the camera fit uses only this list.
        listLatLng = new ArrayList<>();
        for(int i=0;i < list.size();i++){
            CarThreadBean carBean = list.get( i );
            double lat = carBean.getLatitude();
            double lon = carBean.getLongitude();
            carBean.getCarMark();
            carBean.getSpeed2();
            carBean.getFlag();
            carBean.getAngle();
            listLatLng.add(new LatLng(lat, lon));
            LatLng markerPosition = new LatLng( lat,lon);
            MarkerOptions markerOption = new  MarkerOptions().
                    position(markerPosition).icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_red_mark))).anchor(0.5F, 0.5F);
            // Each marker stores its list index, which the click listener reads back.
            mNowMarker = aMap.addMarker(markerOption);
            mNowMarker.setObject(i );
        }
        // The camera is fitted only on the first call with cars; later refreshes leave it where the
        // user put it.
        if(isFrist && listLatLng.size() > 0) {
            isFrist = false;
            // A single car gets zoom 18, tilt 0 and bearing 0 centered on it, since a bounds box
            // around one point has no size.
            if(listLatLng.size()==1){
                CameraPosition cp = new CameraPosition( listLatLng.get( 0 ), 18, 0, 0 );
                changeCamera( CameraUpdateFactory.newCameraPosition( cp ) );
            }else {
                // Several cars: the builder grows a box over every point, e.g. three cars give the
                // smallest box holding all three.
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (int j = 0; j < listLatLng.size(); j++) {
                    builder.include( listLatLng.get( j ) );
                }
                LatLngBounds bounds = builder.build();
                // 20 is the padding around the box, so edge markers are not cut off.
                aMap.moveCamera( CameraUpdateFactory.newLatLngBounds( bounds,20 ) );
            }
        }



    }
    /**
     * Wires marker clicks, pull-to-refresh and closing the detail panel; needs aMap and the views
     * to be set.
     */
    protected void widgetListener() {
        aMap.setOnMarkerClickListener( new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads back the index stored by setLocationList via setObject.
                position = Integer.valueOf( marker.getObject().toString() );
                // The index is looked up in carThreadBeanList, the most recently fetched page,
                // which the markers were drawn from.
                getCarThread( String.valueOf( carThreadBeanList.get( position ).getCarID() ) );
                // Returning false lets the map apply its own default handling of the click after
                // the car is fetched.
                return false;
            }
        } );


        // Any pull reloads the first page; the indicator is closed in GET_COLLECT_CAR_SUCCESS or
        // onFail.
        mPullRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getCarAlarm();
            }
        } );

        // Hides the detail panel; it does not clear position or the info window.
        txt_closeInfoLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               llayout_all_infoLayout.setVisibility( View.GONE );
            }
        } );
    }

}
