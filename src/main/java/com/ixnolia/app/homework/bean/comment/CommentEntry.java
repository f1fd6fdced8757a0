package com.ixnolia.app.homework.bean.comment;

/**
 * The reply screen's name for one parsed comment: it is a homework.bean.CommentEntry.HomeworkItem,
 * so it can be added under its answer like any other comment.
 */
public class CommentEntry extends com.ixnolia.app.homework.bean.CommentEntry.HomeworkItem {
}
