/*
 * Lists the Amap offline city maps that are already downloaded or still downloading, and lets the
 * user start, pause or remove each one through the offline map manager. init creates the manager
 * with this fragment as its download listener and builds the list through the verify listener, and
 * onDownload rebuilds or refreshes that list as status callbacks arrive. A broadcast carrying a
 * city name starts a new download through start, which first adds a suffix to the name. The
 * adapter reads the fragment's localMapList field rather than the list passed to it, and it shares
 * currentPosition with the item click listener so that at most one row shows its buttons.
 */
package com.zalnolor.YAX.fragments.offlinemaps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.zalnolor.YAX.Holders.OfflineDownHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.baseproject.adapter.BaseMyAdapter;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德离线地图下载
 */
public class AmapOfflineDownloadFragment extends BaseFragment implements OfflineMapManager.OfflineMapDownloadListener {

    private ListView localMapListView;
    private LinearLayout hint_layout;
    private Bundle bundle;
    private OfflineMapManager amapManager = null;// 离线地图下载控制器
    /**
     * localMapList is the combined list the adapter shows; localMapList2 and localMapList3 hold
     * the manager's two source lists until they are merged into it.
     */
    private List<OfflineMapCity> localMapList = null;
    private List<OfflineMapCity> localMapList2 = null;
    private List<OfflineMapCity> localMapList3 = null;

    private LocalMapAdapter lAdapter = null;
    /**
     * -1 means no row is expanded; any other value is the position of the one row whose buttons
     * are shown.
     */
    private int currentPosition = -1;
    /**
     * Kept in a field so that init and the EXCEPTION_AMAP branch of onDownload can rebuild the
     * list by calling onVerifyComplete directly.
     */
    private OfflineMapManager.OfflineLoadedListener loadedListener;

    private String city;

    /**
     * 转换显示单位
     *
     * @param size
     * @return
     */
    private String formatDataSize(long size) {
        String showSize = "";
        // Sizes under 1 MiB become whole kilobytes truncated by integer division, so 524288 bytes
        // gives "512K" and 1000 bytes gives "0K"; larger sizes give megabytes to one decimal, so
        // 1572864 bytes gives "1.5M".
        if (size < 1024 * 1024) {
            showSize = String.format("%dK", size / 1024);
        } else {
            showSize = String.format("%.1fM", size / (1024 * 1024.00));
        }
        return showSize;
    }

    @Override
    protected void findViews() {
        localMapListView = view_Parent.findViewById(R.id.fragment_offline_down_list);
        hint_layout = view_Parent.findViewById(R.id.fragment_offline_down_hint);
    }

    @Override
    protected int getViews() {
        return R.layout.fragment_offline_down;
    }

    @Override
    protected void init() {
        // Passing this registers the fragment as the download listener, so onDownload,
        // onCheckUpdate and onRemove receive the manager's callbacks.
        amapManager = new OfflineMapManager(view_Parent.getContext(), this);
        //设置地图校验监听器
        amapManager.setOnOfflineLoadedListener(loadedListener = new OfflineMapManager.OfflineLoadedListener() {
            @Override
            public void onVerifyComplete() {
                // The empty lists made for localMapList2 and localMapList3 are replaced at once by
                // the manager's lists; the merged list puts downloaded cities first and
                // downloading cities after them.
                localMapList = new ArrayList<OfflineMapCity>();
                localMapList2 = new ArrayList<OfflineMapCity>();
                localMapList3 = new ArrayList<OfflineMapCity>();
                localMapList2 = amapManager.getDownloadOfflineMapCityList();
                localMapList3 = amapManager.getDownloadingCityList();
                localMapList.addAll(localMapList2);
                localMapList.addAll(localMapList3);

                // The hint is shown only when the manager reports no downloaded and no downloading
                // cities.
                if (localMapList.size() == 0) {
                    hint_layout.setVisibility(View.VISIBLE);
                } else {
                    hint_layout.setVisibility(View.GONE);
                }
                // A new adapter replaces any earlier one on each verification; onDownload calls
                // notifyDataSetChanged on lAdapter, so lAdapter must already be set when those
                // callbacks arrive.
                lAdapter = new LocalMapAdapter(getActivity(), localMapList, R.layout.item_offline_maps);
                localMapListView.setAdapter(lAdapter);
            }
        });
        // The manager verifies on its own thread from its constructor on, and its callback is lost
        // when that ends before the listener is set; so the list is also built here.
        loadedListener.onVerifyComplete();


    }

