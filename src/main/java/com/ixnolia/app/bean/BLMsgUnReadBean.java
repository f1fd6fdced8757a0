/*
 * Holds the two unread counters from one response under the usual code and message envelope,
 * filled by Gson from matching key names.
 */
package com.ixnolia.app.bean;

/**
 * 官方通知和消息的未读数 (index_unread), read with Gson.
 */
public class BLMsgUnReadBean {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * data
     */
    public static class DataBean {

        /**
         * These are plain int counters, so a missing key reads as 0 and cannot be told apart from
         * a real count of zero.
         */
        private int official_news;// 官方消息未读数
        /**
         * Read separately from official_news; nothing here adds them together or caps them.
         */
        private int official_notice;// 订阅消息未读数

        public int getOfficial_news() {
            return official_news;
        }

        public void setOfficial_news(int official_news) {
            this.official_news = official_news;
        }

        public int getOfficial_notice() {
            return official_notice;
        }

        public void setOfficial_notice(int official_notice) {
            this.official_notice = official_notice;
        }
    }
}
