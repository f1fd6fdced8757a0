/*
 * Tracks one local file (image, audio or video) through a Qiniu upload by holding its path, the
 * Qiniu name it receives, a cancel flag, the SDK's UpCancellationSignal, its list position, a type
 * code and an upload-state code from the UPLOAD_* constants. It also keeps the views to refresh
 * for this item (a ProcessImageView, a play-button ImageView and a CircleProgress), plus a
 * VideoTranscoder and a transcode id for the transcoding stages. It has no logic of its own: other
 * code moves the state forward through the setters and reads it back, so the order of state
 * changes is up to the callers.
 */
package com.ixnolia.app.bean;

import android.widget.ImageView;

import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.widget.ProcessImageView;
import com.github.ring.CircleProgress;
import com.qiniu.android.storage.UpCancellationSignal;

/**
 * 视频，音频，图片的上传类
 */

public class UploadQiNiuFileBean {

    private String filePath;//文件路径
    private String qiniuPath;//七牛上传成功后的文件名
    private boolean isCancelled;//是否被取消
    /**
     * A Qiniu SDK interface: the SDK calls its isCancelled() during an upload. The isCancelled
     * field above is separate and changes only through setIsCancelled.
     */
    private UpCancellationSignal upCancellationSignal;
    private int position;// 图片的位置
    /**
     * Starts at -1, not Java's default 0, so a bean whose setType was never called reads -1.
     */
    private int type = -1;// 文件的类型
    /**
     * Holds one of the UPLOAD_* codes below, starting at UPLOAD_WAIT. setUploadState stores any
     * int with no range check.
     */
    private int uploadState = 0;// 文件上传的状态  0等待  1正在上传中   2上传完成  3上传失败  4暂停

    /**
     * State codes run 0 to 7. Values 5, 6 and 7 add an immediate-upload state and two transcoding
     * states after the five upload states.
     */
    public static final int UPLOAD_WAIT = 0;//0等待
    public static final int UPLOAD_DOING = 1;//1正在上传中
    public static final int UPLOAD_SUCESS = 2;//2上传完成
    public static final int UPLOAD_FAIL = 3;//3上传失败
    public static final int UPLOAD_CANCEL = 4;// 暂停
    public static final int UPLOAD_IMMEDIATE = 5;// 立即直接上传
    public static final int UPLOAD_TRANSCODER_WAIT = 6;// 转码等待
    public static final int UPLOAD_TRANSCODER_DOING = 7;// 转码 正在转码

    /**
     * These views belong to the row showing this file. Callers update them directly from the bean,
     * so a recycled row must be re-bound with a new setter call.
     */
    private ProcessImageView imageView;//上传中的图片
    private ImageView ivPlay;//视频上的操作按钮
    private CircleProgress circleProgress;

    private VideoTranscoder qiNiuUtil;//七牛云的上传的处理类

    private long transCodeId;//转码的ID


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public String getQiniuPath() {
        return qiniuPath;
    }

    public void setQiniuPath(String qiniuPath) {
        this.qiniuPath = qiniuPath;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * The getter and setter keep the "Is" prefix in their names, unlike the usual isX form for a
     * boolean.
     */
    public boolean getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public UpCancellationSignal getUpCancellationSignal() {
        return upCancellationSignal;
    }

    public void setUpCancellationSignal(UpCancellationSignal upCancellationSignal) {
        this.upCancellationSignal = upCancellationSignal;
    }

    public ProcessImageView getImageView() {
        return imageView;
    }

    public void setImageView(ProcessImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * The accessor name differs from its field: getPlayImageView and setPlayImageView read and
     * write ivPlay.
     */
    public ImageView getPlayImageView() {
        return ivPlay;
    }

    public void setPlayImageView(ImageView ivPlay) {
        this.ivPlay = ivPlay;
    }

    public CircleProgress getCircleProgress() {
        return circleProgress;
    }

    public void setCircleProgress(CircleProgress circleProgress) {
        this.circleProgress = circleProgress;
    }


    /**
     * The field is typed VideoTranscoder even though its name and accessors say QiNiuUtil.
     */
    public void setQiNiuUtil(VideoTranscoder qiNiuUtil) {
        this.qiNiuUtil = qiNiuUtil;
    }

    public VideoTranscoder getQiNiuUtil() {
        return qiNiuUtil;
    }

    public long getTransCodeId() {
        return transCodeId;
    }

    public void setTransCodeId(long transCodeId) {
        this.transCodeId = transCodeId;
    }
}
