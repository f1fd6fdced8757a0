/*
 * Describes one sent weekly notice for a class: which send and which weekly item it is, when it
 * went out, its title, teaching week and web page, how many students read it out of how many, and
 * whether it has been signed. It has the same fields as ClassWeeklyListBean plus is_signed.
 */
package com.ixnolia.app.bean;

/**
 * 班级的家长须知 (JsonUtils.parseClassParentNotes); weekly_sent_at is in milliseconds.
 */
public class ClassParentNotesBean {

    private int weekly_send_id;
    /**
     * Held as a long because millisecond counts outgrow int; new Date(weekly_sent_at) takes it
     * directly, with no scaling.
     */
    private long weekly_sent_at;
    private boolean is_signed;// 是否已签收
    private int reads_count;// 已读人数
    /**
     * If a read share is shown as reads_count / students_count, a class with 0 students has to be
     * handled before dividing.
     */
    private int students_count;// 学生人数
    private int weekly_id;
    private String title;
    private int teach_week;// 教学周
    private String weekly_web_url;

    public int getWeekly_send_id() {
        return weekly_send_id;
    }

    public void setWeekly_send_id(int weekly_send_id) {
        this.weekly_send_id = weekly_send_id;
    }

    public long getWeekly_sent_at() {
        return weekly_sent_at;
    }

    public void setWeekly_sent_at(long weekly_sent_at) {
        this.weekly_sent_at = weekly_sent_at;
    }

    public boolean getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(boolean is_signed) {
        this.is_signed = is_signed;
    }

    public int getReads_count() {
        return reads_count;
    }

    public void setReads_count(int reads_count) {
        this.reads_count = reads_count;
    }

    public int getStudents_count() {
        return students_count;
    }

    public void setStudents_count(int students_count) {
        this.students_count = students_count;
    }

    public int getWeekly_id() {
        return weekly_id;
    }

    public void setWeekly_id(int weekly_id) {
        this.weekly_id = weekly_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTeach_week() {
        return teach_week;
    }

    public void setTeach_week(int teach_week) {
        this.teach_week = teach_week;
    }

    public String getWeekly_web_url() {
        return weekly_web_url;
    }

    public void setWeekly_web_url(String weekly_web_url) {
        this.weekly_web_url = weekly_web_url;
    }
}
