/*
 * Lists word levels. Unlike most replies in this package, data is a JSON array rather than an
 * object holding a list, so getData() returns the levels directly.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 单词等级列表, read with Gson.
 */
public class WordLevListBean {

    private int code;
    private String message;
    /**
     * A List here, so a reply that sends data as an object instead of an array makes Gson throw a
     * JsonSyntaxException.
     */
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

    public static class DataBean {

        /**
         * Numeric id of the level. level_name is only its display label.
         */
        private int level_id;
        private String level_name;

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
    }
}