    // 下载
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // SUCCESS and LOADING assign a new list to localMapList, and notifyDataSetChanged still
        // shows it because getCount and getItem read the field. Here downloading cities come
        // first, the reverse of onVerifyComplete, so rows can change position between the two
        // rebuilds.
        switch (status) {
            case OfflineMapStatus.SUCCESS:// 下载成功
                localMapList = new ArrayList<OfflineMapCity>();
                localMapList2 = new ArrayList<OfflineMapCity>();
                localMapList3 = new ArrayList<OfflineMapCity>();
                localMapList2 = amapManager.getDownloadingCityList();
                localMapList3 = amapManager.getDownloadOfflineMapCityList();
                localMapList.addAll(localMapList2);
                localMapList.addAll(localMapList3);

                lAdapter.notifyDataSetChanged();
                break;
            case OfflineMapStatus.LOADING:// 下载中
                localMapList = new ArrayList<OfflineMapCity>();
                localMapList2 = new ArrayList<OfflineMapCity>();
                localMapList3 = new ArrayList<OfflineMapCity>();
                localMapList2 = amapManager.getDownloadingCityList();
                localMapList3 = amapManager.getDownloadOfflineMapCityList();
                localMapList.addAll(localMapList2);
                localMapList.addAll(localMapList3);

                lAdapter.notifyDataSetChanged();
                Log.d("amap-download", "download: " + completeCode + "%," + downName);
                break;
            case OfflineMapStatus.UNZIP:// 解压
                Log.d("amap-unzip", "unzip: " + completeCode + "%," + downName);
                break;
            case OfflineMapStatus.WAITING:// 等待
                Log.d("amap-waiting", "WAITING: " + completeCode + "%," + downName);
                break;
            case OfflineMapStatus.PAUSE:// 暂停
                // PAUSE keeps the current list and only redraws it, so the rows show the state now
                // held by the city objects.
                lAdapter.notifyDataSetChanged();
                Log.d("amap-pause", "pause: " + completeCode + "%," + downName);
                break;
            case OfflineMapStatus.ERROR:// 出现错误
                Log.e("amap-download", "download: " + " ERROR " + downName);
                break;
            case OfflineMapStatus.EXCEPTION_AMAP:// 出现错误
                Log.e("amap-download", "download: " + " EXCEPTION_AMAP " + downName);
                // The city fails before LOADING rebuilds the list: show it with the manager's state.
                loadedListener.onVerifyComplete();
                break;
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:// 网络异常
                Log.e("amap-download", "download: " + " EXCEPTION_NETWORK_LOADING " + downName);
                // On a network error a toast is shown and the manager's pause is called.
                Toast.makeText(view_Parent.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                amapManager.pause();
                break;
            case OfflineMapStatus.EXCEPTION_SDCARD:// sdcard异常
                Log.e("amap-download", "download: " + " EXCEPTION_SDCARD " + downName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        // The toast is shown whatever the success flag is.
        ToastUtil.showToast(view_Parent.getContext(), "删除成功：" + name);
    }

    @Override
    protected void widgetListener() {

        localMapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping the expanded row collapses it; tapping any other row expands that row
                // and collapses the previous one.
                if (currentPosition == position) {
                    currentPosition = -1;
                } else {
                    currentPosition = position;
                }
                lAdapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public void initGetData() {

    }

    public class LocalMapAdapter extends BaseMyAdapter<OfflineMapCity> {

        /**
         * @param mContext  上下文
         * @param mData     数据源
         * @param mLayoutId 布局id
         */
        public LocalMapAdapter(Context mContext, List<OfflineMapCity> mData, int mLayoutId) {
            super(mContext, mData, mLayoutId);
        }

        @Override
        public int getCount() {
            // Count and items come from localMapList, not from the list given to the constructor,
            // so reassigning that field changes what is drawn.
            return localMapList.size();
        }

        @Override
        public OfflineMapCity getItem(int position) {
            return localMapList.get(position);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            OfflineDownHolder holder = null;
            //得到数据源
            final OfflineMapCity mkolUpdateElement = getItem(position);
            //返回的条目视图
            final View contentView;
            //如果第一次加载的时候，那么view等于空。
            if (view == null) {
                //创建缓存适配器的类
                holder = new OfflineDownHolder();
                //执行映射
                contentView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
                //初始化控件
                // 线性布局
                holder.down_layout = contentView.findViewById(R.id.item_offline_maps_layout);
                // 进度条
                holder.progressBar = contentView.findViewById(R.id.item_offline_maps_progress);

                // 开启
                holder.btn_start = contentView.findViewById(R.id.start);
                // 删除
                holder.btn_delete = contentView.findViewById(R.id.remove);
                // 暂停
                holder.btn_stop = contentView.findViewById(R.id.stop);

                // 下载返回的图标
                holder.img_hint = contentView.findViewById(R.id.item_offline_maps_down);

                // 城市
                holder.txt_city = contentView.findViewById(R.id.title);
                // 大小
                holder.txt_size = contentView.findViewById(R.id.item_offline_maps_size);
                //更新显示
                holder.txt_update = contentView.findViewById(R.id.update);
                //下载状态文本
                holder.txt_down = contentView.findViewById(R.id.ratio);
                //将holder存入视图
                contentView.setTag(holder);
            } else {
                // A recycled row reuses the holder that was stored as its tag when it was first
                // inflated.
                holder = (OfflineDownHolder) view.getTag();
                contentView = view;
            }


            holder.txt_size.setText(formatDataSize(mkolUpdateElement
                    .getSize()));
            holder.progressBar.setProgress(mkolUpdateElement.getcompleteCode());

            // The status text is set in order: LOADING writes the progress text, a completeCode of
            // 100 overwrites it with the done text, and PAUSE and WAITING overwrite whatever came
            // before.
            if (mkolUpdateElement.getState() == OfflineMapStatus.LOADING) {
                holder.txt_down.setText("正在下载" + "  "
                        + mkolUpdateElement.getcompleteCode() + "%");
            }
            holder.txt_city.setText(mkolUpdateElement.getCity());

            holder.down_layout.setVisibility(View.VISIBLE);

            // A finished city (completeCode 100) hides the start and stop buttons and turns the
            // delete text red; any other value shows both buttons.
            if (mkolUpdateElement.getcompleteCode() == 100) {
                holder.txt_down.setText("下载完成");
                holder.btn_delete.setTextColor(Color.RED);
                holder.btn_start.setVisibility(View.GONE);
                holder.btn_stop.setVisibility(View.GONE);
            } else {
                // 显示按钮
                holder.img_hint.setBackgroundResource(R.drawable.down_triangle);
                holder.btn_start.setVisibility(View.VISIBLE);
                holder.btn_stop.setVisibility(View.VISIBLE);
                holder.btn_delete.setTextColor(Color.BLACK);
            }

            // 暂停显示
            if (mkolUpdateElement.getState() == OfflineMapStatus.PAUSE) {
                holder.txt_down.setText("已暂停"
                        + "  "
                        + mkolUpdateElement.getcompleteCode() + "%");
            }
            // 等待显示
            if (mkolUpdateElement.getState() == OfflineMapStatus.WAITING) {
                holder.txt_down.setText("等待下载"
                        + "  "
                        + mkolUpdateElement.getcompleteCode()
                        + "%");
            }

            // This runs after the visibility set above and the icon set in the else branch, so the
            // expanded or collapsed state decides what the row finally shows.
            if (currentPosition == position) {
                holder.down_layout.setVisibility(View.VISIBLE);
                // 显示按钮才会显示这个图标
                holder.img_hint.setBackgroundResource(R.drawable.down_triangle);
            } else {
                holder.down_layout.setVisibility(View.GONE);
                // 隐藏按钮则显示这个图像
                holder.img_hint.setBackgroundResource(R.drawable.ic_on_triangle);
            }

            // Removes the city from the manager by name and from localMapList at the position
            // captured when this row was bound, then collapses every row.
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amapManager.remove(mkolUpdateElement.getCity());
                    localMapList.remove(position);
                    lAdapter.notifyDataSetChanged();
                    currentPosition = -1;
                }

            });

            holder.btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 开始下载
                    try {
                        // An AMapException from the manager is printed and then ignored, so the
                        // row stays as it was.
                        amapManager.downloadByCityName(mkolUpdateElement.getCity());
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }

                }

            });

            holder.btn_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 暂停下载
                    amapManager.pause();
                }

            });

            return contentView;
        }
    }

    /**
     * @param context
     * @param intent
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        // The action must match the one added in setFilterActions and the one CityListFragment
        // broadcasts; the city name is read from the extras under the key "city".
        if (intent.getAction().equals("com.zalnolor.YAX.action.action_to_offline_down")) {
            hint_layout.setVisibility(View.GONE);
            bundle = intent.getExtras();
            city = bundle.getString("city");
            try {
                start();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Adds the action to the filter kept by the base class so that onReceive receives the city
        // broadcasts.
        filter.addAction("com.zalnolor.YAX.action.action_to_offline_down");
    }

    /**
     * 开始下载城市地图列表
     *
     * @throws AMapException
     */
    private void start() throws AMapException {
        // Turns the picked name into a manager city name: the names for Hong Kong and Macau start
        // nothing, the four region names get "自治区" appended (for example "广西壮族" becomes
        // "广西壮族自治区"), the national overview name is used as it is, and any other name gets "市"
        // appended (for example "杭州" becomes "杭州市").
        if (city.equals("香港") || city.equals("澳门")) {
            // 香港和澳门不下载
        } else if (city.equals("广西壮族") || city.equals("内蒙古") || city.equals("宁夏回族")
                || city.equals("新疆维吾尔")) {
            amapManager.downloadByCityName(city + "自治区");
        } else if (city.equals("全国概要图")) {
            amapManager.downloadByCityName(city);
        } else {
            // 开始下载
            amapManager.downloadByCityName(city + "市");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager exists only after init, hence the null check before it is released.
        if (amapManager != null) {
            amapManager.destroy();
        }
    }
}
