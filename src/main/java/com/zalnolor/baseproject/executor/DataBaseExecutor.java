/*
 * Runs database tasks one after another on a single background thread, in the order they are
 * added.
 */
package com.zalnolor.baseproject.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 数据库任务队列，单线程依次执行（数据库帮助类是共用的）
 */
public class DataBaseExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void addTask(DataBaseTask task) {
        executor.execute(task);
    }
}
