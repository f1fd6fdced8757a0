/*
 * Uploads queued homework-reply videos one at a time and posts each finished upload as a reply.
 * The queue is kept as a serialized string in AppContext and re-parsed into pendingItems by nearly
 * every method, so the saved string, not the in-memory list, is what persists. A worker thread
 * polls every two seconds and, when idle with a network, takes the item at currentIndex and passes
 * it to VideoTranscoder. That class uploads small files directly and compresses larger ones first,
 * with both paths ending in startUpload. UploadManager3 then reports back through onValues, which
 * uploads a local cover image if there is one and then calls postHomework. On success,
 * postHomework shows a notification, drops the item and broadcasts a refresh; failures go through
 * onUploadFailed, and fields such as uploadState, cancelRequested, currentIndex and currentContent
 * are shared by the worker thread, the main thread and the callbacks.
 */
package com.ixnolia.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.homework.bean.CommentEntry.HomeworkItem;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.receiver.UmengPushReceiver;
import com.ixnolia.app.storage.TransferStatus;
import com.ixnolia.app.upload.UploadManager3;
import com.ixnolia.app.util.AudioUtil;
import com.ixnolia.app.util.FloatUploadWindow;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.AssignmentDetailActivity;
import com.ixnolia.app.widget.CircleProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ValueCallback so UploadManager3 can report upload results to onValues, and Runnable
 * so the service itself is the body of the polling worker thread.
 */
