/*
 * Runs a BaseTask after first handing any cached result to the UI: run fetches the cache on the
 * task's thread, posts it through mHandler with what 110, then does the normal work via super.run.
 */
package com.zalnolor.baseproject.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.util.HandlerUtil;

/**
 * @Description 基础请求任务，需要UI更新数据
 */
public abstract class RequestTask extends BaseTask {

    private ResponseBean cache;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the task, so
     * onRequestCache runs on that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 110: 缓存数据消息
            if (msg.what == 110) {
                onRequestCache((ResponseBean) msg.obj);
            }
        }
    };

    public RequestTask() {
        super();
    }

    /**
     * @param context      请求Activity的上下文
     * @param executorName 线程任务名称
     * @param isFast       是否是快速任务
     */
    public RequestTask(Context context, String executorName, boolean isFast) {
        super(context, executorName, isFast);
    }

    /**
     * 获取缓存数据
     *
     * @return
     */
    public abstract ResponseBean getRequestCache();

    /**
     * 缓存数据返回，任务执行以前的请求
     *
     * @param result
     */
    public abstract void onRequestCache(ResponseBean result);

    @Override
    public void run() {
        cache = getRequestCache();
        // A null cache sends nothing and goes straight to the normal work.
        if (cache != null) {
            HandlerUtil.sendMessage(mHandler, 110, cache);
        }
        super.run();
    }


}
