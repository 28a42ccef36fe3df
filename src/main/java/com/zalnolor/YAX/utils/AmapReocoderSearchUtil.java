/*
 * Turns coordinates into readable address strings. It runs blocking reverse-geocode queries from
 * the AMap search SDK on background single-thread executors and reports back through an Android
 * Handler. Every public entry point builds the same kind of query: a point with a 200 search
 * radius in AMap coordinates. The answer is formatted as the formatted address plus, when a
 * nearest POI exists, its title, the opposite of the POI's direction and its distance. The
 * single-point overload returns the text in the message, while the bean overloads write it into
 * the beans and send only a signal, or the whole list with an index. Lookups for beans share one
 * lazily created executor, so they run in submission order; the plain point overload uses a
 * separate one.
 */
package com.zalnolor.YAX.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.CarThreadBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the geocoder passed in at construction and two executors created on first use; results
 * reach callers only through the Handler argument or the beans passed in.
 */
public class AmapReocoderSearchUtil {


    /**
     * Shared by every task on both executors; getFromLocation is the synchronous lookup and blocks
     * its thread until the service answers, which is why it is only called inside submitted tasks.
     */
    GeocodeSearch geocoderSearch;
    /**
     * Single worker for all bean-based lookups (one car, a car list, an alarm list). With one
     * thread, tasks run in submission order, so a long list queues ahead of any later single-car
     * request. The list methods rely on this order to match each task with its bean.
     */
    private ExecutorService mExecutorService;
    /**
     * Separate single worker used only by the point overload, so those lookups do not wait behind
     * bean batches queued on mExecutorService.
     */
    private ExecutorService one_mExecutorService;


    public AmapReocoderSearchUtil(GeocodeSearch geocoderSearch) {
        this.geocoderSearch = geocoderSearch;
    }

    /**
     * Copies each car bean's latitude and longitude into a new point, keeping list order; that
     * order is what lets the list method map the k-th task back to beans.get(k). An empty list
     * gives an empty result, and then no tasks are submitted.
     */
    private List<LatLonPoint> readLatLonPoints(List<CarThreadBean> carBeans) {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        for (int i = 0; i < carBeans.size(); i++) {
            LatLonPoint latLonPoint = new LatLonPoint(carBeans.get(i).getLatitude(), carBeans.get(i).getLongitude());
            points.add(latLonPoint);
        }
        return points;
    }


    /**
     * Same as readLatLonPoints but takes the start latitude and longitude of each alarm, again one
     * point per bean in list order.
     */
    private List<LatLonPoint> readLatLonPointsForAlarm(List<AlarmInfoBean> infoBeans) {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        for (int i = 0; i < infoBeans.size(); i++) {
            LatLonPoint latLonPoint = new LatLonPoint(infoBeans.get(i).getStartLat(), infoBeans.get(i).getStartLon());
            points.add(latLonPoint);
        }
        return points;
    }


