package com.ixnolia.app.homework.bean;

/**
 * One entry of the comment popup menu (for example "评论"); the popup hands it back with its
 * position when it is tapped.
 */
public class CommentItem {

    private String title;

    public CommentItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
