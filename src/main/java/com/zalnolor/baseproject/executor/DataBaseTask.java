/*
 * Runs executeOper on the calling thread, then posts the result to the main looper and calls the
 * success or fail callback according to its flag. executeOper must not return null, since its
 * result is read without a check.
 */
package com.zalnolor.baseproject.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * @Description 数据库任务：executeOper 在工作线程执行，结果在主线程回调
 */
public abstract class DataBaseTask<T> implements Runnable {

    public abstract DataBaseRespon<T> executeOper();

    public abstract void onExecuteSuccess(DataBaseRespon<T> respon);

    public abstract void onExecuteFail(DataBaseRespon<T> respon);

    @Override
    public void run() {
        final DataBaseRespon<T> respon = executeOper();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (respon.isSuccess()) {
                    onExecuteSuccess(respon);
                } else {
                    onExecuteFail(respon);
                }
            }
        });
    }
}
