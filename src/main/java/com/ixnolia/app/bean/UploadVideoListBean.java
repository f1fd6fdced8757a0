/*
 * Wraps one entry of a video list that is either a dynamic post or a homework item.
 * videoContentType tells callers which of the two objects to read. Java serialization also needs
 * both nested types to be serializable.
 */
package com.ixnolia.app.bean;

import com.ixnolia.app.homework.bean.CommentEntry;

import java.io.Serializable;

/**
 * 视频列表下的bean  第一种是动态  第二种是作业
 */

public class UploadVideoListBean implements Serializable{
    private int videoContentType;//内容类型

    private DynmicListBean dynmicListBean;//第一种
    private CommentEntry.HomeworkItem homeworkBean;//第二种

    /**
     * Fills both slots with empty objects, so neither getter returns null unless a setter is
     * passed null. videoContentType stays 0 until set.
     */
    public UploadVideoListBean() {
        this.dynmicListBean = new DynmicListBean();
        this.homeworkBean = new CommentEntry.HomeworkItem();
    }

    public int getVideoContentType() {
        return videoContentType;
    }

    public void setVideoContentType(int videoContentType) {
        this.videoContentType = videoContentType;
    }

    public DynmicListBean getDynmicListBean() {
        return dynmicListBean;
    }

    public void setDynmicListBean(DynmicListBean dynmicListBean) {
        this.dynmicListBean = dynmicListBean;
    }

    public CommentEntry.HomeworkItem getHomeworkBean() {
        return homeworkBean;
    }

    public void setHomeworkBean(CommentEntry.HomeworkItem homeworkBean) {
        this.homeworkBean = homeworkBean;
    }
}