public class UploadHomeWorkService extends Service
        implements ValueCallback, Runnable {

    /**
     * Replaced by initUploader before every video upload, so each upload starts with a fresh
     * manager that has this service as its callback and the current row's views.
     */
    private UploadManager3 uploader;

    /**
     * Set by startUpload: 1 means the main video and 2 means its cover image. onValues switches on
     * it to decide the next step after a result.
     */
    private int uploadType;

    /**
     * Copied from the item being processed in run and sent as the id in postHomework's discussWork
     * request.
     */
    public int answerId;
    /**
     * Static handle set in onCreate and cleared in onDestroy. The tweet upload service's matching
     * field is checked here before the shared floating window is removed.
     */
    public static UploadHomeWorkService instance;

    /**
     * Publishes the instance before anything else so other code can reach the running service,
     * then shows the floating upload window.
     */
    @SuppressLint("WrongConstant") @Override public void onCreate() {
        LogUtils.log("onCreate", " ooooooooooooooooo onCreate");
        instance = this;
        super.onCreate();
        FloatUploadWindow.show(this);
    }

    /**
     * Started-only service; returning null means clients cannot bind to it.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * -1 means idle, and only in this state does run start the next item. 0 means transcoding, and
     * 1 means a file upload or post is in flight. onValues discards any result that arrives while
     * the state is not 1.
     */
    private int uploadState = -1;// 1={上传中} 0={转码中压缩视频中}

    /**
     * Most recent failure reason passed to onUploadFailed. While it is FAIL_NETWORK and the state
     * is not idle, run retries the upload once the network is available again.
     */
    private TransferStatus.State failType = TransferStatus.State.NORMAL;

    /**
     * Reloads the queue from the saved string on every start, so items queued since the last start
     * are seen. If parsing throws, the previous list is kept.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("onStartCommand", " **************** 服务启动");
        try {
            String savedQueue = AppContext.getInstance().getHomeworkVideo();
            if (!StringUtils2.isEmpty(savedQueue)) {
                pendingItems = StringUtils2.parseItems(savedQueue);
            } else {
                pendingItems = new ArrayList<HomeworkItem>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the thread starts so the loop does not exit at once. A new thread is made
        // only when none is alive, so repeated start commands share one worker.
        running = true;
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new Thread(this);
            workerThread.start();
        }
        return START_STICKY;
    }

    @Override public void onDestroy() {
        // Removing queued progress messages keeps progressHandler from writing into row views
        // after the service is gone.
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
        LogUtils.log("发送作业文件的服务销毁",
                " **************** 发送作业文件的服务销毁");
        running = false;
        instance = null;
        // The floating window is shared with the tweet upload service, so it stays while that
        // service still has an instance.
        if (UploadTweetService.instance == null) {
            FloatUploadWindow.remove(this);
        }
        super.onDestroy();
    }

    /**
     * Path of the item being processed. Callbacks compare their path with it to drop results for
     * an item that was removed or replaced meanwhile. It is set to an empty string when the
     * current item is removed while idle or transcoding.
     */
    private String currentContent;

    /**
     * Index into pendingItems of the item being processed. removeItem shifts it when an earlier
     * item goes; onUploadFailed advances it; success and removeItemAt reset it to 0.
     */
    private int currentIndex = 0;

    /**
     * Label of the list row now attached to the running item, or null when no row is attached.
     * progressHandler and the uploader write progress into it.
     */
    private TextView progressText;

    /**
     * Progress ring paired with progressText; attached, detached and reset at the same points.
     */
    private CircleProgressView progressView;

    /**
     * Sets the status text of a list row for the item whose path is content. When the row should
     * track the running work, it also adopts textView and progressView so later progress reaches
     * them. There are three cases: no row attached yet, a row for the current item, and a row for
     * any other item.
     */
    public void updateProgressView(TextView textView,
                                   CircleProgressView progressView,
                                   String content) {
        LogUtils.log("setUploadProgress", " AAAAAAAAAAAAAAAAA 0000000000");
        String str = "";

        // With no row attached, the first row bound is adopted unless its item is marked failed.
        // Its path is not compared with currentContent in this branch.
        if (this.progressText == null) {
            LogUtils.log("setUploadProgress", " AAAAAAAAAAAAAAAAA 111111111");
            str = "上传失败";
            // A per-item state of 3 is what onUploadFailed writes on failure, so this test
            // separates failed items from waiting or active ones.
            if (getUploadState(content) != 3) {
                this.progressView = progressView;
                this.progressText = textView;
                this.progressText.setText("视频压缩中...");
            } else {
                LogUtils.log("setUploadProgress",
                        " AAAAAAAAAAAAAAAAA 333333333 " +
                                getUploadFailType(content));
                // Maps the stored failure type to a label. NORMAL or any unlisted type falls
                // through to the "uploading" text.
                if (getUploadFailType(content) ==
                        TransferStatus.State.FAIL_TRANSCOD) {
                    str = "视频转码失败";
                } else if (getUploadFailType(content) ==
                        TransferStatus.State.FAIL_NETWORK) {
                    str = "网络异常";
                } else if (getUploadFailType(content) ==
                        TransferStatus.State.FAIL_UPLOAD) {
                    str = "上传失败";
                } else {
                    str = "上传中...";
                }
                textView.setText(str);
            }
            // Handing the views to the uploader lets its percentage updates land in the same row
            // while the upload runs.
            if (getUploadState(content) != 3 && uploader != null) {
                uploader.setProgressViews(textView, progressView);
            }
        } else {
            LogUtils.log("setUploadProgress", " AAAAAAAAAAAAAAAAA 444444444");
            // Only the row whose path matches the running item takes over the views. The
            // compressing label is used only while uploadState is 0.
            if (content.equals(currentContent)) {
                if (getUploadState(content) != 3 && uploadState == 0) {
                    this.progressView = progressView;
                    this.progressText = textView;
                    this.progressText.setText("视频压缩中...");
                } else {
                    LogUtils.log("setUploadProgress",
                            " AAAAAAAAAAAAAAAAA 55555555555 " +
                                    getUploadFailType(content));
                    if (getUploadFailType(content) ==
                            TransferStatus.State.FAIL_TRANSCOD) {
                        str = "视频转码失败";
                    } else if (getUploadFailType(content) ==
                            TransferStatus.State.FAIL_NETWORK) {
                        str = "网络异常";
                    } else if (getUploadFailType(content) ==
                            TransferStatus.State.FAIL_UPLOAD) {
                        str = "上传失败";
                    } else {
                        str = "上传中...";
                    }
                    textView.setText(str);
                }
                if (getUploadState(content) != 3 && uploader != null) {
                    uploader.setProgressViews(textView, progressView);
                }
            } else {
                LogUtils.log("setUploadProgress",
                        " AAAAAAAAAAAAAAAAA 66666666666");
                // Rows for other items show "waiting" unless their stored state marks them failed,
                // in which case they show the failure label.
                if (getUploadState(content) != 3) {
                    textView.setText("等待上传");
                } else {
                    LogUtils.log("setUploadProgress",
                            " AAAAAAAAAAAAAAAAA 777777777 " +
                                    getUploadFailType(content));
                    if (getUploadFailType(content) ==
                            TransferStatus.State.FAIL_TRANSCOD) {
                        str = "视频转码失败";
                    } else if (getUploadFailType(content) ==
                            TransferStatus.State.FAIL_NETWORK) {
                        str = "网络异常";
                    } else if (getUploadFailType(content) ==
                            TransferStatus.State.FAIL_UPLOAD) {
                        str = "上传失败";
                    } else {
                        str = "上传中...";
                    }
                    textView.setText(str);
                }
            }
        }
    }

    /**
     * Reparses the saved queue, replacing pendingItems so it mirrors the string, and returns
     * upload_state of the first item whose content equals fjpath. Returns 0 when there is no
     * match, when the queue is empty or when parsing throws.
     */
    private int getUploadState(String fjpath) {
        int flag = 0;
        try {
            String savedQueue = AppContext.getInstance().getHomeworkVideo();
            if (!StringUtils2.isEmpty(savedQueue)) {
                pendingItems = StringUtils2.parseItems(savedQueue);
            } else {
                pendingItems = new ArrayList<HomeworkItem>();
            }
            for (int i = 0; i < pendingItems.size(); i++) {
                HomeworkItem item = pendingItems.get(i);
                String content = item.getContent();
                // An item with null content would throw here; the catch then returns whatever flag
                // held, which is 0.
                if (content.equals(fjpath)) {
                    flag = item.getUpload_state();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Reports whether fjpath is in the saved queue. An empty saved string returns false without
     * touching pendingItems.
     */
    public boolean hasPendingItem(String fjpath) {
        boolean flag = false;
        try {
            String savedQueue = AppContext.getInstance().getHomeworkVideo();
            if (!StringUtils2.isEmpty(savedQueue)) {
                pendingItems = StringUtils2.parseItems(savedQueue);

                for (int i = 0; i < pendingItems.size(); i++) {
                    HomeworkItem item = pendingItems.get(i);
                    String content = item.getContent();
                    if (content.equals(fjpath)) {
                        flag = true;
                        break;
                    }
                }
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same lookup as getUploadState, but returns the item's stored failure type, or NORMAL when no
     * item matches.
     */
    private TransferStatus.State getUploadFailType(String fjpath) {
        TransferStatus.State failType = TransferStatus.State.NORMAL;
        try {
            String savedQueue = AppContext.getInstance().getHomeworkVideo();
            if (!StringUtils2.isEmpty(savedQueue)) {
                pendingItems = StringUtils2.parseItems(savedQueue);
            } else {
                pendingItems = new ArrayList<HomeworkItem>();
            }
            for (int i = 0; i < pendingItems.size(); i++) {
                HomeworkItem item = pendingItems.get(i);
                String content = item.getContent();
                if (content.equals(fjpath)) {
                    failType = item.getUploadFailType();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failType;
    }

    /**
     * Removes the item with this path from the saved queue. If it is the running item, it first
     * stops in-flight work, so a late callback or the next step backs out instead of posting.
     */
    public void removeItem(String path) {
        if (!StringUtils2.isEmpty(path) && path.equals(currentContent)) {
            // Cancels HTTP calls tied to this service through the shared manager, then flags the
            // uploader as cancelled.
            OkHttpManager.getInstanceWithHeaders().cancel(this);
            if (uploader != null) {
                uploader.uploadCancelled = true;
            }
            // A transcode is only running while uploadState is 0, so the shared transcoder is
            // cancelled only then.
            if (uploadState == 0) {
                com.ixnolia.app.util2.VideoTranscoder.getInstance().cancelTranscode();
            }
            // Returns the attached row to its starting look, since that row is being detached
            // below.
            if (progressText != null) {
                progressText.setText("视频压缩中...");
            }
            if (progressView != null) {
                progressView.setProgress(1);
            }
        }
        try {
            String savedQueue = AppContext.getInstance().getHomeworkVideo();

            if (!StringUtils2.isEmpty(savedQueue)) {
                pendingItems = StringUtils2.parseItems(savedQueue);
            } else {
                pendingItems = new ArrayList<HomeworkItem>();
            }
            int index = -1;
            for (int i = 0; i < pendingItems.size(); i++) {
                HomeworkItem item = pendingItems.get(i);
                String content = item.getContent();
                if (content.equals(path)) {
                    index = i;
                    break;
                }
            }
            // Removing an entry before the current one shifts the running item down one slot. For
            // example, with currentIndex 2, removing index 0 makes it 1, so it still points at the
            // same item.
            if (index > -1) {
                pendingItems.remove(index);
                if (index < currentIndex) {
                    currentIndex--;
                }
            }
            // An empty queue is saved as an empty string rather than a serialized empty list,
            // because readers test the saved string with isEmpty.
            String serializedQueue = "";
            if (pendingItems != null && pendingItems.size() != 0) {
                serializedQueue = StringUtils2.serializeItems(pendingItems);
            }
            AppContext.getInstance().setHomeworkVideo(serializedQueue);
            // When idle or transcoding, with the transcode already cancelled above, the service
            // can go idle at once. During an upload it sets cancelRequested instead, and the next
            // of onValues, startUpload or postHomework clears it and returns the state to -1.
            if (!StringUtils2.isEmpty(currentContent) &&
                    currentContent.equals(path)) {
                if (uploadState == 0 || uploadState == -1) {
                    cancelRequested = false;
                    uploadState = -1;
                    currentContent = "";
                } else {
                    cancelRequested = true;
                }
                progressText = null;
                progressView = null;
            }
            // stopSelf ends the service, and onDestroy clears running so the worker loop exits.
            if (pendingItems.size() <= 0) {
                stopSelf();
            }
            // AudioUtil is stopped only when neither the homework queue nor the tweet queue holds
            // anything.
            if (StringUtils2.isEmpty(serializedQueue) && StringUtils2.isEmpty(
                    AppContext.getInstance().getTweetVideo())) {
                AudioUtil.stop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entry at index and makes the new head the current item, marked state 1. It then
     * drops the attached views and returns to idle so run starts that head next. An index at or
     * past the end only re-saves the queue unchanged.
     */
    public void removeItemAt(int index) {
        try {
            String savedQueue = AppContext.getInstance().getHomeworkVideo();

            if (!StringUtils2.isEmpty(savedQueue)) {
                pendingItems = StringUtils2.parseItems(savedQueue);

            } else {
                pendingItems = new ArrayList<HomeworkItem>();
            }

            String serializedQueue = "";
            if (index < pendingItems.size()) {
                pendingItems.remove(index);
                if (pendingItems.size() > 0) {
                    currentIndex = 0;
                    pendingItems.get(0).setUpload_state(1);
                }
            }
            if (pendingItems != null && pendingItems.size() != 0) {
                serializedQueue = StringUtils2.serializeItems(pendingItems);
            }
            AppContext.getInstance().setHomeworkVideo(serializedQueue);
            if (StringUtils2.isEmpty(serializedQueue) && StringUtils2.isEmpty(
                    AppContext.getInstance().getTweetVideo())) {
                AudioUtil.stop();
            }
            // Broadcasts a refresh so listening screens reload the queue. The flag extra is 0 at
            // every send site shown.
            Intent intent = new Intent("GARVAFEN_ASSIGNMENT_REFRESH");
            intent.putExtra("flag", 0);
            sendBroadcast(intent);
            if (pendingItems.size() <= 0) {
                stopSelf();
            }
            // The reset is unconditional, so any upload or transcode in progress is abandoned from
            // this service's point of view.
            progressText = null;
            progressView = null;
            uploadState = -1;
            cancelRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the current item failed with the given reason and counts the failure. It may move
     * currentIndex to the next item, and then either retries, waits for the network, or returns to
     * idle.
     */
    public void onUploadFailed(TransferStatus.State state, String path) {
        try {
            failType = state;
            int count = 0;
            String savedQueue = AppContext.getInstance().getHomeworkVideo();
            if (!StringUtils2.isEmpty(savedQueue)) {
                pendingItems = StringUtils2.parseItems(savedQueue);
                if (pendingItems == null) {
                    pendingItems = new ArrayList<HomeworkItem>();
                }
            } else {
                pendingItems = new ArrayList<HomeworkItem>();
            }
            String serializedQueue = "";
            if (pendingItems.size() > 0) {
                pendingItems.get(currentIndex).setUpload_state(3);
                pendingItems.get(currentIndex).setUploadFailType(state);
                count = pendingItems.get(currentIndex).getUpload_fail_count();
                ++count;
                pendingItems.get(currentIndex).setUpload_fail_count(count);
                // An upload failure always advances, and a transcode failure advances on its first
                // or second count. The index wraps to 0 after the last item, and a network failure
                // keeps the same item. For example, with 3 items at index 2, an upload failure
                // moves to index 0.
                if (state == TransferStatus.State.FAIL_UPLOAD || (state ==
                        TransferStatus.State.FAIL_TRANSCOD && count <= 2)) {
                    if ((currentIndex + 1 < pendingItems.size())) {
                        currentIndex += 1;
                    } else {
                        if (pendingItems.size() > 0) {
                            currentIndex = 0;
                        }
                    }
                    // With a single queued item the index wraps back to that same item, so its
                    // state 3 written above becomes 1 again and the item is tried again.
                    pendingItems.get(currentIndex).setUpload_state(1);
                }

                if (pendingItems != null && pendingItems.size() != 0) {
                    serializedQueue = StringUtils2.serializeItems(pendingItems);
                }
                AppContext.getInstance().setHomeworkVideo(serializedQueue);
            }
            LogUtils.log(" UploadHomeWorkService 视频上传失败的次数",
                    " ****************AA " + count + " /" +
                            "videoIndex = " + currentIndex);


            // Once an item's transcode failure count exceeds 2 (the third failure), the original
            // file is uploaded without compression. This happens only if the failed path is still
            // the running item.
            if (state == TransferStatus.State.FAIL_TRANSCOD && (count > 2)) {
                // 多次转码失败后直接上传原视频
                if (!StringUtils2.isEmpty(
                        currentContent) && currentContent.equals(path)) {
                    initUploader();
                    startUpload(path, 1);
                }
            } else {
                Intent intent = new Intent("GARVAFEN_ASSIGNMENT_REFRESH");
                intent.putExtra("flag", 0);
                sendBroadcast(intent);
                // On a network failure the state and views are kept, so run's retry branch resumes
                // this item when connectivity returns. Every other failure returns to idle.
                if (state != TransferStatus.State.FAIL_NETWORK) {
                    progressText = null;
                    progressView = null;
                    uploadState = -1;
                    cancelRequested = false;
                }
            }
            if (pendingItems.size() <= 0) {
                stopSelf();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new uploader, registers this service for its results and passes it the currently
     * attached row views, which may be null.
     */
    private void initUploader() {
        uploader = new UploadManager3();
        uploader.setCallback(this);
        if (uploader != null) {
            uploader.setProgressViews(progressText, progressView);
        }
    }

    /**
     * In-memory copy of the queue. Most methods overwrite it by reparsing the saved string before
     * use.
     */
    private List<HomeworkItem> pendingItems = new ArrayList<>();

    /**
     * Loop condition for run; cleared in onDestroy.
     */
    private boolean running = true;

    private Thread workerThread;

    /**
     * Set when the running item is removed during an upload. Whichever of startUpload, onValues or
     * postHomework runs next clears it and returns to idle instead of continuing.
     */
    private boolean cancelRequested = false;

    /**
     * Polls every two seconds. When idle with a network, it starts the item at currentIndex. When
     * not idle, a recorded network failure with the network back triggers a fresh upload of the
     * same item.
     */
    @Override public void run() {
        while (running) {
            try {
                if (uploadState == -1) {
                    if (NetworkUtils2.isNetworkAvailable()) {
                        cancelRequested = false;
                        if (pendingItems == null) {
                            pendingItems = new ArrayList<>();
                        }
                        if (pendingItems != null) {
                            if (pendingItems.size() > 0) {
                                // Clamps currentIndex after removals have shortened the queue.
                                if (currentIndex >= pendingItems.size()) {
                                    currentIndex = 0;
                                }
                                HomeworkItem item = pendingItems.get(currentIndex);
                                answerId = item.getAnswer_id();

                                currentContent = item.getContent();
                                coverUrl = item.getVideocover_url();
                                videoTime = item.getTime();
                                videoSize = (int) item.getSize();
                                // Cleared so a network retry for this item uses the original file
                                // unless this item's own compression finishes.
                                compressedVideoPath = null;
                                // transcode sets uploadState to 0 before returning, so the next
                                // pass of the loop does not start the same item again.
                                VideoTranscoder transcoder = new VideoTranscoder();
                                transcoder.transcode(currentContent);
                                Intent intent = new Intent("GARVAFEN_ASSIGNMENT_REFRESH");
                                intent.putExtra("flag", 0);
                                sendBroadcast(intent);
                            } else {
                                // An empty queue while idle stops the service.
                                stopSelf();
                            }
                        }
                    }
                } else {
                    // A retry uploads the compressed output when one was produced for this item,
                    // and otherwise the original file.
                    if (!StringUtils2.isEmpty(
                            currentContent) && failType ==
                            TransferStatus.State.FAIL_NETWORK &&
                            NetworkUtils2.isNetworkAvailable()) {
                        failType = TransferStatus.State.NORMAL;
                        initUploader();
                        startUpload(StringUtils2.isEmpty(
                                compressedVideoPath) ? currentContent :
                                compressedVideoPath, 1);
                    }
                }
                // An interrupt is only logged; the loop continues while running is true.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set only in compressIfNeeded's success callback; run clears it before each new item.
     */
    private String compressedVideoPath;// 记录转码后的路径地址

    /**
     * Duration of the current item, sent as "time" in the reply payload.
     */
    private long videoTime;

    private int videoSize;

    /**
     * Cover image of the current item. It is uploaded before posting only when it is a local file.
     */
    private String coverUrl;

    /**
     * Inner helper that checks the current item's file and either uploads it directly or
     * compresses it first, using the shared transcoder in util2.
     */
    class VideoTranscoder {

        public VideoTranscoder() {
        }

        /**
         * Marks the service as transcoding and targets a fixed output file in the app data
         * directory, deleting any earlier output. An empty or missing input path removes the
         * current item instead.
         */
        public void transcode(String videoPath) {
            uploadState = 0;
            videoPath.indexOf(".");
            String path = AppContext.getInstance().appDataDir;
            String outputVideoPath =path+ "transcode_out.mp4";
            LogUtils.log("currentInputVideoPath", " **************** " + videoPath);
            if (!StringUtils2.isEmpty(videoPath)) {
                if (new File(videoPath).exists()) {
                    File outVideoFile = new File(outputVideoPath);
                    if (outVideoFile.exists()) {
                        outVideoFile.delete();
                    }
                    compressIfNeeded(videoPath, outputVideoPath);
                } else {
                    // Posted to the main looper because it shows a toast. removeItemAt drops the
                    // item and returns to idle so the loop moves on.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            removeItemAt(currentIndex);
                            LogUtils.log("要上传的视频不存在",
                                    " oooooooooo 抱歉，要上传的视频不存在！");
                            AppContext.showToast(" 抱歉,您选择的视频不存在！");
                            cancelRequested = false;
                            uploadState = -1;
                        }
                    });
                }
            } else {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        removeItemAt(currentIndex);
                        LogUtils.log("要上传的视频不存在",
                                " oooooooooo 抱歉，要上传的视频不存在！");
                        AppContext.showToast(" 抱歉,您选择的视频不存在！");
                        cancelRequested = false;
                        uploadState = -1;
                    }
                });
            }
        }

        /**
         * Files of 20 MB or less, for example 15 MB, are uploaded as they are. Larger files, such
         * as 31457280 bytes (30.0 MB by the 1024 × 1024 divisor), are compressed to
         * outputVideoPath first. A missing input file also falls through to compression.
         */
        private void compressIfNeeded(final String currentInputVideoPath,
                                      final String outputVideoPath) {
            File file = new File(currentInputVideoPath);
            if (file.exists()) {
                long fileSize = file.length();
                float fileSizeMB = (float) fileSize / (1024 * 1024);
                LogUtils.log("fileSize", " 000000000 " + fileSizeMB + "MB");
                if (fileSizeMB <= 20) {
                    // Uploads only if the item was not removed or replaced while this ran.
                    if (!StringUtils2.isEmpty(
                            currentContent) && currentContent.equals(
                            currentInputVideoPath)) {
                        initUploader();
                        startUpload(currentInputVideoPath, 1);
                    }
                    return;
                }
            }
            File outVideoFile = new File(outputVideoPath);
            if (outVideoFile.exists()) {
                outVideoFile.delete();
            }
            // Takes the input file's directory, the text before its last slash. Compression starts
            // only if that directory exists or can be created.
            String path = currentInputVideoPath.substring(0,
                    currentInputVideoPath.lastIndexOf("/"));
            LogUtils.log("outputVideoPath", " **************** " + path);
            File f = new File(path);
            if (f.mkdirs() || f.isDirectory()) {
                LogUtils.logLine("f.getPath()  **************** " + f.getPath());
                // Start time, used only to log how long compression took.
                long bt = System.currentTimeMillis();
                com.ixnolia.app.util2.VideoTranscoder.getInstance()
                        .compressVideo(currentInputVideoPath, outputVideoPath,
                                new com.ixnolia.app.util2.VideoTranscoder.TranscodeListener() {
                                    @Override public void onSuccess(
                                            String outputPath) {
                                        LogUtils.log("startCompressed",
                                                "onSaveVideoSuccess-" +
                                                        outputPath);

                                        LogUtils.log("onSaveVideoSuccess",
                                                "转码成功 " + outputVideoPath);


                                        LogUtils.log("onSaveVideoSuccess",
                                                "转码成功用时：" +
                                                        (int) ((System.currentTimeMillis() -
                                                                bt) / 1000) +
                                                        "秒");

                                        LogUtils.log("转码后的视频大小为",
                                                " ******************* " + (float) new File(
                                                        outputVideoPath).length() /
                                                        (1024 * 1024));
                                        // Recorded so a retry after a network failure uploads the
                                        // compressed file rather than compressing again.
                                        compressedVideoPath = outputVideoPath;

                                        // The compressed file is uploaded only if the item it came
                                        // from is still the running item.
                                        if (!StringUtils2.isEmpty(
                                                currentContent)
                                                && currentContent.equals(
                                                currentInputVideoPath)) {
                                            initUploader();
                                            startUpload(outputVideoPath, 1);
                                        }
                                    }

                                    @Override public void onFailure(
                                            int requestCode) {
                                        LogUtils.log("onSaveVideoFailed",
                                                " ******************* 转码视频失败了" +
                                                        requestCode);
                                        // Every compression failure counts toward the item's
                                        // failure count. After the second one, onUploadFailed
                                        // falls back to uploading the original.
                                        onUploadFailed(
                                                TransferStatus.State.FAIL_TRANSCOD,
                                                currentInputVideoPath);
                                    }

                                    @Override public void onProgress(
                                            int percent) {
                                        LogUtils.log(
                                                " UploadHomeWorkService 视频转码进度",
                                                " **************** " + percent +
                                                        "% " + "此视频在上传列表中的位置：" +
                                                        currentIndex +
                                                        " 要上传的视频个数：" +
                                                        pendingItems.size());
                                        // Progress goes through progressHandler, which belongs to
                                        // the thread that created the service, so the view updates
                                        // run there whatever thread reports progress.
                                        Message msg = Message.obtain();
                                        msg.what = 0;
                                        msg.arg1 = percent;
                                        progressHandler.sendMessage(msg);
                                    }
                                });
            }
        }
    }

    /**
     * Created with the service, so it runs on that thread's looper. Message 0 carries the
     * compression percent in arg1 and writes it to whichever row is attached.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progressText != null) {
                    progressText.setText("压缩进度：" + msg.arg1 + "%");
                }
                if (progressView != null) {
                    progressView.setProgress(msg.arg1);
                }
            }

        }
    };

    /**
     * Upload result from UploadManager3, with the local path, the remote key and a success flag.
     * Results arriving outside state 1 are dropped.
     */
    @Override public void onValues(Object filePath, Object outputRemotePath,
                                   Object succeed) {
        if (uploadState != 1) {
            return;
        }
        if ((boolean) succeed) {
            // A result for an item removed mid-upload only returns the service to idle.
            if (cancelRequested) {
                cancelRequested = false;
                uploadState = -1;
                return;
            }
            String remotePath = (String) outputRemotePath;
            switch (uploadType) {
                case 1:// 视频
                    LogUtils.log("qiniuKey", " ooooooooooooooooo 视频上传成功");
                    if (uploader != null && progressText != null) {
                        progressText.setText("上传进度100%");
                    }
                    if (uploader != null && progressView != null) {
                        progressView.setProgress(100);
                    }
                    // Detaches the row from the uploader so the cover upload does not drive the
                    // video's progress display.
                    if (uploader != null) {
                        uploader.setProgressViews(null, null);
                    }
                    videoKey = remotePath;
                    // The cover is uploaded first only when it is a local file; otherwise the
                    // reply is posted at once with an empty cover key.
                    if (!StringUtils2.isEmpty(coverUrl) &&
                            FileUtils2.isLocalFile(coverUrl)) {
                        startUpload(coverUrl, 2);
                    } else {
                        coverKey = "";
                        postHomework(videoKey, 1, coverKey, videoTime);
                    }
                    uploader.percentView = null;
                    break;
                case 2:// 视频封面图
                    LogUtils.log("qiniuKey", " ooooooooooooooooo 视频封面图上传成功");
                    coverKey = remotePath;
                    postHomework(videoKey, 1, coverKey, videoTime);
                    break;
            }
        } else {
            if (cancelRequested) {
                cancelRequested = false;
                uploadState = -1;
                return;
            }
            // With no network the failure is recorded as FAIL_NETWORK, which keeps the item in
            // place for run's retry branch.
            if (!NetworkUtils2.isNetworkAvailable()) {
                onUploadFailed(TransferStatus.State.FAIL_NETWORK,
                        currentContent);
                return;
            }
            LogUtils.log("上传失败 uploadType", " ooooooooooooooooo " + uploadType);
            switch (uploadType) {
                case 1:// 视频
                    onUploadFailed(TransferStatus.State.FAIL_UPLOAD,
                            currentContent);
                    uploadState = -1;
                    cancelRequested = false;
                    break;
                // A failed cover upload does not fail the item; the reply is posted without a
                // cover.
                case 2:// 视频封面图

                    coverKey = "";
                    postHomework(videoKey, 1, coverKey, videoTime);
                    break;
            }
        }
    }

    private String coverKey;

    private String videoKey;

    /**
     * Starts uploading filePath as type 1 (video) or 2 (cover) into a fixed upload directory. The
     * state becomes 1 before the network check, and without a network it drops back to idle, so
     * run later restarts the item from transcoding.
     */
    public void startUpload(String filePath, int type) {
        if (cancelRequested) {
            uploadState = -1;
            cancelRequested = false;
            return;
        }

        // A video upload clears the uploader's lists; a cover upload detaches the progress views
        // so the cover's progress is not shown.
        if (type == 1) {
            uploader.clearLists();
        } else if (type == 2) {
            uploader.percentView = null;
            uploader.progressBar = null;
        }

        videoPath = filePath;
        uploadState = 1;
        uploadType = type;
        if (!NetworkUtils2.isNetworkAvailable()) {
            uploadState = -1;
            return;
        }
        uploader.startUpload(getApplicationContext(), filePath, null,
                "Upload/Homework/Record", 0);
    }

    /**
     * Single-value callback from ValueCallback; this service does not use it.
     */
    @Override public void onValue(Object value) {

    }

    /**
     * Last path passed to startUpload; read only by the type 4 branch of postHomework.
     */
    private String videoPath;

    /**
     * Builds the JSON reply from the uploaded key, cover key and duration, then sends it with
     * discussWork for answerId. Every call in this service passes type 1.
     */
    private void postHomework(String fileName, int type, String fileCover,
                              long time) {
        if (cancelRequested) {
            cancelRequested = false;
            uploadState = -1;
            return;
        }
        boolean isOk = true;
        JSONObject json = new JSONObject();
        String str = "";
        try {
            // The type 4 branch decodes the file at videoPath as a bitmap to report its width and
            // height, using 400×400 when decoding gives nothing.
            if (type == 4) {
                json.put("open_type", 4);
                int width = 400;
                int height = 400;
                if (!StringUtils2.isEmpty(videoPath)) {
                    Bitmap bm = BitmapUtil.decodeFile(videoPath);
                    if (bm != null) {
                        width = bm.getWidth();
                        height = bm.getHeight();
                        bm.recycle();
                    }
                }
                json.put("imageWidth", width);
                json.put("imageHeight", height);
            } else if (type == 1) {// 视频回复
                json.put("open_type", 1);
                json.put("image", fileCover);
                json.put("imageWidth", 0);
                json.put("imageHeight", 0);
                json.put("size", 0);
                json.put("time", time);
            }

            json.put("content", fileName);
            str = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            onUploadFailed(TransferStatus.State.FAIL_UPLOAD, currentContent);
            uploadState = -1;
            isOk = false;
        }

        if (isOk) {
            // Posted with this service as the first argument. A JSON error above skips the
            // request, because isOk is then false.
            ApiService.discussWork(this, "" + answerId, str,
                    new ResponseCallback2() {
                        @Override public void onError(Call call, Exception e) {
                            LogUtils.log(
                                    "发送作业评论 Error========= ooooooooo",
                                    e.getMessage());
                            onUploadFailed(TransferStatus.State.FAIL_UPLOAD,
                                    currentContent);
                            uploadState = -1;
                            cancelRequested = false;
                        }

                        @Override public void onResponse(Object responseData) {
                            handleResponse((String) responseData);
                        }

                        public void handleResponse(String response) {
                            LogUtils.log(
                                    "发送作业评论 response66====ooooooo",
                                    response);
                            CodeMessageBean bean = JsonUtils.parseCodeMessage(
                                    response);
                            // Code 0 counts as success; any other code or an unparsable response
                            // is handled as an upload failure.
                            if (bean != null && bean.getCode() == 0) {
                                LogUtils.log("=====oooooooooooooooooon",
                                        "发送成功");

                                try {
                                    String savedQueue = AppContext.getInstance()
                                            .getHomeworkVideo();
                                    if (!StringUtils2.isEmpty(savedQueue)) {
                                        pendingItems = StringUtils2.parseItems(
                                                savedQueue);
                                    } else {
                                        pendingItems = new ArrayList<HomeworkItem>();
                                    }
                                    LogUtils.log(
                                            "上传完毕当前视频文件时的视频文件size",
                                            " ooooooooooooooooo " +
                                                    pendingItems.size());

                                    // Notifies for the finished item before removing it. API
                                    // levels above 23 use the compat builder with a channel, and
                                    // lower levels use the plain builder.
                                    if (pendingItems.size() > 0) {
                                        if (Build.VERSION.SDK_INT > 23) {
                                            createNotification(pendingItems.get(
                                                    currentIndex));
                                        } else {
                                            createLegacyNotification(
                                                    pendingItems.get(
                                                            currentIndex));
                                        }
                                        pendingItems.remove(currentIndex);
                                    }
                                    // The new head becomes the current item and is marked state 1
                                    // for the loop to pick up.
                                    if (pendingItems.size() > 0) {
                                        currentIndex = 0;
                                        pendingItems.get(0).setUpload_state(1);
                                    }
                                    String serializedQueue = "";
                                    if (pendingItems != null &&
                                            pendingItems.size() != 0) {
                                        serializedQueue = StringUtils2.serializeItems(
                                                pendingItems);

                                    }
                                    AppContext.getInstance()
                                            .setHomeworkVideo(serializedQueue);
                                    if (StringUtils2.isEmpty(serializedQueue) &&
                                            StringUtils2.isEmpty(
                                                    AppContext.getInstance()
                                                            .getTweetVideo())) {
                                        AudioUtil.stop();
                                    }
                                    Intent intent = new Intent(
                                            "GARVAFEN_ASSIGNMENT_REFRESH");
                                    intent.putExtra("flag", 0);
                                    sendBroadcast(intent);
                                    if (pendingItems.size() <= 0) {
                                        stopSelf();
                                    }
                                    LogUtils.log("需要上传的视频文件的size",
                                            " ooooooooooooooooo " +
                                                    pendingItems.size());
                                } catch (Exception e) {
                                    // If updating the queue throws, the item at currentIndex is
                                    // removed through removeItemAt instead.
                                    e.printStackTrace();
                                    removeItemAt(currentIndex);
                                }

                                // Returning to idle lets run start the next item within one
                                // two-second poll.
                                uploader.percentView = null;
                                progressText = null;
                                progressView = null;
                                uploadState = -1;
                                cancelRequested = false;
                            } else {

                                // The server message is shown only when AssignmentDetailActivity
                                // is on the activity stack; both failure paths then mark the item
                                // failed.
                                if (bean != null) {
                                    if (ActivityStack.findActivity(
                                            AssignmentDetailActivity.class) !=
                                            null) {
                                        AppContext.showToast(bean.getMessage());
                                    }
                                    onUploadFailed(
                                            TransferStatus.State.FAIL_UPLOAD,
                                            currentContent);
                                    uploadState = -1;
                                    cancelRequested = false;
                                } else {
                                    onUploadFailed(
                                            TransferStatus.State.FAIL_UPLOAD,
                                            currentContent);
                                    uploadState = -1;
                                    cancelRequested = false;
                                }


                            }
                        }
                    });
        }
    }

    /**
     * Shows an "upload succeeded" notification with a custom layout for the given item. A random
     * number below 10000 is both the notification id and the PendingIntent request code, so
     * successive notifications usually do not replace each other.
     */
    @SuppressLint("NewApi") private void createNotification(
            HomeworkItem uploadBeanContent) {
        LogUtils.log("创建通知 createNotification",
                " ************************* 00000000 ");
        if (uploadBeanContent != null) {
            boolean isHigherVersion = false;
            int i = new Random().nextInt(10000);
            NotificationManager manager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // On Android 8.0 and later, a high-importance channel is created and used for the
            // builder; earlier versions use the "default" channel id.
            if (Build.VERSION.SDK_INT >=
                    android.os.Build.VERSION_CODES.O) {//Android 26
                String channelID = "channel_id";
                String channelNAME = "channel_name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(
                        channelID, channelNAME, importance);
                notificationChannel.setShowBadge(true);
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                }
                isHigherVersion = true;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
            if (isHigherVersion) {
                builder = new NotificationCompat.Builder(this, "channel_id");
            }
            RemoteViews contentView = new RemoteViews(
                    getApplicationContext().getPackageName(),
                    R.layout.download_notification_show);
            contentView.setTextViewText(R.id.tv_download_state,
                    "您的作业回复视频上传成功");
            contentView.setTextViewText(R.id.tv_download_progress, "请前往查看");
            contentView.setImageViewResource(R.id.notification_large_icon,
                    R.drawable.ic_notification);

            builder.setContent(contentView);
            builder.setCustomContentView(contentView);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_notification));
            builder.setSmallIcon(R.drawable.ic_notification);

            builder.setAutoCancel(true);
            builder.setDefaults(1);
            builder.setPriority(1);
            // The tap payload is a JSON object holding a link with the item's question id, placed
            // in a bundle under the key the push receiver reads.
            JSONObject json = new JSONObject();
            try {
                json.put("url","blxk://work/info?question_id=" + uploadBeanContent.getQuestion_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = json.toString();

            // Tapping the notification sends a broadcast to the push receiver class rather than
            // opening an activity directly.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("umeng_extra", url);
            intent.putExtra("bundle", bundle);
            intent.setClass(getApplicationContext(),
                    UmengPushReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(this, i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
            Notification notification = builder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.contentView = contentView;
            notification.priority = 1;
            manager.notify(i, notification);
        }
    }

    /**
     * Plain Notification.Builder version used at API 23 and below. It sets the title and text
     * directly instead of a custom layout and uses the same random id scheme and tap payload.
     */
    @SuppressLint("WrongConstant") private void createLegacyNotification(
            HomeworkItem uploadBeanContent) {
        LogUtils.log("创建通知 createLowerVersionNotification",
                " ************************* 1111111111 ");
        int i = new Random().nextInt(10000);
        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        JSONObject json = new JSONObject();
        try {
            json.put("url","blxk://work/info?question_id=" + uploadBeanContent.getQuestion_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = json.toString();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("umeng_extra", url);
        intent.putExtra("bundle", bundle);
        intent.setClass(getApplicationContext(),
                UmengPushReceiver.class);

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_notification));
        builder.setAutoCancel(true);
        builder.setContentTitle("您的作业回复视频上传成功");
        builder.setContentText("请前往查看");
        builder.setContentIntent(
                PendingIntent.getBroadcast(this, i, intent, 134217728));
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.priority = 1;
        NotificationManager manager2 = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager2.notify(i, notification);
    }


}
