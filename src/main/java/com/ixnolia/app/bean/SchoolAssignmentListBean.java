/*
 * Holds one assignment as a flat object. It records who posted it, the class it went to, its send
 * state and counts, and its content: text, a single video url with a cover, and three media lists.
 * The constructor makes all three lists empty, so readers can loop over them without a null check
 * unless a setter later replaces one with null.
 */
package com.ixnolia.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条作业 (JsonUtils.parseSchoolAssignments): header, teacher, class and content; times in milliseconds.
 */
public class SchoolAssignmentListBean {

    private int question_id;
    /**
     * Milliseconds since the epoch, like updated_at and sent_at. A seconds value such as
     * 1,600,000,000 read as milliseconds lands about 18.5 days after the epoch, in January 1970.
     */
    private long created_at;
    private long updated_at;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean is_sent;// 是否已发送
    /**
     * Stays 0 until set, and 0 formats as the epoch itself. Check is_sent before showing this as a
     * time.
     */
    private long sent_at;
    /**
     * comments_count and students_count are plain counters starting at 0. They have no link to the
     * media lists below.
     */
    private int comments_count;// 评论数
    private int students_count;// 学生数
    /**
     * user_type through em_account describe the posting user, and class_id through g_em_account
     * describe the class. Each starts at its Java default until set.
     */
    private int user_type;
    private int user_id;
    private String user_name;
    private int sex;
    private String avatar;
    private String em_account;
    private int class_id;
    private String class_name;
    private int level_id;
    private String g_em_account;
    /**
     * Null until set, while the three lists below start empty. Text and lists therefore need
     * different emptiness checks.
     */
    private String text;// 作业文字
    /**
     * A single video url and its cover image. This is separate from homeWorkVideoBeanList, which
     * holds HomeWorkBitmapBean entries.
     */
    private String videoUrl;
    private String videoCoverUrl;
    /**
     * Holds images despite the Head name. It uses the same element type as the video list.
     */
    private List<HomeWorkBitmapBean> homeWorkHeadBeanList;// 图片
    private List<HomeWorkVoiceBean> homeWorkVoiceBeanList;// 语音
    private List<HomeWorkBitmapBean> homeWorkVideoBeanList;// 视频

    /**
     * Creating the lists here lets callers append at once with getX().add(...) without building a
     * list first. Each ArrayList is mutable and held directly by this bean.
     */
    public SchoolAssignmentListBean() {
        homeWorkHeadBeanList = new ArrayList<>();
        homeWorkVoiceBeanList = new ArrayList<>();
        homeWorkVideoBeanList = new ArrayList<>();
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public boolean getIs_sent() {
        return is_sent;
    }

    public void setIs_sent(boolean is_sent) {
        this.is_sent = is_sent;
    }

    public long getSent_at() {
        return sent_at;
    }

    public void setSent_at(long sent_at) {
        this.sent_at = sent_at;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getStudents_count() {
        return students_count;
    }

    public void setStudents_count(int students_count) {
        this.students_count = students_count;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEm_account() {
        return em_account;
    }

    public void setEm_account(String em_account) {
        this.em_account = em_account;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public String getG_em_account() {
        return g_em_account;
    }

    public void setG_em_account(String g_em_account) {
        this.g_em_account = g_em_account;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public List<HomeWorkBitmapBean> getHomeWorkHeadBeanList() {
        return homeWorkHeadBeanList;
    }

    /**
     * Replaces the list outright. Passing null undoes the empty-list default, and a later
     * getHomeWorkHeadBeanList().add(...) would then throw NullPointerException. The other two list
     * setters behave the same way.
     */
    public void setHomeWorkHeadBeanList(List<HomeWorkBitmapBean> homeWorkHeadBeanList) {
        this.homeWorkHeadBeanList = homeWorkHeadBeanList;
    }

    public List<HomeWorkVoiceBean> getHomeWorkVoiceBeanList() {
        return homeWorkVoiceBeanList;
    }

    public void setHomeWorkVoiceBeanList(List<HomeWorkVoiceBean> homeWorkVoiceBeanList) {
        this.homeWorkVoiceBeanList = homeWorkVoiceBeanList;
    }

    public List<HomeWorkBitmapBean> getHomeWorkVideoBeanList() {
        return homeWorkVideoBeanList;
    }

    public void setHomeWorkVideoBeanList(List<HomeWorkBitmapBean> homeWorkVideoBeanList) {
        this.homeWorkVideoBeanList = homeWorkVideoBeanList;
    }
}
