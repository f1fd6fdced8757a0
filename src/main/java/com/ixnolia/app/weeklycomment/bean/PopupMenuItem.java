/*
 * An immutable int id and display title, both fixed by the constructor.
 */
package com.ixnolia.app.weeklycomment.bean;

/**
 * 评论操作弹窗里的一项
 */
public class PopupMenuItem {

    private int id;
    private String title;

    public PopupMenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
