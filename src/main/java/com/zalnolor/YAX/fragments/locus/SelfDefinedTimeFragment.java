/*
 * Lets the user choose a time range for one car's trip track and then requests the track points
 * for that range. The range comes either from four quick buttons or from the begin and end
 * TextViews plus the search button. findViews must run before any button is used, because it
 * creates the progress dialog that the quick buttons only re-show. setCarThreadBean must also have
 * been called, because every request reads the car ID from it. getLocus runs the request through
 * RequestExecutor: a non-empty result goes to TApplication.locusList and the map activity opens,
 * and otherwise a toast shows the error or the empty result.
 */
package com.zalnolor.YAX.fragments.locus;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AmapCarLocusMapActivity;
import com.zalnolor.YAX.beans.CarLocusBean;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.text.ParseException;
import java.util.List;

public class SelfDefinedTimeFragment extends BaseFragment {

	/**
	 * Supplies the car ID for every request and is read on each click, so it must be set through
	 * setCarThreadBean before any button is pressed.
	 */
	CarThreadBean carThreadBean;

	TextView tv_beginTime;

	TextView tv_endTime;

	TextView tv_search;

	Button btnToday;

	Button btnYesterday;

	Button btnThreeDay;

	Button btnSevenDay;

	/**
	 * Shared by the quick buttons, the search button and the getLocus callbacks. The search path
	 * replaces it with a new dialog, while the quick buttons reuse the instance made in findViews.
	 */
	private ProgressDialog dialog;

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String beginTime = "";
			String endTime = "";
			String nowDate = null;
			String carID = null;
			// 各快捷按钮对应的往前推算天数
			int beforeDay;
			// Today falls to the default and means zero days back, although the second switch
			// below handles Today on its own path.
			switch (v.getId()) {
				case R.id.fragment_self_defined_time_btnYesterday:
					beforeDay = 1;
					break;
				case R.id.fragment_self_defined_time_btnThreeDay:
					beforeDay = 3;
					break;
				case R.id.fragment_self_defined_time_btnSevenDay:
					beforeDay = 7;
					break;
				default:
					beforeDay = 0;
					break;
			}
			// nowDate is today's date rewritten from DATE_PATTERN into DATE_TIME_PATTERN, and
			// every quick button uses it as its day boundary.
			nowDate = DateUtil.ChangeDatePattern(DateUtil.getNowDate(),
					DateUtil.DATE_PATTERN, DateUtil.DATE_TIME_PATTERN);
			carID = String.valueOf(carThreadBean.getCarID());
			// The dialog is shown before the range is built, and only the getLocus callbacks
			// dismiss it.
			dialog.show();
			switch (v.getId()) {
				case R.id.fragment_self_defined_time_btnToday:
					// Today covers the span from today's boundary up to the current moment given
					// by DateUtil.getNow.
					beginTime = nowDate;
					endTime = DateUtil.getNow();
					break;
				case R.id.fragment_self_defined_time_btnYesterday:
				case R.id.fragment_self_defined_time_btnThreeDay:
				case R.id.fragment_self_defined_time_btnSevenDay:
					try {
						// Earlier ranges end at today's boundary, and the begin is found by
						// passing beforeDay to DateUtil.getBeforeDate; for example, the three-day
						// button passes 3.
						endTime = nowDate;
						beginTime = DateUtil.ChangeDatePattern(
								DateUtil.getBeforeDate(nowDate, beforeDay),
								DateUtil.DATE_PATTERN, DateUtil.DATE_TIME_PATTERN);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			// The chosen range is written back into the TextViews, so a later search starts from
			// it.
			tv_beginTime.setText(beginTime);
			tv_endTime.setText(endTime);
			getLocus(carID, beginTime, endTime);
		}
	};

	@Override
	protected void findViews() {
		tv_beginTime = (TextView) view_Parent.findViewById(R.id.fragment_self_defined_time_tv_beginTime);
		tv_endTime = (TextView) view_Parent.findViewById(R.id.fragment_self_defined_time_tv_endTime);
		tv_search = (TextView) view_Parent.findViewById(R.id.fragment_self_defined_time_tv_search);
		btnToday = (Button) view_Parent.findViewById(R.id.fragment_self_defined_time_btnToday);
		btnYesterday = (Button) view_Parent.findViewById(R.id.fragment_self_defined_time_btnYesterday);
		btnThreeDay = (Button) view_Parent.findViewById(R.id.fragment_self_defined_time_btnThreeDay);
		btnSevenDay = (Button) view_Parent.findViewById(R.id.fragment_self_defined_time_btnSevenDay);
		// dialog加载
		dialog = ProgressDialog.show(view_Parent.getContext(), null,
				"程序正在加载，请稍候...", true, false);
		// The dialog is created and dismissed at once, so that dialog is non-null before any quick
		// button calls dialog.show().
		dialog.dismiss();
	}

