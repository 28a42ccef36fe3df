package com.zalnolor.baseproject.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 基类 Fragment 子类虚继承，与 BaseActivity / BaseFragmentActivity 相同的钩子和广播接收
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getViews(); // 布局ID

    protected abstract void findViews(); // 寻找界面UI

    protected abstract void initGetData(); // 获取数据

    protected abstract void widgetListener(); // 控件监听

    protected abstract void init(); // 界面初始化

    public View view_Parent;
    public Bundle savedInstanceState;
    public BroadcastReceiver receiver;
    public IntentFilter filter;

    /**
     * The layout is built once here, as CarOnlineFragment does, so the hooks and the receiver
     * registration run once per fragment; onCreateView hands back the same view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        view_Parent = LayoutInflater.from(getActivity()).inflate(getViews(), null);
        findViews();
        initGetData();
        widgetListener();
        init();
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view_Parent;
    }

    @Override
    public void onDestroy() {
        // The receiver is only non-null once registerReceiver has run.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Subclasses override this to add their actions; the default empty filter matches no
     * broadcast.
     */
    protected void setFilterActions() {
        filter = new IntentFilter();
    }

    protected void registerReceiver() {
        setFilterActions();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseFragment.this.onReceive(context, intent);
            }
        };
        getActivity().registerReceiver(receiver, filter);
    }

    protected void onReceive(Context context, Intent intent) {
    }
}
