package com.zalnolor.baseproject.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.util.NetUtil;

/**
 * @Description 基础请求任务：sendRequest 在工作线程执行，onSuccess/onFail 在主线程回调
 */
public abstract class BaseTask<T> implements Runnable {

    public BaseTask() {
    }

    /**
     * RequestExecutor runs every task on one pool, so the context, name and speed hint are not
     * kept.
     */
    public BaseTask(Context context, String executorName, boolean isFast) {
    }

    /**
     * 工作线程中执行的网络请求
     */
    public abstract ResponseBean<T> sendRequest();

    public abstract void onSuccess(ResponseBean<T> result);

    public abstract void onFail(ResponseBean<T> result);

    @Override
    public void run() {
        final ResponseBean<T> result = sendRequest();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (NetUtil.checkSuccess(result)) {
                    onSuccess(result);
                } else {
                    onFail(result);
                }
            }
        });
    }
}
