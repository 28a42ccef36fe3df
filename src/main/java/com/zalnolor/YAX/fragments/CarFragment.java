/*
 * Shows a two-tab pager of online and offline vehicle lists under a MagicIndicator title strip,
 * with tab titles held in mDataList and index-aligned with listFragment. The titles start as the
 * fixed channel names and are replaced by server counts from getCarCountByStatus, after which the
 * navigator adapter is notified to redraw them. If no GPS platform account is bound, init offers a
 * dialog leading to BindActivity instead of fetching counts. Two broadcast actions registered in
 * setFilterActions either refetch the counts or reset them to zero.
 */
package com.zalnolor.YAX.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.BindActivity;
import com.zalnolor.YAX.activities.SearchCarActivity;
import com.zalnolor.YAX.adapters.TabAdapter;
import com.zalnolor.YAX.beans.CarCountByStatusBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.fragments.car.CarOfflineFragment;
import com.zalnolor.YAX.fragments.car.CarOnlineFragment;
import com.zalnolor.YAX.views.CarViewPager;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.DialogUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.zalnolor.baseproject.view.SweetAlertDialogView;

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
 * @Description: 车辆页面
 */

public class CarFragment extends BaseFragment {

    /**
     * Default tab titles; their order must match listFragment, online first and offline second,
     * because the title at index i selects page i.
     */
    private final String[] CHANNELS = new String[]{"在线车辆", "离线车辆"};
    private CustomToolbar toolbar;
    private MagicIndicator magicIndicator;
    CarViewPager vp_content;
    CarOnlineFragment carOnlineFragment;
    CarOfflineFragment carOfflineFragment;
    TabAdapter adapter;
    List<Fragment> listFragment;
    /**
     * Wrapped from CHANNELS by Arrays.asList, which gives a fixed-size list, so later updates
     * assign a new ArrayList rather than adding to this one.
     */
    private List<String> mDataList;
    CommonNavigator commonNavigator;
    /**
     * Holds only the most recently built title view, since getTitleView overwrites it for each
     * tab.
     */
    SimplePagerTitleView simplePagerTitleView;

    @Override
    protected int getViews() {
        return R.layout.fragment_car;
    }

    @Override
    protected void findViews() {
        magicIndicator = view_Parent.findViewById(R.id.fragment_car_magic_indicator9);
        toolbar = view_Parent.findViewById(R.id.fragment_car_Toolbar);
        vp_content = view_Parent.findViewById(R.id.fragment_car_tab_vp_content);
        // The child fragments are created here so that setListFragment in init can put them into
        // the pager list.
        carOnlineFragment = new CarOnlineFragment();
        carOfflineFragment = new CarOfflineFragment();
    }

