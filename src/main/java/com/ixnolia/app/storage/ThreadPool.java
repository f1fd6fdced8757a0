/*
 * Holds one shared Executor for background work; both public fields refer to the same instance.
 */
package com.ixnolia.app.storage;

import com.ixnolia.app.view.activity.ThreadPerTaskExecutor;

import java.util.concurrent.Executor;

/**
 * 后台任务执行器，每个任务在自己的线程中运行
 */
public class ThreadPool {

    public static final Executor executor = new ThreadPerTaskExecutor();

    public static final Executor EXECUTOR = executor;
}
