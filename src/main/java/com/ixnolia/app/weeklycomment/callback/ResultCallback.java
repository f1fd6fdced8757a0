package com.ixnolia.app.weeklycomment.callback;

/**
 * 回调接口，用于处理异步任务完成后的结果
 */
public interface ResultCallback {

    /**
     * 回调方法，接收异步任务执行结果
     *
     * @param result 异步任务执行后的结果对象
     */
    void onResult(Object result);
}
