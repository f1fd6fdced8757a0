/*
 * Carries one row of a homework reply count, a student's id and name plus a flag, with plain
 * getters and setters and no logic.
 */
package com.ixnolia.app.bean;

/**
 * 作业回复统计: one student and whether the teacher has commented (is_comment 1).
 */
public class HomeWorkStatisticBean {

    private String student_id;
    private String student_name;
    /**
     * Stays 0 until it is set, so a row that is never set reads as not yet commented.
     */
    private int is_comment;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }
}
