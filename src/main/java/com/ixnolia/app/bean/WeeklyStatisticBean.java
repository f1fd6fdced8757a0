/*
 * Describes one parent row in the weekly signing statistics. It holds the parent's identity,
 * display name, sex, avatar and chat account, plus whether the weekly was signed.
 */
package com.ixnolia.app.bean;

/**
 * 周报统计: one parent and whether the weekly was signed.
 */
public class WeeklyStatisticBean {

    private int user_id;
    private int user_type;
    private String user_name;
    /**
     * An int code, with 0 doubling as the value when unset.
     */
    private int sex;
    private String avatar;
    private String em_account;
    /**
     * Primitive, so an unset row reads as unsigned. Counting the true rows gives the signed total,
     * for example 18 of 25.
     */
    private boolean is_sign;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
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

    public boolean getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }
}
