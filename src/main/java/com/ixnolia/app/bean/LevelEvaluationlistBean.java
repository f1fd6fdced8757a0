/*
 * Holds one evaluation list entry as flat fields that its parser fills, with getters and setters
 * and no logic.
 */
package com.ixnolia.app.bean;

/**
 * 测评列表项 (JsonUtils.parseLevelEvaluationList).
 */
public class LevelEvaluationlistBean {

    private int evaluation_id;
    private String title;
    private int week;
    /**
     * A raw int; no constants here name its values.
     */
    private int type;
    private String url;
    private String image;
    /**
     * Stored as an int, not a boolean, so callers compare it with a number. It is 0 until set.
     */
    private int is_lock;// 是否锁定

    public int getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(int evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }
}