    /**
     * Looks up one point and delivers the formatted text as message.obj with the caller's what
     * code. The handler receives one message per call unless the lookup or the formatting throws;
     * in that case the exception is logged and no message is sent.
     */
    public void getAmapAddresses(LatLonPoint latLonPoint, int what, Handler handler) {
        // Created on the first call and reused afterwards, so repeated calls queue behind each
        // other instead of running in parallel.
        if (one_mExecutorService==null){
            one_mExecutorService= Executors.newSingleThreadExecutor();
        }
            one_mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    // One-element array so the anonymous Runnable can reassign the result while
                    // the local stays effectively final. It starts as the fallback text, which is
                    // what gets sent when the nearest POI's direction matches none of the eight
                    // branches.
                    String[] addresses = {"未匹配到位置"};
                    // 200 is the search radius around the point; GeocodeSearch.AMAP says the point
                    // is already in AMap's coordinate system, so no conversion is requested.
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    try {
                        // Blocking network call on the executor thread; an AMapException here
                        // jumps straight to the catch below.
                        RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);
                        // Without a formatted address the fallback text is sent; the address must
                        // be non-null before contains() is called on it below.
                        if (regeocodeAddress != null && regeocodeAddress.getFormatAddress() != null) {
                            // With no POIs only the formatted address is used. A null POI list
                            // throws here and lands in the catch, so no message is sent.
                            if (regeocodeAddress.getPois().size() != 0) {
                                // Only the first POI is used. If its title already appears in the
                                // formatted address, it is left out so it is not printed twice;
                                // otherwise it is inserted between the address and the direction.
                                if (regeocodeAddress.getFormatAddress().contains(regeocodeAddress.getPois().get(0).getTitle())) {
                                    // Each branch writes the opposite compass direction followed
                                    // by the distance in metres. For example, formatted address
                                    // "X", direction 北 and distance 35 produce "X  南35米". A null
                                    // direction throws into the catch.
                                    if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    }
                                } else {
                                    // Same mapping with the POI title added: address "X", title
                                    // "T", direction 东 and distance 120 produce "X  T  西120米".
                                    if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                        addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                    }
                                }
                            } else {
                                // With no POI the formatted address is sent unchanged, which can
                                // be an empty string since only null was excluded above.
                                addresses[0] = regeocodeAddress.getFormatAddress();
                            }
                        } else {
                            // Sets the same fallback value the array started with, so a missing
                            // answer and an unmatched direction send identical text.
                            addresses[0] = "未匹配到位置";
                        }
                        // sendMessage hands the message to the handler's looper thread, so the
                        // caller's handleMessage runs there and not on this worker.
                        Message message = new Message();
                        message.obj = addresses[0];
                        message.what = what;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        // Logged under a fixed tag and dropped; the caller gets no message for
                        // this request, so anything waiting on this what code stays as it was.
                        Log.e("getAmapAddressesTest", e.toString());
                    }

                }
            });

        }


    /**
     * Looks up one car bean's position, writes the text into the bean with setLocation, then sends
     * an empty message carrying only what. The handler must therefore read the result from the
     * bean it already holds.
     */
    public void getAmapAddresses(CarThreadBean mCarTrakerBean, int what, Handler handler) {
        LatLonPoint point = new LatLonPoint(mCarTrakerBean.getLatitude(), mCarTrakerBean.getLongitude());
        // Created on the calling thread and captured by the task. Its initial fallback value is
        // what gets stored if the lookup throws AMapException, or if the POI direction matches no
        // branch.
        String[] addresses = {"未匹配到位置"};
        // Logged at error level on every call, before the task is queued.
        Log.e("onRegeocodeSearched", "开始逆编码");

        // Shares mExecutorService with both list methods, so this lookup waits for any list tasks
        // already queued.
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                try {
                    RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);
                    // A null answer or null formatted address stores the fallback text below.
                    if (regeocodeAddress != null && regeocodeAddress.getFormatAddress() != null) {

                        // A null POI list, title or direction throws an unchecked exception that
                        // the AMapException catch does not handle. It leaves run(), and submit()
                        // keeps it in the Future, which is not stored here, so neither setLocation
                        // nor the message happens.
                        if (regeocodeAddress.getPois().size() != 0) {
                            // The title is omitted when the formatted address already contains it,
                            // as in the point overload.
                            if (regeocodeAddress.getFormatAddress().contains(regeocodeAddress.getPois().get(0).getTitle())) {
                                if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                }
                            } else {
                                // Title inserted between address and direction: address "X", title
                                // "T", direction 西南 and distance 60 give "X  T  东北60米".
                                if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                    addresses[0] = regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米";
                                }
                            }
                        } else {
                            // No POIs: the formatted address is stored as is, even when it is
                            // empty.
                            addresses[0] = regeocodeAddress.getFormatAddress();
                        }
                    } else {
                        addresses[0] = "未匹配到位置";
                    }
                } catch (AMapException e) {
                }
                // Runs on the worker thread, so the bean is changed off the handler's thread; the
                // write comes before the message so the handler sees the new value when it handles
                // what.
                mCarTrakerBean.setLocation(addresses[0]);
                // Sent after a successful lookup and after an AMapException alike, so the handler
                // is notified either way.
                handler.sendEmptyMessage(what);
            }
        });
    }


    /**
     * Queues one lookup per car bean. After each task that completes without throwing, it sends a
     * message whose obj is the whole list and whose arg1 is the index just handled. The list is
     * read live through beans.get(k[0]) while tasks run, so entries must not be added, removed or
     * reordered until all tasks finish, or results land on the wrong bean or the lookup throws.
     */
    public void getAmapAddresses(List<CarThreadBean> beans, int what, Handler handler) {
        // Single counter shared by all tasks of this call. It works as a bean index only because
        // the executor has one thread and runs tasks in the order submitted, which is also the
        // order of readLatLonPoints. Each task bumps it exactly once, on success or failure; with
        // three beans, tasks run with k = 0, 1, 2.
        final int[] k = {0};
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        // The point list is built once, up front, from the beans' current coordinates; later
        // coordinate changes do not affect queued tasks.
        for (final LatLonPoint point : readLatLonPoints(beans)) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                        RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);

                        // A null answer or null formatted address leaves the bean untouched but
                        // still falls through to the message below, so the message alone does not
                        // tell the handler whether this index was updated.
                        if (regeocodeAddress != null && regeocodeAddress.getFormatAddress() != null) {
                            if (regeocodeAddress.getPois().size() != 0) {
                                // Example: address "X Park Gate", title "Park", direction 西北 and
                                // distance 8; the title is found, so the bean gets "X Park Gate
                                // 东南8米".
                                if (regeocodeAddress.getFormatAddress().contains(regeocodeAddress.getPois().get(0).getTitle())) {
                                    if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    }
                                } else {
                                    // Title not in the address, so it is inserted: direction 南 and
                                    // distance 50 give "X  T  北50米". A direction outside the eight
                                    // listed leaves the bean's location unchanged.
                                    if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    }
                                }
                            } else {
                                // Unlike the single-bean method, an empty formatted address here
                                // is replaced by the fallback text; only the empty case can reach
                                // TextUtils.isEmpty, since null was excluded above.
                                String address = regeocodeAddress.getFormatAddress();
                                if (TextUtils.isEmpty(address)) {
                                    beans.get(k[0]).setLocation("未匹配到位置");
                                } else {
                                    beans.get(k[0]).setLocation(address);
                                }
                            }
                        }
                        // Sent for every task that reaches this point, whether or not a location
                        // was written.
                        Message message = new Message();
                        message.what = what;
                        // The list reference itself is passed, not a single bean, so the handler
                        // works on the same objects the worker writes into and can refresh by
                        // position.
                        message.obj = beans;
                        // The index of the bean this task handled, read before the increment
                        // below.
                        message.arg1 = k[0];
                        handler.sendMessage(message);
                        // Incremented only after the message is built, so arg1 matches the bean
                        // just handled.
                        k[0]++;
                    } catch (Exception e) {
                        // Failed lookup or unusable answer: no message, location unchanged. The
                        // counter still advances, so the next task writes to the next bean.
                        k[0]++;
                    }

                }
            });
        }
    }

    /**
     * Same batching as the car list method, applied to alarms. The start coordinates are looked up
     * and written with setLocation, and one message per completed task carries the list and the
     * index. It queues on the same executor as the car lookups, so it runs after any car tasks
     * already queued.
     */
    public void getAmapAddressesForAlarm(List<AlarmInfoBean> beans, int what, Handler handler) {
        // Per-call counter with the same order-based indexing as the car list method; each call
        // gets its own counter starting at 0.
        final int[] k = {0};
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        // Points come from getStartLat and getStartLon, one per alarm in list order.
        for (final LatLonPoint point : readLatLonPointsForAlarm(beans)) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Same 200 radius and AMap coordinate type as every other lookup here.
                        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                        RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);

                        // No answer or no formatted address: the alarm is unchanged, and the
                        // message is still sent.
                        if (regeocodeAddress != null && regeocodeAddress.getFormatAddress() != null) {
                            if (regeocodeAddress.getPois().size() != 0) {
                                // Title check and direction swap as in the car list method; for
                                // example, direction 东南 with distance 12 gives "  西北12米" after the
                                // address.
                                if (regeocodeAddress.getFormatAddress().contains(regeocodeAddress.getPois().get(0).getTitle())) {
                                    if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    }
                                } else {
                                    // Variant with the POI title inserted; any direction outside
                                    // the eight listed leaves the alarm's location as it was.
                                    if (regeocodeAddress.getPois().get(0).getDirection().equals("北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("东南")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  西北" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    } else if (regeocodeAddress.getPois().get(0).getDirection().equals("西北")) {
                                        beans.get(k[0]).setLocation(regeocodeAddress.getFormatAddress() + "  " + regeocodeAddress.getPois().get(0).getTitle() + "  东南" + regeocodeAddress.getPois().get(0).getDistance() + "米");
                                    }
                                }
                            } else {
                                // An empty formatted address becomes the fallback text; otherwise
                                // it is stored unchanged.
                                String address = regeocodeAddress.getFormatAddress();
                                if (TextUtils.isEmpty(address)) {
                                    beans.get(k[0]).setLocation("未匹配到位置");
                                } else {
                                    beans.get(k[0]).setLocation(address);
                                }
                            }
                        }
                        Message message = new Message();
                        message.what = what;
                        // The whole alarm list goes out as obj, shared with the worker that keeps
                        // writing into it for later indices.
                        message.obj = beans;
                        // Index of the alarm just processed, taken before the counter moves on.
                        message.arg1 = k[0];
                        handler.sendMessage(message);
                        // Incremented after sending, and also when the lookup throws, so each
                        // task moves on to the next alarm.
                        k[0]++;
                    } catch (Exception e) {
                        k[0]++;
                    }

                }
            });
        }
    }
}
