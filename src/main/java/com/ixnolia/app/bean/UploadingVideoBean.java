/*
 * Links an upload in progress to the progress ring and the text that show it, together with the
 * class id and content id it belongs to.
 */
package com.ixnolia.app.bean;

import android.widget.TextView;

import com.ixnolia.app.widget.CircleProgressView;

/**
 * 上传中的对象信息
 */
public class UploadingVideoBean {

    private CircleProgressView circleProgressView;//进度条
    /**
     * The field name starts with a capital letter, so setProgressTv copies its lowercase parameter
     * into it.
     */
    private TextView ProgressTv;//显示进度显示的文本
    /**
     * classId is an int while contentId is a String, so the two ids compare differently:
     * numerically and by text.
     */
    private int classId;
    private String contentId;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public TextView getProgressTv() {
        return ProgressTv;
    }

    public void setProgressTv(TextView progressTv) {
        this.ProgressTv = progressTv;
    }

    public CircleProgressView getCircleProgressView() {
        return circleProgressView;
    }

    public void setCircleProgressView(CircleProgressView circleProgressView) {
        this.circleProgressView = circleProgressView;
    }
}
