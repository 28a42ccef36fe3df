/*
 * Lists the current GPS user's collected cars from the local database and opens a car's live map
 * when its row is tapped. init attaches an adapter over an empty list and starts the database
 * query. On success the result is copied into a new list for the adapter; on failure a toast says
 * the platform has no collected cars. A tap opens AmapCarNowMapActivity with the car's ID and
 * mark, except for rows whose service pay flag is "-1".
 */
package com.zalnolor.YAX.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.CarCollectAdapter;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseFragmentActivity{

    private CustomToolbar toolbar;// 标题栏
    private ListView viewCars;
    /**
     * Holds the last query result; the adapter gets a copy of it, and the click handler reads the
     * adapter's list, not this one.
     */
    List<CarThreadBean> listCarThread ;

    private CarCollectAdapter adapter;
    private Handler mhandler;

    @Override
    protected void findViews() {
        toolbar = (CustomToolbar) findViewById(R.id.activity_collect_tv_toolbar);
        viewCars = (ListView) findViewById(R.id.activity_collect_viewCars);

    }

    /**
     * 获取所有收藏车辆
     */
    public void getCollectCar(){
        DataBaseExecutor.addTask(new DataBaseTask() {

            @Override
            public DataBaseRespon executeOper() {
                // The query is made per GPS user, whose ID becomes a string by appending an empty
                // string.
                return DataBaseUtils.getCollectCar(TApplication.userInfoBean.getGpsUserID() + "");
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
                ToastUtil.showToast(CollectActivity.this,"该平台没有收藏车");
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                // The result is copied into a fresh list, so the adapter and listCarThread do not
                // share one list object.
                List<CarThreadBean> threadsList = new ArrayList<>();
                listCarThread = (List<CarThreadBean>) dataBaseRespon.getObject();
                threadsList.addAll(listCarThread);
                adapter.setListCarThread(threadsList);
            }
            });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void init() {
        // The adapter is attached before getCollectCar starts the query, so the success callback
        // always has an adapter to fill.
        listCarThread = new ArrayList<>();
        adapter = new CarCollectAdapter(this, listCarThread);
        viewCars.setAdapter(adapter);
        getCollectCar();
        mhandler = new Handler();
    }

    @Override
    protected void initGetData() {
    }

    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar,this);
        toolbar.setMainTitle("收藏车");
        //listview点击事件
        viewCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Read from the adapter, so position i matches the row that was tapped.
                final List<CarThreadBean> carThreads = adapter.getListCarThread();
                // The constant comes first, so a null flag counts as not "-1" and that row still
                // opens; rows flagged "-1" ignore the tap.
                if(!"-1".equals(carThreads.get(i).getServicePayFlag()))
                {
                    String carThreadsID = carThreads.get(i).getCarID()+"";
                    String carThreadsMark = carThreads.get(i).getCarMark();
                    if (carThreadsID.length() > 0) {
                        Bundle bundle = new Bundle();
                        // The ID and the mark travel under keys taken from string resources
                        // through the application context.
                        bundle.putString(ResourceUtil.getString(TApplication.context, R.string.intent_carsID_key), carThreadsID);
                        bundle.putString(ResourceUtil.getString(TApplication.context, R.string.intent_carMark_key), carThreadsMark);
                        // If starting the map activity throws, the exception message is logged at
                        // info level and the list stays open.
                        try {
                            IntentUtil.startActivity(CollectActivity.this, AmapCarNowMapActivity.class, bundle);
                        }catch (Exception e){
                            Log.i("",e.getMessage());
                        }
                    }else {
                        ToastUtil.showLongToast(CollectActivity.this, "未选择任何车辆！");
                    }
                }
            }
        });
    }
}
