/*
 * Holds one reply listing class chats: a result code and message plus a list of DataBean rows,
 * each naming a class by id and name with its group chat account and two background fields. Gson
 * fills the fields by matching JSON keys to field names, so every field name here is part of the
 * wire format.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 班级群聊列表 (the classes to share to), read with Gson.
 */
public class ClassChatListBean {

    /**
     * When the reply omits a key, Gson leaves code at 0 and message and data at null, so check
     * data before iterating it.
     */
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing reply object.
     */
    public static class DataBean {

        private int class_id;
        private String class_name;
        private String g_em_account;// 群环信账号
        private String bgColor;// 背景颜色
        private int bgDrew;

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

        public String getG_em_account() {
            return g_em_account;
        }

        public void setG_em_account(String g_em_account) {
            this.g_em_account = g_em_account;
        }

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
    }
}
