/*
 * Runs request tasks on a cached pool that starts threads as needed and reuses idle ones, so
 * several requests can run at once.
 */
package com.zalnolor.baseproject.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 网络请求线程池
 */
public class RequestExecutor {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void addTask(BaseTask task) {
        executor.execute(task);
    }
}