    @Override
    protected void init() {
        toolbar.setMainTitle(ResourceUtil.getString(TApplication.context, R.string.title_car));
        magicIndicator.setBackgroundColor(Color.WHITE);

        // setListFragment must run before setMagicIndicator, because the navigator reads getCount
        // from listFragment and titles from mDataList, and both are null until this call.
        setListFragment();
        setMagicIndicator();

        // The child fragment manager scopes the page fragments to this fragment, and pages follow
        // listFragment order.
        adapter = new TabAdapter(getChildFragmentManager(), listFragment);
        vp_content.setAdapter(adapter);

        // Counts are fetched only for a bound account; otherwise the tabs keep the plain CHANNELS
        // titles and the user is offered binding.
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            getCarCountByStatus();
        } else {
            DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.showDialog(getActivity(), "尚未绑定任何监控平台账号，是否立即绑定？", new DialogUtil.CancelClickListener() {
                @Override
                public void onClick(SweetAlertDialogView dialog) {
                    dialog.dismiss();
                }
            }, new DialogUtil.ConfirmClickListener() {
                @Override
                public void onClick(SweetAlertDialogView dialog) {
                    dialog.dismiss();
                    IntentUtil.startActivity(getActivity(), BindActivity.class);
                }
            });
        }
        // With two pages and a limit of 2, both tab fragments stay alive when the user switches
        // tabs.
        vp_content.setOffscreenPageLimit(2);
    }

    @Override
    public void initGetData() {

    }

    /**
     * Created during field initialization, before listFragment exists, which is why getCount falls
     * back to 0 when the list is null.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return listFragment == null ? 0 : listFragment.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(mDataList.get(index));
            simplePagerTitleView.setNormalColor(Color.parseColor("#4c4c4c"));//灰色
            simplePagerTitleView.setSelectedColor(Color.parseColor("#247eed"));//蓝色
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured per title, so tapping the second title moves the pager to
                    // page 1.
                    vp_content.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
            indicator.setLineColor(Color.parseColor("#247eed"));
            return indicator;
        }

    };

    private void setListFragment() {
        listFragment = new ArrayList<>();
        listFragment.add(carOnlineFragment);
        listFragment.add(carOfflineFragment);
        mDataList = Arrays.asList(CHANNELS);
    }

    private void setMagicIndicator() {
        commonNavigator = new CommonNavigator(view_Parent.getContext());
        commonNavigator.setScrollPivotX(0.15f);//调整导航 直线在不同条件下的 位置
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);//标题之间留出间隔
        // The ColorDrawable has no color set; it only supplies a 5dp intrinsic width, so the
        // divider shows as a gap between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(view_Parent.getContext(), 5);
            }
        });
        // Keeps the indicator's selection and triangle position in step with pager swipes.
        ViewPagerHelper.bind(magicIndicator, vp_content);
    }

    public void getCarCountByStatus() {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                // The GPS user ID from the global user info is sent as a string.
                return CarBiz.GetCarCountByStatus(String.valueOf(TApplication.userInfoBean.getGpsUserID()));
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Assumes the response data is a CarCountByStatusBean; each title becomes a label,
                // a line break and a count, so an online count of 12 shows the label over "12".
                CarCountByStatusBean carCountByStatusBean = (CarCountByStatusBean) responseBean.getData();
                mDataList = new ArrayList<>();
                mDataList.add("在线车辆:\n" + carCountByStatusBean.getOnlineCount());
                mDataList.add("离线车辆:\n" + carCountByStatusBean.getOfflineCount());
                commonNavigatorAdapter.notifyDataSetChanged();
            }

            // On failure the current titles stay as they are.
            @Override
            public void onFail(ResponseBean responseBean) {

            }
        });
    }

    @Override
    protected void widgetListener() {
        toolbar.setMainTitleRightIcon(R.mipmap.icon_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new CustomToolbar.TitleRightIconClickListener() {
            @Override
            public void onClick(View view) {
                // Search uses the same bound-account check as init and shows a toast instead of
                // opening the screen when no account is bound.
                if (TApplication.userInfoBean.isHasGpsUserList()) {
                    IntentUtil.startActivity(view_Parent.getContext(), SearchCarActivity.class);
                } else {
                    ToastUtil.showLongToast(getActivity(), "请先绑定平台账号");
                }
            }
        });
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshData")) {
            getCarCountByStatus();
        }
        if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser")) {
            // User kind 1 gets zero counts and the toolbar title "车辆" without any request; every
            // other kind refetches from the server.
            if (TApplication.userInfoBean.getUserKind() == 1) {
                mDataList = new ArrayList<>();
                mDataList.add("在线车辆:\n" + 0);
                mDataList.add("离线车辆:\n" + 0);
                commonNavigatorAdapter.notifyDataSetChanged();
                toolbar.setModifyTitle("车辆");
            } else {
                getCarCountByStatus();
            }
        }
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Adds exactly the two actions that onReceive handles to the inherited filter.
        filter.addAction("com.zalnolor.YAX.action.RefreshData");
        filter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");
    }

}
