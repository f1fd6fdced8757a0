/*
 * Uploads local files to Qiniu cloud storage and reports progress and results to optional views
 * and a ValueCallback. startUpload rejects paths that are already in flight or missing. upload
 * then checks the network and reuses an upload token if it is under an hour old, otherwise fetches
 * one from ApiService. doUpload does the put and records each success by slot index. Every failure
 * branch takes the path out of uploadingPaths and calls onValues(path, null, false). setCallback
 * and setProgressViews must be called before starting an upload for their targets to see events.
 */
package com.ixnolia.app.upload;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.bean.UploadSucessPicBean;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.widget.CircleProgressView;
import com.ixnolia.app.widget.ProcessImageView;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * One instance holds the token cache and the bookkeeping lists, so all uploads started through it
 * share them.
 */
public class UploadManager3 {
    public TextView percentView;
    public ProgressBar progressBar;
    /**
     * Read by the UpCancellationSignal passed to every put. Setting it true makes in-flight puts
     * report cancelled; startUpload sets it back to false.
     */
    public boolean uploadCancelled;
    /**
     * Paths currently being uploaded, used to reject a second start for the same path. Every
     * completion branch, success or failure, removes the path.
     */
    public List<String> uploadingPaths = new ArrayList<>();
    /**
     * Indexed by the caller's slot index, not by completion order. Slots that have not finished
     * hold null, so the list can be sparse.
     */
    public List<String> uploadedPaths = new ArrayList<>();
    /**
     * Kept parallel to uploadedPaths, slot for slot.
     */
    public List<UploadSucessPicBean> uploadedBeans = new ArrayList<>();
    /**
     * 上传进度的文本view
     */
    private TextView progressText;
    /**
     * 上传进度的环形view
     */
    private CircleProgressView circleProgress;
    /**
     * Receives onValues(path, key, success) for each finished attempt and onValue(percent) for
     * progress. Null means events are dropped.
     */
    private ValueCallback callback;
    /**
     * Bound to the main looper so ProcessImageView updates run on the UI thread, whichever thread
     * the SDK callbacks arrive on.
     */
    private Handler progressHandler = new Handler(AppContext.getInstance().getMainLooper()) {
        @TargetApi(21)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 means finished, which forces the view to 100. what 1 means progress, with the
            // value in the "percent" bundle entry.
            switch (msg.what) {
                case 0:

                    LogUtils.d("文件上传成功", " 88888888888888888 ");
                    ProcessImageView currentProgress = (ProcessImageView) msg.obj;
                    if (currentProgress != null) {
                        currentProgress.setProgress(100);
                    }
                    break;
                case 1:
                    final ProcessImageView currentProgress2 = (ProcessImageView) msg.obj;
                    if (currentProgress2 != null) {
                        int percent = msg.getData().getInt("percent", 0);
                        LogUtils.d("testprogress123", percent + "__");
                        currentProgress2.setProgress(percent);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Cached Qiniu upload token. It is an empty string until the first successful fetch.
     */
    private String upToken = "";
    /**
     * Time in milliseconds when upToken was fetched. A value of 0 forces a fetch on the first
     * upload.
     */
    private long tokenTime = 0;

    /**
     * 设置上传进度的view
     *
     * @param progressText  上传进度的文本view
     * @param circleProgress 上传进度的环形view
     */
    public void setProgressViews(TextView progressText, CircleProgressView circleProgress) {
        this.progressText = progressText;
        this.circleProgress = circleProgress;
    }

    /**
     * Empties all three lists and drops the callback, so late SDK completions no longer notify the
     * old listener.
     */
    public void release() {
        clearLists();
        callback = null;
    }

    /**
     * 清空list
     */
    public void clearLists() {
        if (uploadingPaths != null) {
            uploadingPaths.clear();
        }
        if (uploadedPaths != null) {
            uploadedPaths.clear();
        }
        if (uploadedBeans != null) {
            uploadedBeans.clear();
        }
    }

    /**
     * index selects the slot in uploadedPaths and uploadedBeans where a success is stored.
     */
    public void startUpload(final Context context, final String filePath, final ProcessImageView view, final String prefix, final int index) {
        LogUtils.d("startUploadFile 11111111111 ", " 要上传的文件的路径 == " + filePath);

        // A path already in uploadingPaths, or one that does not exist on disk, fails immediately
        // through the callback. Nothing is queued for retry.
        if (!uploadingPaths.contains(filePath) && FileUtils2.fileExists(filePath)) {
            LogUtils.d("startUploadFile", " 要上传的文件存在，可以上传 ");
            uploadCancelled = false;
            // Added before upload runs, so a repeat call during the token fetch or the put is
            // rejected.
            uploadingPaths.add(filePath);
            // 无网络时弹出提示
            upload(context, filePath, view, prefix, index);
        } else {
            LogUtils.d("startUploadFile 11111111111 ", " 要上传的文件不存在 ");
            // 文件不存在或正在上传时直接回调失败
            if (callback != null) {
                callback.onValues(filePath, null, false);
            }
        }
    }

    /**
     * 上传文件
     *
     * @param filePath           文件的绝对路径
     * @param view               进度条
     * @param prefix             七牛上保存的文件夹前缀
     */
    public void upload(final Context context, final String filePath, final ProcessImageView view, String prefix, final int index) {

        // 无网络的时候把ProcessImageView标记失败不访问网络
        if (!NetworkUtils2.isNetworkAvailable()) {
            // Posted to the main looper because showing a toast and touching the view need the UI
            // thread. The failure callback is therefore delivered asynchronously.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppContext.showToast(context.getResources().getString(R.string.network_exception_retry_again));
                    if (view != null) {
                        view.setUploadFail(true);
                    }
                    uploadingPaths.remove(filePath);
                    if (callback != null) {
                        callback.onValues(filePath, null, false);
                    }
                }
            });
            return;
        }
        // Clears any earlier failure mark so a retry starts from a normal state.
        if (view != null) {
            view.setUploadFail(false);
        }

        // 60 * 60 * 1000 = 3,600,000 ms, so a token is reused for one hour. For example, a token
        // fetched 59 minutes ago is reused, while one fetched 61 minutes ago triggers a new fetch.
        if (System.currentTimeMillis() - tokenTime < 60 * 60 * 1000 && !StringUtils2.isEmpty(upToken)) {
            doUpload(context, upToken, filePath, view, prefix, index);
        } else {
            ApiService.getUploadToken(new ResponseCallback2() {
                        @Override
                        public void onResponse(Object response) {
                            String result = (String) response;
                            handleTokenResponse(result);
                        }

                        @Override
                        public void onError(Call httpCall, Exception e) {
                            LogUtils.d("7牛token获取失败onError=========", e.getMessage());

                            if (view != null) {
                                view.setUploadFail(true);
                                AppContext.showToast("图片上传失败，请检查网络后重试！");
                            }
                            uploadingPaths.remove(filePath);
                            if (callback != null) {
                                callback.onValues(filePath, null, false);
                            }
                        }

                        // Parses the token response. A code of 0 with a non-empty "data" object
                        // starts the upload. Every other outcome, including a parse exception,
                        // ends in the same failure cleanup.
                        public void handleTokenResponse(String result) {

                            LogUtils.d("7牛token response", " ========== " + result);
                            Gson gson = new Gson();
                            try {
                                // Gson reads only the envelope fields here. The token itself is
                                // read below with org.json.
                                Result tokenResult = gson.fromJson(result, Result.class);
                                if (tokenResult != null && tokenResult.getCode() == 0) {
                                    JSONObject rootObj = new JSONObject(result);
                                    JSONObject data = rootObj.getJSONObject("data");
                                    // An empty data object counts as a failure, even when the
                                    // response code is 0.
                                    if (data == null || data.toString().equals("{}")) {
                                        if (view != null) {
                                            view.setUploadFail(true);
                                            AppContext.showToast("图片上传失败，请检查网络后重试！");

                                        }
                                        uploadingPaths.remove(filePath);
                                        if (callback != null) {
                                            callback.onValues(filePath, null, false);
                                        }

                                        return;
                                    }
                                    // optString yields an empty string when "upToken" is missing.
                                    // That empty value is still cached and timestamped, and then
                                    // used for the put.
                                    upToken = data.optString("upToken");
                                    // The timestamp is set only after a successful fetch, so
                                    // failed fetches leave the old cache state alone.
                                    tokenTime = System.currentTimeMillis();

                                    // 获取token成功后执行七牛上传
                                    doUpload(context, upToken, filePath, view, prefix, index);
                                    return;
                                }
                                // When ApiService.handleErrorCode returns true for this code, only
                                // a generic toast is shown.
                                if (tokenResult != null && ApiService.handleErrorCode(null, tokenResult.getCode(), tokenResult.getMessage(), result)) {
                                    LogUtils.d("7牛token获取失败 -- ", tokenResult.getMessage());
                                    if (view != null) {
                                        view.setUploadFail(true);
                                        AppContext.showToast("图片上传失败，请检查网络后重试！");
                                    }
                                    uploadingPaths.remove(filePath);
                                    if (callback != null) {
                                        callback.onValues(filePath, null, false);
                                    }

                                    return;
                                }
                                // Otherwise the server's own message is shown as the toast.
                                if (tokenResult != null) {
                                    if (view != null) {
                                        view.setUploadFail(true);
                                        AppContext.showToast(tokenResult.getMessage());
                                    }
                                    uploadingPaths.remove(filePath);
                                    if (callback != null) {
                                        callback.onValues(filePath, null, false);
                                    }

                                    return;
                                }
                                LogUtils.d("7牛token获取失败 -- ", tokenResult.getMessage());
                                if (view != null) {
                                    view.setUploadFail(true);
                                    AppContext.showToast("上传失败，请检查网络后重试！");
                                }
                                uploadingPaths.remove(filePath);
                                if (callback != null) {
                                    callback.onValues(filePath, null, false);
                                }

                            } catch (Exception e) {
                                LogUtils.d("7牛token获取失败 -- ", "" + e.getMessage());
                                LogUtils.d("JsonSyntaxException====", e.getMessage());
                                if (view != null) {
                                    view.setUploadFail(true);
                                    AppContext.showToast("上传失败，请检查网络后重试！");
                                }
                                uploadingPaths.remove(filePath);
                                if (callback != null) {
                                    callback.onValues(filePath, null, false);
                                }

                            }
                        }
                    }
            );
        }
    }

