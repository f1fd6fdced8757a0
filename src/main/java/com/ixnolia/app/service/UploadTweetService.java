/*
 * Runs a background service that works through a persisted queue of tweet videos: a polling thread
 * picks the next entry not marked failed, compresses it when it is larger than 20 MB, uploads the
 * video and then its cover image through UploadManager3, and publishes the post with the returned
 * keys through WorkApi. The queue is stored as JSON through AppContext.getTweetVideo and
 * setTweetVideo, and the removal, failure and publish-success paths each re-read it, edit it,
 * write it back and broadcast GARVAFEN_TWEET_REFRESH so list screens redraw. uploadStatus (-1
 * idle, 0 transcoding, 1 uploading or publishing) gates the polling loop. The cancelled flag lets
 * removeBeanFromQueue stop a running upload at its next callback. Because onBind returns null,
 * screens reach the service through the static instance to attach row views with
 * setUploadProgress. A successful publish posts a notification and drops every entry of that post;
 * failures mark entries with state 3 so the loop skips them.
 */
package com.ixnolia.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.storage.TransferStatus;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.upload.UploadManager3;
import com.ixnolia.app.util.FloatUploadWindow;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.receiver.UmengPushReceiver;
import com.ixnolia.app.util.AudioUtil;
import com.ixnolia.app.widget.CircleProgressView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传动态视频并发布动态的服务
 */
public class UploadTweetService extends Service implements ValueCallback, Runnable {

