/*
 * Carries one lesson of a lesson group: id, title, level, cover image, web page address, a type
 * and a status code, and two time windows, one for registration and one for the activity. Each
 * window is a start and end pair of int second counts, unlike the millisecond longs in the weekly
 * beans.
 */
package com.ixnolia.app.bean;

/**
 * 反转课堂的一节课 (JsonUtils.parseClassTitles); times are in seconds as sent.
 */
public class ClassListBean {

    private int id;
    private String title;
    /**
     * To compare with System.currentTimeMillis(), widen to long before multiplying by 1000: an int
     * such as 1600000000 times 1000 overflows int, while 1600000000L * 1000 gives 1600000000000.
     */
    private int register_start;// 报名开始
    private int register_end;// 报名结束
    private int level_id;
    private String level_name;
    private String image;
    private int activity_start;// 活动开始
    private int activity_end;// 活动结束
    /**
     * type and status are plain codes; this class gives their values no meaning and does not check
     * them.
     */
    private int type;
    private int status;
    /**
     * Kept as given, and null when the key is absent.
     */
    private String h5_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRegister_start() {
        return register_start;
    }

    public void setRegister_start(int register_start) {
        this.register_start = register_start;
    }

    public int getRegister_end() {
        return register_end;
    }

    public void setRegister_end(int register_end) {
        this.register_end = register_end;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getActivity_start() {
        return activity_start;
    }

    public void setActivity_start(int activity_start) {
        this.activity_start = activity_start;
    }

    public int getActivity_end() {
        return activity_end;
    }

    public void setActivity_end(int activity_end) {
        this.activity_end = activity_end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