    /**
     * 七牛云上传
     */
    private void doUpload(Context context, String upToken, final String filePath, final ProcessImageView view,
                          String prefix, final int index) {
        // The extension is everything from the last dot, so "a/b/clip_out.mp4" gives ".mp4". A
        // path with no dot makes substring throw.
        String end = filePath.substring(filePath.lastIndexOf("."));
        long currentTimeMillis = System.currentTimeMillis();
        String year = StringUtils2.formatDate(currentTimeMillis, "yyyy");
        String date = StringUtils2.formatDate(currentTimeMillis, "MMdd");
        VideoTranscoder.getInstance();
        // The storage key is prefix/yyyy/MMdd/ followed by the millisecond timestamp, then a
        // random long (which may be negative), then the extension. The random part keeps two
        // uploads in the same millisecond from colliding.
        VideoTranscoder.getUploadManager().put(filePath, prefix + "/" + year + "/" + date + "/" + currentTimeMillis + new Random().nextLong() + end,
                upToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Success is judged only by info.isOK(). The returned key is the one
                        // passed to put.
                        if (info.isOK()) {
                            if (view != null) {
                                UploadSucessPicBean uploadSucessPicBean = new UploadSucessPicBean();
                                uploadSucessPicBean.setFilePath(filePath);
                                uploadSucessPicBean.setQiniuPath(key);
                                // Pads both lists with nulls up to index. For example, if size is
                                // 1 and index is 3, the loop adds nulls at 1, 2 and 3, giving size
                                // 4, and set(3) then stores the result.
                                if (index >= uploadedPaths.size()) {
                                    for (int i = uploadedPaths.size(); i <= index; i++) {
                                        uploadedPaths.add(null);
                                        uploadedBeans.add(null);
                                    }
                                }
                                // Results are recorded only when a ProcessImageView was given.
                                // Uploads without a view never appear in uploadedPaths or
                                // uploadedBeans.
                                uploadedBeans.set(index, uploadSucessPicBean);
                                uploadedPaths.set(index, filePath);
                                // Sent through the main-looper handler so that setProgress(100)
                                // runs on the UI thread.
                                Message message = progressHandler.obtainMessage();
                                message.obj = view;
                                message.what = 0;
                                progressHandler.sendMessage(message);
                            }

                            uploadingPaths.remove(filePath);

                            LogUtils.d("文件上传成功", " 88888888888888888 " + key);
                            LogUtils.d("callbackResult", " **************** " + callback);
                            LogUtils.d("文件上传成功", " **************** 文件上传成功");
                            if (callback != null) {
                                callback.onValues(filePath, key, true);
                            }


                            // 成功上传完删除本地生成的以合成后的文件
                            File file = new File(filePath);
                            // Only local files whose names contain "_out.mp4" are deleted after
                            // upload, and only after the callback has received the key.
                            if (file.exists() && file.getName() != null && file.getName().contains("_out.mp4")) {
                                file.delete();
                                LogUtils.d("文件删除成功", " **************** 文件删除成功" + filePath);
                            }

                        } else {
                            if (view != null) {
                                view.setUploadFail(true);
                                AppContext.showToast("上传失败，请检查网络后重试！");
                            }
                            // The same cleanup is used for every failure, so the path can be
                            // started again later.
                            uploadingPaths.remove(filePath);
                            if (callback != null) {
                                callback.onValues(filePath, null, false);
                            }
                        }
                    }
                }, new UploadOptions(VideoTranscoder.buildKeyParams("", "", null), null, true, new UpProgressHandler() {
            // The SDK reports progress as a fraction from 0 to 1.
            @Override
            public void progress(String key, double percent) {
                LogUtils.d("percent", "  " + percent);
                // The cast truncates, so 0.537 becomes 53 and 0.999 becomes 99.
                final int percentInt = (int) (percent * 100);
                if (view != null) {
                    Message message = progressHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("percent", percentInt);
                    message.setData(bundle);
                    message.obj = view;
                    message.what = 1;
                    progressHandler.sendMessage(message);
                }
                // The text and the bar are clamped below at 6. For example, a raw 3 shows as "6%"
                // and bar progress 6, while 53 is shown unchanged.
                if (percentView != null) {
                    percentView.setText((percentInt < 6 ? 6 : percentInt) +"%");
                }
                if (progressBar != null) {
                    progressBar.setProgress(percentInt >= 6 ? percentInt : 6);
                }
                LogUtils.d("上传进度", " **************** " + percentInt + "%");
                if (progressText != null) {
                    progressText.setText("上传进度" + percentInt + "%");
                }
                if (circleProgress != null) {
                    circleProgress.setProgress(percentInt);
                    // At 100 the ring is hidden and its outer radius is zeroed.
                    if (percentInt >= 100){
                        circleProgress.setVisibility(View.GONE);
                        circleProgress.setOutSideRadius(0);
                    }
                }

                // Gets the unclamped value, so the callback can see numbers below 6.
                if (callback != null) {
                    callback.onValue(percentInt);
                }
            }
        }, new UpCancellationSignal() {
            // Polled by the SDK during the put. It returns the shared flag, so it affects every
            // upload in progress on this instance at once.
            @Override
            public boolean isCancelled() {
                return uploadCancelled;
            }
        }));
    }

    /**
     * Replaces any earlier listener. Passing null stops all notifications, as release does.
     */
    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }
}
