/*
 * Shows the current monitoring user's alarms from the last two days as a horizontal card list over
 * an AMap map, and draws the track of the selected alarm. onCreate inflates the layout itself,
 * starts the map view, wires the listeners and runs init, which sends the first query;
 * onCreateView only hands back that view. getCarAlarm picks the alarm at currentAlarmInfoBeanIndex
 * and calls getLocus, whose answer reaches setLocus only if it still belongs to that alarm.
 * Scrolling, the refresh button and two broadcasts run these requests again; init registers the
 * receiver and onDestroy unregisters it.
 */
package com.zalnolor.YAX.fragments;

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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.BindActivity;
import com.zalnolor.YAX.adapters.AlarmAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.CarLocusBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.filter.BroadcastFilters;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.zalnolor.baseproject.view.SweetAlertDialogView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AlarmFragment extends TextureSupportMapFragment {
	View view_Parent;
	BroadcastReceiver receiver;//注册广播

	CustomToolbar toolbar;
	private RecyclerView rec_list;
	TextView txt_alarmCount;
	TextView txt_close;
	LinearLayout llayout_tip;

	private AMap aMap;
	AlarmAdapter adapter;
	LinearLayoutManager mLayoutManager;
	/**
	 * Each result replaces this list rather than filling it, so every replacement is passed to the
	 * adapter with setListData.
	 */
	ArrayList<AlarmInfoBean> alarmInfoBeanArrayList =new ArrayList<AlarmInfoBean>();
	private int position=-1;
	Marker mNowMarker;
	/**
	 * Index of the selected alarm. The scroll listener sets it, getCarAlarm keeps or resets it,
	 * and getLocus checks its answer against it.
	 */
	int currentAlarmInfoBeanIndex=0;
	/**
	 * Only setLocationList fills this, with a start and an end point.
	 */
	ArrayList<LatLng> listLatLng;
	private Polyline mPolyline;
	private ProgressDialog waittingDialog;
	TextureMapView map_viewMap;
	/**
	 * Number of days back from now that every alarm query covers.
	 */
	final  int days=2;
	/**
	 * Must run after onCreate has inflated view_Parent and before widgetListener and init, which
	 * use these views.
	 */
	private void findViews(){
		toolbar=view_Parent.findViewById(R.id.fragment_alarm_toolbar);
		rec_list=view_Parent.findViewById(R.id.fragment_alarm_rec_list);
		txt_alarmCount=view_Parent.findViewById(R.id.fragment_alarm_txt_alarmCount);
		txt_close=view_Parent.findViewById(R.id.fragment_alarm_txt_close);
		llayout_tip=view_Parent.findViewById(R.id.fragment_alarm_llayout_tip);

	}
	/**
	 * Needs aMap and the views found by findViews already set.
	 */
	private void init(){
		toolbar.setMainTitle("警情查询");

		UiSettings settings = aMap.getUiSettings();
		settings.setLogoBottomMargin(-50);
		settings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
		aMap.getUiSettings().setRotateGesturesEnabled(false); //禁用旋转手势



		// Showing and at once dismissing creates the dialog here, so later code can simply call
		// show(), and the request callbacks can call isShowing() on it without a null check.
		waittingDialog = ProgressDialog.show(view_Parent.getContext(), null, "程序正在加载，请稍候...", true, false);
		waittingDialog.dismiss();

		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rec_list.setLayoutManager(mLayoutManager);
		rec_list.setHasFixedSize(true);
		adapter=new AlarmAdapter(alarmInfoBeanArrayList,view_Parent.getContext());
		rec_list.setAdapter(adapter);

		try {
			String endTime= DateUtil.getNow();
			// The query window runs from two days (days) before now up to now.
			String beginTime= DateUtil.getBeforeDate(endTime,days);
			// A user with no bound monitoring account gets no query; a dialog offers to open
			// BindActivity instead.
			if (TApplication.userInfoBean.isHasGpsUserList()) {
				waittingDialog.show();
				getCarAlarm(beginTime, endTime);
			}else{
				DialogUtil dialogUtil=new DialogUtil();
				dialogUtil.showDialog(getActivity(), "尚未绑定任何监控平台账号，是否立即绑定？", new DialogUtil.CancelClickListener() {
					@Override
					public void onClick(SweetAlertDialogView view) {
						view.dismiss();

					}
				}, new DialogUtil.ConfirmClickListener() {
					@Override
					public void onClick(SweetAlertDialogView view) {
						view.dismiss();
						IntentUtil.startActivity(getActivity(), BindActivity.class);

					}
				});
			}
		} catch (ParseException e) {

		}
		registerReceiver();
	}

	/**
	 * Keeps one LatLng per point in the same order, so index i here matches index i of the source
	 * list in setLocus.
	 */
	private List<LatLng> readLatLngs(List<CarLocusBean> points) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (int i = 0; i < points.size(); i++) {
			LatLng latLng=new LatLng(points.get(i).getLatitude(),points.get(i).getLongitude());
			list.add(latLng);
		}
		return list;
	}

	/**
	 * The caller must pass a non-empty list, because the camera and markers read element 0;
	 * getLocus only calls this when the list is non-empty.
	 */
	private void setLocus(List<CarLocusBean> locusBeanArrayList){
		if (aMap != null) {
			// Clearing removes the previous polyline and markers before the new track is drawn.
			aMap.clear();
		}
		List<LatLng> list=readLatLngs(locusBeanArrayList);

		// 按速度为轨迹分段着色
		List<Integer> colorList = new ArrayList<Integer>();
		PolylineOptions polylineOptions=new PolylineOptions();
		for (int i = 0; i <list.size() ; i++) {
			polylineOptions.add(list.get(i));
			// Adds one colour per point: below 60 green, 60 up to but not including 80 yellow, 80
			// and above red. For example, speeds 45, 70 and 95 give green, yellow and red, and the
			// gradient blends between them.
			if (locusBeanArrayList.get(i).getSpeed()<60) {
				colorList.add(Color.GREEN);
			}
			if (locusBeanArrayList.get(i).getSpeed()>=60&&locusBeanArrayList.get(i).getSpeed()<80) {
				colorList.add(Color.YELLOW);
			}
			if (locusBeanArrayList.get(i).getSpeed()>=80) {
				colorList.add(Color.RED);
			}
		}
		mPolyline = aMap.addPolyline(polylineOptions.width(15)

				.colorValues(colorList)

				.useGradient(true));

		// A single point only centres the camera on it. Two or more points fit the camera to their
		// bounds with 20 px padding.
		if (list.size()<2){
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(list.get(0)));
		}else{
			LatLngBounds.Builder builder = LatLngBounds.builder();
			for (int i = 0; i < list.size(); i++) {
				builder.include(list.get(i));
			}
			LatLngBounds bounds = builder.build();

			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,20));
		}
		// Start and end icons mark the first and last points; a one-point track puts both on the
		// same spot.
		aMap.addMarker(new MarkerOptions().position(list
				.get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_s)));
		aMap.addMarker(new MarkerOptions().position(list.get(list.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_e)));
	}
	private void widgetListener(){
		txt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayout_tip.setVisibility(View.GONE);
			}
		});
		toolbar.setMainTitleRightText("刷新", new CustomToolbar.TitleRightTextClickListener() {
			@Override
			public void onClick(View view) {
				try {
					String endTime= DateUtil.getNow();
					String beginTime= DateUtil.getBeforeDate(endTime,days);
					// Without a bound monitoring account, the button does nothing.
					if (TApplication.userInfoBean.isHasGpsUserList()) {
						if (waittingDialog!=null) {
							waittingDialog.show();
						}
						getCarAlarm(beginTime, endTime);
					}
				} catch (ParseException e) {
				}
			}
		});

		rec_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

				super.onScrolled(recyclerView, dx, dy);
				// The selection follows the first visible card, and -1 (nothing visible) is
				// ignored.
				int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
				Log.e("AlarmFragment","scroll "+firstVisibleItem+"currentAlarmInfoBean"+currentAlarmInfoBeanIndex);
				if (currentAlarmInfoBeanIndex!=firstVisibleItem&&firstVisibleItem>=0){
					AlarmInfoBean alarmInfoBean=alarmInfoBeanArrayList.get(firstVisibleItem);
					toolbar.setModifyTitle(alarmInfoBean.getCarMark());
					getLocus(alarmInfoBean.getCarID(),alarmInfoBean.getAlertStartTime(),alarmInfoBean.getAlertEndTime());
					// The index is updated here, so a track answer for a different car from an
					// earlier card then fails the car-ID check in getLocus and is not drawn.
					currentAlarmInfoBeanIndex=firstVisibleItem;
				}
			}
		});

	}
	/**
	 * Full reload. Replaces the list, keeps the current selection if its index still fits
	 * (otherwise selects 0), then updates the title, track, list and count. An empty success
	 * empties the screen, as the empty-result code does.
	 */
	public void getCarAlarm(final String beginTime, final String endTime){
		RequestExecutor.addTask(new BaseTask<ListBean<AlarmInfoBean>>() {
			@Override
			public ResponseBean sendRequest() {
				// The numeric GPS user ID is sent as a string.
				return CarBiz.ReportComAlarmQueries(TApplication.userInfoBean.getGpsUserID()+"",beginTime,endTime);
			}

			@Override
			public void onSuccess(ResponseBean<ListBean<AlarmInfoBean>> responseBean) {
				alarmInfoBeanArrayList=new ArrayList<AlarmInfoBean>();
				if (waittingDialog.isShowing()){
					waittingDialog.dismiss();
				}


				ListBean<AlarmInfoBean> listBean= responseBean.getData();
				alarmInfoBeanArrayList= listBean.getModelList();
				if(alarmInfoBeanArrayList!=null&&alarmInfoBeanArrayList.size()>0){
					AlarmInfoBean alarmInfoBean;
					// A kept index past the end falls back to 0. For example, index 5 with 3
					// results selects the first alarm.
					if (alarmInfoBeanArrayList.size()>currentAlarmInfoBeanIndex){
						alarmInfoBean = alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex);
					}else{
						alarmInfoBean=   alarmInfoBeanArrayList.get(0);
						currentAlarmInfoBeanIndex=0;
					}

					toolbar.setModifyTitle(alarmInfoBean.getCarMark());
					getLocus(alarmInfoBean.getCarID(),alarmInfoBean.getAlertStartTime(),alarmInfoBean.getAlertEndTime());
					adapter.setListData(alarmInfoBeanArrayList);
					txt_alarmCount.setText(""+alarmInfoBeanArrayList.size());
				}else{
					showNoAlarms();
				}

			}

			@Override

			public void onFail(ResponseBean<ListBean<AlarmInfoBean>> responseBean) {
				if (waittingDialog.isShowing()){
					waittingDialog.dismiss();
				}
				// The empty-result code empties the screen: list, title, count and map.
				if (TApplication.EMPTY_CODE.equals(responseBean.getCode())) {
					showNoAlarms();
				}else {
					ToastUtil.showToast(getActivity(), responseBean.getMessage());
				}

			}
		});
	}
	/**
	 * Same query as getCarAlarm, but it only refreshes the list. Title, count, map and
	 * currentAlarmInfoBeanIndex are left untouched, unless the answer is empty: then the screen
	 * empties.
	 */
	public void getCarAlarmForShenBao(final String beginTime, final String endTime){
		RequestExecutor.addTask(new BaseTask<ListBean<AlarmInfoBean>>() {
			@Override
			public ResponseBean sendRequest() {
				return CarBiz.ReportComAlarmQueries(TApplication.userInfoBean.getGpsUserID()+"",beginTime,endTime);
			}

			@Override
			public void onSuccess(ResponseBean<ListBean<AlarmInfoBean>> responseBean) {
				alarmInfoBeanArrayList=new ArrayList<AlarmInfoBean>();
				if (waittingDialog.isShowing()){
					waittingDialog.dismiss();
				}

				ListBean<AlarmInfoBean> listBean= responseBean.getData();
				alarmInfoBeanArrayList= listBean.getModelList();
				if(alarmInfoBeanArrayList!=null&&alarmInfoBeanArrayList.size()>0){

					adapter.setListData(alarmInfoBeanArrayList);
				}else{
					showNoAlarms();
				}

			}

			@Override

			public void onFail(ResponseBean<ListBean<AlarmInfoBean>> responseBean) {
				if (waittingDialog.isShowing()){
					waittingDialog.dismiss();
				}
				// Unlike getCarAlarm, an empty-result code is not treated specially here; every
				// failure shows its message as a toast.
				ToastUtil.showToast(getActivity(), responseBean.getMessage());

			}
		});
	}
	/**
	 * Fetches the track points of one car between an alarm's start and end times and passes them
	 * to setLocus.
	 */
	public void getLocus(final String carID, final String beginTime, final String endTime){
		RequestExecutor.addTask(new BaseTask<ListBean<CarLocusBean>>() {
			@Override
			public ResponseBean sendRequest() {
				return CarBiz.GetCarLocusInfo(carID,beginTime,endTime);
			}

			@Override
			public void onSuccess(ResponseBean<ListBean<CarLocusBean>> responseBean) {
				ListBean<CarLocusBean> listBean= responseBean.getData();
				List<CarLocusBean> list=listBean.getModelList();
				// An empty track leaves the previous drawing in place. The ID is turned into a
				// string so it compares with the alarm's car ID. A list that lost the selected
				// alarm meanwhile draws nothing.
				if (list.size()>0){
					// 仅当轨迹属于当前选中的报警车辆时才绘制
					if (currentAlarmInfoBeanIndex<alarmInfoBeanArrayList.size()&&(list.get(0).getCarID()+"").equals(alarmInfoBeanArrayList.get(currentAlarmInfoBeanIndex).getCarID())){
						setLocus(list);
					}

				}

			}

			@Override
			public void onFail(ResponseBean<ListBean<CarLocusBean>> responseBean) {
				// A failed track request leaves the map as it was and shows the message as a long
				// toast.
				ToastUtil.showLongToast(view_Parent.getContext(),responseBean.getMessage());


			}
		});
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Returns the view built in onCreate, so the inflater and container passed in are not
		// used.
		return view_Parent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Inflated without a parent, because no container exists yet in onCreate.
		view_Parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_alarm, null);
		map_viewMap = view_Parent.findViewById(R.id.fragment_alarm_map_viewMap);
		// The map view gets the fragment's lifecycle by hand: here and in onResume, onPause,
		// onSaveInstanceState and onDestroy.
		map_viewMap.onCreate(savedInstanceState);

		if (aMap == null) {
			aMap = map_viewMap.getMap();
		}
		// The order matters: the views must exist before listeners are wired, and init needs both
		// the views and aMap.
		findViews();
		widgetListener();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//执行map_viewMap.onDestroy()，实现地图生命周期管理
		map_viewMap.onDestroy();
		// The receiver is non-null only once registerReceiver has run, so a fragment whose init
		// never reached registration skips unregistering.
		if (receiver != null) { //销毁页面时 需要注销接收广播
			getActivity().unregisterReceiver(receiver);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		//执行map_viewMap.onResume()，实现地图生命周期管理
		map_viewMap.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		//执行map_viewMap.onPause()，实现地图生命周期管理
		map_viewMap.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//执行map_viewMap.onSaveInstanceState(outState)，实现地图生命周期管理
		map_viewMap.onSaveInstanceState(outState);
	}

	protected void registerReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastFilters.ACTION_REFRESH_ALARM);
		filter.addAction(BroadcastFilters.ACTION_REFRESH_DATA_BY_CHANGE_GPS_USER);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {//刷新

				// A refresh-alarm broadcast reloads only the list, with the wait dialog shown, and
				// does not check for a bound account first.
				if (intent.getAction().equals(BroadcastFilters.ACTION_REFRESH_ALARM)){
						try {
							waittingDialog.show();
							String endTime= DateUtil.getNow();
							String beginTime= DateUtil.getBeforeDate(endTime,days);
							getCarAlarmForShenBao(beginTime,endTime);
						} catch (ParseException e) {
						}
				}else if(intent.getAction().equals(BroadcastFilters.ACTION_REFRESH_DATA_BY_CHANGE_GPS_USER)) {
					// For user kind 1 the screen is emptied and no query is sent.
					if(TApplication.userInfoBean.getUserKind()==1) {
						showNoAlarms();
					}else {
						try {
							// Resetting to 0 makes the new user's first alarm the selection. No
							// wait dialog is shown on this path.
							currentAlarmInfoBeanIndex=0;
							String endTime= DateUtil.getNow();
							String beginTime= DateUtil.getBeforeDate(endTime,days);
							if (TApplication.userInfoBean.isHasGpsUserList()) {
								getCarAlarm(beginTime, endTime);
							}
						} catch (ParseException e) {

						}
					}
				}
			}
		};
		getActivity().registerReceiver(receiver, filter);
	}
	/**
	 * Empties the list, puts back the default title, sets the count to 0 and clears the map.
	 * currentAlarmInfoBeanIndex keeps its value.
	 */
	private void showNoAlarms() {
		alarmInfoBeanArrayList=new ArrayList<AlarmInfoBean>();
		adapter.setListData(alarmInfoBeanArrayList);
		toolbar.setModifyTitle("警情查询");
		txt_alarmCount.setText("0");
		if (aMap != null) {
			aMap.clear();
		}
	}
	/**
	 * Drops the marker reference, clears the map and stores the alarm's start and end coordinates
	 * in listLatLng; it draws nothing itself.
	 */
	public void setLocationList(AlarmInfoBean alarmInfoBean) {
		mNowMarker=null;
		if(aMap!=null) {
			aMap.clear();
		}
		listLatLng = new ArrayList<>();
			double startLat = alarmInfoBean.getStartLat();
			double startLon = alarmInfoBean.getStartLon();
			LatLng startLatLng = new LatLng(startLat,startLon);
			listLatLng.add(startLatLng);
		double endLat = alarmInfoBean.getEndLat();
		double endLon = alarmInfoBean.getEndLon();
		LatLng endLatLng = new LatLng(endLat,endLon);
		listLatLng.add(endLatLng);

	}

}