    /**
     * Static handle to the running service, set in onCreate and cleared in onDestroy; callers of
     * setUploadProgress, removeBeanFromQueue or isContentInQueue must expect null when the service
     * is not running.
     */
    public static UploadTweetService instance;
    /**
     * Pipeline stage: -1 lets the poll loop start the next entry, 0 is set by startTranscode, and
     * 1 is set by uploadVideo and lasts through the video upload, the cover upload and the publish
     * request. The failure, cancel and success paths below put it back to -1.
     */
    private int uploadStatus = -1;
    public String publishText;
    /**
     * Only FAIL_NETWORK changes behaviour here: while a stage is active and the network is back,
     * run() resets it to NORMAL and redoes the upload.
     */
    private TransferStatus.State failType = TransferStatus.State.NORMAL;
    /**
     * In-memory copy of the persisted queue. It is replaced wholesale whenever a query or update
     * method re-parses AppContext.getTweetVideo(), so currentIndex refers to the latest parse.
     * Entries sharing a publish_content_id belong to one post, one entry per class_id.
     */
    private List<DynmicListBean> uploadQueue;
    /**
     * Remote keys returned by the uploader for the video and its cover. coverKey becomes "" when
     * there is no local cover or its upload fails, and publishTweet writes both keys into the post
     * body.
     */
    private String videoKey, coverKey;
    /**
     * Recreated by initUploader for each attempt. It is reused for the cover upload that follows
     * the video.
     */
    private UploadManager3 videoUploader;
    /**
     * Receives percentage updates forwarded by onValue as onValues(currentBean, percent, null).
     */
    private ValueCallback listener;
    /**
     * Path of the last compressed file. The network retry in run() prefers it over the original
     * content path when it is set.
     */
    private String compressedVideoPath;
    /**
     * Entry being processed, chosen in run(). The transcode callbacks compare its content path
     * with their input, so a result for an entry that has since been replaced does not start an
     * upload.
     */
    private DynmicListBean currentBean = new DynmicListBean();
    /**
     * Views of the list row bound by setUploadProgress. Transcode progress reaches them through
     * progressHandler, and upload progress through the uploader. They are cleared after success,
     * failure or cancel.
     */
    private TextView progressText;
    private CircleProgressView progressView;
    /**
     * Set to 1 while the video itself uploads and to 2 while its cover image uploads; onValues
     * branches on it.
     */
    private int uploadType;
    private int currentIndex = 0; // 要上传的当前视频文件下标
    /**
     * Loop flag for run(). onDestroy clears it, so the polling thread exits after its current
     * sleep.
     */
    private boolean running = true;
    /**
     * The single polling thread. onStartCommand starts a new one only when none is alive, so
     * repeated starts never run two loops.
     */
    private Thread pollThread;
    /**
     * Set by removeBeanFromQueue when the last class of the current post is removed during upload
     * or publish. uploadVideo, onValues and publishAfterCheck check it at their next step; when it
     * is set they reset uploadStatus to -1 and clear it.
     */
    private boolean cancelled = false;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        LogUtils.log("onCreate", " ooooooooooooooooo onCreate");
        instance = UploadTweetService.this;
        super.onCreate();
        // Floating upload indicator shown for the life of this service; onDestroy removes it only
        // when the homework upload service is not also running.
        FloatUploadWindow.show(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("Tweet onStartCommand", " **************** 服务启动");

        // 获取上传视频文件的列表
        try {
            // Reloads the queue from the persisted JSON on every start; an empty string means an
            // empty queue. If parsing throws, the previous uploadQueue stays in place.
            String json = AppContext.getInstance().getTweetVideo();
            if (!StringUtils2.isEmpty(json)) {
                uploadQueue = StringUtils2.jsonToDynamicList(json);
            } else {
                uploadQueue = new ArrayList<DynmicListBean>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        running = true;
        // 开启线程，轮询
        if (pollThread == null || !pollThread.isAlive()) {
            pollThread = new Thread(UploadTweetService.this);
            pollThread.start();
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops pending transcode-progress messages so none reach a row view after the service is
        // gone.
        if (progressHandler != null)
            progressHandler.removeMessages(0);
        LogUtils.log("发送动态文件的服务销毁", " **************** 发送动态文件的服务销毁");
        running = false;
        instance = null;
        // The floating window is shared with UploadHomeWorkService, so it stays while that service
        // still has a live instance.
        if (UploadHomeWorkService.instance == null) {
            FloatUploadWindow.remove(this);
        }
        super.onDestroy();
    }

    /**
     * 将进度view设置进去，以在上传过程中实时更新进度条
     */
    public void setUploadProgress(TextView progressText,
                                  CircleProgressView progressView, String content) {
        // Handles three cases. If no row is bound yet, a non-failed entry (state other than 3)
        // takes over the views and shows the compressing text, while a failed entry only gets its
        // failure text on the passed view. If a row is bound, the row for currentBean rebinds. Any
        // other row shows either the waiting text or its failure text. Each state lookup re-reads
        // and re-parses the persisted queue.
        LogUtils.log("setUploadProgress", " AAAAAAAAAAAAAAAAA 0000000000");
        if (this.progressText == null) {
            LogUtils.log("setUploadProgress", " AAAAAAAAAAAAAAAAA 111111111");
            if (getUploadState(content) != 3) {
                this.progressView = progressView;
                this.progressText = progressText;
                if (this.progressText != null) {
                    this.progressText.setText("视频压缩中...");
                }
            } else {
                LogUtils.log("setUploadProgress",
                        " AAAAAAAAAAAAAAAAA 333333333 " + getUploadFailType(content));
                // Failure text follows the stored type: transcoding, network or upload failure.
                // Any other type falls back to the uploading text.
                if (getUploadFailType(content) == TransferStatus.State.FAIL_TRANSCOD) {
                    progressText.setText("视频转码失败");
                } else if (getUploadFailType(content) == TransferStatus.State.FAIL_NETWORK) {
                    progressText.setText("网络异常");
                } else if (getUploadFailType(content) == TransferStatus.State.FAIL_UPLOAD) {
                    progressText.setText("上传失败");
                } else {
                    progressText.setText("上传中...");
                }
            }
            // Non-failed rows are also handed to an existing uploader, so a row bound in the
            // middle of an upload starts showing upload percentages.
            if (getUploadState(content) != 3 && videoUploader != null) {
                videoUploader.setProgressViews(progressText, progressView);
            }
        } else {
            LogUtils.log("setUploadProgress", " AAAAAAAAAAAAAAAAA 444444444");
            // Matching is by content path, so only the row of the entry now being processed takes
            // over the bound views.
            if (content.equals(currentBean.getContent())) {
                this.progressView = progressView;
                this.progressText = progressText;
                // The compressing text is shown only while transcoding (uploadStatus 0). During
                // upload the else branch runs and prints the text for the stored failure type, or
                // the uploading fallback.
                if (getUploadState(content) != 3 && uploadStatus == 0) {
                    if (this.progressText != null) {
                        this.progressText.setText("视频压缩中...");
                    }
                } else {
                    LogUtils.log("setUploadProgress",
                            " AAAAAAAAAAAAAAAAA 55555555555 " + getUploadFailType(content));
                    if (getUploadFailType(content) == TransferStatus.State.FAIL_TRANSCOD) {
                        progressText.setText("视频转码失败");
                    } else if (getUploadFailType(content) == TransferStatus.State.FAIL_NETWORK) {
                        progressText.setText("网络异常");
                    } else if (getUploadFailType(content) == TransferStatus.State.FAIL_UPLOAD) {
                        progressText.setText("上传失败");
                    } else {
                        progressText.setText("上传中...");
                    }
                }
                if (getUploadState(content) != 3) {
                    if (videoUploader != null) {
                        videoUploader.setProgressViews(progressText, progressView);
                    }
                }
            } else {
                // Rows for other entries are never bound; they only get a one-off status text.
                LogUtils.log("setUploadProgress", " AAAAAAAAAAAAAAAAA 66666666666");
                if (progressText != null) {
                    if (getUploadState(content) != 3) {
                        progressText.setText("等待上传");
                    } else {
                        LogUtils.log("setUploadProgress",
                                " AAAAAAAAAAAAAAAAA 777777777 " + getUploadFailType(content));
                        if (getUploadFailType(content) == TransferStatus.State.FAIL_TRANSCOD) {
                            progressText.setText("视频转码失败");
                        } else if (getUploadFailType(content) == TransferStatus.State.FAIL_NETWORK) {
                            progressText.setText("网络异常");
                        } else if (getUploadFailType(content) == TransferStatus.State.FAIL_UPLOAD) {
                            progressText.setText("上传失败");
                        } else {
                            progressText.setText("上传中...");
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取指定动态对象的上传状态
     *
     * @param content 指定动态的content
     * @return 上传状态
     */
    private int getUploadState(String content) {
        // Returns 0 when the content is not queued or the JSON cannot be parsed, so callers treat
        // unknown entries as not failed. As a side effect it replaces the shared uploadQueue with
        // a fresh parse, which the poll thread then uses.
        int uploadState = 0;
        try {
            DynmicListBean bean;
            String json = AppContext.getInstance().getTweetVideo();
            if (!StringUtils2.isEmpty(json)) {
                uploadQueue = StringUtils2.jsonToDynamicList(json);
            } else {
                uploadQueue = new ArrayList<DynmicListBean>();
            }
            for (int i = 0; i < uploadQueue.size(); i++) {
                bean = uploadQueue.get(i);
                if (bean.getContent().equals(content)) {
                    uploadState = bean.getUpload_state();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadState;
    }

    /**
     * 判断指定的动态是否存在于上传任务列表中
     *
     * @param content 指定动态的content
     * @return 存在于上传任务列表中返回true,否则返回false
     */
    public boolean isContentInQueue(String content) {
        // Unlike the other lookups, an empty persisted list returns false without replacing
        // uploadQueue. Matching is by exact content path.
        boolean sufficientMark = false;
        try {
            DynmicListBean bean;
            String json = AppContext.getInstance().getTweetVideo();
            if (!StringUtils2.isEmpty(json)) {
                uploadQueue = StringUtils2.jsonToDynamicList(json);
            } else {
                return false;
            }
            for (int i = 0; i < uploadQueue.size(); i++) {
                bean = uploadQueue.get(i);
                if (bean.getContent().equals(content)) {
                    sufficientMark = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sufficientMark;
    }

    /**
     * 获取指定动态的错误类型
     *
     * @param content 指定动态的content
     * @return 错误类型
     */
    private TransferStatus.State getUploadFailType(String content) {
        // This local shadows the failType field, so the lookup never changes the retry state used
        // by run(). NORMAL is returned when nothing matches or parsing throws.
        TransferStatus.State failType = TransferStatus.State.NORMAL;
        try {
            DynmicListBean bean;
            String json = AppContext.getInstance().getTweetVideo();
            if (!StringUtils2.isEmpty(json)) {
                uploadQueue = StringUtils2.jsonToDynamicList(json);
            } else {
                uploadQueue = new ArrayList<DynmicListBean>();
            }
            for (int i = 0; i < uploadQueue.size(); i++) {
                bean = uploadQueue.get(i);
                if (bean.getContent().equals(content)) {
                    failType = bean.getUploadFailType();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failType;
    }

    /**
     * 从上传任务列表中移除指定的动态内容
     *
     * @param beanObj 被移除的动态
     */
    public void removeBeanFromQueue(DynmicListBean beanObj) {
        try {
            // Removes one class target of a queued post. The post is identified by
            // publish_content_id (null treated as ""), the class by class_id and class_name.
            // Example: a post to classes 12 and 34 has two entries. Removing class 34 strips 34
            // from both entries' sendTweetClassId lists and deletes the class-34 entry, leaving
            // count at 1, so the upload goes on for class 12.
            String contentId = beanObj.getPublish_content_id();
            int classId = beanObj.getClass_id();
            String className = beanObj.getClass_name();
            if (StringUtils2.isEmpty(contentId)) {
                contentId = "";
            }
            DynmicListBean bean;
            String json = AppContext.getInstance().getTweetVideo();
            if (!StringUtils2.isEmpty(json)) {
                uploadQueue = StringUtils2.jsonToDynamicList(json);
            } else {
                uploadQueue = new ArrayList<DynmicListBean>();
            }
            // currentBean is a separate object from the re-parsed entries, so its class lists are
            // edited too. Without this, publishTweet would still send to the removed class.
            if (contentId.equals(currentBean.getPublish_content_id() == null ? "" : currentBean.getPublish_content_id())) {
                String sendTweetClassId = currentBean.getSendTweetClassId();
                // Strips one class id from the comma-joined list by exact match on each item. For
                // example, removing 34 from "12,34,56" gives "12,56",
                // and removing 56 from "12,34,56" gives "12,34".
                sendTweetClassId = removeListItem(sendTweetClassId, "" + classId);
                currentBean.setSendTweetClassId(sendTweetClassId);
                String sendTweetClassName = currentBean.getSendTweetClassName();
                sendTweetClassName = removeListItem(sendTweetClassName, "" + className);
                currentBean.setSendTweetClassName(sendTweetClassName);
            }
            int count = 0;
            int index = -1;
            // count ends as the number of entries of this post. index keeps the last entry whose
            // class_id matches, so at most one entry is deleted per call.
            for (int i = 0; i < uploadQueue.size(); i++) {
                bean = uploadQueue.get(i);
                if (contentId.equals(bean.getPublish_content_id() == null ? "" : bean.getPublish_content_id())) {
                    count++;
                    if (bean.getClass_id() == classId) {
                        index = i;
                    }
                    String sendTweetClassId = bean.getSendTweetClassId();
                    sendTweetClassId = removeListItem(sendTweetClassId, "" + classId);
                    bean.setSendTweetClassId(sendTweetClassId);
                    String sendTweetClassName = bean.getSendTweetClassName();
                    sendTweetClassName = removeListItem(sendTweetClassName, "" + className);
                    bean.setSendTweetClassName(sendTweetClassName);
                    uploadQueue.set(i, bean);
                }
            }
            if (index > -1) {
                uploadQueue.remove(index);
                count--;
            }
            String tweetVideos;
            // An empty queue is stored as "", which the isEmpty checks on every read treat as an
            // empty list.
            if (uploadQueue != null && uploadQueue.size() != 0) {
                tweetVideos = StringUtils2.listToJson(uploadQueue);
            } else {
                tweetVideos = "";
            }
            AppContext.getInstance().setTweetVideo(tweetVideos);
            // When the post has no class left and it is the one in progress, the running work is
            // stopped: OkHttp requests tagged with this service are cancelled, the uploader is
            // flagged, and a running transcode is cancelled.
            if (count <= 0) {
                LogUtils.log("uploadState ", " ############# " + uploadStatus);
                if (!StringUtils2.isEmpty(currentBean.getPublish_content_id())
                        && currentBean.getPublish_content_id().equals(contentId)) {
                    // 先清除Http上传请求的缓存
                    OkHttpManager.getInstanceWithHeaders().cancel(this);
                    if (videoUploader != null) {
                        videoUploader.uploadCancelled = true;
                    }
                    if (uploadStatus == 0) {
                        // 取消转码操作
                        VideoTranscoder.getInstance().cancelTranscode();
                    }
                    if (progressText != null) {
                        progressText.setText("视频压缩中...");
                    }
                    if (progressView != null) {
                        progressView.setProgress(1);
                    }
                    // While idle or transcoding, the stage is reset to -1 at once. During upload
                    // or publish, cancelled is set instead, so a callback still in flight stops
                    // before publishing and resets the stage itself.
                    if (uploadStatus == 0 || uploadStatus == -1) {
                        cancelled = false;
                        uploadStatus = -1;
                    } else {
                        cancelled = true;
                    }
                    // Unbinding the row views keeps the next entry's progress out of the removed
                    // row.
                    progressText = null;
                    progressView = null;
                }
            }
            // With nothing left to upload the service stops itself; onDestroy then ends the
            // polling loop.
            if (uploadQueue.size() <= 0) {
                stopSelf();
            }
            // Sent on every removal so list screens re-read the queue.
            sendBroadcast(new Intent("GARVAFEN_TWEET_REFRESH"));
            if (StringUtils2.isEmpty(tweetVideos)
                    && StringUtils2.isEmpty(AppContext.getInstance().getHomeworkVideo())) {
                // 动态和作业的待上传列表都为空
                AudioUtil.onUploadsCleared();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on commas and rejoins only the items that differ from item by exact string match, so
     * every occurrence is dropped and partial matches stay. Removing "34" from "34,34" gives "",
     * while removing "3" from "34" leaves "34". An empty list gives "" for any non-empty item. A
     * null list throws, which the callers' try blocks catch.
     */
    private static String removeListItem(String list, String item) {
        StringBuilder sb = new StringBuilder();
        for (String part : list.split(",")) {
            if (!part.equals(item)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * 标记指定的动态为上传失败
     *
     * @param beanObj 指定的动态对象
     */
    public void markUploadFailed(DynmicListBean beanObj) {
        // A null bean is ignored, and nothing is persisted or reset.
        if (beanObj == null) {
            return;
        }
        try {
            String contentId = beanObj.getPublish_content_id();
            if (StringUtils2.isEmpty(contentId)) {
                contentId = "";
            }
            DynmicListBean bean;
            String json = AppContext.getInstance().getTweetVideo();
            if (!StringUtils2.isEmpty(json)) {
                uploadQueue = StringUtils2.jsonToDynamicList(json);
            } else {
                uploadQueue = new ArrayList<DynmicListBean>();
            }
            // 从头标记同一动态的条目，下标停在第一个其他动态上，全部标记完则回到0
            int index = 0;
            // Example: with entries A, A, B, failing A marks entries 0 and 1 with state 3 and
            // leaves currentIndex at 2 (entry B). With A, A the index reaches 2 and wraps to 0;
            // run() then finds only failed entries and starts nothing.
            for (; index < uploadQueue.size(); index++) {
                bean = uploadQueue.get(index);
                if (!bean.getPublish_content_id().equals(contentId)) {
                    break;
                }
                bean.setUpload_state(3);
                uploadQueue.set(index, bean);
            }
            if (index >= uploadQueue.size()) {
                index = 0;
            }
            // currentIndex is only a starting hint; run() moves off it when that entry is failed
            // or out of range.
            currentIndex = index;

            String tweetVideos;
            if (uploadQueue != null && uploadQueue.size() != 0) {
                tweetVideos = StringUtils2.listToJson(uploadQueue);
            } else {
                tweetVideos = "";
            }
            AppContext.getInstance().setTweetVideo(tweetVideos);
            if (StringUtils2.isEmpty(tweetVideos)
                    && StringUtils2.isEmpty(AppContext.getInstance().getHomeworkVideo())) {
                // 动态和作业的待上传列表都为空
                AudioUtil.onUploadsCleared();
            }
            sendBroadcast(new Intent("GARVAFEN_TWEET_REFRESH"));
            // 将自己的变量全部重置或置空
            progressText = null;
            progressView = null;
            uploadStatus = -1;
            cancelled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the service object is constructed, so it is bound to the main looper.
     * Transcoder progress posted from onProgress therefore updates the row views on the main
     * thread. A message with what 0 carries the percentage in arg1.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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

    @Override
    public void run() {
        // Polls every 2 seconds. A new entry starts only when the stage is idle and the network is
        // available. startTranscode sets uploadStatus to 0 synchronously, so the next tick does
        // not start a second entry.
        while (running) {
            try {
                LogUtils.log("uploadState", " ooooooooooooooooo " + uploadStatus);
                if (uploadStatus == -1) {
                    if (NetworkUtils2.isNetworkAvailable()) {

                        cancelled = false;
                        // A queue left null by a failed parse is treated as empty, which stops the
                        // service below.
                        if (uploadQueue == null) {
                            uploadQueue = new ArrayList<DynmicListBean>();
                        }
                        LogUtils.log("localVideoList", " ooooooooooooooooo " + uploadQueue);
                        if (uploadQueue != null) {
                            LogUtils.log("localVideoList.size()",
                                    " ooooooooooooooooo " + uploadQueue.size());
                            if (uploadQueue.size() > 0) {
                                // Starts at currentIndex, or at the first entry not marked failed
                                // (state 3) when currentIndex is out of range or failed. Nothing
                                // starts when every entry has failed.
                                int next = currentIndex;
                                if (next >= uploadQueue.size()
                                        || uploadQueue.get(next).getUpload_state() == 3) {
                                    next = -1;
                                    // Example: with entry states 3, 1, 0 and currentIndex 0, the
                                    // scan picks index 1. With currentIndex 5 and three entries,
                                    // the scan also runs from index 0.
                                    for (int i = 0; i < uploadQueue.size(); i++) {
                                        if (uploadQueue.get(i).getUpload_state() != 3) {
                                            next = i;
                                            break;
                                        }
                                    }
                                }
                                if (next >= 0) {
                                    currentIndex = next;
                                    currentBean = uploadQueue.get(currentIndex);
                                    new TranscodeTask().startTranscode(currentBean
                                            .getContent());
                                    // Broadcast once the stage has started so lists can show which
                                    // entry is active.
                                    sendBroadcast(new Intent("GARVAFEN_TWEET_REFRESH"));
                                }
                            } else {
                                // An empty queue stops the service; onDestroy then clears running
                                // and this loop ends.
                                stopSelf();
                            }
                        }
                    }
                } else if (!StringUtils2.isEmpty(currentBean.getContent())) {
                    // 只重试因网络问题上传失败的视频
                    if (failType == TransferStatus.State.FAIL_NETWORK) {
                        // The upload is redone only when failType is FAIL_NETWORK and the network
                        // is back. It uses a fresh uploader and the compressed file when one
                        // exists. The type is reset first, so each network failure triggers one
                        // retry.
                        if (NetworkUtils2.isNetworkAvailable()) {
                            failType = TransferStatus.State.NORMAL;
                            initUploader();
                            uploadVideo(
                                    StringUtils2.isEmpty(compressedVideoPath) ? currentBean
                                            .getContent() : compressedVideoPath, 1);
                        }
                    }
                }
                // The sleep also paces the retry check. An interrupt is only logged, and the loop
                // continues while running is true.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void initUploader() {
        // A new uploader per attempt, registered with this service as its callback so results
        // arrive in onValue and onValues.
        videoUploader = new UploadManager3();
        videoUploader.setCallback(this);
        if (videoUploader != null) {
            videoUploader.setProgressViews(progressText, progressView);
        }
    }

    /**
     * Starts one upload stage, and needs initUploader to have run first. Type 1 (video) clears the
     * uploader's lists. Type 2 (cover) reuses the uploader that just finished the video and clears
     * its percentView and progressBar. A pending cancel or a lost network returns the stage to -1
     * instead; the poll loop then restarts the same entry from transcoding. Both types upload to
     * the same remote path.
     */
    public void uploadVideo(String path, int uploadType) {
        if (cancelled) {
            uploadStatus = -1;
            cancelled = false;
            return;
        }
        if (uploadType == 1) {
            videoUploader.clearLists();
        } else if (uploadType == 2) {
            videoUploader.percentView = null;
            videoUploader.progressBar = null;
        }
        uploadStatus = 1;
        this.uploadType = uploadType;
        if (!NetworkUtils2.isNetworkAvailable()) {
            uploadStatus = -1;
            return;
        }
        videoUploader.startUpload(getApplicationContext(), path, null,
                "Upload/Homework/Record", 0);
    }

    @Override
    public void onValue(Object value) {
        // value must be an Integer percentage. It is passed on to the listener together with the
        // current item.
        int progress = (Integer) value;
        LogUtils.log("progress 000000 ", " ============= " + progress);
        // Progress is forwarded only after a listener was set with setUploadListener.
        if (listener != null) {
            listener.onValues(currentBean, progress, null);

        }
    }

    @Override
    public void onValues(Object filePath, Object remoteKey, Object succeeded) {
        // Results are ignored unless uploadStatus is 1, so a late callback after a reset to -1
        // does not advance the pipeline.
        if (uploadStatus == 1) {
            // succeeded is the success flag and remoteKey is the key returned for the uploaded file.
            boolean result = (Boolean) succeeded;
            if (result) {
                if (cancelled) {
                    cancelled = false;
                    uploadStatus = -1;
                    return;
                }
                // 上传成功
                String qiniuKey = (String) remoteKey;
                // Success chain: the video upload (type 1) stores videoKey and, if the bean's
                // local cover image exists, starts the cover upload (type 2). The cover result
                // then publishes with both keys. Without a cover, the post is published at once
                // with coverKey "".
                switch (uploadType) {
                    case 1:
                        LogUtils.log("qiniuKey", " ooooooooooooooooo 视频上传成功");
                        if (videoUploader != null) {
                            if (progressText != null) {
                                progressText.setText("上传进度100%");
                            }
                            if (progressView != null) {
                                progressView.setProgress(100);
                            }
                            // After showing 100%, the row views are detached from the uploader so
                            // the cover upload cannot move the row's bar.
                            videoUploader.setProgressViews(null, null);
                        }
                        videoKey = qiniuKey;
                        if (!StringUtils2.isEmpty(currentBean.getImage()) && FileUtils2.isFileExist(
                                currentBean.getImage())) {
                            uploadVideo(currentBean.getImage(), 2);
                        } else {
                            coverKey = "";
                            publishAfterCheck(videoKey, 1, coverKey);
                        }
                        videoUploader.percentView = null;
                        break;
                    case 2:
                        LogUtils.log("qiniuKey", " ooooooooooooooooo 视频封面图上传成功");
                        coverKey = qiniuKey;
                        publishAfterCheck(videoKey, 1, coverKey);
                        break;
                }
            } else {// 上传失败
                LogUtils.log("上传失败 uploadType", " ooooooooooooooooo " + uploadType);
                // A failed video upload marks the post failed. A failed cover upload is not fatal:
                // the post is published without an image.
                switch (uploadType) {
                    case 1:
                        // 标记上传失败
                        markUploadFailed(currentBean);
                        uploadStatus = -1;
                        cancelled = false;
                        break;
                    case 2:
                        coverKey = "";
                        publishAfterCheck(videoKey, 1, coverKey);
                        break;
                }
            }
        }
    }

    private void publishAfterCheck(String videoUrl, int videoDuration,
                                   String videoImageUrl) {
        // Last point where a cancel from removeBeanFromQueue can stop the post before the publish
        // request goes out.
        if (cancelled) {
            cancelled = false;
            uploadStatus = -1;
            return;
        }
        publishTweet(videoUrl, videoImageUrl);
    }

    private void publishTweet(String videoUrl, String videoImageUrl) {
        // Builds the request body from the stored publish_content JSON by overwriting its content
        // and image fields with the remote keys. For example, a stored body whose content is a
        // local path goes out with content set to videoKey and image set to coverKey. A body that
        // is not valid JSON marks the post failed and nothing is sent.
        if (currentBean == null) {
            return;
        }
        LogUtils.log("sendTweetClassId", " ========== " + currentBean.getSendTweetClassId());
        LogUtils.log("content", " ========== " + currentBean.getPublish_content());
        String content = currentBean.getPublish_content();
        JSONObject jsonObject;
        boolean canPush = true;
        try {
            jsonObject = new JSONObject(content);
            jsonObject.put("content", videoUrl);
            jsonObject.put("image", videoImageUrl);
            content = jsonObject.toString();
            LogUtils.log("content 0000000000 ", " ========== " + content);
        } catch (JSONException e) {
            markUploadFailed(currentBean);
            uploadStatus = -1;
            cancelled = false;
            canPush = false;
            e.printStackTrace();
        }
        if (!canPush)
            return;
        // Sends to every class in currentBean's comma-joined class id list, which
        // removeBeanFromQueue keeps current.
        WorkApi.getInstance().publishTweet(UploadTweetService.this,
                currentBean.getSendTweetClassId(), content,
                AppContext.platformCode, new ApiCallback() {

                    @Override
                    public void onCompleted(Gson gson, String response) {
                        LogUtils.log("发布动态返回数据", " ======= " + response);
                        CodeMessageBean bean = JsonUtils.parseCodeMessage(
                                response);
                        if (bean != null) {
                            // Code 0 means success. Any other code, an unparseable response or
                            // onError marks the post failed; the server message is shown as a
                            // toast when present.
                            if (bean.getCode() == 0) {
                                try {
                                    String json = AppContext.getInstance().getTweetVideo();
                                    if (!StringUtils2.isEmpty(json)) {
                                        uploadQueue = StringUtils2
                                                .jsonToDynamicList(json);
                                    } else {
                                        uploadQueue = new ArrayList<DynmicListBean>();
                                    }
                                    LogUtils.log(
                                            "上传完毕当前视频文件时的视频文件size",
                                            " =================== "
                                                    + uploadQueue.size());
                                    // On success every entry of the post is removed. The first
                                    // entry found is removed by index and also supplies the class
                                    // names for the notification. Every other entry sharing its
                                    // publish_content_id is then filtered out. Example: entries A
                                    // (class 12), A (class 34), B become just B.
                                    if (uploadQueue.size() > 0) {
                                        // 从列表中移除当前上传成功的动态
                                        int tempCurrentIndex = -1;
                                        DynmicListBean currentDynamic = currentBean;
                                        for (int i = 0; i < uploadQueue.size(); i++) {
                                            DynmicListBean queuedBean = uploadQueue
                                                    .get(i);
                                            if (currentBean
                                                    .getPublish_content_id()
                                                    .equals(queuedBean.getPublish_content_id())) {
                                                currentDynamic = queuedBean;
                                                tempCurrentIndex = i;
                                                break;
                                            }
                                        }
                                        // Build.VERSION_CODES.M is API 23, so the compat builder
                                        // with the custom layout is used from API 24 and the
                                        // platform builder below that.
                                        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                            createNotification(currentDynamic);
                                        } else {
                                            createLowerVersionNotification(currentDynamic);
                                        }
                                        // If the post is no longer queued, currentDynamic stays
                                        // currentBean and nothing is removed by index.
                                        if (tempCurrentIndex >= 0) {
                                            uploadQueue
                                                    .remove(tempCurrentIndex);
                                        }
                                        LogUtils.log(
                                                "上传完成后还剩几个动态视频要上传000000 ",
                                                " ============= "
                                                        + uploadQueue.size());
                                        List<DynmicListBean> unUploadDynamicList = new ArrayList<DynmicListBean>();
                                        DynmicListBean dynamicListBean;
                                        for (int i = 0; i < uploadQueue.size(); i++) {
                                            dynamicListBean = uploadQueue.get(i);
                                            if (!currentDynamic
                                                    .getPublish_content_id().equals(
                                                            dynamicListBean
                                                                    .getPublish_content_id())) {
                                                unUploadDynamicList.add(
                                                        dynamicListBean);
                                            }
                                        }
                                        uploadQueue.clear();
                                        if (unUploadDynamicList.size() > 0)
                                            uploadQueue
                                                    .addAll(unUploadDynamicList);
                                    }
                                    // 当上传完成之后要将类之中的currentIndex重置
                                    if (uploadQueue.size() > 0) {
                                        // Restarts the poll from the head and sets the head entry
                                        // to state 1. This also puts a head entry marked failed
                                        // back to 1, so it is tried again.
                                        currentIndex = 0;
                                        uploadQueue.get(0)
                                                .setUpload_state(1);
                                    }
                                    String tweetVideos;
                                    if (uploadQueue != null
                                            && uploadQueue.size() != 0) {
                                        tweetVideos = StringUtils2
                                                .listToJson(uploadQueue);
                                    } else {
                                        tweetVideos = "";
                                    }
                                    AppContext.getInstance().setTweetVideo(tweetVideos);
                                    if (StringUtils2.isEmpty(tweetVideos)
                                            && StringUtils2.isEmpty(AppContext.getInstance().getHomeworkVideo())) {
                                        // 动态和作业的待上传列表都为空
                                        AudioUtil.onUploadsCleared();
                                    }
                                    sendBroadcast(new Intent("GARVAFEN_TWEET_REFRESH"));
                                    // An empty queue stops the service once the result is
                                    // persisted and broadcast.
                                    if (uploadQueue.size() <= 0) {
                                        stopSelf();
                                    }
                                    // 将自己的变量全部重置或置空
                                    videoUploader.percentView = null;
                                    progressText = null;
                                    progressView = null;
                                    uploadStatus = -1;
                                    cancelled = false;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // An exception while updating the queue after the server
                                    // accepted the post falls back to marking the post failed.
                                    markUploadFailed(currentBean);
                                }
                            } else if (!StringUtils2.isEmpty(bean.getMessage())) {
                                AppContext.showToast(bean.getMessage());
                                markUploadFailed(currentBean);
                                uploadStatus = -1;
                                cancelled = false;
                            } else {
                                AppContext.showToast("动态发布失败，请稍后重试！");
                                markUploadFailed(currentBean);
                                uploadStatus = -1;
                                cancelled = false;
                            }
                        } else {
                            AppContext.showToast("动态发布失败，请稍后重试！");
                            markUploadFailed(currentBean);
                            uploadStatus = -1;
                            cancelled = false;
                        }
                    }

                    @Override
                    public void onError(String message) {
                        LogUtils.log("发布动态返回数据 onError", " ======= " + message);
                        markUploadFailed(currentBean);
                        uploadStatus = -1;
                        cancelled = false;
                    }
                });
    }

    @SuppressLint("NewApi")
    private void createNotification(DynmicListBean bean) {
        LogUtils.log("创建通知 createNotification", " ************************* 00000000 ");
        if (bean != null) {
            CharSequence tictStr;
            // The title is built from the class names: commas become "、" and full-width
            // parentheses become ASCII ones, followed by the success suffix. For example, names
            // "A（1）,B" give "A(1)、B" before the suffix.
            if (bean.getSendTweetClassName().contains(",")) {
                tictStr = bean
                        .getSendTweetClassName().replace(",", "、") + "班的动态发布成功！";
            } else {
                tictStr = bean.getSendTweetClassName() + "班的动态发布成功！";
            }
            tictStr = tictStr.toString().replaceAll("（", "(").replaceAll("）", ")");
            // A random value below 10000 serves as both the notification id and the PendingIntent
            // request code, so successive successes normally add separate notifications. Two with
            // the same value replace one another.
            int requestCode = new Random().nextInt(10000);
            boolean isHasChannel = false;// 是否存在Channel
            // 获取NotificationManager实例
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // API 26（Android 8.0）及以上需要NotificationChannel
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 a channel is required. It is registered here, and the builder below
                // is recreated with its id; the "default" id is used only on the versions without
                // channels.
                isHasChannel = true;
                // 实例化NotificationChannel
                NotificationChannel channel = new NotificationChannel(
                        "channel_id", "channel_name",
                        NotificationManager.IMPORTANCE_HIGH);
                // 是否在桌面icon右上角展示小红点
                channel.setShowBadge(true);
                // 向通知管理者发送消息通道
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(UploadTweetService.this,
                    "default");
            if (isHasChannel) {
                builder = new NotificationCompat.Builder(UploadTweetService.this,
                        "channel_id");
            }

            // 绑定notification的布局文件
            RemoteViews remoteViews = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.download_notification_show);
            remoteViews.setTextViewText(R.id.tv_download_state, tictStr);
            remoteViews.setTextViewText(R.id.tv_download_progress, "请前往查看");
            remoteViews.setImageViewResource(R.id.notification_large_icon,
                    R.drawable.ic_notification);

            builder.setContent(remoteViews);
            builder.setCustomContentView(remoteViews);
            // 设置一个大的icon
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_notification));
            builder.setSmallIcon(R.drawable.ic_notification);

            builder.setAutoCancel(true);
            builder.setDefaults(1);
            builder.setPriority(1);
            // 需要友盟自定义的跳转处理类
            Intent intent = new Intent();
            JSONObject json = new JSONObject();
            try {
                json.put("url", "blxk://tweets");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String extra = json.toString();
            Bundle bundle = new Bundle();
            bundle.putString("umeng_extra", extra);
            intent.putExtra("bundle", bundle);
            intent.setClass(getApplicationContext(), UmengPushReceiver.class);
            // 设置传递的参数
            PendingIntent requestIntent = PendingIntent.getBroadcast(this,
                    requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(requestIntent);

            Notification notification = builder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;// 发出一个声音
            notification.contentView = remoteViews;
            notification.priority = NotificationCompat.PRIORITY_HIGH;
            notificationManager.notify(requestCode, notification);
        }
    }

    @SuppressLint("WrongConstant")
    private void createLowerVersionNotification(DynmicListBean bean) {
        LogUtils.log("创建通知 createLowerVersionNotification", " ************************* 1111111111 ");
        CharSequence tictStr;
        if (bean.getSendTweetClassName().contains(",")) {
            tictStr = bean
                    .getSendTweetClassName().replace(",", "、") + "班的动态发布成功！";
        } else {
            tictStr = bean.getSendTweetClassName() + "班的动态发布成功！";
        }
        tictStr = tictStr.toString().replaceAll("（", "(").replaceAll("）", ")");
        int requestCode = new Random().nextInt(10000);
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(this);
        // 需要友盟自定义的跳转处理类
        Intent intent = new Intent();
        JSONObject json = new JSONObject();
        try {
            json.put("url", "blxk://tweets");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String extra = json.toString();
        Bundle bundle = new Bundle();
        bundle.putString("umeng_extra", extra);
        intent.putExtra("bundle", bundle);
        intent.setClass(getApplicationContext(), UmengPushReceiver.class);
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_notification));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(tictStr);
        mBuilder.setContentText("请前往查看");
        mBuilder.setContentIntent(PendingIntent.getBroadcast(this, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = mBuilder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;// 发出一个声音
        notification.priority = NotificationCompat.PRIORITY_HIGH;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(requestCode, notification);
    }

    public void setUploadListener(ValueCallback listener) {
        // Only one listener is held; setting a new one replaces the previous.
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Holds no state of its own. run() creates one per entry and calls startTranscode, and it
     * works directly on the service's uploadStatus, currentBean and uploadQueue.
     */
    class TranscodeTask {
        public TranscodeTask() {

        }

        public void startTranscode(final String pathStr) {
            // Runs on the polling thread. It marks the stage as transcoding, checks that the input
            // exists, deletes any leftover output, then hands off to compressIfNeeded.
            // Missing-file failures are posted to the main looper. uploadStatus stays 0 until that
            // post runs, which keeps the poll loop from starting again meanwhile.
            uploadStatus = 0;
            pathStr.indexOf(".");
            // One fixed output path in appDataDir is reused for every entry; it is deleted before
            // each run.
            String outputName = AppContext.getInstance().appDataDir + "transcode_out.mp4";
            LogUtils.log("currentInputVideoPath", " ******************* " + pathStr);
            if (StringUtils2.isEmpty(pathStr)) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        markUploadFailed(currentBean);
                        LogUtils.log("要上传的视频不存在", " oooooooooo 抱歉，要上传的视频不存在！");
                        AppContext.showToast(" 抱歉,您选择的视频不存在！");
                        cancelled = false;
                        uploadStatus = -1;
                    }
                });
            } else {
                File inputFile = new File(pathStr);
                if (inputFile.exists()) {
                    File outputFile = new File(outputName);
                    if (outputFile != null && outputFile.exists()) {
                        outputFile.delete();
                    }
                } else {
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            markUploadFailed(currentBean);
                            LogUtils.log("要上传的视频不存在", " oooooooooo 抱歉，要上传的视频不存在！");
                            AppContext.showToast(" 抱歉,您选择的视频不存在！");
                            cancelled = false;
                            uploadStatus = -1;
                        }
                    });
                    return;
                }
                compressIfNeeded(pathStr, outputName);
            }
        }

        /**
         * 判断是否需要压缩，若需要则进行压缩
         *
         * @param inputName      要上传的视频路径
         * @param tempOutputName 压缩后的视频路径
         */
        private void compressIfNeeded(String inputName, final String tempOutputName) {
            // Files up to 20 MB skip compression. The size is bytes divided by 1048576, so a
            // 15,728,640-byte file gives 15.0 and is uploaded as it is, while a 26,214,400-byte
            // file gives 25.0 and is compressed. A missing input also falls through to
            // compression.
            File inputFile = new File(inputName);
            if (inputFile.exists()) {
                float length = inputFile.length() / (1024f * 1024f);
                LogUtils.log("fileSize", " 000000000 " + length + "MB");
                if (length <= 20) {
                    if (cancelled) {
                        return;
                    }
                    // The upload starts only if currentBean still points at this input. A
                    // transcode for an entry that has been replaced meanwhile therefore does
                    // nothing.
                    if (!StringUtils2.isEmpty(currentBean.getContent()))
                        if (currentBean.getContent().equals(inputName)) {
                            initUploader();
                            uploadVideo(inputName, 1);
                        }
                    return;
                }
            }
            File outputFile = new File(tempOutputName);
            if (outputFile != null && outputFile.exists())
                outputFile.delete();
            // Works out the parent directory from the last "/" of the input path and makes sure it
            // exists before compressing.
            String outputVideoPath = inputName.substring(0,
                    inputName.lastIndexOf("/"));
            LogUtils.log("outputVideoPath",
                    " ******************* " + outputVideoPath);
            File f = new File(outputVideoPath);
            if (!f.mkdirs() && !f.isDirectory()) {
                return;
            }
            LogUtils.debug("mCurrentPhotoPath == " + inputName);
            LogUtils.debug("f.getPath() == " + f.getPath());
            final String currentPhotoPath = inputName;
            final long startCompressed = System.currentTimeMillis();
            // The transcoder reports through this listener. Progress goes to progressHandler for
            // the main thread. Success records compressedVideoPath and uploads the path the
            // callback reports. Failure marks the post failed.
            VideoTranscoder.getInstance().compressVideo(inputName, tempOutputName, new VideoTranscoder.TranscodeListener() {

                @Override
                public void onSuccess(String inputPath) {
                    LogUtils.log("startCompressed", "onSaveVideoSuccess-" + inputPath);
                    String outputPath = tempOutputName;
                    LogUtils.log("onSaveVideoSuccess", "转码成功 " + outputPath);
                    LogUtils.log("onSaveVideoSuccess", "转码成功用时：" + (int) ((System.currentTimeMillis() - startCompressed) / 1000) + "秒");
                    LogUtils.log("转码后的视频大小为",
                            " ******************* " + new File(outputPath).length() / (1024f * 1024f));
                    // Kept for the network retry in run(), which uploads this file instead of
                    // re-compressing.
                    compressedVideoPath = outputPath;
                    if (!StringUtils2.isEmpty(currentBean.getContent()))
                        if (currentBean.getContent().equals(currentPhotoPath)) {
                            initUploader();
                            uploadVideo(inputPath, 1);
                        }
                }

                @Override
                public void onFailure(int code) {
                    LogUtils.log("onSaveVideoFailed", " ******************* 转码视频失败了"
                            + code);
                    markUploadFailed(currentBean);
                    uploadStatus = -1;
                    cancelled = false;
                }

                @Override
                public void onProgress(int progress) {
                    LogUtils.log(" UploadHomeWorkService 视频转码进度",
                            " **************** " + progress + "% 此视频在上传列表中的位置："
                                    + currentIndex + " 要上传的视频个数："
                                    + uploadQueue.size());
                    // What 0 is the only message type progressHandler acts on; arg1 carries the
                    // percentage.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.arg1 = progress;
                    progressHandler.sendMessage(message);
                }
            });
        }

        /**
         * 重置视频的上传状态,准备下一个视频文件上传
         *
         * @param pathStr 视频路径
         */
        private void resetUploadState(String pathStr) {
            // Marks the entry at currentIndex as state 1 and persists the in-memory uploadQueue
            // without re-reading it first. The service stops when the queue is empty.
            try {
                String tweetVideos;
                if (uploadQueue.size() > 0) {
                    uploadQueue.get(currentIndex).setUpload_state(1);
                }

                if (uploadQueue != null && uploadQueue.size() != 0) {
                    tweetVideos = StringUtils2.listToJson(uploadQueue);
                } else {
                    tweetVideos = "";
                }
                AppContext.getInstance().setTweetVideo(tweetVideos);
                if (StringUtils2.isEmpty(tweetVideos)
                        && StringUtils2.isEmpty(AppContext.getInstance().getHomeworkVideo())) {
                    // 动态和作业的待上传列表都为空
                    AudioUtil.onUploadsCleared();
                }
                if (uploadQueue.size() <= 0) {
                    stopSelf();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
