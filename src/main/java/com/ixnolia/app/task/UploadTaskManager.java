/*
 * Runs upload tasks strictly one after another: addTask appends a task and starts it only when
 * none is running, and finishCurrent clears the running slot and starts the next queued one. The
 * queue and the current task change only under the instance lock, but execute() is called after
 * the lock is released, so a task may call addTask or finishCurrent from inside execute().
 */
package com.ixnolia.app.task;

import java.util.LinkedList;

/**
 * 上传任务队列：同一时间只执行一个任务，当前任务结束后执行下一个
 */
public class UploadTaskManager {

    private static UploadTaskManager instance;

    private final LinkedList<UploadTask> tasks = new LinkedList<UploadTask>();
    private UploadTask current;

    public static synchronized UploadTaskManager getInstance() {
        if (instance == null) {
            instance = new UploadTaskManager();
        }
        return instance;
    }

    /**
     * 加入队列，没有正在执行的任务时立即执行
     */
    public void addTask(UploadTask task) {
        synchronized (this) {
            tasks.add(task);
            if (current != null) {
                return;
            }
        }
        runNext();
    }

    /**
     * 当前任务完成，执行下一个
     */
    public void finishCurrent() {
        synchronized (this) {
            current = null;
        }
        runNext();
    }

    private void runNext() {
        UploadTask next;
        synchronized (this) {
            if (current != null || tasks.isEmpty()) {
                return;
            }
            next = tasks.poll();
            current = next;
        }
        // A task that never calls finishCurrent leaves current set, and every later task stays
        // queued.
        next.execute();
    }
}
