/*
 * Carries one media item, held as a BLUploadPicVideoBean, through optional video transcoding and
 * then an upload to Qiniu storage, and reports the outcome to a ValueCallback as true or false.
 * transcode and startUpload both store their bean and callback in shared fields, so one instance
 * follows one item at a time, and callbacks that read those fields act on whatever was stored
 * last. The upload path runs from startUpload to fetchTokenAndUpload, which reuses a cached token
 * or requests one through ApiService, and then to uploadFile. Background progress reaches views
 * through a Handler on the main looper, and the bean's uploadState number records each step.
 */
package com.ixnolia.app.upload;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import okhttp3.Call;

import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLUploadPicVideoBean;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.widget.ProcessImageView;
import com.github.ring.CircleProgress;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class UploadManager2 {

    /**
     * The upload token is cached with tokenTime and shared by every bean this instance handles.
     */
    private String upToken;
    private BLUploadPicVideoBean bean;
    private ValueCallback callback;
    /**
     * It starts at 0, so the first fetchTokenAndUpload always requests a token.
     */
    private long tokenTime; //获取uploadToken的时间
    /**
     * The Qiniu cancellation signal built in uploadFile polls this flag. cancel sets it, and
     * startUpload resets it to false.
     */
    private boolean cancelled;
    public VideoTranscoder uploader = new VideoTranscoder();
    /**
     * Holds the path chosen by the latest uploadFile call and is read again inside its completion
     * handler, so a newer upload overwrites it.
     */
    String filePath;


    /**
     * Bound to the application's main looper, so handleMessage runs on the UI thread. Codes 0 to 2
     * carry the target view in obj, codes 1 and 2 read the percent from the Bundle, and code 3
     * takes the percent from arg1.
     */
    private Handler handler = new Handler(AppContext.getInstance().getMainLooper()) {
        @TargetApi(21)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LogUtils.log("文件上传成功"," 88888888888888888 ");
                    ProcessImageView imageView = (ProcessImageView) msg.obj;
                    if (imageView != null) {
                        imageView.setProgress(100);
                    }
                    break;
                case 1:
                    ProcessImageView processImageView = (ProcessImageView) msg.obj;
                    if (processImageView != null) {
                        processImageView.setProgress(msg.getData().getInt("percent", 0));
                    }
                    break;
                case 2:
                    CircleProgress circleProgress = (CircleProgress) msg.obj;
                    if (circleProgress != null) {
                        int percent = msg.getData().getInt("percent",0);
                        circleProgress.setProgress(percent);
                        // A percent of 100 or more hides the ring.
                        if (percent >= 100) {
                            circleProgress.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    // The view is looked up from the bean field when the message is handled, not
                    // when it was sent, so a bean replaced in between receives this progress.
                    int percent = msg.arg1;
                    if (bean != null && bean.getProcessImageView() != null) {
                        bean.getProcessImageView().setProgress(percent);
                    }
                    break;
            }
        }
    };

    /**
     * transcode and startUpload also overwrite this field.
     */
    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    /**
     * 视频文件转码
     */
    public void transcode(final BLUploadPicVideoBean bean, ValueCallback callback) {
        // Acts only when the bean is non-null, its video_url file exists and its uploadState is 7;
        // in every other case it returns without calling the callback. The state moves from 7 to 8
        // on start, then to 0 on success or 9 on failure. Exceptions thrown while starting are
        // only printed.
        try {
            this.bean = bean;
            this.callback = callback;
            if (this.bean != null) {
                LogUtils.log("uploadState"," &&&&&&&&&&&&& 000000000 "+bean.getVideo_url());
                if (FileUtils2.fileExists(this.bean.getVideo_url())) {
                    LogUtils.log("uploadState"," &&&&&&&&&&&&& 11111111111111 "+bean.getUploadState());
                    if (this.bean.getUploadState() == 7) {
                        LogUtils.log("uploadState"," &&&&&&&&&&&&& 222222222222");

                        this.bean.setUploadState(8); //开始转码

                        //开始视频转码
                        final String outputPath = AppContext.getInstance().videoCacheDir
                                + this.bean.getFileIdentificationId() + "_transcode_out.mp4";
                        // The output name joins the cache directory string directly to the file
                        // identification id with no separator inserted. For example, id abc gives
                        // <videoCacheDir>abc_transcode_out.mp4.
                        uploader.compressVideo(this.bean.getVideo_url(), outputPath, new VideoTranscoder.TranscodeListener() {

                            @Override
                            public void onSuccess(String resultPath) {
                                LogUtils.log("转码成功的视频存放路径", " **************** " + resultPath);
                                LogUtils.log("转码后的视频大小为", " **************** " + new File(outputPath).length()/(1024*1024f));
                                if (UploadManager2.this.bean != null) {
                                    // The transcoded file replaces the source in all three path
                                    // fields, so startUpload and uploadFile pick it up through
                                    // getFilePath.
                                    UploadManager2.this.bean.setFilePath(outputPath);
                                    UploadManager2.this.bean.setQiniuPath(outputPath);
                                    UploadManager2.this.bean.setVideo_url(outputPath);
                                    // State 0 marks transcoding as done. startUpload proceeds only
                                    // from state 5, not from this 0.
                                    UploadManager2.this.bean.setUploadState(0);

                                    if (UploadManager2.this.bean.getProcessImageView() != null) {
                                        UploadManager2.this.bean.getProcessImageView().setProgress(100);
                                    }
                                    if (UploadManager2.this.bean.getCircleProgress() != null) {
                                        // The ring reset is posted to the main looper rather than
                                        // run on the listener's thread.
                                        Handler uiHandler = new Handler(Looper.getMainLooper()); //在主线程中更新UI
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                UploadManager2.this.bean.getCircleProgress().setProgress(0);
                                                UploadManager2.this.bean.getCircleProgress().setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }

                                }
                                if (UploadManager2.this.callback != null) {
                                    UploadManager2.this.callback.onValue(true);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                LogUtils.log("onSaveVideoFailed"," **************** 转码视频失败了" + errorCode);
                                if (UploadManager2.this.callback != null) {

                                    // Only a bean still at state 8 moves to 9, and with no
                                    // callback set the state is left unchanged.
                                    if (UploadManager2.this.bean != null && UploadManager2.this.bean.getUploadState() == 8) {
                                        UploadManager2.this.bean.setUploadState(9);
                                    }
                                    UploadManager2.this.callback.onValue(false);
                                }
                            }

                            @Override
                            public void onProgress(int percent) {
                                LogUtils.log("视频转码进度"," **************** " + percent+"%");
                                // Progress is forwarded only for type 1 items, as message 3 with
                                // the percent in arg1.
                                if (UploadManager2.this.bean != null && UploadManager2.this.bean.getType() == 1) {
                                    Message msg = Message.obtain();
                                    msg.what = 3;
                                    msg.arg1 = percent;
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始上传文件
     */
    public void startUpload(BLUploadPicVideoBean bean, ValueCallback callback) {
        // The existence check uses filePath, or video_url when filePath is empty. The method
        // proceeds only from state 5, which it moves to 1 before fetching a token. Without network
        // the state goes to 3 through onUploadFailed and the callback receives false. A missing
        // file is only logged, and the callback is not invoked.
        try {
            this.bean = bean;
            this.callback = callback;
            LogUtils.log("startUploadFile 000000"," 要上传的文件的路径 == "+this.bean.getFilePath());
            if (FileUtils2.fileExists(StringUtils2.isEmpty(this.bean.getFilePath()) ? this.bean.getVideo_url() : this.bean.getFilePath())) {
                    if (this.bean != null && this.bean.getUploadState() == 5) {
                    //开始获取七牛上传Token
                    this.bean.setUploadState(1);
                    // Clears any cancel left from a previous upload, so the new upload's
                    // cancellation signal starts as false.
                    cancelled = false;
                    if (NetworkUtils2.isNetworkAvailable()) {
                        //获取7牛文件上传token
                        fetchTokenAndUpload(this.bean);
                    } else {
                        onUploadFailed();
                    }
                }
            } else {
                LogUtils.log("startUploadFile 0000000"," 要上传的文件不存在 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取七牛上传token
     */
    public void fetchTokenAndUpload(final BLUploadPicVideoBean bean) {
        // The cached token is reused when it is non-empty and younger than 3,600,000 ms. For
        // example, with a token fetched at T, a call at T+30 min uploads at once, while a call at
        // T+61 min requests a new token.
        try {
            if ((System.currentTimeMillis() - tokenTime) < (60 * 60 * 1000) && !StringUtils2.isEmpty(upToken)) { //token缓存1小时
                uploadFile(upToken, bean);
            } else {
                ApiService.getUploadToken(new ResponseCallback2() {
                    @Override
                    public void onResponse(Object response) {
                        handleTokenResponse((String) response);
                    }

                    @Override
                    public void onError(Call httpCall, Exception e) {
                        LogUtils.log("7牛token获取失败onError=========", e.getMessage());
                        onUploadFailed();
                    }

                    // Success requires code 0 in the parsed Result and a non-empty data object. A
                    // missing data key throws JSONException, and that, like a null parse, a
                    // non-zero code or bad JSON, ends in onUploadFailed.
                    public void handleTokenResponse(String result) {
                        LogUtils.log("7牛token response", " ========== " + (result == null ? 0 : result.length()));
                        Gson gson = new Gson();
                        try {
                            Result res = gson.fromJson(result, Result.class);
                            if (res != null && res.getCode() == 0) {
                                JSONObject jsonData = new JSONObject(result).getJSONObject("data");
                                if (jsonData != null && !jsonData.toString().equals("{}")) {
                                    // optString yields an empty string when upToken is absent.
                                    // That token is still passed to uploadFile, but the cache
                                    // check rejects it next time, so a fresh token is fetched.
                                    upToken = jsonData.optString("upToken");
                                    tokenTime = System.currentTimeMillis();
                                    //开始上传文件
                                    uploadFile(upToken, bean);
                                } else {
                                    onUploadFailed();
                                }
                            } else if (res != null) {
                                onUploadFailed();
                            } else {
                                LogUtils.log("7牛token获取失败 -- ", "" + result);
                                onUploadFailed();
                            }
                        } catch (Exception e) {
                            LogUtils.log("7牛token获取失败 -- ", "" + e.getMessage());
                            onUploadFailed();
                        }
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the failure path shared by network, token and upload errors. Only a bean at state 1
     * is moved to 3, and with no callback set nothing happens at all.
     */
    private void onUploadFailed() {
        if (this.callback != null) {
            LogUtils.log("startUploadFile 0000000"," 要上传的文件不存在 ");
            if (this.bean != null && this.bean.getUploadState() == 1) {
                this.bean.setUploadState(3);
            }
            this.callback.onValue(false);
        }
    }

    /**
     * 开始上传文件
     */
    private void uploadFile(final String token, final BLUploadPicVideoBean bean) {
        // The upload path is getFilePath, or else video_url for type 1 or url for type 0. For
        // other types an empty path stays empty. Any exception, including one from a null path,
        // ends in onUploadFailed.
        try {
            filePath = bean.getFilePath();
            if (StringUtils2.isEmpty(filePath) && (bean.getType() == 1)) {
                filePath = bean.getVideo_url(); //视频转码后的路径
            } else if (StringUtils2.isEmpty(filePath) && (bean.getType() == 0)) {
                filePath = bean.getUrl();
            }

            // The extension includes the dot, e.g. ".mp4". Without a dot, substring(-1) throws;
            // the catch below reports it as a failed upload.
            int lastIndex = filePath.lastIndexOf(".");
            // For example, /cache/clip.mp4 gives fileExt .mp4. With a dot only in a folder name,
            // the rest of the path from that dot is used.
            String fileExt = filePath.substring(lastIndex);

            // The object key is Upload/Homework/Image/<yyyy>/<MMdd>/<millis><random long><ext>.
            // The random long can be negative and add a minus sign, and it separates keys created
            // in the same millisecond.
            long currentTime = System.currentTimeMillis();
            String dateYear = StringUtils2.formatDate(currentTime, "yyyy");
            String dateTime = StringUtils2.formatDate(currentTime, "MMdd");
            VideoTranscoder.getInstance();
            VideoTranscoder.getUploadManager().put(filePath, "Upload/Homework/Image/" + dateYear + "/" + dateTime + "/" + currentTime + new Random().nextLong() + fileExt, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // Here bean is the parameter captured by this call, while callback is
                            // read from the field, so a later startUpload redirects this result to
                            // its own callback.
                            if (bean != null) {
                                LogUtils.log("文件上传成功", " ------------------- " + key + (",\r\n ") + info + (",\r\n ") + res);
                                LogUtils.log("info.isOK()", " ------------------- " + info.isOK());
                                if (info.isOK()) {
                                    // The returned key becomes qiniuPath and state 2 marks
                                    // success. For type 0 the play icon is also hidden.
                                    bean.setQiniuPath(key);
                                    bean.setUploadState(2);
                                    if (bean.getType() == 0) {
                                        bean.getIvPlay().setVisibility(View.GONE);
                                    }

                                    LogUtils.log("文件上传成功", " ------------------- " + key);
                                    if (UploadManager2.this.callback != null) {
                                        UploadManager2.this.callback.onValue(true);
                                    }

                                } else if (!info.isCancelled() && bean.getUploadState() == 1) {
                                    // Failure handling runs only when the SDK reports no cancel
                                    // and the bean is still at state 1. A cancelled upload sets no
                                    // state and calls no callback.
                                    if (!StringUtils2.isEmpty(filePath)) {
                                        ImageView imageView = bean.getPlayImageView();
                                        CircleProgress circleProgress = bean.getCircleProgress();
                                        if (imageView != null) {
                                            imageView.setVisibility(View.GONE);
                                        }
                                        if (circleProgress != null) {
                                            circleProgress.setVisibility(View.GONE);
                                        }
                                    }
                                    bean.setQiniuPath("Upload/Homework/Image");
                                    bean.setUploadState(3);

                                    // The state is already 3 here, so onUploadFailed only delivers
                                    // false to the callback.
                                    onUploadFailed();
                                }

                            }

                        }
                    }, new UploadOptions(VideoTranscoder.buildKeyParams("", "", null), null, true, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    LogUtils.log("文件上传进度", " ------------------- " + percent);
                    // The SDK reports a fraction from 0 to 1. For example, 0.456 becomes 45 by
                    // truncation, and 1.0 becomes 100, which makes the handler hide the ring.
                    int d = (int) (percent * 100);
                    final CircleProgress circleProgress = bean.getCircleProgress();
                    if (circleProgress != null) {
                        circleProgress.setVisibility(View.VISIBLE);
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("percent", d);
                        msg.setData(bundle);
                        msg.obj = circleProgress;
                        msg.what = 2;
                       // Message 2 makes the handler set the ring's percent on the main thread.
                       handler.sendMessage(msg);
                    }

                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    LogUtils.log("isCancelled", " HHHHHHHHHHHHHHHH " + cancelled);
                    // The flag is cleared when startUpload begins a new upload.
                    return cancelled;
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while preparing or starting the put is reported as a failed upload.
            onUploadFailed();
        }
    }

    /**
     * 取消上传
     */
    public void cancel() {
        // This affects only a Qiniu upload in progress, through its cancellation signal. A running
        // transcode is stopped by release instead.
        cancelled = true;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops a transcode begun by transcode. An upload in progress is not cancelled here.
        if (this.uploader != null) {
            uploader.cancelTranscode();
        }
    }
}
