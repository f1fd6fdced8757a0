/*
 * Downloads queued files one at a time on a new background thread and reports progress to a
 * listener. A single shared instance collects the activity, tasks and listener through chained
 * calls. start() takes a snapshot of them and resets them, so each start() runs its own batch and
 * later calls do not touch it. For each task the listener gets STATUS_DOWNLOADING and then
 * STATUS_COMPLETE or STATUS_FAILED.
 */
package com.garvafen.basemoudle.utils;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载：getInstance().with(activity).addTask(task).setStatusListener(listener).start()
 * 在后台线程依次下载各任务，状态在 activity 的界面线程回调：
 * STATUS_DOWNLOADING 开始下载，STATUS_COMPLETE 下载完成，STATUS_FAILED 下载失败。
 */
public class FileDownloader {

    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_COMPLETE = 2;
    public static final int STATUS_FAILED = 3;

    public interface StatusListener {
        void status(int status);
    }

    private static FileDownloader instance;

    private Activity activity;
    private final List<DownloadTask> tasks = new ArrayList<>();
    private StatusListener statusListener;

    private FileDownloader() {
    }

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public synchronized FileDownloader with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public synchronized FileDownloader addTask(DownloadTask task) {
        tasks.add(task);
        return this;
    }

    public synchronized FileDownloader setStatusListener(StatusListener listener) {
        this.statusListener = listener;
        return this;
    }

    /**
     * 开始下载已添加的任务
     */
    public synchronized void start() {
        // Copying and then clearing under the lock gives this batch to the thread alone; tasks
        // added later wait for the next start().
        final List<DownloadTask> pending = new ArrayList<>(tasks);
        tasks.clear();
        final Activity host = activity;
        final StatusListener listener = statusListener;
        // The singleton drops the activity and listener so it does not hold them after the batch
        // is handed off.
        activity = null;
        statusListener = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : pending) {
                    notifyStatus(host, listener, STATUS_DOWNLOADING);
                    // download() blocks this thread, so tasks run strictly in order, and a failed
                    // task does not stop the rest.
                    notifyStatus(host, listener, download(task) ? STATUS_COMPLETE : STATUS_FAILED);
                }
            }
        }).start();
    }

    private static void notifyStatus(Activity host, final StatusListener listener, final int status) {
        if (listener == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                listener.status(status);
            }
        };
        // Without an activity the listener runs on the download thread rather than the UI thread.
        if (host != null) {
            host.runOnUiThread(r);
        } else {
            r.run();
        }
    }

    /**
     * 下载到临时文件，完整读完后再改为目标文件名
     */
    private static boolean download(DownloadTask task) {
        // dir and fileName are joined with no separator, so dir has to end with one, e.g.
        // "/x/files/" + "a.zip".
        File target = new File(task.dir + task.fileName);
        // With overwrite false an existing file counts as done and no request is made.
        if (!task.overwrite && target.isFile()) {
            return true;
        }
        File dir = new File(task.dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Writing into a .tmp sibling keeps partial data away from the target name until the copy
        // has finished.
        File temp = new File(task.dir + task.fileName + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status outside 200–299 fails: 404 / 100 = 4 is rejected, while 206 / 100 = 2
            // passes.
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
