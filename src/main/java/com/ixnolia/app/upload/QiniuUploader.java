/*
 * Tracks local files being uploaded to Qiniu cloud storage and keeps per-file upload state, cancel
 * flags and bound progress views in the shared files list, keyed by local path. startUploadFile
 * and startUploadFileWithProgress add or reuse an entry and then call fetchTokenAndUpload. That
 * method reuses an upload token less than an hour old, or asks ApiService for a new one, then
 * hands off to uploadToQiniu, which builds a dated storage key and calls put on the upload
 * manager. The Qiniu progress and completion callbacks look the views up again by path on every
 * call and post image and circle-progress updates to uiHandler. Completion writes the final state
 * back into the list and reports to uploadCallback.
 */
package com.ixnolia.app.upload;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.bean.UploadQiNiuFileBean;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.widget.IClickedListener;
import com.ixnolia.app.widget.ProcessImageView;
import com.github.ring.CircleProgress;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 七牛文件上传
 */
public class QiniuUploader {

    /**
     * Receives (filePath, key, true) after a successful upload, or (filePath, null, false) after a
     * token or upload failure; one callback is shared by every file, and release sets it to null.
     */
    private ValueCallback uploadCallback;
    /**
     * No setter for this label appears here, so the progress handler only writes to it when it is
     * non-null; unlike percentText it shows the raw percent without the 6% floor.
     */
    private TextView progressLabel;
    /**
     * Public so a caller can attach it; while set, each progress callback writes the percent
     * clamped to at least 6.
     */
    public TextView percentText;
    /**
     * Receives the same clamped percent as percentText on every progress callback.
     */
    public ProgressBar progressBar;
    /**
     * Called with the local path only when an .mp4 upload completes unsuccessfully and its entry
     * is still in the list.
     */
    private IClickedListener clickedListener;

    public void setClickedListener(IClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    /**
     * Dropping the entries and the callback means completions that arrive later find no entry to
     * update and have no one to notify.
     */
    public void release() {
        // 释放文件任务
        clearFiles();
        uploadCallback = null;
    }

    /**
     * Each entry is keyed by its local file path, and every lookup below is a linear scan that
     * stops at the first match; startUploadFile keeps images ahead of .mp4 entries, while
     * startUploadFileWithProgress always appends.
     */
    public List<UploadQiNiuFileBean> files = new ArrayList<>();
    /**
     * Bound to the application's main looper, so view updates posted from Qiniu callbacks run on
     * the main thread; what 0 means finished, 1 means image progress, 2 means video progress, and
     * any other value is ignored.
     */
    private Handler uiHandler = new Handler(AppContext.getInstance().getMainLooper()) {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //上传完成
                    LogUtils.log("文件上传成功", " 88888888888888888 ");
                    // msg.obj carries the ProcessImageView the completion handler found for the
                    // file; it may be null if none was bound.
                    ProcessImageView processImageView = (ProcessImageView) msg.obj;
                    if (processImageView != null) {
                        processImageView.setProgress(100);
                    }
                    break;
                case 1: {
                    Bundle bundle;
                    int percent;
                    /*上传中*/
                    ProcessImageView imageView = (ProcessImageView) msg.obj;
                    if (imageView != null) {
                        bundle = msg.getData();
                        // Falls back to 0 if the sender put no percent into the bundle.
                        percent = bundle.getInt("percent", 0);
                        imageView.setProgress(percent);
                    }
                    break;
                }
                case 2: {
                    Bundle bundle;
                    int percent;
                    String filePath;
                    /*视频上传进度*/
                    CircleProgress circleProgress = (CircleProgress) msg.obj;
                    if (circleProgress != null) {
                        bundle = msg.getData();
                        percent = bundle.getInt("percent", 0);
                        // The path lets this branch find the play icon again once the upload
                        // reaches 100.
                        filePath = bundle.getString("filePath");
                        circleProgress.setProgress(percent);
                        // At 100 the circle is hidden and the play icon comes back; for example, a
                        // progress of 1.0 becomes 100 and takes this branch, while 0.99 becomes 99
                        // and only moves the ring.
                        if (percent >= 100) {
                            ImageView view = getPlayImageView(filePath);
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                            }
                            circleProgress.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Cached upload token shared by all files; an empty value forces a new fetch even inside the
     * hour window.
     */
    private String upToken = "";
    /**
     * Time in milliseconds when upToken was stored; the initial 0 makes the elapsed time far
     * larger than an hour, so the first upload always fetches a token.
     */
    private long tokenTime = 0;

    /**
     * 清空上传文件列表
     */
    public void clearFiles() {
        // Clears entries in place, so callers holding the public files reference see the empty
        // list.
        if (null != files) files.clear();
    }

    /**
     * 判断是否包含要上传的文件
     *
     * @param filePath 要上传的文件的路径
     * @return true表示包含，其他情况为false
     */
    public boolean containsFile(String filePath) {
        // A null or empty path, or an empty list, returns false without scanning.
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getFilePath().equals(filePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从上传列表中移除要上传的文件
     *
     * @param filePath 要上传的文件的路径
     */
    public void removeFile(String filePath) {
        // Only the first entry with a matching path is removed; pos stays -1 when nothing matches,
        // and the list is left unchanged.
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            int pos = -1;
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getFilePath().equals(filePath)) {
                    pos = i;
                    break;
                }
            }
            if (pos > -1)
                files.remove(pos);
        }
    }

    /**
     * 更新文件的上传状态
     *
     * @param filePath    要上传的文件的路径
     * @param uploadState 上传状态
     */
    private void updateFile(String filePath, String qiniufilePath, int uploadState) {
        // Updates the first matching entry's stored path and state; set(i) writes back the same
        // object it just changed.
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    uploadQiNiuFileBean.setQiniuPath(qiniufilePath);
                    uploadQiNiuFileBean.setUploadState(uploadState);
                    files.set(i, uploadQiNiuFileBean);
                    break;
                }
            }
        }
    }

