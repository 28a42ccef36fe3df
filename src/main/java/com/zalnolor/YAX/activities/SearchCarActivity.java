/*
 * Loads the user's cars from the server, marks the ones saved as collected in the local database,
 * stores the list locally and shows it, then lets the user search that stored copy. Data moves
 * from the request to the GET_ALL_CAR_INFO_SUCCESS handler case, then getCollectCar, then the
 * GET_COLLECT_CAR_SUCCESS case, then insertCarThreadList and the adapter. On the first load an
 * address lookup follows, and its per-car results come back as GET_CAR_ADDRESS_SUCCESS to be
 * written to the database and the visible row. These steps share carThreadBeanList and isFrist,
 * and the handler runs on the main looper, so every list change happens on the UI thread. Typing
 * more than two characters queries the stored cars and swaps the full list for a result list.
 */
package com.zalnolor.YAX.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.SearchCarAdapter;
import com.zalnolor.YAX.adapters.SearchCarResultAdapter;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.utils.AmapReocoderSearchUtil;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.YAX.views.MySearchView;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragmentActivity.BaseFragmentActivity;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询车辆
 */

@SuppressWarnings("ALL")
public class SearchCarActivity extends BaseFragmentActivity {

    private CustomToolbar toolbar;
    private ListView list_content;
    private SearchCarAdapter adapter;
    private MySearchView msv_Condition;
    ListView list_searchResult;
    private SearchCarResultAdapter searchResultAdapter;

    private ProgressDialog waittingDialog;

    private ArrayList<CarThreadBean> carThreadBeanList;//全部车辆对象列表
    private ArrayList<CarThreadBean> listCarThread;//查询车辆结果的车辆对象列表

    private boolean isQuery = false;//是否用户有输入，没输入就把整个列表显示出来
    AmapReocoderSearchUtil amapReocoderSearchUtil;
    GeocodeSearch geocoderSearch;

    /**
     * True until the first list has been stored successfully; it gates the address lookup and
     * decides whether flags are cleared when nothing is collected.
     */
    boolean isFrist=true;

    /**
     * Collected cars read from the local database by getCollectCar, compared by car ID against
     * carThreadBeanList in the handler.
     */
    List<CarThreadBean> collectCars;

    /**
     * Hands the whole current list to the lookup helper together with the message code it must
     * use, so each result arrives in handleMessage under that code.
     */
    private void getAmapAddress(int what) {
        amapReocoderSearchUtil.getAmapAddresses(carThreadBeanList, what, handler);
    }

