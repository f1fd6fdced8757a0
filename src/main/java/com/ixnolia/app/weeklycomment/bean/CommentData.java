/*
 * Base of sub-comments, holding only a string id that parseReply fills from comment_id.
 */
package com.ixnolia.app.weeklycomment.bean;

/**
 * 评论下的一条子评论，按 id 识别
 */
public class CommentData {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
