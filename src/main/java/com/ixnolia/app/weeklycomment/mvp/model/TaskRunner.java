package com.ixnolia.app.weeklycomment.mvp.model;

import android.os.AsyncTask;

import com.ixnolia.app.weeklycomment.callback.ResultCallback;

/**
 * TaskRunner 类通过 AsyncTask 在后台线程执行任务，任务完成后在主线程通过回调返回结果
 */
public class TaskRunner {

    /**
     * 执行加载任务
     *
     * @param callback 任务完成后的回调接口
     */
    public void runLoadTask(ResultCallback callback) {
        // 使用 runInBackground 方法在后台线程执行任务
        runInBackground(callback);
    }

    /**
     * 执行保存任务
     *
     * @param callback 任务完成后的回调接口
     */
    public void runSaveTask(ResultCallback callback) {
        // 使用 runInBackground 方法在后台线程执行任务
        runInBackground(callback);
    }

    /**
     * 执行删除任务
     *
     * @param callback 任务完成后的回调接口
     */
    public void runDeleteTask(ResultCallback callback) {
        // 使用 runInBackground 方法在后台线程执行任务
        runInBackground(callback);
    }

    /**
     * 执行点赞任务
     *
     * @param callback 任务完成后的回调接口
     */
    public void runPraiseTask(ResultCallback callback) {
        // 使用 runInBackground 方法在后台线程执行任务
        runInBackground(callback);
    }

    /**
     * 执行回复任务
     *
     * @param callback 任务完成后的回调接口
     */
    public void runReplyTask(ResultCallback callback) {
        // 使用 runInBackground 方法在后台线程执行任务
        runInBackground(callback);
    }

    /**
     * 执行获取任务
     *
     * @param callback 任务完成后的回调接口
     */
    public void runFetchTask(ResultCallback callback) {
        // 使用 runInBackground 方法在后台线程执行任务
        runInBackground(callback);
    }

    /**
     * 在后台线程中执行的通用方法
     * 使用 AsyncTask 异步执行任务
     *
     * @param callback 任务完成后的回调接口
     */
    private void runInBackground(ResultCallback callback) {
        // The background step does no work and returns null, so every callback always receives
        // null as its result. It only defers the callback to a later turn of the main thread.
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // 后台不执行任何操作，结果始终为 null
                return null;
            }

            // onPostExecute runs on the main thread, so callbacks may update views directly. Each
            // run*Task method takes this same path; the name only marks the call site.
            @Override
            protected void onPostExecute(Object result) {
                // 任务完成后在主线程中返回结果
                callback.onResult(result);
            }
        }.execute();
    }
}
