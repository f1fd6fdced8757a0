package com.ixnolia.app.bean;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.upload.UploadManager2;
import com.ixnolia.app.widget.ProcessImageView;
import com.github.ring.CircleProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业里待上传的一张图片或一个视频 (type 0 image, 1 video), with the views of the grid cell that
 * shows it. The screen moves the item through its states (0 wait, 5 upload now, 6 wait for
 * transcoding, 7 transcode now); setPicVideoView shows the state and starts the upload (5) or the
 * transcoding (7) on the item's own UploadManager2, which goes on through 1 uploading, 2 done, 3
 * upload failed, 8 transcoding and 9 transcoding failed. Every result is passed on to the
 * callbacks added with addCallbackResultInterface.
 */
public class BLUploadPicVideoBean extends UploadQiNiuFileBean {

    private Bitmap bitmap;// 本地缩略图
    private String url;// 图片地址(视频为封面地址)
    private String video_url;// 视频地址
    private String thumb;// 封面
    private long video_time;// 视频时长
    private int fileIdentificationId;// 文件标识
    private int transFailCount;// 转码失败次数
    private final List<ValueCallback> callbacks = new ArrayList<>();
    private UploadManager2 uploadManager;

    /**
     * Receives the result of each transcoding and upload step of this item (true or false).
     */
    private final ValueCallback resultCallback = new ValueCallback() {
        @Override
        public void onValue(Object obj) {
            if (Boolean.FALSE.equals(obj) && getUploadState() == 9) {
                transFailCount++;
            }
            for (ValueCallback callback : new ArrayList<>(callbacks)) {
                callback.onValue(obj);
            }
        }

        @Override
        public void onValues(Object obj1, Object obj2, Object obj3) {
            for (ValueCallback callback : new ArrayList<>(callbacks)) {
                callback.onValues(obj1, obj2, obj3);
            }
        }
    };

    public void addCallbackResultInterface(ValueCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Shows the state on the bound cell and starts the step state 5 (upload) or 7 (transcode)
     * asks for. Called on every bind of the cell.
     */
    public void setPicVideoView() {
        ProcessImageView processImageView = getProcessImageView();
        ImageView ivPlay = getIvPlay();
        int state = getUploadState();
        if (processImageView != null) {
            if (state == 2) {
                processImageView.setProgress(100);
            } else if (state == 3 || state == 9) {
                processImageView.setUploadFail(true);
            } else if (processImageView.getUploadFail()) {
                processImageView.setUploadFail(false);
            }
        }
        if (ivPlay != null) {
            // The play icon shows on an uploaded video only.
            ivPlay.setVisibility(getType() == 1 && state == 2 ? View.VISIBLE : View.GONE);
        }
        if (state == 5) {
            getUploadManager().startUpload(this, resultCallback);
        } else if (state == 7) {
            getUploadManager().transcode(this, resultCallback);
        }
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        if (uploadManager != null) {
            uploadManager.cancel();
        }
    }

    /**
     * 取消转码
     */
    public void cancelTransCoder() {
        if (uploadManager != null) {
            uploadManager.release();
        }
    }

    private UploadManager2 getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager2();
        }
        return uploadManager;
    }

    public ProcessImageView getProcessImageView() {
        return getImageView();
    }

    public void setProcessImageView(ProcessImageView processImageView) {
        setImageView(processImageView);
    }

    public ImageView getIvPlay() {
        return getPlayImageView();
    }

    public void setIvPlay(ImageView ivPlay) {
        setPlayImageView(ivPlay);
    }

    public int getTransFailCount() {
        return transFailCount;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getVideo_time() {
        return video_time;
    }

    public void setVideo_time(long video_time) {
        this.video_time = video_time;
    }

    public int getFileIdentificationId() {
        return fileIdentificationId;
    }

    public void setFileIdentificationId(int fileIdentificationId) {
        this.fileIdentificationId = fileIdentificationId;
    }
}
