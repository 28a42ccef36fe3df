/*
 * Passes the fragment manager and page list straight to TabAdapter and adds nothing of its own.
 */
package com.zalnolor.YAX.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 离线地图页面（下载管理 / 城市列表）
 */
public class AssistantTitleAdapter extends TabAdapter {

    public AssistantTitleAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
