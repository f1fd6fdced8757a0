package com.ixnolia.app.homework.model;

/**
 * Another name for homework.bean.CommentEntry; CommentEntry.HomeworkItem here is the bean's own
 * nested class.
 */
public class CommentEntry extends com.ixnolia.app.homework.bean.CommentEntry {
}
