package com.ixnolia.app.bean;

import io.realm.RealmObject;

/**
 * 聊天草稿: the text left unsent (username) in the conversation with userid, kept in Realm.
 */
public class RealmBean extends RealmObject {

    private String userid;
    private String username;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
