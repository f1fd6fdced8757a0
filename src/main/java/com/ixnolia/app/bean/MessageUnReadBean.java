/*
 * Holds the unread counters of several message kinds together with the response code and message,
 * as one flat object with getters and setters and no logic of its own.
 */
package com.ixnolia.app.bean;

/**
 * 未读数 (JsonUtils.parseMessageUnRead).
 */
public class MessageUnReadBean {

    private int code;
    private String message;
    /**
     * Each counter is an int that stays 0 until set, so a count the parser does not fill shows as
     * no unread items.
     */
    private int official_news;// 官方消息未读数
    private int official_notice;// 订阅消息未读数
    private int work_comment;// 作业评论未读数
    private int tweet;// 动态未读数
    /**
     * No total is kept here; a badge over all kinds has to add the five counters itself.
     */
    private int statistics;// 统计未读数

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

    public int getWork_comment() {
        return work_comment;
    }

    public void setWork_comment(int work_comment) {
        this.work_comment = work_comment;
    }

    public int getTweet() {
        return tweet;
    }

    public void setTweet(int tweet) {
        this.tweet = tweet;
    }

    public int getStatistics() {
        return statistics;
    }

    public void setStatistics(int statistics) {
        this.statistics = statistics;
    }
}
