/*
 * Shows a searchable city list indexed by letter, loaded from a local database, and broadcasts the
 * name of the city that is picked. init loads the data and builds both adapters before initView
 * attaches them to the views. A pick from either the full list or the search results goes through
 * back, which sends the action that AmapOfflineDownloadFragment listens for. Each change to the
 * search text queries DBManager and switches the result list, the empty view and the clear button
 * on or off. The entry at the top of the list is set from TApplication.bdLocation.
 */
package com.zalnolor.YAX.fragments.offlinemaps;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.CityListAdapter;
import com.zalnolor.YAX.adapters.ResultListAdapter;
import com.zalnolor.YAX.beans.CityBean;
import com.zalnolor.YAX.configs.LocateStateConfigs;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DBManager;
import com.zalnolor.YAX.views.SideLetterBarView;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.IntentUtil;

import java.util.List;

/**
 * 城市列表
 */
public class CityListFragment extends BaseFragment {

    private List<CityBean> mAllCities;
    private ListView mListView;
    private ListView mResultListView;
    private ImageView clearBtn;
    private EditText searchBox;
    private ViewGroup emptyView;
    private CityListAdapter mCityAdapter;
    private ResultListAdapter mResultAdapter;
    private SideLetterBarView mLetterBar;
    private DBManager dbManager;

    @Override
    protected void findViews() {
        // Only these three views are looked up here; the list, the letter bar and the search box
        // are found in initView.
        emptyView = view_Parent.findViewById(R.id.empty_view);
        mResultListView = view_Parent.findViewById(R.id.listview_search_result);
        clearBtn = view_Parent.findViewById(R.id.iv_search_clear);
    }

    @Override
    protected int getViews() {
        return R.layout.fragment_city_list;
    }

    @Override
    protected void init() {
        // initData must run first because initView sets the adapters that initData creates.
        initData();
        initView();
    }

    @Override
    public void initGetData() {

    }

    @Override
    protected void widgetListener() {
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged with an empty string, which hides
                // the same views again.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The name is put under the key "city" and sent with the action that
     * AmapOfflineDownloadFragment registers and reads.
     */
    private void back(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("city", name);
        IntentUtil.sendBroadcast(getActivity(), "com.zalnolor.YAX.action.action_to_offline_down", bundle);
    }

    private void initData() {
        dbManager = new DBManager(getActivity());
        // The database file is copied before getAllCities and later searchCity calls read from it.
        dbManager.copyDBFile();
        mAllCities = dbManager.getAllCities();
        mCityAdapter = new CityListAdapter(getActivity(), mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                back(name);
            }

            @Override
            public void onLocateClick() {
                // 定位中
                mCityAdapter.updateLocateState(LocateStateConfigs.LOCATING, null);
            }
        });
        // The result adapter starts with null data and gets its rows only through changeData when
        // a search finds cities.
        mResultAdapter = new ResultListAdapter(getActivity(), null);
    }

    private void initView() {
        mListView = view_Parent.findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);
        TextView overlay = view_Parent.findViewById(R.id.tv_letter_overlay);
        mLetterBar = view_Parent.findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBarView.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // A letter from the side bar is turned into the first row position for that
                // letter, and the list scrolls to it.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        searchBox = view_Parent.findViewById(R.id.et_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty keyword hides the clear button, the empty view and the result list.
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    List<CityBean> result = dbManager.searchCity(keyword);
                    // A null or empty result shows the empty view and leaves the result adapter
                    // unchanged; any other result replaces its data.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mResultAdapter.changeData(result);
                    }
                }

            }
        });
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                back(mResultAdapter.getItem(position).getName());
            }
        });
        setLocation();
    }

    private void setLocation() {
        // Every "市" is removed from the located city name, so "上海市" becomes "上海"; the name falls
        // back to "北京" when there is no location or it has no city.
        String city = TApplication.bdLocation != null && TApplication.bdLocation.getCity() != null ? TApplication.bdLocation.getCity().replace("市", "") : "北京";
        // SUCCESS depends only on bdLocation being set, so a location without a city is shown as
        // success with the "北京" fallback.
        if (TApplication.bdLocation != null) {
            // 定位成功
            mCityAdapter.updateLocateState(LocateStateConfigs.SUCCESS, city);
        } else {
            // 定位失败
            mCityAdapter.updateLocateState(LocateStateConfigs.FAILED, null);
        }
    }
}