    /**
     * True shows the result list and the clear button and hides the full list; false restores the
     * full list. Callers pass isQuery, so a result that arrives after the box was emptied stays
     * hidden.
     */
    private void isHasSearchResultData(boolean isHasData) {
        if (isHasData) {
            msv_Condition.setDeleteTextVisibility(View.VISIBLE);
            list_searchResult.setVisibility(View.VISIBLE);
            list_content.setVisibility(View.GONE);
        } else {
            msv_Condition.setDeleteTextVisibility(View.GONE);
            list_searchResult.setVisibility(View.GONE);
            list_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message codes for the handler; GET_CAR_ADDRESS_SUCCESS is also handed to the address helper
     * as the code it sends back.
     */
    static final int GET_ALL_CAR_INFO_SUCCESS = 4;
    static final int GET_COLLECT_CAR_SUCCESS = 5;


    static final int GET_CAR_ADDRESS_SUCCESS = 3;

    /**
     * Bound to the main looper, so database and network callbacks that post here have their list
     * changes and view updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GET_CAR_ADDRESS_SUCCESS:

                    // The helper sends the list back with the changed car's position in arg1; the
                    // field is replaced by it so later steps see the looked-up address.
                    ArrayList<CarThreadBean> carThreadBeanArrayList = (ArrayList<CarThreadBean>) msg.obj;
                    carThreadBeanList = carThreadBeanArrayList;
                    int index = msg.arg1;
                    CarThreadBean carThreadBean = carThreadBeanArrayList.get(index);
                    // The car is written to the local table first so later searches find its
                    // address, then only its own row is redrawn instead of the whole list.
                    updateCarThreadData(carThreadBean);
                    updateView(carThreadBeanArrayList, index);
                    break;


                case GET_ALL_CAR_INFO_SUCCESS:
                    //不做累加，重新加载的不用判断标记信息
                    getCollectCar();
                    break;

                case GET_COLLECT_CAR_SUCCESS:
                    // With no cars nothing is marked, but the empty list still goes on to be
                    // stored, which is what closes the loading dialog.
                    if(carThreadBeanList.size()>0){
                        if(collectCars.size()>0){
                            // Cleared first, so a car no longer collected does not stay marked.
                            for (int i = 0; i < carThreadBeanList.size(); i++) {
                                carThreadBeanList.get(i).setCollect(false);
                            }
                            // Each collected car sets the flag on the first loaded car with the
                            // same ID; with 3 collected and 40 loaded cars this is at most 120
                            // comparisons.
                            for(int i=0;i<collectCars.size();i++){
                                for(int j=0;j<carThreadBeanList.size();j++){
                                    if(carThreadBeanList.get(j).getCarID()==collectCars.get(i).getCarID()){
                                        carThreadBeanList.get(j).setCollect(true);
                                        break;
                                    }
                                }
                            }
                        }else {
                            //如果是重新加载的就需要这样判断
                            if(!isFrist) {
                                //不为true 就是重新加载的，使用上面方法设置为true 还在就会出现收藏还在，实际取消的错误
                                for (int i = 0; i < carThreadBeanList.size(); i++) {
                                    carThreadBeanList.get(i).setCollect(false);
                                }
                            }
                        }
                    }
                    // Every path through this case ends here, so the list is stored and shown with
                    // whatever flags it now carries.
                    insertCarThreadList(carThreadBeanList);
                    break;
            }
        }
    };


    /**
     * Redraws a single car's row; index is the car's position in the full list, not among the
     * visible rows.
     */
    private void updateView(ArrayList<CarThreadBean> carThreadBeanArrayList, int index) {
        // getChildAt counts only the rows currently laid out, starting at the first visible one, so
        // the position is taken relative to it. It returns null for a row that is not laid out.
        View view = list_content.getChildAt(index - list_content.getFirstVisiblePosition());
        adapter.updateViewLocation(carThreadBeanArrayList, view, index);
    }


    @Override
    protected void findViews() {
        toolbar = (CustomToolbar) findViewById(R.id.activity_search_car_Toolbar);
        list_content = (ListView) findViewById(R.id.activity_search_car_content);
        msv_Condition = (MySearchView) findViewById(R.id.activity_search_car_msv_condition);
        list_searchResult = (ListView) findViewById(R.id.activity_search_car_list_searchResult);
    }

    @Override
    protected int getContentViewId() {

        Window window = getWindow();
        window.getAttributes();
        //防止软键盘顶起背景颜色
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return R.layout.activity_search_car;
    }

    @Override
    protected void initGetData() {

    }

    /**
     * 获取所有车辆
     */
    public void getAllCarThread() {
        // The request runs on RequestExecutor; onSuccess swaps in the server's list, but the
        // adapter keeps the list given in init until insertCarThreadList passes it the new one.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                // The user ID is sent as a string. Every page of ten cars is asked for.
                return CarBiz.GetEveryCarPage(page -> CarBiz.GetAllCarPageList(TApplication.userInfoBean.getGpsUserID() + "", page, ServerConfigs.PAGE_SIZE));

            }

            @Override
            public void onSuccess(ResponseBean respon) {

                ListBean carListBean = (ListBean) respon.getData();
                carThreadBeanList = (ArrayList<CarThreadBean>) carListBean.getModelList();
                // The next step goes through the handler instead of being called directly, the
                // same entry point the refresh broadcast uses.
                Message msg = new Message();
                msg.what = GET_ALL_CAR_INFO_SUCCESS;
                handler.sendMessage(msg);

            }

            @Override
            public void onFail(ResponseBean respon) {
                // On failure the flow stops here: carThreadBeanList stays the empty list from init
                // and nothing is stored or shown.
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showToast(SearchCarActivity.this, respon.getMessage());

            }
        });
    }


    /**
     * 获取收藏的车辆
     */
    public void getCollectCar(){

        // Reads this user's collected cars from the local database; either outcome leads on to
        // storing and showing carThreadBeanList.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getCollectCar(String.valueOf(TApplication.userInfoBean.getGpsUserID()));
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {

                ToastUtil.showLongToast(TApplication.context,respon.getMessage());

                // Without the collected cars the list is still stored and shown, with its flags as
                // the server sent them.
                insertCarThreadList(carThreadBeanList);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {

                collectCars=new ArrayList<CarThreadBean>();
                collectCars= (List<CarThreadBean>) respon.getObject();

                // Marking is left to the handler so it runs on the main thread, where
                // carThreadBeanList is also replaced.
                Message msg = new Message();
                msg.what = GET_COLLECT_CAR_SUCCESS;
                handler.sendMessage(msg);
            }
        });

    }


    /**
     * 保存查到的车辆信息  以便后面查询
     * @param carThreadBeans
     */

    public void insertCarThreadList( final ArrayList<CarThreadBean> carThreadBeans) {

        // Stores the list for later searches and, once stored, hands it to the full list's
        // adapter.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.insertCarSearchList(carThreadBeans);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {

                // A failed store only closes the dialog; the adapter keeps its previous list.
                if(waittingDialog.isShowing()){
                    waittingDialog.dismiss();
                }

            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {

                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }

                // The adapter gets the list only after it is stored, so what the user sees matches
                // what searches will read.
                adapter.setListCarThread(carThreadBeans);

                if (isFrist) {
                    //首次加载时获取车辆地址
                    getAmapAddress(SearchCarActivity.GET_CAR_ADDRESS_SUCCESS);
                }

                // Cleared after the first successful store, so reloads from the refresh broadcast
                // skip the address lookup.
                isFrist=false;
            }
        });

    }





    /*按条件查询保存的车辆信息*/
    public void searchCarData(final String strCondition) {

        // Runs the condition query against the stored cars, not the server, so it only finds cars
        // saved by insertCarThreadList.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getCarByConditionSearch(strCondition);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }

                adapter.setListCarThread(new ArrayList<CarThreadBean>());

                ToastUtil.showLongToast(SearchCarActivity.this, respon.getMessage());
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }

                listCarThread = new ArrayList<>();
                // The result adapter gets the new list; whether it becomes visible depends on
                // isQuery at the moment the result arrives.
                listCarThread = (ArrayList<CarThreadBean>) respon.getObject();

                searchResultAdapter.setListCarThread(listCarThread);
                isHasSearchResultData(isQuery);
            }
        });

    }


    /**
     * Writes one car, with its looked-up address, back to the local table; both outcomes are
     * ignored, so a failed write leaves the stored copy without that address.
     */
    public void updateCarThreadData(final CarThreadBean carThreadBean) {

        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.updateCarThread(carThreadBean);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
            }
        });

    }


    @Override
    protected void widgetListener() {
        msv_Condition.setSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // With one or two characters isQuery is true but no query runs, so the full list
                // stays visible until a third character is typed.
                if (editable.length() != 0) {
                    isQuery = true;
                }

                // An empty box returns to the full list at once, without a query.
                if (editable.length() == 0 || editable.equals("")) {
                    isQuery = false;
                    isHasSearchResultData(isQuery);
                }

                // Every change that leaves more than two characters starts a new query and shows
                // the dialog again: typing "abc" then "abcd" runs two queries.
                if (editable.length() > 2) {
                    waittingDialog.show();
                    searchCarData(msv_Condition.getSearchText());
                }


            }
        });
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("查询车辆");
        toolbar.setMainLeftArrow(toolbar, this);
        // Adapters are built on empty lists first so both lists work before any data arrives.
        listCarThread = new ArrayList<>();
        carThreadBeanList = new ArrayList<>();
        adapter = new SearchCarAdapter(SearchCarActivity.this, carThreadBeanList);
        list_content.setAdapter(adapter);
        searchResultAdapter = new SearchCarResultAdapter(SearchCarActivity.this, listCarThread);
        list_searchResult.setAdapter(searchResultAdapter);
        geocoderSearch = new GeocodeSearch(SearchCarActivity.this);
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);
        // The dialog is indeterminate and cannot be cancelled by the user; it stays until a
        // database step or the request failure dismisses it.
        waittingDialog = ProgressDialog.show(this, null, "数据加载中...", true, false);

        getAllCarThread();
    }



    /**
     * The refresh broadcast skips the server fetch and reruns from reading collected cars on the
     * list already held, so changed collect flags are applied and stored again.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        intent.getExtras();
        String action=intent.getAction();
        if (action.equals("com.zalnolor.YAX.action.RefreshCollectCarDataFORSearchResult")) {
            Message msg = new Message();
            msg.what = SearchCarActivity.GET_ALL_CAR_INFO_SUCCESS;
            handler.sendMessage(msg);
        }
    }

    /**
     * Adds the refresh action to the filter after the base class has set its own actions, so
     * onReceive gets it.
     */
    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        filter.addAction("com.zalnolor.YAX.action.RefreshCollectCarDataFORSearchResult");
    }
}