    /**
     * 判断是否已经上传了所有的文件
     *
     * @return true表示已经上传完毕，反之为false
     */
    public boolean allUploadsFinished() {
        // Counts entries whose state is anything other than 2, the value the completion handler
        // sets on success; states 1, 3 and 4 all count as unfinished.
        int size = 0;
        if (null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                /*上传状态不是已完成，加1*/
                if (files.get(i).getUploadState() != 2) {
                    size++;
                }
            }
        }
        // An empty list returns true; for states [2, 3], size is 1 and the result is false.
        return !(size > 0);
    }

    /**
     * 取消上传某个文件
     *
     * @param filePath 要取消上传的文件的路径
     */
    public void cancelUpload(String filePath) {
        // The flag set here is what the UpCancellationSignal built in the start methods returns,
        // so an upload in progress sees it the next time Qiniu polls the signal.
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    // 如果当前文件正处于上传当中，那么标记为需要取消，并标记文件状态为取消
                    uploadQiNiuFileBean.setIsCancelled(true);
                    // State 4 is not 1, so a later start call for the same path reuses this entry
                    // and restarts it.
                    uploadQiNiuFileBean.setUploadState(4);
                    files.set(i, uploadQiNiuFileBean);
                    break;
                }
            }
        }
    }

    /**
     * 获取上传的取消信号
     *
     * @param filePath 文件路径
     * @return 取消信号
     */
    public UpCancellationSignal getCancellationSignal(String filePath) {
        // Returns null when the path is not listed, and uploadToQiniu passes that null straight
        // into UploadOptions.
        UpCancellationSignal cancellationSignal = null;
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    cancellationSignal = uploadQiNiuFileBean.getUpCancellationSignal();
                    break;
                }
            }
        }
        return cancellationSignal;
    }

    /**
     * 获取上传文件
     *
     * @param filePath 文件路径
     * @return 上传文件
     */
    private UploadQiNiuFileBean findFile(String filePath) {
        UploadQiNiuFileBean uploadQiNiuFile = null;
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    uploadQiNiuFile = uploadQiNiuFileBean;
                    break;
                }
            }
        }
        return uploadQiNiuFile;
    }

    /**
     * 获取上传的状态
     *
     * @param filePath 文件路径
     * @return 上传状态
     */
    public int getUploadState(String filePath) {
        // Defaults to 2 when the path is empty or not listed, so an unknown file reads as finished
        // and allUploadsFinished-style checks treat it as done.
        int uploadState = 2;
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    uploadState = uploadQiNiuFileBean.getUploadState();
                    break;
                }
            }
        }
        return uploadState;
    }

    /**
     * 通过文件路径，去上传列表中获取相应的processImageView
     *
     * @param filePath 文件路径
     * @return 返回通过文件路径，去上传列表中获取相应的processImageView
     */
    public ProcessImageView getProcessImageView(String filePath) {
        // Returns null when there is no matching entry or no view was bound to it; the progress
        // and completion handlers rely on that null to skip image updates.
        ProcessImageView processImageView = null;
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    processImageView = uploadQiNiuFileBean.getImageView();
                    LogUtils.log("progress-percent2", " getUploadFileImageView " + i);
                    break;
                }
            }
        }
        return processImageView;
    }

    /**
     * 通过文件路径，去上传列表中获取相应的getPlayImageView
     *
     * @param filePath 文件路径
     * @return 播放界面
     */
    public ImageView getPlayImageView(String filePath) {
        // Used by the uiHandler video branch and the failure handler to show or hide the play icon
        // of a video entry.
        ImageView playImageView = null;
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    playImageView = uploadQiNiuFileBean.getPlayImageView();
                    break;
                }
            }
        }
        return playImageView;
    }

    /**
     * 通过文件路径，去上传列表中获取相应的CircleProgress
     *
     * @param filePath 文件路径
     * @return 视频进度条展示界面
     */
    public CircleProgress getCircleProgress(String filePath) {
        // Non-null only for entries created or rebound through startUploadFileWithProgress.
        CircleProgress circleProgress = null;
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    circleProgress = uploadQiNiuFileBean.getCircleProgress();
                    LogUtils.log("progress-percent2", " getUploadFileCircleProgress " + i);
                    break;
                }
            }
        }
        return circleProgress;
    }

    /**
     * 通过文件路径，获取文件在上传列表中的位置
     *
     * @param filePath 文件路径
     * @return 文件在上传列表中的位置，未找到时为0
     */
    public int indexOfFile(String filePath) {
        // A missing path returns 0, which cannot be told apart from the first entry, so callers
        // check containsFile first as startUploadFileWithProgress does.
        int pos = 0;
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    pos = i;
                    LogUtils.log("progress-percent2", " getCircleProgressBean " + pos);
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * 通过文件路径，将ProcessImageView view绑定到相应的上传文件
     *
     * @param filePath  要上传文件的路径
     * @param imageView ProcessImageView imageView
     */
    public void bindImageView(String filePath, ProcessImageView imageView) {
        // Brings a newly bound view up to the entry's current state before attaching it, so a
        // recycled view does not keep another file's progress or failure mark.
        if (!StringUtils2.isEmpty(filePath) && null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadQiNiuFileBean uploadQiNiuFileBean = files.get(i);
                if (uploadQiNiuFileBean.getFilePath().equals(filePath)) {
                    // State 2 fills the view to 100, state 3 shows the failure mark, and any other
                    // state only clears the failure mark without setting progress.
                    if (uploadQiNiuFileBean.getUploadState() == 2) {
                        imageView.setProgress(100);
                    } else if (uploadQiNiuFileBean.getUploadState() == 3) {
                        imageView.setUploadFail(true);
                    } else {
                        imageView.setUploadFail(false);
                    }
                    uploadQiNiuFileBean.setImageView(imageView);
                    files.set(i, uploadQiNiuFileBean);
                    break;
                }
            }
        }
    }

    /**
     * 上传文件
     */
    public void startUploadFile(final Context context, final String filePath, ProcessImageView processImageView, final String qiniufilePath) {
        // A path that does not exist on disk is only logged; no entry is added and no callback is
        // made.
        LogUtils.log("startUploadFile 000000", " 要上传的文件的路径 == " + filePath);
        if (FileUtils2.fileExists(filePath)) {
            if (!containsFile(filePath)) {
                LogUtils.log("startUploadFile", " 要上传的文件存在，可以上传 ");
                final UploadQiNiuFileBean uploadQiNiuFile = new UploadQiNiuFileBean();
                uploadQiNiuFile.setIsCancelled(false);
                // The signal reads the bean's flag each time it is polled, not a copy taken now,
                // so a later cancelUpload reaches this running upload.
                UpCancellationSignal cancellationSignalHandler = new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return uploadQiNiuFile.getIsCancelled();
                    }
                };
                uploadQiNiuFile.setFilePath(filePath);
                uploadQiNiuFile.setQiniuPath(qiniufilePath);
                uploadQiNiuFile.setUpCancellationSignal(cancellationSignalHandler);
                // State 1 marks the entry as in progress; start calls for the same path return
                // early while it stays 1.
                uploadQiNiuFile.setUploadState(1);
                uploadQiNiuFile.setImageView(processImageView);
                // 视频追加到列表末尾，图片插入到所有视频之前
                if (!StringUtils2.isEmpty(filePath) && filePath.endsWith(".mp4")) {
                    this.files.add(uploadQiNiuFile);
                } else {
                    // Counts .mp4 entries so the image can be inserted just before them.
                    int mp4Size = 0;
                    for (int i = 0; i < this.files.size(); i++) {
                        String type = this.files.get(i).getFilePath();
                        if (!StringUtils2.isEmpty(type) && type.endsWith(".mp4")) {
                            mp4Size = mp4Size + 1;
                        }
                    }
                    // Example: with [image, video1, video2], mp4Size is 2 and the new image goes
                    // to index 3 - 2 = 1, giving [image, newImage, video1, video2].
                    this.files.add(this.files.size() - mp4Size, uploadQiNiuFile);
                }
                // 获取上传的Token
                fetchTokenAndUpload(context, filePath, qiniufilePath);
            } else {
                LogUtils.log("startUploadFile", " 选择的文件正在上传 ");
                // An entry for this path already exists. Unless it is still uploading, it is reused
                // and set back to state 1 rather than added again, so the list keeps one entry per path.
                if (getUploadState(filePath) != 1) {
                    // findFile cannot return null here because containsFile matched; clearing the
                    // flag stops the entry's existing signal from cancelling the restarted upload
                    // right away.
                    findFile(filePath).setIsCancelled(false);
                    updateFile(filePath, qiniufilePath, 1);
                    fetchTokenAndUpload(context, filePath, qiniufilePath);
                }
            }
        } else {
            LogUtils.log("startUploadFile 0000000", " 要上传的文件不存在 ");
        }
    }

    /**
     * 上传文件
     */
    public void startUploadFileWithProgress(final Context context, final String filePath, CircleProgress circleProgress, ImageView imageView, final String qiniufilePath) {
        // Video variant: the entry holds a CircleProgress and a play icon instead of a
        // ProcessImageView and is always appended to the end of the list.
        LogUtils.log("startUploadFile 000000", " 要上传的文件的路径 == " + filePath);
        if (FileUtils2.fileExists(filePath)) {
            if (!containsFile(filePath)) {
                LogUtils.log("startUploadFile", " 要上传的文件存在，可以上传 ");
                final UploadQiNiuFileBean uploadQiNiuFile = new UploadQiNiuFileBean();
                uploadQiNiuFile.setIsCancelled(false);
                UpCancellationSignal cancellationSignalHandler = new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return uploadQiNiuFile.getIsCancelled();
                    }
                };
                uploadQiNiuFile.setFilePath(filePath);
                uploadQiNiuFile.setQiniuPath(qiniufilePath);
                uploadQiNiuFile.setUpCancellationSignal(cancellationSignalHandler);
                uploadQiNiuFile.setUploadState(1);
                uploadQiNiuFile.setPlayImageView(imageView);
                uploadQiNiuFile.setCircleProgress(circleProgress);
                this.files.add(uploadQiNiuFile);
                // 获取上传的Token
                fetchTokenAndUpload(context, filePath, qiniufilePath);
            } else {
                LogUtils.log("startUploadFile", " 选择的文件正在上传 ");
                // The views are rebound even while the upload is still in state 1, and because the
                // progress handler looks them up per callback, progress moves to the new views
                // from the next tick.
                int position = indexOfFile(filePath);
                this.files.get(position).setCircleProgress(circleProgress);
                this.files.get(position).setPlayImageView(imageView);
                // Unlike startUploadFile, the cancel flag is not reset here before restarting.
                if (getUploadState(filePath) != 1) {
                    updateFile(filePath, qiniufilePath, 1);
                    fetchTokenAndUpload(context, filePath, qiniufilePath);
                }
            }
        } else {
            LogUtils.log("startUploadFile 0000000", " 要上传的文件不存在 ");
        }
    }

    /**
     * 获取上传的Token
     */
    public void fetchTokenAndUpload(final Context context, final String filePath, final String qiniufilePath) {
        // Looked up once for the offline and success paths; the asynchronous callbacks below look
        // it up again because the bound view may change while the request is in flight.
        final ProcessImageView processImageView = getProcessImageView(filePath);
        // When offline, the user sees a toast and a listed entry is marked failed with state 3,
        // but uploadCallback is not notified on this path.
        if (!NetworkUtils2.isNetworkConnected()) {
            AppContext.showToast(context.getResources().getString(R.string.network_exception_retry_again));
            if (containsFile(filePath)) {
                if (null != processImageView) {
                    processImageView.setUploadFail(true);
                }
                updateFile(filePath, qiniufilePath, 3);
            }
            return;
        }
        if (null != processImageView) {
            // Clears any earlier failure mark so a retried image no longer looks failed while it
            // uploads.
            processImageView.setUploadFail(false);
        }

        // Token 一小时内有效，直接复用
        if (System.currentTimeMillis() - tokenTime < (60 * 60 * 1000) && !StringUtils2.isEmpty(upToken)) {
            // Example: 3,599,999 ms after the token was stored the cached token is reused; at
            // 3,600,000 ms a new one is requested.
            uploadToQiniu(context, upToken, filePath, qiniufilePath);
        } else {
            // The callback casts the response to String, so the token endpoint is expected to
            // return the raw JSON body.
            ApiService.getUploadToken(new ResponseCallback2() {
                @Override
                public void onResponse(Object response) {
                    handleTokenResponse((String) response);
                }

                @Override
                public void onError(Call call, Exception error) {
                    // Network or request errors mark a listed entry failed and report failure,
                    // just like a bad response.
                    LogUtils.log("7牛token获取失败onError=========", error.getMessage());
                    if (containsFile(filePath)) {
                        ProcessImageView processImageView = getProcessImageView(filePath);
                        if (null != processImageView) {
                            processImageView.setUploadFail(true);
                        }
                        updateFile(filePath, qiniufilePath, 3);
                    }
                    if (uploadCallback != null) {
                        uploadCallback.onValues(filePath, null, false);
                    }
                }

                // Gson reads only the status code; the token is then read from the same text with
                // org.json, under data.upToken.
                public void handleTokenResponse(String response) {
                    LogUtils.log("7牛token response", " ========== ");
                    Gson gson = new Gson();
                    try {
                        Result result = gson.fromJson(response, Result.class);
                        // Only code 0 with a non-empty data object stores the token; every other
                        // outcome, including exceptions, marks the entry as state 3 and reports
                        // failure.
                        if (result != null && result.getCode() == 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // An empty data object prints as "{}", and that case is treated as a
                            // failure rather than as a missing token.
                            if (data != null && !data.toString().equals("{}")) {
                                // optString returns an empty string when the field is missing; the
                                // upload is still attempted, but since upToken stays empty the
                                // next call requests a token again.
                                upToken = data.optString("upToken");
                                // The one-hour reuse window starts when the response arrives, not
                                // when the request was sent.
                                tokenTime = System.currentTimeMillis();
                                uploadToQiniu(context, upToken, filePath, qiniufilePath);
                            } else {
                                if (containsFile(filePath)) {
                                    ProcessImageView processImageView = getProcessImageView(filePath);
                                    if (null != processImageView) {
                                        processImageView.setUploadFail(true);
                                    }
                                    updateFile(filePath, qiniufilePath, 3);
                                }
                                if (uploadCallback != null) {
                                    uploadCallback.onValues(filePath, null, false);
                                }
                            }
                        } else if (result != null) {
                            if (containsFile(filePath)) {
                                ProcessImageView processImageView = getProcessImageView(filePath);
                                if (null != processImageView) {
                                    processImageView.setUploadFail(true);
                                }
                                updateFile(filePath, qiniufilePath, 3);
                            }
                            if (uploadCallback != null) {
                                uploadCallback.onValues(filePath, null, false);
                            }
                        } else {
                            LogUtils.log("7牛token获取失败 -- ", result.getMessage());
                            if (containsFile(filePath)) {
                                ProcessImageView processImageView = getProcessImageView(filePath);
                                if (null != processImageView) {
                                    processImageView.setUploadFail(true);
                                }
                                updateFile(filePath, qiniufilePath, 3);
                            }
                            if (uploadCallback != null) {
                                uploadCallback.onValues(filePath, null, false);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing, including a JSON syntax error or a missing
                        // data field, takes this failure path.
                        LogUtils.log("7牛token获取失败 -- ", "" + e.getMessage());
                        LogUtils.log("JsonSyntaxException====", e.getMessage());
                        if (containsFile(filePath)) {
                            ProcessImageView processImageView = getProcessImageView(filePath);
                            if (null != processImageView) {
                                processImageView.setUploadFail(true);
                            }
                            updateFile(filePath, qiniufilePath, 3);
                        }
                        if (uploadCallback != null) {
                            uploadCallback.onValues(filePath, null, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 文件上传到7牛
     */
    private void uploadToQiniu(Context context, String token, final String filePath, final String qiniufilePath) {
        // Without a dot in filePath the extension is empty. The
        // extension keeps its leading dot, so ".jpg" is appended as is.
        int dotIndex = filePath.lastIndexOf(".");
        String fileType = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
        // One timestamp feeds both the year and month-day folders and the key's file name, so they
        // always agree.
        long currentTime = System.currentTimeMillis();
        String year = StringUtils2.formatTime(currentTime, "yyyy");
        String monthDay = StringUtils2.formatTime(currentTime, "MMdd");
        // Qiniu reports progress as a fraction from 0 to 1; the int cast truncates, so 0.456
        // becomes 45.
        UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                LogUtils.log("progress-percent", " 88888888888888888 " + percent);
                int percentValue = (int) (percent * 100);
                // Views are fetched by path on each tick, not captured once, so rebinding through
                // bindImageView or the progress start method takes effect mid-upload.
                final ImageView FilePlayImageView = getPlayImageView(filePath);
                final ProcessImageView FileProcessImageView = getProcessImageView(filePath);
                final CircleProgress FileCircleProgress = getCircleProgress(filePath);
                if (null != FileProcessImageView) {
                    LogUtils.log("progress-percent2", " imageView " + filePath);
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("percent", percentValue);
                    message.setData(bundle);
                    message.obj = FileProcessImageView;
                    message.what = 1;
                    uiHandler.sendMessage(message);
                }
                if (null != FileCircleProgress) {
                    LogUtils.log("progress-percent2", " circleProgress " + filePath);
                    // These two visibility changes run in the callback itself, while the percent
                    // goes to the ring through the main-thread handler.
                    FileCircleProgress.setVisibility(View.VISIBLE);
                    if (null != FilePlayImageView) {
                        FilePlayImageView.setVisibility(View.GONE);
                    }
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("percent", percentValue);
                    bundle.putString("filePath", filePath);
                    message.setData(bundle);
                    message.obj = FileCircleProgress;
                    message.what = 2;
                    uiHandler.sendMessage(message);
                }
                // 进度最低显示为6%
                if (null != percentText) {
                    // Example: a raw 3 shows "6%" and a raw 45 shows "45%".
                    percentText.setText((percentValue < 6 ? 6 : percentValue) + "%");
                }
                if (null != progressBar) {
                    progressBar.setProgress(percentValue < 6 ? 6 : percentValue);
                }
                if (null != progressLabel) {
                    progressLabel.setText("上传进度" + percentValue + "%");
                }
            }
        };
        // Null when the entry was removed before this point; otherwise it is the signal that
        // cancelUpload drives through the bean's flag.
        UpCancellationSignal upCancellationSignal = getCancellationSignal(filePath);
        // By the Qiniu UploadOptions argument order: extra params, a null MIME type, CRC checking
        // turned on, then the progress handler and the cancellation signal.
        UploadOptions uploadOptions = new UploadOptions(VideoTranscoder.buildKeyParams("", "", (String) null), null, true, upProgressHandler, upCancellationSignal);
        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtils.log("文件上传成功", " 88888888888888888 " + key + ",\r\n " + info + ",\r\n " + response);
                // On success the key Qiniu returns replaces the stored path, and state 2 is
                // written before the UI message and the callback, so a listener calling
                // allUploadsFinished already sees this file as done.
                if (info.isOK()) {
                    ProcessImageView processImageView = getProcessImageView(filePath);
                    updateFile(filePath, key, 2);
                    if (null != processImageView) {
                        Message message = uiHandler.obtainMessage();
                        message.obj = processImageView;
                        message.what = 0;
                        uiHandler.sendMessage(message);
                    }
                    LogUtils.log("文件上传成功", " 88888888888888888 " + key);
                    LogUtils.log("callbackResult", " 88888888888888888 " + uploadCallback);
                    if (uploadCallback != null) {
                        uploadCallback.onValues(filePath, key, true);
                    }
                } else {
                    // Views and state are only touched if the entry is still listed; a removed or
                    // cleared file only reaches uploadCallback.
                    if (containsFile(filePath)) {
                        final ProcessImageView processImageView = getProcessImageView(filePath);
                        // A failed video hides both its play icon and its ring, and
                        // clickedListener receives the path.
                        if (!StringUtils2.isEmpty(filePath) && filePath.endsWith(".mp4")) {
                            final ImageView FilePlayImageView = getPlayImageView(filePath);
                            final CircleProgress FileCircleProgress = getCircleProgress(filePath);
                            if (null != FilePlayImageView) {
                                FilePlayImageView.setVisibility(View.GONE);
                            }
                            if (null != FileCircleProgress) {
                                FileCircleProgress.setVisibility(View.GONE);
                            }
                            if (clickedListener != null) {
                                clickedListener.onClicked(filePath);
                            }
                        }
                        if (null != processImageView) {
                            processImageView.setUploadFail(true);
                        }
                        // The stored path goes back to the prefix passed in, and state 3 makes
                        // bindImageView show the failure mark on rebinding.
                        updateFile(filePath, qiniufilePath, 3);
                    }
                    if (uploadCallback != null) {
                        uploadCallback.onValues(filePath, null, false);
                    }
                }
            }
        };
        VideoTranscoder.getInstance();
        // The key is prefix/yyyy/MMdd/ followed by the millisecond time, a random long that may be
        // negative and so adds a minus sign, and the extension with its dot.
        VideoTranscoder.getUploadManager().put(filePath, qiniufilePath + "/" + year + "/" + monthDay + "/" + currentTime + new Random().nextLong() + fileType, token, upCompletionHandler, uploadOptions);
    }

    /**
     * Replaces any earlier callback; all files, including uploads already running, report to the
     * one set last.
     */
    public void setUploadCallback(ValueCallback callback) {
        uploadCallback = callback;
    }
}
