package com.ixnolia.app.homework.bean;

/**
 * What a comment action is aimed at, carried from a list tap to the reply popup, the delete menu
 * or the presenter. Fields that a path does not use keep their defaults.
 */
public class CommentItem2 {

    public enum CommentType {
        /** a comment on the answer itself */
        PUBLIC,
        /** a reply to one comment */
        REPLY,
        /** a new answer */
        NEW
    }

    public CommentType type;

    /** row (answer) position in the list */
    public int position;
    /** comment position inside the row, -1 for the answer itself */
    public int commentPosition;
    public int childPosition;
    public int itemIndex;
    public int replyType;
    /** number of comments under the row */
    public int count;
    /** the presenter's target indexes; -1 once used */
    public int index;
    public int subIndex;

    /** id of the answer the reply goes to */
    public int answerId;
    /** id of the answer the reply goes to, under the name the detail screen reads */
    public int classId;
    /** discuss id of the comment, -1 for the answer itself */
    public int discussId;
    public int uploadState;
    public int homeworkId;

    public String userId;
    public String userName;
    public String replyToUid;
    public String replyToName;
    /** text of the comment being replied to */
    public String replyContent;
}
