/*
 * Offline map management screen with two pages, a download list and a city list, shown in a
 * ViewPager with a triangle-marked tab indicator above it. init creates the fragments and their
 * titles, then builds the indicator and binds it to the pager, then attaches the pager adapter. A
 * received broadcast of the download action moves the pager back to the download page.
 */
package com.zalnolor.YAX.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.AssistantTitleAdapter;
import com.zalnolor.YAX.fragments.offlinemaps.AmapOfflineDownloadFragment;
import com.zalnolor.YAX.fragments.offlinemaps.CityListFragment;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;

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

/**
 * 描述：离线地图管理界面
 */
public class OfflineMapsActivity extends BaseFragmentActivity {

    private CustomToolbar toolbar;
    private List<String> mDataList;
    /**
     * Tab titles in page order, matching the order of fragments added in setListFragment.
     */
    private final String[] CHANNELS = new String[]{"下载管理", "城市列表"};
    private List<Fragment> listFragment;
    private AssistantTitleAdapter adapter;
    private AmapOfflineDownloadFragment offlineDownloadFragment;
    private CityListFragment cityListFragment;
    private ViewPager pager;

    private void setListFragment() {
        listFragment = new ArrayList<>();
        offlineDownloadFragment = new AmapOfflineDownloadFragment();
        cityListFragment = new CityListFragment();
        listFragment.add(offlineDownloadFragment);
        listFragment.add(cityListFragment);
        mDataList = Arrays.asList(CHANNELS);

    }

    /**
     * Needs pager from findViews, and listFragment and mDataList from setListFragment, so init
     * calls it after both.
     */
    private void setMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.activity_offline_maps_magic_indicator9);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reports no tabs until the fragment list exists.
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
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#4c4c4c"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#247eed"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the pager to the page of the clicked title.
                        pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A colorless ColorDrawable draws nothing, so this leaves a 5 dp transparent gap between
        // titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(OfflineMapsActivity.this, 5);
            }
        });

        // Keeps the indicator's selection and triangle in step with pager swipes and selections.
        ViewPagerHelper.bind(magicIndicator, pager);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_offline_maps;
    }

    @Override
    protected void findViews() {
        toolbar = (CustomToolbar) findViewById(R.id.activity_offline_maps_toolbar);
        pager = (ViewPager) findViewById(R.id.activity_offline_maps_pager);
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("离线地图");
        setListFragment();
        setMagicIndicator();
        pager.setCurrentItem(0);
        // The adapter gets the fragments in the same order as the titles, so tab index i shows
        // fragment i.
        adapter = new AssistantTitleAdapter(getSupportFragmentManager(), listFragment);
        pager.setAdapter(adapter);
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // Any other action received here is ignored and not passed to the superclass.
        if (intent.getAction().equals("com.zalnolor.YAX.action.action_to_offline_down")) {
            pager.setCurrentItem(0);
        }
    }
    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Registers the action whose broadcast brings the download page back to the front.
        filter.addAction("com.zalnolor.YAX.action.action_to_offline_down");
    }
}
