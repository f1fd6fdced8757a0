/*
 * Base list item holding two lists created empty with no setters, so callers edit their contents;
 * Comment2 overrides getComments.
 */
package com.ixnolia.app.weeklycomment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的一项：带用户记录列表和子评论列表
 */
public class CommentItem {

    private List<CommentDetail> favorters = new ArrayList<CommentDetail>();
    private List<CommentData> comments = new ArrayList<CommentData>();

    public List<CommentDetail> getFavorters() {
        return favorters;
    }

    public List<CommentData> getComments() {
        return comments;
    }
}
