package com.ixnolia.app.weeklycomment.bean;

/**
 * 一次评论操作的参数：发新评论（NEW）、直接评论某条家长信评论（PUBLIC）或回复评论下的某条回复（REPLY）。
 * 由评论页和评论列表填写，交给 WeeklyCommentPresenter.displayComment 生成要显示和发送的内容。
 */
public class Comment {

    public enum CommentType {
        PUBLIC, REPLY, NEW
    }

    /** 操作类型 */
    public CommentType commentType;
    /** 被评论的评论在列表中的位置，新评论为 -1 */
    public int position = -1;
    /** 被回复的回复在该评论回复列表中的位置，没有时为 -1 */
    public int replyPosition = -1;
    /** 内容类型：1 视频、2 语音、4 图片、9 文字 */
    public int contentType;
    /** 语音或视频时长（秒） */
    public int duration;
    /** 视频大小 */
    public int size;
    /** 视频封面的本地路径 */
    public String mediaPath;
    /** 回复对象 */
    public String toUserId;
    public String toUserName;
}
