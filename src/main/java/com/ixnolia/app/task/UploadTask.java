package com.ixnolia.app.task;

/**
 * 上传任务，由 UploadTaskManager 依次执行；任务结束时须调用 UploadTaskManager.finishCurrent()
 */
public abstract class UploadTask {

    public abstract void execute();
}
