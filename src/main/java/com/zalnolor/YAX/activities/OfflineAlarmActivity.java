/*
 * Shows offline alarms for one alarm type in three tabbed pages and keeps the tab titles updated
 * with per-status counts. initGetData reads the alarm type and title from the launching intent,
 * and init builds the fragments, the indicator and the pager, then starts the first fetch. Each
 * fetch result goes two ways: the list is handed to the handler, which stores it in the database
 * and broadcasts a refresh action, and the statuses are counted into new tab titles. A received
 * refresh broadcast starts the fetch again with the same alarm type.
 */
package com.zalnolor.YAX.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.TabAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.fragments.offlinealarm.AppealFragment;
import com.zalnolor.YAX.fragments.offlinealarm.OfflineAlarmFragment;
import com.zalnolor.YAX.fragments.offlinealarm.OfflineSureFragment;
import com.zalnolor.YAX.views.CarViewPager;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class OfflineAlarmActivity extends BaseFragmentActivity {

    /**
     * The what code for the one message the handler acts on: a fetched alarm list that is ready to
     * be stored.
     */
    private final int GET_OFFLINE_ALALRM_SUCCESS = 1;
    private CustomToolbar toolbar;
    private MagicIndicator magicIndicator;
    private List<String> mDataList;
    /**
     * Starting tab titles, in the same order as the fragments in setListFragment. The first
     * successful fetch replaces them with titles that carry counts.
     */
    private final String[] CHANNELS = new String[]{"未上线", "离线属实", "异常反馈"};

    List<Fragment> listFragment;
    TabAdapter adapter;

    OfflineAlarmFragment offlineAlarmFragment;
    OfflineSureFragment offlineSureFragment;
    AppealFragment appealFragment;


    String alarmType = "";
    String alarmTitle = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity's fields,
     * so handleMessage runs there. Messages with any other what are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_OFFLINE_ALALRM_SUCCESS:
                    // The only sender in this class is the fetch's onSuccess, and it always puts
                    // an ArrayList<AlarmInfoBean> in obj with this what, so the cast holds.
                    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = (ArrayList<AlarmInfoBean>) msg.obj;
                    insertOfflineAlarmInfoList(alarmInfoBeanArrayList);
                    break;
            }
        }
    };

    /**
     * Runs the insert as a DataBaseTask on DataBaseExecutor and sends the refresh broadcast only
     * after it succeeds, so any receiver of that action reads the stored rows. When the insert
     * fails, nothing happens and no broadcast is sent.
     */
    private void insertOfflineAlarmInfoList(final ArrayList<AlarmInfoBean> data) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.insertOfflineAlarmInfoList(data);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon mRespon) {
                IntentUtil.sendBroadcast(OfflineAlarmActivity.this, "com.zalnolor.YAX.action.refreshOfflineAlarm");
            }

            @Override
            public void onExecuteFail(DataBaseRespon mRespon) {

            }
        });
    }


    private void setListFragment() {
        // The order in which fragments are added sets the page order and the title index used by
        // the navigator adapter.
        listFragment = new ArrayList<>();
        offlineAlarmFragment = new OfflineAlarmFragment();
        offlineSureFragment = new OfflineSureFragment();
        appealFragment = new AppealFragment();
        listFragment.add(offlineAlarmFragment);
        listFragment.add(offlineSureFragment);
        listFragment.add(appealFragment);
        // Arrays.asList gives a fixed-size view of CHANNELS. The fetch replaces the list with a
        // new one and never edits it.
        mDataList = Arrays.asList(CHANNELS);

    }


    CommonNavigator commonNavigator;
    SimplePagerTitleView simplePagerTitleView;
    /**
     * Kept as a field so the fetch callback can call notifyDataSetChanged and rebuild the titles
     * from the new mDataList.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // Reports no tabs until setListFragment has run, so the navigator can be built safely
            // before the fragments exist.
            return listFragment == null ? 0 : listFragment.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            TriangularPagerIndicator triangularPagerIndicator = new TriangularPagerIndicator(context);
            triangularPagerIndicator.setLineColor(Color.parseColor("#247eed"));
            return triangularPagerIndicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Called once per index whenever the navigator rebuilds, so this field ends up holding
            // only the last title view made.
            simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(mDataList.get(index));
            simplePagerTitleView.setNormalColor(Color.parseColor("#4c4c4c"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#247eed"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the pager to the clicked tab. This needs vp_content, which findViews
                    // sets.
                    vp_content.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }
    };


    private void setMagicIndicator() {

        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.15f);
        // Adjust mode makes the titles share the indicator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(commonNavigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color is transparent, so this gives a 5 dp empty gap between
        // neighbouring titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(OfflineAlarmActivity.this, 5);
            }
        });

        // Links the indicator to the pager so swipes move the triangle and the selected title.
        // This needs vp_content, so findViews has to run first.
        ViewPagerHelper.bind(magicIndicator, vp_content);
    }


    /***
     * 获取报警列表并更新各标签的数量
     */
    public void GetComAlarmQueriesByCompayIDAndAlarmType(final String alarmType) {
        // sendRequest asks CarBiz for the alarms that match the current user's GPS user id and the
        // given type. On a failed request the server's message is shown as a long toast and the
        // titles stay as they were.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public void onSuccess(ResponseBean mResponseBean) {
                ListBean<AlarmInfoBean> latestAlarmInfoListBean = (ListBean<AlarmInfoBean>) mResponseBean.getData();

                ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = latestAlarmInfoListBean.getModelList();
                // On a null list nothing is stored and the tab titles keep their previous text; an
                // empty list empties the store and counts zero in every tab.
                if (alarmInfoBeanArrayList != null) {

                    // The list is handed to the handler for storing before counting starts, so the
                    // database write is queued whatever the counts turn out to be.
                    Message msg = new Message();
                    msg.what = GET_OFFLINE_ALALRM_SUCCESS;
                    msg.obj = alarmInfoBeanArrayList;
                    handler.sendMessage(msg);

                    // Statuses "1", "2" and "0" are counted and any other value is skipped. For
                    // example, the statuses "0","2","1","0","3" give appealIngCount 2,
                    // appealTrueCount 1 and appealFalseCount 1.
                    int appealIngCount = 0, appealTrueCount = 0, appealFalseCount = 0;
                    for (AlarmInfoBean alarmInfoBean : alarmInfoBeanArrayList) {
                        if (alarmInfoBean.getAppealStatus().equals("1")) {
                            appealFalseCount++;
                        } else if (alarmInfoBean.getAppealStatus().equals("2")) {
                            appealTrueCount++;
                        } else if (alarmInfoBean.getAppealStatus().equals("0")) {
                            appealIngCount++;
                        }
                    }
                    // Titles are built in tab order. Status "0" goes to the first tab, "2" to the
                    // second and "1" to the third, so the example above becomes (2), (1) and (1).
                    mDataList = new ArrayList<>();
                    mDataList.add("未反馈(" + appealIngCount + ")");
                    mDataList.add("离线属实(" + appealTrueCount + ")");
                    mDataList.add("异常反馈(" + appealFalseCount + ")");
                    commonNavigatorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ResponseBean mResponseBean) {
                //提示请求失败
                ToastUtil.showLongToast(OfflineAlarmActivity.this, mResponseBean.getMessage());
            }

            public ResponseBean sendRequest() {
                // Reads the user id from TApplication.userInfoBean, so the user info has to be
                // loaded before this runs.
                return CarBiz.GetComAlarmQueriesByCompayIDAndAlarmType(String.valueOf(TApplication.userInfoBean.getGpsUserID()), alarmType);
            }
        });
    }

    CarViewPager vp_content;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_offline_alarm;
    }


    @Override
    protected void findViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.activity_offline_alarm_magic_indicator9);
        toolbar = (CustomToolbar) findViewById(R.id.activity_offline_alarm_Toolbar);
        vp_content = (CarViewPager) findViewById(R.id.activity_offline_alarm_tab_vp_content);

    }

    @Override
    protected void init() {
        // Uses alarmTitle and, below, alarmType, so this depends on initGetData having read them
        // from the intent. Otherwise the field defaults are used.
        toolbar.setMainTitle(alarmTitle);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // setListFragment must come before setMagicIndicator because the navigator adapter reads
        // listFragment and mDataList when the navigator is attached.
        setListFragment();
        setMagicIndicator();


        adapter = new TabAdapter(getSupportFragmentManager(), listFragment);
        vp_content.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive, so moving between tabs never
        // recreates a fragment.
        vp_content.setOffscreenPageLimit(2);

        GetComAlarmQueriesByCompayIDAndAlarmType(alarmType);

    }

    @Override
    public void initGetData() {

        // The extra keys come from string resources. An intent without an extra sets the field to
        // null.
        alarmType = getIntent().getStringExtra(ResourceUtil.getString(OfflineAlarmActivity.this, R.string.bundle_AlarmType_key));
        alarmTitle = getIntent().getStringExtra(ResourceUtil.getString(OfflineAlarmActivity.this, R.string.bundle_AlarmTitle_key));

    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Registers the refresh action so onReceive can run the fetch again.
        filter.addAction("com.zalnolor.YAX.action.RefreshOfflineAlarm");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        //刷新列表
        if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshOfflineAlarm")) {
            // Fetches again with the type from the launching intent, which recounts the titles and
            // stores the new list.
            GetComAlarmQueriesByCompayIDAndAlarmType(alarmType);
        }
    }
}
