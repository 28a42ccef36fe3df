/*
 * Shows one car's start/stop events for a single chosen day in a pull-to-refresh list, and opens
 * the track map when a row is tapped. init and the DateSelectView's left, right and title controls
 * all post GET_CAR_STATUS_CHANGE_BY_DB_FAILED to the handler. The handler then shows a progress
 * dialog and fetches that date's events from the network, using the range from that date to the
 * next day. Database reads and writes go through DataBaseExecutor, and read results are posted
 * back to the handler, where the list is updated. setCarThreadBean must be called before init's
 * first message is handled, because the fetch reads the car ID.
 */
package com.zalnolor.YAX.fragments.locus;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AmapCarLocusMapActivity;
import com.zalnolor.YAX.adapters.CarStatusChangeAdapter;
import com.zalnolor.YAX.beans.CarStatusChangeBean;
import com.zalnolor.YAX.beans.CarLocusBean;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.views.DataDilogView;
import com.zalnolor.YAX.views.DateSelectView;
import com.zalnolor.YAX.views.EmptyView;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.LogUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartAndStopFragment extends BaseFragment {

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * These are message codes for handler. The failed code also serves as the request for a
	 * network fetch of the date in msg.obj.
	 */
	private static final int GET_CAR_STATUS_CHANGE_BY_DB_SUCCESS = 2;
	private static final int GET_CAR_STATUS_CHANGE_BY_DB_FAILED = 3;

	CarThreadBean carThreadBean;

	/**
	 * Backs the adapter. The network callbacks clear and refill it in place, while refreshDate
	 * swaps in a new list and passes it to the adapter, so both keep pointing at the same object.
	 */
	private List<CarStatusChangeBean> carStatusChangeBeanList;

	private CarStatusChangeAdapter adapter;

	DateSelectView dateSelectView;

	EmptyView emptyView;

	private ProgressDialog dialog;
	private DataDilogView dataDilogView;

	/**
	 * The Handler is built with the no-argument constructor, so it is bound to the Looper of the
	 * thread that constructs the fragment. Database callbacks and date controls route their list
	 * updates through it.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			String nowDate = null;
			List<CarStatusChangeBean> changeList = null;
			switch (msg.what) {
				case GET_CAR_STATUS_CHANGE_BY_DB_SUCCESS:
					// The success payload is the list read from the database, and it is cast back
					// to ArrayList before refreshing the view.
					changeList = (ArrayList<CarStatusChangeBean>) msg.obj;
					refreshDate(changeList);
					break;
				case GET_CAR_STATUS_CHANGE_BY_DB_FAILED:
					// msg.obj is a date string, and the fetch covers the range from that date to
					// DateUtil.getAfterDate of it. Each fetch shows a new dialog, which the
					// network callbacks dismiss.
					dialog = ProgressDialog.show(view_Parent.getContext(), null,
							"程序正在加载，请稍候...", true, false);
					nowDate = msg.obj.toString();
					String nextDay = "";
					try {
						nextDay = DateUtil.getAfterDate(nowDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					getCarStatusChangeByNet(String.valueOf(carThreadBean.getCarID()),
							nowDate, nextDay);
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void findViews() {
		mPullRefreshListView = (PullToRefreshListView) view_Parent
				.findViewById(R.id.fragment_start_and_stop_ptrlv_content);
		// MANUAL_REFRESH_ONLY turns off the pull gesture, so refreshing is driven only from code,
		// such as the onRefreshComplete call in refreshDate.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// 设置空界面信息。
		emptyView = new EmptyView(getContext());
		emptyView.setEmptyMessage("暂时没有启动熄火数据");
		// When the adapter has no rows, the list shows this view instead.
		mPullRefreshListView.setEmptyView(emptyView);

		// 时间选择控件。
		dateSelectView = (DateSelectView) view_Parent
				.findViewById(R.id.fragment_start_and_stop_dsv_dataSelectView);

	}

	/**
	 * Reads the stored events for CarID and date on DataBaseExecutor. Success posts the list with
	 * the success code, and failure posts the date with the failed code, so the handler falls back
	 * to the network for that date.
	 */
	public void getCarStatusChangeByDB(final String CarID, final String date) {
		DataBaseExecutor.addTask(new DataBaseTask() {

			@Override
			public DataBaseRespon executeOper() {
				return DataBaseUtils.getCarStatusChangeList(CarID, date);
			}

			@Override
			public void onExecuteFail(DataBaseRespon result) {
				// 提示错误信息
				Message m = new Message();
				m.what = GET_CAR_STATUS_CHANGE_BY_DB_FAILED;
				m.obj = date;
				handler.sendMessage(m);
			}

			@Override
			public void onExecuteSuccess(DataBaseRespon result) {
				List<CarStatusChangeBean> changeList = null;
				changeList = (ArrayList<CarStatusChangeBean>) result.getObject();
				Message m = new Message();
				m.what = GET_CAR_STATUS_CHANGE_BY_DB_SUCCESS;
				m.obj = changeList;
				handler.sendMessage(m);

			}

		});
	}

	/**
	 * Fetches events for the range [strBeginTime, strEndTime] through CarBiz.GetCarStatusChange
	 * and applies the result to carStatusChangeBeanList.
	 */
	public void getCarStatusChangeByNet(final String CarID,
										final String strBeginTime, final String strEndTime) {
		// 获取启动熄火数据
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public void onFail(ResponseBean result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A failure message containing 空 is treated as no data: the list is emptied and
				// the adapter invalidated, so the empty view appears. Any other failure shows the
				// server message.
				if (result.getMessage().contains("空")) {
					carStatusChangeBeanList.clear();
					adapter.notifyDataSetInvalidated();
					ToastUtil.showToast(view_Parent.getContext(), "暂时没有启动熄火数据");
				} else {
					ToastUtil.showToast(view_Parent.getContext(), "启动熄火请求错误："
							+ result.getMessage());
				}

			}

			@Override
			public void onSuccess(ResponseBean result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ListBean<CarStatusChangeBean> listBean = (ListBean<CarStatusChangeBean>) result
						.getData();
				List<CarStatusChangeBean> list = listBean.getModelList();
				// The list is cleared before refilling, so an empty result also empties it. The
				// same list object the adapter holds is changed in place, followed by
				// notifyDataSetChanged.
				carStatusChangeBeanList.clear();
				if (list.size() > 0) {
					carStatusChangeBeanList.addAll(list);
				}
				adapter.notifyDataSetChanged();

			}

			@Override
			public ResponseBean sendRequest() {
				return CarBiz.GetCarStatusChange(CarID, strBeginTime, strEndTime);
			}
		});
	}

	/**
	 * Requests the track for one event's begin and end times, and opens AmapCarLocusMapActivity
	 * when points come back.
	 */
	public void getLocus(final String carID, final String beginTime,
						 final String endTime) {
		// 获取行程数据
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public void onFail(ResponseBean result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.showLongToast(view_Parent.getContext(),
						result.getMessage());
			}

			@Override
			public void onSuccess(ResponseBean result) {
				ListBean<CarLocusBean> listBean = (ListBean<CarLocusBean>) result
						.getData();
				List<CarLocusBean> list = listBean.getModelList();
				// The points are stored in the static TApplication.locusList for the map activity.
				// The activity is started only inside the isShowing check, so the map opens only
				// if the dialog is still showing when results arrive.
				if (list.size() > 0) {
					TApplication.locusList = list;
					if (dialog.isShowing()) {
						dialog.dismiss();
						// 启动activity
						IntentUtil.startActivity(view_Parent.getContext(),
								AmapCarLocusMapActivity.class);
					}
				} else {
					// An empty track closes the dialog and shows a no-data toast instead of
					// opening the map.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					ToastUtil.showLongToast(view_Parent.getContext(), "当前时间段没有启动熄火数据");
				}
			}

			@Override
			public ResponseBean sendRequest() {
				return CarBiz.GetCarLocusInfo(carID, beginTime, endTime);
			}
		});
	}

	@Override
	protected int getViews() {
		return R.layout.fragment_start_and_stop;
	}

	@Override
	protected void init() {
		// The title keeps the selected day, and every later day step starts from it.
		String nowDate = DateUtil.getNowDate();
		dateSelectView.setTitle(nowDate);
		// The list and adapter are created before the first message is posted, because the network
		// callbacks clear and refill them.
		carStatusChangeBeanList = new ArrayList<CarStatusChangeBean>();
		adapter = new CarStatusChangeAdapter(view_Parent.getContext(),
				carStatusChangeBeanList);
		mPullRefreshListView.setAdapter(adapter);
		// 从网络获取当天的启动熄火数据。
		Message m = new Message();
		m.what = GET_CAR_STATUS_CHANGE_BY_DB_FAILED;
		m.obj = nowDate;
		handler.sendMessage(m);
	}

	@Override
	public void initGetData() {
	}

	/**
	 * Stores one event under date on DataBaseExecutor. Success is ignored, and a failure only
	 * writes its message to the log.
	 */
	public void insertCarStatusChange(final CarStatusChangeBean carStatusChange,
									  final String date) {

		DataBaseExecutor.addTask(new DataBaseTask() {
			@Override
			public DataBaseRespon executeOper() {
				return DataBaseUtils.insertCarStatusChange(carStatusChange, date);
			}

			@Override
			public void onExecuteSuccess(DataBaseRespon result) {
			}

			@Override
			public void onExecuteFail(DataBaseRespon result) {
				LogUtil.writeOut(result.getMessage());
			}
		});

	}

	/**
	 * Replaces the field with a fresh copy of dbCarList and gives it to the adapter. Later
	 * in-place changes by the network path then reach the list the adapter shows, and any refresh
	 * indicator is ended.
	 */
	public void refreshDate(List<CarStatusChangeBean> dbCarList) {
		carStatusChangeBeanList = new ArrayList<CarStatusChangeBean>();
		this.carStatusChangeBeanList.addAll(dbCarList);
		carStatusChangeBeanList.size();
		adapter.setCarStatusChangeBeanList(carStatusChangeBeanList);
		mPullRefreshListView.onRefreshComplete();
	}

	public void setCarThreadBean(CarThreadBean carThreadBean) {
		this.carThreadBean = carThreadBean;
	}

	@Override
	protected void widgetListener() {
		// listview的item监听器
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Positions from the pull-to-refresh list are one ahead of the data list,
						// so position 1 maps to index 0.
						CarStatusChangeBean carStatusChangeBean = carStatusChangeBeanList
								.get(position - 1);
						dialog = ProgressDialog.show(view_Parent.getContext(),
								null, "程序正在加载，请稍候...", true, false);
						getLocus(String.valueOf(carStatusChangeBean.getCarID()),
								carStatusChangeBean.getBeginTime(),
								carStatusChangeBean.getEndTime());
					}
				});

		// 获得前一天数据
		dateSelectView.setLeftListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Stepping back sets the title to the previous day first and then requests
					// that day from the network. If the title can't be parsed, nothing changes.
					String nowDate = dateSelectView.getTitle();
					String beforeDate = DateUtil.getBeforeDate(nowDate);
					dateSelectView.setTitle(beforeDate);
					Message msg = new Message();
					msg.what = GET_CAR_STATUS_CHANGE_BY_DB_FAILED;
					msg.obj = beforeDate;
					handler.sendMessage(msg);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		// 获取后一天的数据。
		dateSelectView
				.setRightListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Stepping forward mirrors the left control, moving the title one day
							// ahead through DateUtil.getAfterDate before the fetch.
							String nowDate = dateSelectView.getTitle();
							String afterDate = DateUtil.getAfterDate(nowDate);
							dateSelectView.setTitle(afterDate);
							Message msg = new Message();
							msg.what = GET_CAR_STATUS_CHANGE_BY_DB_FAILED;
							msg.obj = afterDate;
							handler.sendMessage(msg);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
		// 从中间选择日期。
		dateSelectView.setTitleListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is built on each title click and stored in dataDilogView, so its
				// callback can dismiss it.
				dataDilogView = new DataDilogView(view_Parent.getContext());
				dataDilogView
						.setDate(new DataDilogView.OnClickListener() {
							@Override
							public void onDatePicked(DataDilogView dataPickerView,
													 int which, Object object, String date) {
								// Parsing and then formatting with yyyy-MM-dd rewrites the picked
								// string into the form the title and the fetch use, for example
								// zero-padding a single-digit month.
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd");
								Date now = null;
								try {
									now = dateFormat.parse(date);
								} catch (Exception e) {
									e.printStackTrace();
								}
								String startTime = dateFormat.format(now);
								Message msg = new Message();
								msg.what = GET_CAR_STATUS_CHANGE_BY_DB_FAILED;
								msg.obj = startTime;
								handler.sendMessage(msg);
								dateSelectView.setTitle(startTime);
								// The picker is closed only after the fetch is queued and the
								// title updated.
								if (dataDilogView.isShowing()) {
									dataDilogView.dismiss();
								}
							}
						});
				dataDilogView.show();
			}
		});

	}

}
