/*
 * Hosts five fragment tabs in a MyFragmentTabHost and colors the selected tab's label. When the
 * logged-in user's kind is not 1, it also starts AppealAlarmServie and a repeating Timer. Each
 * tick sends a message to a main-looper handler, which broadcasts the RefreshData action. It also
 * handles two broadcasts: logout (blank the saved password, reopen login, finish tracked
 * activities) and a GPS-user change (restart the timer). onDestroy stops both the timer and the
 * service. The back key needs two presses within a second to exit.
 */
package com.zalnolor.YAX.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.fragments.AlarmFragment;
import com.zalnolor.YAX.fragments.CarFragment;
import com.zalnolor.YAX.fragments.HomeFragment;
import com.zalnolor.YAX.fragments.MyFragment;
import com.zalnolor.YAX.fragments.ReportFragment;
import com.zalnolor.YAX.services.AppealAlarmServie;
import com.zalnolor.YAX.widget.MyFragmentTabHost;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.LogUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.SpUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity {


    /**
     * Fragment数组界面
     */
    private Class fragmentArray[];
    /**
     * 选项卡图片数组
     */
    private int imageArray[];
    /**
     * 选项卡文字数组
     */
    private String textArray[];
    /**
     * 定义FragmentTabHost对象
     */
    private MyFragmentTabHost fragmentTabHost;
    /**
     * 定义一个布局
     */
    private LayoutInflater layoutInflater;

    private boolean isQuit = false;
    private Timer timer = new Timer();
    /**
     * Message code that marks timer ticks so the handler can tell them apart from other messages.
     */
    public final int REFRESH_DATA = 16;
    /**
     * 报警服务
     */
    Intent intent;
    /**
     * 刷新位置
     */
    Timer timerGetCarThread;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    /**
     * Builds one tab indicator from view_tab. index must be valid for both imageArray and
     * textArray. Every label starts in the secondary color, and onTabChanged later recolors it.
     */
    private View getTabView(int index) {
        View view = layoutInflater.inflate(R.layout.view_tab, null);
        LinearLayout viewTab = (LinearLayout) view.findViewById(
                R.id.view_tab_viewTab);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_img_tab);
        imageView.setBackgroundResource(imageArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.tab_tv_tab);
        textView.setText(textArray[index]);
        textView.setTextColor(ResourceUtil.getColor(this, R.color.secondary_text));
        return view;
    }

    /**
     * Extends the base class's filter; onReceive below handles both added actions.
     */
    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        filter.addAction("com.zalnolor.YAX.action.action_logoutAPP");
        filter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void findViews() {
        layoutInflater = LayoutInflater.from(this);
        fragmentTabHost = (MyFragmentTabHost) findViewById(
                android.R.id.tabhost);
    }

    /**
     * Tracks which label is highlighted so onTabChanged can reset it when the selection moves.
     */
    int preTabIndex = 0;
    boolean isFirst = true;

    String preTabID = "首页";

    /**
     * Cancels any existing timer first, so only one refresh timer runs at a time. With
     * carMonitoringTime 30, the first tick comes after 30000 ms and then every 30000 ms.
     */
    private void timeRefreshLocation() {
        if (null != timerGetCarThread) {
            timerGetCarThread.cancel();
            timerGetCarThread = null;
        }
        timerGetCarThread = new Timer();
        timerGetCarThread.schedule(new TimerTask() {
            @Override
            public void run() {

                // The TimerTask runs on the Timer thread, so it hands off to the main-looper
                // handler instead of broadcasting directly.
                Message message = new Message();
                message.what = REFRESH_DATA;
                handler.sendMessage(message);
            }
        }, carMonitoringTime * 1000, carMonitoringTime * 1000);
    }

    @Override
    protected void widgetListener() {
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // On the first call there is no earlier highlight to reset, so only isFirst is
                // cleared and preTabIndex stays 0. Moving later from tab 0 to tab 2 resets tab 0's
                // label, sets preTabIndex to 2 and highlights tab 2.
                if (!isFirst) {
                    TextView preTextView =
                            (TextView) fragmentTabHost.getTabWidget().getChildTabViewAt(preTabIndex).findViewById(R.id.tab_tv_tab);

                    preTextView.setTextColor(
                            ResourceUtil.getColor(MainActivity.this, R.color.secondary_text));
                    preTabIndex = fragmentTabHost.getCurrentTab();

                } else {
                    isFirst = false;
                }

                TextView currentTextView = (TextView) fragmentTabHost.getCurrentTabView().findViewById(R.id.tab_tv_tab);
                currentTextView.setTextColor(
                        ResourceUtil.getColor(MainActivity.this, R.color.primary_dark));
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void init() {
        try {
            // The three arrays are parallel by index. The loop runs to imageArray.length, so the
            // txt_tab resource must hold at least five strings.
            fragmentArray =
                    new Class[]{HomeFragment.class, CarFragment.class, AlarmFragment.class, ReportFragment.class, MyFragment.class};
            imageArray =
                    new int[]{R.drawable.home_tab, R.drawable.car_tab, R.drawable.alarm_tab, R.drawable.report_tab, R.drawable.my_tab};
            textArray =
                    ResourceUtil.getStringArray(this, R.array.txt_tab);
            // setup must come before addTab; fragments are placed in the realtabcontent container.
            fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
            fragmentTabHost.getTabWidget().setDividerDrawable(null);

            for (int i = 0; i < imageArray.length; i++) {
                TabHost.TabSpec tabSpec =
                        fragmentTabHost.newTabSpec(textArray[i]).setIndicator(
                                getTabView(i));
                fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
            }
            //用户类型不为1时，定时刷新位置并启动报警服务
            if (TApplication.userInfoBean.getUserKind() != 1) {
                timeRefreshLocation();

                // The intent is kept in a field so onDestroy can stop the same service.
                intent = new Intent(this, AppealAlarmServie.class);
                startService(intent);
            }


        } catch (RuntimeException e) {
            // Any exception during setup is only logged, so the tabs may be left partly built.
            LogUtil.writeError(e);
        } catch (Exception e) {
            LogUtil.writeError(e);
        }
    }

    /**
     * The refresh period in seconds; timeRefreshLocation multiplies it by 1000 to get
     * milliseconds.
     */
    int carMonitoringTime = 30;

    /**
     * 定时发送刷新数据广播
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so the broadcast is sent from the main thread even though
        // messages come from the timer thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_DATA) {
                IntentUtil.sendBroadcast(MainActivity.this, "com.zalnolor.YAX.action.RefreshData");
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Logout blanks only the saved password and keeps the user name, so LoginActivity.init can
        // still prefill it. It then opens the login screen and finishes every tracked activity.
        if (intent.getAction().equals("com.zalnolor.YAX.action.action_logoutAPP")) {
            TApplication.getInstance().gpsUserBean = null;

            SpUtil.getSpUtil(context, ResourceUtil.getString(context, R.string.sp_user_info), 0).putSPValue(ResourceUtil.getString(TApplication.context, R.string.sp_password), "");
            IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
            for (int i = 0; i < ServerConfigs.activityArrayList.size(); i++) {
                ServerConfigs.activityArrayList.get(i).finish();
            }
            ServerConfigs.activityArrayList.clear();
        } else if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser")) {
            //切换用户时，重新定位车辆
            if (null != timerGetCarThread) {
                // The timer is cancelled here as well as in timeRefreshLocation, because a user of
                // kind 1 skips the restart and must be left with no timer running.
                timerGetCarThread.cancel();
                timerGetCarThread = null;
            }

            if (TApplication.userInfoBean.getUserKind() != 1) {
                timeRefreshLocation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh timer and the alarm service so neither outlives this activity.
        if (null != timerGetCarThread) {
            timerGetCarThread.cancel();
            timerGetCarThread = null;
        }
        if (null != intent) {
            stopService(intent);
            intent = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Works the same as the login screen's double-press exit. The difference is that the
            // second press also finishes every activity in ServerConfigs.activityArrayList and
            // clears the list before ending the process.
            if (isQuit == false) {
                isQuit = true;
                ToastUtil.showLongToast(this, ResourceUtil.getString(this, R.string.hint_exit_program));
                TimerTask task = new TimerTask() {// 如果两次按键时间间隔大于1秒，则不退出
                    @Override
                    public void run() {
                        isQuit = false; // 取消退出
                    }
                };
                timer.schedule(task, 1000);// 1000毫秒后重置退出标记
            } else {
                finish();
                for (int i = 0; i < ServerConfigs.activityArrayList.size(); i++) {
                    ServerConfigs.activityArrayList.get(i).finish();
                }
                ServerConfigs.activityArrayList.clear();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
