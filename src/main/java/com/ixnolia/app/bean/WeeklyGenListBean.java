/*
 * Describes one class in the weekly-report list: its id, name and level, unread counts for weekly
 * reports and homework, a chat account, and two background fields. Every field has a plain getter
 * and setter, and unset ints read 0.
 */
package com.ixnolia.app.bean;

/**
 * 周報班級
 */

public class WeeklyGenListBean {
    private int class_id;
    private String class_name;
    private int level_id;
    /**
     * Both unread counts are plain ints with no lower bound. An entry that was never filled shows
     * 0 unread.
     */
    private int unread_weekly;//未读周報
    private int unread_work;//未读作业
    private String g_em_account;//环信账号
    /**
     * The background is kept in two forms: bgColor as a String and bgDrew as an int. Nothing here
     * decides which one wins.
     */
    private String bgColor;//背景颜色
    private int bgDrew;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgDrew() {
        return bgDrew;
    }

    public void setBgDrew(int bgDrew) {
        this.bgDrew = bgDrew;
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

    public int getUnread_weekly() {
        return unread_weekly;
    }

    public void setUnread_weekly(int unread_weekly) {
        this.unread_weekly = unread_weekly;
    }

    public int getUnread_work() {
        return unread_work;
    }

    public void setUnread_work(int unread_work) {
        this.unread_work = unread_work;
    }
}
