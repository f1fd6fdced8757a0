/*
 * Holds one parent-letter comment, either parsed from the server or built locally for the current
 * user, together with its photo list and reply list. getReplies, getItemDetails and the overridden
 * getComments all return the same replies object, so a change made through one of them shows in
 * the others. setReplies and setItemDetails both swap that object, and any list fetched before the
 * swap no longer follows it. The nested CommentItemDetail is one reply and CommentImage is one
 * picture address.
 */
package com.ixnolia.app.weeklycomment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长信的一条评论，带它的回复列表。
 * content 按类型存放：文字（9）为文本，语音（2）和视频（1）为文件地址，图片（4）为逗号分隔的地址
 * （图片另拆到 photos）。刚发出还未上传的评论，地址以 file:// 开头。
 */
public class Comment2 extends CommentItem {

    /** 列表中这条评论的 id */
    private int id;
    /** 消息本身的评论 id（回复消息时是那条回复的 id） */
    private int commentId;
    /** 消息所在的那条评论的 id */
    private int currentCommentId;
    /**
     * Set from weekly_send_id by CommentHelper.parseComments; a comment built locally leaves it at
     * 0.
     */
    private int weeklySendId;
    /** 来源家长信标题 */
    private String title;
    /**
     * Holds one of the codes listed in the class comment; parsing sets 9 when the content object
     * or its open_type is missing.
     */
    private int type;
    private String content;
    /** 视频封面的本地路径 */
    private String filePath;
    /**
     * Filled from the content's image key when parsed; a locally built comment puts its media path
     * here as well as in filePath.
     */
    private String videoImageUrl;
    /**
     * Filled from the content's time key; 0 when that key is absent.
     */
    private int duration;
    /**
     * Filled from the content's size key; 0 when that key is absent.
     */
    private long size;
    /** 发表时间（毫秒） */
    private long time;
    private String userId;
    private String userName;
    private String avatar;
    private String gender;
    /** 聊天账号 */
    private String fid;
    /**
     * Starts empty and is only refilled for type 4, where it holds the non-empty comma-separated
     * pieces of content.
     */
    private List<CommentImage> photos = new ArrayList<CommentImage>();
    /**
     * Backing list for all three reply getters; getComments returns this very object under the
     * wider element type.
     */
    private List<CommentItemDetail> replies = new ArrayList<CommentItemDetail>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getCurrentCommentId() {
        return currentCommentId;
    }

    public void setCurrentCommentId(int currentCommentId) {
        this.currentCommentId = currentCommentId;
    }

    public int getWeeklySendId() {
        return weeklySendId;
    }

    public void setWeeklySendId(int weeklySendId) {
        this.weeklySendId = weeklySendId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public List<CommentImage> getPhotos() {
        return photos;
    }

    public void setPhotos(List<CommentImage> photos) {
        this.photos = photos;
    }

    /**
     * 回复列表；getItemDetails 与之是同一个列表
     */
    public List<CommentItemDetail> getReplies() {
        return replies;
    }

    public void setReplies(List<CommentItemDetail> replies) {
        this.replies = replies;
    }

    public List<CommentItemDetail> getItemDetails() {
        return replies;
    }

    public void setItemDetails(List<CommentItemDetail> itemDetails) {
        // Writes the same field as setReplies, so it also detaches any list that getComments
        // returned earlier.
        this.replies = itemDetails;
    }

    /**
     * The sub-comments of a comment are its replies, so this is the same list seen as
     * CommentData; removing from it removes the reply.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<CommentData> getComments() {
        // The cast goes through a wildcard because List<CommentItemDetail> cannot be cast to
        // List<CommentData> directly. Nothing is copied, so only CommentItemDetail objects may be
        // added through this list, because getReplies callers read its elements back as that type.
        return (List<CommentData>) (List<? extends CommentData>) replies;
    }

    /**
     * 评论下的一条回复
     */
    public static class CommentItemDetail extends CommentData {
        /**
         * Uses the same type codes as the comment itself; parseReply defaults it to 9.
         */
        private int type;
        private String content;
        /**
         * A parsed reply stores the content's image key here, while buildDetail stores the media
         * path.
         */
        private String filePath;
        private int duration;
        private long size;
        private String userId;
        private String userName;
        /**
         * The user being answered; buildReplyComment may take it from the reply at
         * params.replyPosition.
         */
        private String toUserId;
        private String toUserName;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public String getToUserName() {
            return toUserName;
        }

        public void setToUserName(String toUserName) {
            this.toUserName = toUserName;
        }
    }

    /**
     * 图片评论的一张图片
     */
    public static class CommentImage {
        private String url;

        /**
         * Leaves url null until setUrl is called.
         */
        public CommentImage() {
        }

        public CommentImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
