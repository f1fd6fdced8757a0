package com.ixnolia.app.weeklycomment.utils;

/**
 * Same helper as weeklycomment.util.CommentHelper (currentUser and the builders are inherited
 * from there).
 */
public class CommentHelper extends com.ixnolia.app.weeklycomment.util.CommentHelper {
}