	/**
	 * Queues the track request for carID over [beginTime, endTime]; sendRequest runs
	 * CarBiz.GetCarLocusInfo, and the result goes to onSuccess or onFail.
	 */
	public void getLocus(final String carID, final String beginTime,
						 final String endTime) {
		// 获取行程数据
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public void onFail(ResponseBean result) {
				// Failure closes the dialog if it is still open, then shows the response message
				// as a long toast.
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
				if (list.size() > 0) {
					// The points reach the map activity through this static field instead of the
					// intent, so the field must be assigned before startActivity.
					TApplication.locusList = list;
					IntentUtil.startActivity(view_Parent.getContext(),
							AmapCarLocusMapActivity.class);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} else {
					// An empty list is not an error: the dialog closes and the no-data warning
					// string is shown.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					ToastUtil.showLongToast(
							view_Parent.getContext(),
							ResourceUtil.getString(view_Parent.getContext(), R.string.warning_locus_data_null));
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
		return R.layout.fragment_self_defined_time;
	}

	@Override
	protected void init() {
		// 获取当前日期并将他们赋值到tv_endTime 和 tv_beginTime
		String nowDate = DateUtil.getNowDate();
		// 截止时间
		String endDateTime = DateUtil.getNow();
		// The default range matches the Today button, running from today's boundary to now.
		String beginDateTime = DateUtil.ChangeDatePattern(nowDate,
				DateUtil.DATE_PATTERN, DateUtil.DATE_TIME_PATTERN);
		tv_beginTime.setText(beginDateTime);
		tv_endTime.setText(endDateTime);
	}

	@Override
	public void initGetData() {
	}

	public void setCarThreadBean(CarThreadBean carThreadBean) {
		this.carThreadBean = carThreadBean;
	}

	@Override
	protected void widgetListener() {
		// 点击按钮查找
		tv_search.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String carID = String.valueOf(carThreadBean.getCarID());
				String beginTime = tv_beginTime.getText().toString();
				String endTime = tv_endTime.getText().toString();
				// A search runs only when compareTime(end, begin) returns 1. Any other result
				// shows the begin-after-end error and sends no request, and that path also skips
				// creating a dialog.
				if (DateUtil.compareTime(endTime, beginTime) == 1) {
					dialog = ProgressDialog.show(view_Parent.getContext(),
							null, "程序正在加载，请稍候...", true, false);
					getLocus(carID, beginTime, endTime);
				} else {
					ToastUtil.showLongToast(view_Parent.getContext(), ResourceUtil.getString(view_Parent.getContext(), R.string.error_beginTime_bigger_endTime));
				}
			}
		});

		// 选择开始日期和结束日期
		tv_beginTime.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The TextView itself is handed to the date dialog and the callback is empty, so a
				// search reads whatever text ends up in tv_beginTime.
				DialogUtil.showDateSelectDg(view_Parent.getContext(),
						"开始时间", tv_beginTime, new DialogUtil.OnExpireTimeListener() {
							@Override
							public void getExpireTime(String expireTime) {

							}
						});
			}
		});
		tv_endTime.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end-time picker works the same way, and the search reads its value only from
				// tv_endTime's text.
				DialogUtil.showDateSelectDg(view_Parent.getContext(),
						"结束时间", tv_endTime, new DialogUtil.OnExpireTimeListener() {
							@Override
							public void getExpireTime(String expireTime) {

							}
						});
			}
		});
		// 添加今天按钮点击事件。
		btnToday.setOnClickListener(onClickListener);
		// All four quick buttons share onClickListener, which tells them apart by view id.
		btnYesterday.setOnClickListener(onClickListener);
		btnThreeDay.setOnClickListener(onClickListener);
		btnSevenDay.setOnClickListener(onClickListener);
	}
}
