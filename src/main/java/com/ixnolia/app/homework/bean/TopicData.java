package com.ixnolia.app.homework.bean;

/**
 * A mark left on an answer by one user (id, user id and name), built for the signed-in teacher by
 * HomeWorkDataUtils.getTopic.
 */
public class TopicData {

    private String id;
    private String userId;
    private String userName;

    public TopicData(String id, String userId, String userName) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
