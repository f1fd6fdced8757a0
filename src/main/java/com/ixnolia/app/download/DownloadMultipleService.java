/*
 * Runs a started Android service that downloads files over HTTP on a cached thread pool, resumes
 * partial files with Range requests, unzips each finished archive and shows a network-status
 * dialog. Callers reach the service through the static instance and call download. Depending on
 * network state and the task's current status, download starts a FileDownloader on the executor,
 * records the task as paused, or keeps it in pendingBeans. Each FileDownloader owns a
 * HandlerThread whose MessageHandler receives start, progress and done messages from fetchFile and
 * updates progress views and callbacks. A connectivity receiver and showStatusDialog pause every
 * task on network loss, and the dialog's positive button restarts them through resumeAllDownloads.
 */
package com.ixnolia.app.download;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.DownloadBean;
import com.ixnolia.app.broadcastReceiver.NetBroadcastReceiver;
import com.ixnolia.app.callback.ArgsCallback;
import com.ixnolia.app.callback.ProgressCallback;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.util2.ZipUtil;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.widget.DownProgressView;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载多文件的服务
 */

public class DownloadMultipleService extends Service {
    /**
     * Static, so one dialog reference is shared by every instance; showStatusDialog opens a new
     * dialog only while this is null or not showing, and both button handlers reset it to null.
     */
    private static CommonDialog loadingDialog;
    /**
     * Set in onCreate and cleared in releaseResources; onBind returns null, so other code reaches
     * the running service only through this field.
     */
    public static DownloadMultipleService instance;
    /**
     * A cached pool creates a new thread whenever no idle one is free, so each file fetched
     * through download can run in parallel; shutdownNow in onDestroy interrupts the running
     * fetches.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Holds one DownloadBean per known task, including paused placeholders. It is added to from
     * the caller and executor threads and removed from in each downloader's handler thread, so a
     * copy-on-write list keeps each add and remove atomic.
     */
    private List<DownloadBean> downloadBeans = new CopyOnWriteArrayList<DownloadBean>();//正在下载的任务集合
    /**
     * Holds at most one record per group id, added in download when a URL's status reads failed or
     * waiting; the handler refreshes these records' progress views and drops them once their URL
     * finishes.
     */
    public List<DownloadBean> pendingBeans = new ArrayList<DownloadBean>();//正在挂起的任务（已经点击的）用于恢复下载时用
    /**
     * Static, so registerNetReceiver registers a receiver only once until releaseResources
     * unregisters it and sets this back to null.
     */
    private static NetBroadcastReceiver netReceiver;
    /**
     * Context used to build the status dialog; setContext fills it only when empty, and
     * showStatusDialog skips the dialog while it is null.
     */
    private static Context appContext;
    /**
     * Receives status codes from the receiver and the dialog; download replaces it on each started
     * or resumed call, so the last such caller gets the notifications.
     */
    private ArgsCallback statusListener;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is started and used through the static instance.
        return null;
    }

    /**
     * Keeps the first context given; a later call has no effect until clearContext or
     * releaseResources empties the field.
     */
    public void setContext(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * Registers a connectivity receiver whose callbacks drive the status dialog: loss of network
     * requests the paused dialog, regained network the waiting dialog, both after a 1.5 s delay.
     */
    private void registerNetReceiver() {
        if (netReceiver == null) {
            netReceiver = new NetBroadcastReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The broadcast permission argument limits delivery to senders holding that
            // permission, and the null scheduler makes the callbacks run on the main thread.
            registerReceiver(netReceiver, mFilter, "com.ixnolia.receiver.receivebroadcast", null);

            netReceiver.setListener(new NetBroadcastReceiver.NetworkListener() {
                @Override
                public void onNetworkChanged() {
                    // Waits 3 s before reporting code 3, the same value as STATUS_FINISHED, to the
                    // status listener; the no-argument Handler uses the calling thread's looper,
                    // here the main thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (statusListener != null) {
                                statusListener.onArgs(3);
                            }
                        }
                    }, 3000);
                }

                @Override
                public void onNetworkAvailable() {
                    showStatusDialog(STATUS_WAITING, true);
                }

                @Override
                public void onNetworkUnavailable() {
                    showStatusDialog(STATUS_PAUSED, true);
                }
            });
        }
    }

    @Override
    public void onCreate() {
        LogUtils.debug("onCreate", " ooooooooooooooooo onCreate");
        // Publishes the instance before registering the receiver, so the receiver's callbacks can
        // already reach the service through it.
        instance = this;

        registerNetReceiver();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("onStartCommand", " ooooooooooooooooo onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("下载多文件的服务销毁", "oooooooo" + "下载多文件的服务销毁");
        // Unregisters the receiver and clears the static references first, then interrupts any
        // fetch still running on the pool.
        releaseResources();
        shutdownExecutor();
        super.onDestroy();
    }

    public void clearContext() {
        // Writes the static field through the instance, so every instance loses the context used
        // for dialogs.
        this.appContext = null;
    }

    /**
     * Unregistering can throw when the receiver is not registered; the exception is logged and the
     * static fields are still cleared.
     */
    private void releaseResources() {
        try {
            if (netReceiver != null) {
                unregisterReceiver(netReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        netReceiver = null;
        appContext = null;
        instance = null;
    }

    /**
     * Task status codes stored in DownloadBean. getDownloadStatus also returns STATUS_FAILED when
     * a URL is held by another group and the requested group has a pending record, and STATUS_NONE
     * when no task matches.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED = 4;

    /**
     * 获取下载状态
     */
    public int getDownloadStatus(String fileUrl, int groupId) {
        // Looks only at the first bean whose URL matches. Example: a bean for URL A in group 5
        // with status 0; querying A with group 5 gives 0, querying A with group 7 gives 4 when
        // group 7 has a pending record and -1 otherwise. An empty URL on either side never
        // matches.
        int status = -1;

        for (int i = 0, n = downloadBeans.size(); i < n; i++) {
            DownloadBean bean = downloadBeans.get(i);
            if (!StringUtils2.isEmpty(bean.getFileUrl()) && !StringUtils2.isEmpty(fileUrl))
                if (bean.getFileUrl().equals(fileUrl)) {
                    if (groupId == bean.getGroupId() || (groupId == -1 && bean.getGroupId() == -1)) {
                        status = bean.getDownloadStatus();
                        break;
                    } else {
                        if (hasPendingGroup(groupId))
                            status = STATUS_FAILED;//待下载状态
                        else
                            status = -1;
                        break;
                    }
                }
        }
        return status;
    }

    public int getGroupId(String fileUrl) {
        // Scans the whole list without stopping, so when several beans share the URL the group of
        // the last one is returned; -1 when none match.
        int groupId = -1;
        for (int i = 0; i < downloadBeans.size(); i++) {
            DownloadBean bean = downloadBeans.get(i);
            if (!StringUtils2.isEmpty(bean.getFileUrl()) && !StringUtils2.isEmpty(fileUrl))
                if (bean.getFileUrl().equals(fileUrl)) {
                    groupId = bean.getGroupId();
                }
        }
        return groupId;
    }

    public boolean hasPendingGroup(int groupId) {
        // True when any pending record carries the group id; a null entry is skipped.
        boolean has = false;
        for (int i = 0; i < pendingBeans.size(); i++) {
            DownloadBean bean = pendingBeans.get(i);
            if (bean != null && bean.getGroupId() == groupId) {
                has = true;
            }
        }
        return has;
    }

    public void bindProgressView(int groupId, DownProgressView progressView) {
        // Attaches the view to every pending record of the group, so the handler's progress
        // messages redraw it.
        for (int i = 0; i < pendingBeans.size(); i++) {
            DownloadBean bean = pendingBeans.get(i);
            if (bean != null && bean.getGroupId() == groupId) {
                bean.setDownProgressView(progressView);
            }
        }
    }

    /**
     * Changes every bean with the URL, not only the first, setting the update flag, the view and
     * the status together.
     */
    private void updateTask(String fileUrl, DownProgressView progressView, int downStatus) {
        for (int i = 0; i < downloadBeans.size(); i++) {
            DownloadBean bean = downloadBeans.get(i);
            if (!StringUtils2.isEmpty(bean.getFileUrl()) && !StringUtils2.isEmpty(fileUrl))
                if (bean.getFileUrl().equals(fileUrl)) {
                    bean.setIsUpdate(true);
                    bean.setDownProgressView(progressView);
                    bean.setDownloadStatus(downStatus);
                }
        }
    }

    public void resetDownloadingStatus(int downStatus) {
        // Only beans currently in STATUS_LOADING change; paused, waiting and finished ones keep
        // their status.
        for (int i = 0; i < downloadBeans.size(); i++) {
            DownloadBean bean = downloadBeans.get(i);
            if (bean != null && bean.getDownloadStatus() == STATUS_LOADING)
                bean.setDownloadStatus(downStatus);
        }
    }

    /**
     * 查找task
     */
    public DownloadBean findBean(String fileUrl) {
        // Returns the last bean with the URL, while getDownloadStatus reads the first; both are
        // the same bean when each URL appears once.
        DownloadBean returnBean = null;
        for (int i = 0; i < downloadBeans.size(); i++) {
            DownloadBean bean = downloadBeans.get(i);

            if (!StringUtils2.isEmpty(bean.getFileUrl()) && !StringUtils2.isEmpty(fileUrl)) {
                if (bean.getFileUrl().equals(fileUrl)) {
                    returnBean = bean;
                }
            }
        }
        return returnBean;
    }

    /**
     * 暂停下载任务
     */
    private void pauseAllDownloads() {
        // Sets every bean to paused and raises its downloader's cancelled flag, which fetchFile
        // checks before each read, so the transfer stops after the current read; the downloaded
        // bytes stay in the file for a later Range request. Each view is reset to zero.
        for (int i = 0; i < downloadBeans.size(); i++) {
            DownloadBean bean = downloadBeans.get(i);
            bean.setDownloadStatus(STATUS_PAUSED);
            if (bean != null) {
                FileDownloader fileDownloader = bean.getDownloadFile();
                DownProgressView progressView = bean.getDownProgressView();
                if (fileDownloader != null) {
                    fileDownloader.cancelled = true;
                    fileDownloader.state = fileDownloader.STATE_CANCEL;
                }
                if (progressView != null) {
                    progressView.setmProgress(0);
                    progressView.setDownmProgress(0);
                    progressView.postInvalidate();
                }
            }
        }
    }

    /**
     * 恢复暂停的任务
     */
    private void resumeAllDownloads() {
        // Marks each bean paused first, so the getDownloadStatus call inside download reads paused
        // rather than loading, failed or waiting, and the task takes the restart path that
        // replaces its downloader. isResume true skips the network-type check.
        for (int i = 0; i < downloadBeans.size(); i++) {
            DownloadBean bean = downloadBeans.get(i);
            bean.setDownloadStatus(STATUS_PAUSED);
            if (bean != null) {
                download(bean.getFileUrl(), bean.getSavePath(), bean.getGroupId(), bean.getDownProgressView(), bean.getCallback(), bean.getCallbackResultInter(), true);
            }
        }
    }

    /**
     * Removes only the first bean with the URL; any exception from the scan or the removal is
     * logged and swallowed.
     */
    private void removeTask(String fileUrl) {
        try {
            int str = -1;
            for (int i = 0; i < downloadBeans.size(); i++) {
                DownloadBean bean = downloadBeans.get(i);

                if (!StringUtils2.isEmpty(bean.getFileUrl()) && !StringUtils2.isEmpty(fileUrl)) {
                    if (bean.getFileUrl().equals(fileUrl)) {
                        str = i;
                        break;
                    }
                }
            }
            if (str > -1 && str < downloadBeans.size()) {
                downloadBeans.remove(str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保存下载文件
     */
    public void download(final String fileUrl, final String savePath, final int groupId, final DownProgressView progressView, final ProgressCallback callback, final ArgsCallback callBackResultInter, boolean isResume) {
        // Decides per call: with no network the task is recorded as paused when unknown and the
        // paused dialog is requested; with network the download starts or restarts when isResume
        // is true, the network type is 1 or the task is already loading; otherwise it is recorded
        // as paused and the waiting dialog is requested.
        if (downloadBeans == null) {
            downloadBeans = new ArrayList<DownloadBean>();
        }

        if (!NetworkUtils2.isNetworkConnected()) {
            // A placeholder bean is added only for an unknown task, so repeated calls while
            // offline do not duplicate it; its status lets resumeAllDownloads pick it up later.
            if (getDownloadStatus(fileUrl, groupId) == STATUS_NONE) {
                DownloadBean bean = new DownloadBean();
                bean.setFileUrl(fileUrl);
                bean.setGroupId(groupId);
                bean.setDownloadStatus(STATUS_PAUSED);//仅仅是把它先记录进去而已
                bean.setDownProgressView(progressView);
                bean.setSavePath(savePath);
                bean.setCallback(callback);
                bean.setCallbackResultInter(callBackResultInter);
                bean.setDownloadFile(new FileDownloader(callback));
                downloadBeans.add(bean);
            }

            showStatusDialog(STATUS_PAUSED, false);
            return;
        }
        // Read before the task is queued, so the executor branch below acts on the status as it
        // was at call time, even if another thread changes it meanwhile.
        final int currentStatus = getDownloadStatus(fileUrl, groupId);
        //isResume为true时跳过非WiFi网络的提示，直接恢复下载
        if (isResume || NetworkUtils2.getNetworkType() == 1 || currentStatus == STATUS_LOADING) {

            // The last caller that gets past the network check receives the later dialog and
            // network notifications.
            setStatusListener(callBackResultInter);

            // A failed or waiting status leaves the running download alone and only records this
            // group in pendingBeans, or rebinds its view when the group is already recorded, so
            // its view follows the other group's progress through the handler.
            if (currentStatus == STATUS_FAILED || currentStatus == STATUS_WAITING) {
                //保存记录该任务
                if (!hasPendingGroup(groupId)) {
                    if (pendingBeans == null) {
                        pendingBeans = new ArrayList<DownloadBean>();
                    }
                    DownloadBean pendingBean = new DownloadBean();
                    pendingBean.setFileUrl(fileUrl);
                    pendingBean.setGroupId(groupId);
                    pendingBean.setDownProgressView(progressView);
                    pendingBeans.add(pendingBean);
                } else {
                    bindProgressView(groupId, progressView);
                }
                return;
            }

            //启动或重新启动该文件的下载
            executor.execute(new Runnable() {

                // Runs on a pool thread; the file name is the save directory joined with the URL's
                // file name, so savePath must end with a separator for the file to land inside it.
                @Override
                public void run() {
                    File saveDir = new File(savePath);
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    String fileName = savePath + FileUtils2.getFileName(fileUrl);
                    File file = new File(fileName);

                    try {
                        //下载类
                        if (currentStatus == STATUS_NONE) {
                            // A new task gets its bean added before the fetch starts, so pause and
                            // status queries can find it while fetchFile blocks this thread.
                            DownloadBean bean = new DownloadBean();
                            bean.setFileUrl(fileUrl);
                            bean.setGroupId(groupId);
                            bean.setDownloadStatus(STATUS_LOADING);
                            bean.setDownProgressView(progressView);
                            bean.setSavePath(savePath);
                            bean.setCallback(callback);
                            bean.setCallbackResultInter(callBackResultInter);
                            FileDownloader fileDownloader = new FileDownloader(callback);
                            bean.setDownloadFile(fileDownloader);
                            downloadBeans.add(bean);
                            fileDownloader.fetchFile(fileUrl, file, savePath, progressView);
                        } else {
                            //更新状态值为 “下载中”
                            updateTask(fileUrl, progressView, STATUS_LOADING);

                            // An existing task, whether loading, paused or finished, has its old
                            // downloader cancelled and its handler looper quit before a fresh
                            // downloader is created and stored on the same bean, so the bean keeps
                            // its place in the list.
                            DownloadBean bean = findBean(fileUrl);
                            if (bean != null) {
                                bean.setSavePath(savePath);
                                bean.setDownProgressView(progressView);
                                bean.setGroupId(groupId);
                                bean.setCallbackResultInter(callBackResultInter);
                                bean.setCallback(callback);
                                FileDownloader fileDownloader = bean.getDownloadFile();
                                if (fileDownloader != null) {
                                    fileDownloader.cancelled = true;
                                    fileDownloader.state = fileDownloader.STATE_CANCEL;
                                    fileDownloader.handler.getLooper().quitSafely();
                                    DownProgressView progress = fileDownloader.progressView;
                                    if (progress != null) {
                                        progress.setmProgress(0);
                                        progress.setDownmProgress(0);
                                        progress.postInvalidate();
                                    }
                                }

                                //重起任务，并把原来的任务覆盖
                                FileDownloader newDownloader = new FileDownloader(callback);
                                // The new downloader is stored before fetching, so
                                // pauseAllDownloads cancels this run and not the discarded one.
                                bean.setDownloadFile(newDownloader);
                                newDownloader.fetchFile(fileUrl, file, savePath, progressView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // fetchFile rethrows network, HTTP 404, missing-length and file errors;
                        // the bean is marked paused and the callback gets a false result with zero
                        // sizes so the caller can show the failure.
                        DownloadBean failedBean = findBean(fileUrl);
                        if (failedBean != null) {
                            failedBean.setDownloadStatus(STATUS_PAUSED);
                        }
                        if (callback != null) {
                            callback.onStatusWithData(false, fileName, 0, 0, progressView);
                        }
                    }
                }
            });
        } else {
            // Same placeholder as the offline path: the task waits as paused until the dialog's
            // positive button resumes it.
            if (getDownloadStatus(fileUrl, groupId) == STATUS_NONE) {
                DownloadBean bean = new DownloadBean();
                bean.setFileUrl(fileUrl);
                bean.setGroupId(groupId);
                bean.setDownloadStatus(STATUS_PAUSED);//仅仅是把它先记录进去而已
                bean.setDownProgressView(progressView);
                bean.setSavePath(savePath);
                bean.setCallback(callback);
                bean.setCallbackResultInter(callBackResultInter);
                bean.setDownloadFile(new FileDownloader(callback));
                downloadBeans.add(bean);
            }
            showStatusDialog(STATUS_WAITING, false);
        }
    }

    public void shutdownExecutor() {
        // Interrupts running tasks and rejects further execute calls, so download cannot start new
        // fetches afterwards.
        this.executor.shutdownNow();
    }

    /**
     * One fetch with its own HandlerThread; the thread runs until its looper is quit, which
     * happens in fetchFile's finally and in download's restart path. cancelled stops the read
     * loop, and state controls the start animation.
     */
    public class FileDownloader {
        private ProgressCallback callback;
        private MessageHandler handler;
        public boolean cancelled;
        public DownProgressView progressView;

        public int state;
        public final int STATE_START = 0;
        public final int STATE_CANCEL = 1;
        public final int STATE_FINISH = 2;

        public FileDownloader(ProgressCallback callback) {
            this.callback = callback;
            HandlerThread handlerThread = new HandlerThread("MessageThread",
                    Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            handler = new MessageHandler(looper);
        }

        /**
         * Sends a start message, opens a first connection only to read the length, then a second
         * one that fetches from the bytes already on disk. Example: remote 10000 bytes and 4000 on
         * disk send Range bytes=4000-10000; 10000 or more on disk skips the transfer, reports 100
         * and sends the done message. With a remote length of 0 the done branch is taken, so the
         * percentage division never divides by zero.
         */
        private long fetchFile(String fileUrl, File file, String savePath, DownProgressView progressView) throws Exception {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            RandomAccessFile raf = null;
            this.cancelled = false;
            this.progressView = progressView;

            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
            try {
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "PacificHttpClient");
                conn.setRequestProperty("Accept-Encoding", "identity");
                // getContentLength gives -1 when the server sends no length. Such a fetch fails,
                // since the transfer could not be judged complete.
                long remoteSize = conn.getContentLength();
                // Accept-Encoding identity keeps the reported length equal to the bytes written,
                // which the size comparison and the percentage depend on.
                conn.disconnect();
                if (remoteSize < 0) {
                    throw new Exception("fail!");
                }
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "PacificHttpClient");
                conn.setRequestProperty("Accept-Encoding", "identity");

                long localSize;
                try {
                    if (file.exists() && file.isFile()) {
                        localSize = file.length();
                    } else {
                        localSize = 0;
                    }
                } catch (Exception e) {
                    localSize = 0;
                    e.printStackTrace();
                    LogUtils.debug("e.getMessage()", " 计算文件大小 = " + e.getMessage());
                }
                LogUtils.debug("已下载文件的大小", " HHHHHHHH " + localSize + "/" + remoteSize);
                if (localSize < remoteSize) {//判断本地和远程文件大小
                    if (localSize > 0) {
                        try {
                            conn.setRequestProperty("Range", "bytes=" + localSize + "-" + remoteSize);
                        } catch (Exception e) {
                            LogUtils.debug("e.getMessage()", " 设置断点续传的起始下载位置 = " + e.getMessage());
                        }
                    }
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.getContentLength();

                    if (conn.getResponseCode() == 404) {
                        throw new Exception("fail!");
                    }
                    inputStream = conn.getInputStream();
                    // "rwd" writes file content through to storage on every write. The seek
                    // appends after the bytes kept from an earlier, cancelled run when the server
                    // honours the range; a full body replaces them.
                    raf = new RandomAccessFile(file, "rwd");
                    // A 200 reply to a Range request carries the whole file, so the kept bytes are
                    // discarded and writing starts at offset 0.
                    if (localSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        localSize = 0;
                        raf.setLength(0);
                    }
                    raf.seek(localSize);

                    byte[] buffer = new byte[1024];
                    // Progress is sent in steps of 4. Example: remote 10000, starting at 0: after
                    // 1024 bytes the percent is 10 and currDown is 0, so 4 is sent; after 2048
                    // bytes 20-4 >= 4, so 8 is sent. The reported value rises by 4 per message and
                    // trails the real percent.
                    int currDown = (int) (localSize * 100L / remoteSize);
                    while (!cancelled) {
                        int offset = inputStream.read(buffer);
                        if (offset <= 0) {
                            break;
                        }
                        raf.write(buffer, 0, offset);
                        localSize += offset;
                        int tempCurrDown = (int) (localSize * 100L / remoteSize);
                        if (currDown == 0 || (tempCurrDown - 4) >= currDown) {
                            currDown += 4;
                            Message progressMsg = handler.obtainMessage();
                            progressMsg.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putInt("downloadCount", currDown);
                            bundle.putString("downloadUrl", fileUrl);
                            progressMsg.setData(bundle);
                            handler.sendMessage(progressMsg); // 发送消息
                        }
                    }
                    raf.close();
                    LogUtils.debug("下载完成", " pppppppppp " + cancelled);
                    // A cancelled run sends no done message, so the archive is neither unzipped
                    // nor deleted and the partial file stays for the next Range request.
                    if (!cancelled) {
                        Message doneMsg = handler.obtainMessage();
                        doneMsg.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("savePath", savePath + FileUtils2.getFileName(fileUrl));
                        bundle.putString("downloadUrl", fileUrl);
                        doneMsg.setData(bundle);
                        handler.sendMessage(doneMsg);
                    }
                } else {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (callback != null) {
                        callback.onProgressChanged(100);
                    }

                    Message doneMsg = handler.obtainMessage();
                    doneMsg.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("savePath", savePath + FileUtils2.getFileName(fileUrl));
                    bundle.putString("downloadUrl", fileUrl);
                    doneMsg.setData(bundle);
                    handler.sendMessage(doneMsg);
                }
                return remoteSize;
            } finally {
                // quitSafely still delivers messages already due, such as the done message sent
                // just before, then stops the thread. Streams and the connection are closed here
                // for the success and failure paths alike.
                handler.getLooper().quitSafely();
                if (conn != null) {
                    conn.disconnect();
                }
                if (raf != null) {
                    raf.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }

        /**
         * Posts a redraw every 150 ms on the looper of the calling thread, which is the
         * downloader's handler thread. The counter starts at 1 and rises by 2 per tick, so the
         * mod-19 index runs 1, 3, ..., 17, 0, 2, ... and reaches each residue once in 19 ticks. It
         * stops when state leaves STATE_START or the view is hidden, then resets the view to zero.
         */
        private void animateProgress(final DownProgressView progressView) {
            final int[] i = {1};
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    if (i[0] % 19 == 0) {
                        progressView.setDownmProgress(-164);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 1) {
                        progressView.setDownmProgress(-154);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 2) {
                        progressView.setDownmProgress(-144);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 3) {
                        progressView.setDownmProgress(-124);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 4) {
                        progressView.setDownmProgress(-114);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 5) {
                        progressView.setDownmProgress(-104);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 6) {
                        progressView.setDownmProgress(-94);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 7) {
                        progressView.setDownmProgress(-84);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 8) {
                        progressView.setDownmProgress(-74);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 9) {
                        progressView.setDownmProgress(-64);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 10) {
                        progressView.setDownmProgress(-54);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 11) {
                        progressView.setDownmProgress(-44);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 12) {
                        progressView.setDownmProgress(-34);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 13) {
                        progressView.setDownmProgress(-24);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 14) {
                        progressView.setDownmProgress(-14);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 15) {
                        progressView.setDownmProgress(-4);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 16) {
                        progressView.setDownmProgress(0);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 17) {
                        progressView.setDownmProgress(6);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 18) {
                        progressView.setDownmProgress(12);
                        progressView.postInvalidate();
                    } else if (i[0] % 19 == 19) {
                        progressView.setDownmProgress(18);
                        progressView.postInvalidate();
                    }
                    if (state == STATE_START && progressView.getVisibility() == View.VISIBLE) {
                        h.postDelayed(this, 150);
                        i[0] = i[0] + 2;
                    } else {
                        if (state == STATE_FINISH) {
                            progressView.setmProgress(0);
                            progressView.setDownmProgress(0);
                            progressView.postInvalidate();
                        } else {
                            progressView.setmProgress(0);
                            progressView.setDownmProgress(0);
                            progressView.postInvalidate();
                        }
                    }
                }
            }, 100);
        }

        /**
         * Replaces the callback used for progress and completion messages that have not yet been
         * handled.
         */
        public void setCallback(ProgressCallback callback) {
            this.callback = callback;
        }

        /**
         * Handles what codes 2 (start animation), 1 (progress) and 0 (done) on the downloader's
         * background thread, which is why views are redrawn with postInvalidate.
         */
        private final class MessageHandler extends Handler {
            public MessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    // 更新进度条
                    Bundle bundle = msg.getData();
                    // The URL carried in the message picks which pending records mirror the
                    // progress, in addition to this downloader's own view and callback.
                    int downloadCount = bundle.getInt("downloadCount", 0);
                    String downloadUrl = bundle.getString("downloadUrl", "");

                    LogUtils.debug("文件下载中", "@@@@@@@@@@@@@@ == " + downloadCount);

                    if (progressView != null) {
                        progressView.setmProgress(downloadCount);
                        progressView.postInvalidate();
                    }

                    for (int i = 0; i < pendingBeans.size(); i++) {
                        DownloadBean bean = pendingBeans.get(i);
                        if (bean != null && downloadUrl.equals(bean.getFileUrl())) {
                            DownProgressView pv = bean.getDownProgressView();
                            if (pv != null) {
                                pv.setmProgress(downloadCount);
                                pv.postInvalidate();
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onProgressChanged(downloadCount);
                    }
                } else if (msg.what == 0) {
                    LogUtils.debug("文件下载完毕", "文件下载完毕");
                    Bundle bundle = msg.getData();
                    String savePathAndName = bundle.getString("savePath", "");
                    String downloadUrl = bundle.getString("downloadUrl", "");

                    // The bean is removed before unzipping, so a status query made during
                    // extraction already reports the task as unknown.
                    removeTask(downloadUrl);

                    boolean unzipped = false;
                    //下载完成后解压缩
                    try {
                        // Extracts into AppContext.unzipDir followed by the URL's last path
                        // segment. Example: a URL ending in /pack.zip unzips into unzipDir +
                        // "pack.zip". The archive is deleted whether or not extraction succeeded.
                        String subUrl = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
                        String conDir = AppContext.unzipDir + subUrl;
                        ZipUtil.unzip(savePathAndName, conDir);
                        unzipped = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtils.error("解压缩抛出异常" + ex.toString());
                    }
                    FileUtils2.deleteFile(savePathAndName);
                    state = STATE_FINISH;

                    for (int i = 0; i < pendingBeans.size(); i++) {
                        DownloadBean bean = pendingBeans.get(i);
                        if (bean != null && downloadUrl.equals(bean.getFileUrl())) {
                            // Stepping the index back re-checks the element that shifted into the
                            // removed slot, so consecutive matches are all removed.
                            pendingBeans.remove(i);
                            i--;
                        }
                    }

                    if (callback != null) {
                        callback.onStatusWithData(unzipped, savePathAndName, 0, 0, progressView);
                    }

                    // The service stops itself once the last tracked task has finished.
                    if (downloadBeans == null || downloadBeans.size() < 1) {
                        stopSelf();
                    }
                } else if (msg.what == 2) {
                    state = STATE_START;
                    animateProgress(progressView);
                }
            }

        }

    }

    public void setStatusListener(ArgsCallback statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Set while a dialog request is scheduled; any further showStatusDialog call is dropped until
     * that request has run. Example: network lost then regained within 1.5 s shows only the paused
     * dialog request.
     */
    boolean dialogPending = false;

    /**
     * The no-argument Handler binds to the calling thread's looper, so callers must be on a looper
     * thread. A paused request becomes waiting when getNetworkState reports 1. Every task is
     * paused before the context check, so downloads stop even when no dialog can be shown.
     */
    public void showStatusDialog(final int status, boolean useDelay) {
        if (dialogPending) return;//如果正要弹出窗口，直接return
        dialogPending = true;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                int thisStatus = status;
                if (thisStatus == STATUS_PAUSED && appContext != null && NetBroadcastReceiver.getNetworkState(appContext) == 1) {
                    thisStatus = STATUS_WAITING;
                }
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    pauseAllDownloads();

                    //这里__判断是否为空，为空就相当于dialog已关闭了
                    if (appContext == null) {
                        dialogPending = false;
                        return;
                    }

                    if (statusListener != null) {
                        statusListener.onArgs(thisStatus);
                    }

                    CommonDialog.widthMode = 0;
                    loadingDialog = DialogFactory.createOutsideLockedDialog(appContext);
                    loadingDialog.setMessageResource(
                            thisStatus == STATUS_WAITING ? R.string.stop_down_text
                                    : R.string.tip_no_internet
                    );
                    loadingDialog.setTitle(null);
                    loadingDialog.setIconVisibility(8);
                    loadingDialog.setButtonTextColors(
                            appContext.getResources().getColorStateList(
                                    R.color.work_dialog_btn_txtcolor
                            ),
                            appContext.getResources().getColorStateList(
                                    R.color.work_dialog_btn_txtcolor
                            )
                    );
                    loadingDialog.setBackKeyBlocked(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setPositiveButton(
                            thisStatus == STATUS_WAITING ? R.string.go_on_text : R.string.retry_text,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    // While still offline the dialog stays open with a toast;
                                    // otherwise all beans are resumed, the listener receives
                                    // STATUS_FINISHED and the dialog is closed.
                                    if (!NetworkUtils2.isNetworkConnected()) {
                                        AppContext.showToast(R.string.tip_no_internet);
                                    } else {
                                        resumeAllDownloads();

                                        if (statusListener != null) {
                                            statusListener.onArgs(STATUS_FINISHED);
                                        }
                                        dialog.dismiss();
                                        loadingDialog = null;
                                    }
                                }
                            }
                    );
                    loadingDialog.setNegativeButton(R.string.cancel_text,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    // Closing only drops the dialog; the paused tasks stay paused
                                    // until a later dialog's positive button resumes them.
                                    dialog.dismiss();
                                    loadingDialog = null;
                                }
                            }
                    );
                    loadingDialog.show();
                }
                dialogPending = false;
            }
        }, useDelay ? 1500 : 0);
    }

}
