/*
 * A user record on a comment; createCommentDetail puts the current teacher id in both id and
 * userId.
 */
package com.ixnolia.app.weeklycomment.bean;

/**
 * 评论上的一条用户记录（按 id 识别）
 */
public class CommentDetail {

    private String id;
    private String userId;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
