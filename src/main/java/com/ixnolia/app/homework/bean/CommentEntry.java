/*
 * Models one homework answer as a plain serializable bean: the author, the content and its media
 * details, the notice and class fields that place it, and the comments beneath it as a list of
 * nested HomeworkItem objects, each with its own pictures as HomeWorkPhotoBean lists. Nothing is
 * validated or copied; setters store what they get, and list getters hand back the stored list
 * itself. Several accessor names share one field, so a write through any name is seen through all
 * of its aliases, and the last write wins.
 */
package com.ixnolia.app.homework.bean;

import com.ixnolia.app.storage.TransferStatus;

import java.io.Serializable;
import java.util.List;

/**
 * One homework answer (or one notice about it) with the discussion under it. JsonUtils fills it
 * from the server's answer and notice lists; the lists show it through the holders.
 * <p>
 * Several callers read the same value under different names: getId and getAnswerId, getType and
 * the content type, getName and getUserName, getTitle and getDescription (the text sent with the
 * media), getCoverUrl and getThumbUrl, and getComments, getItems and getChildren (the discussion).
 * The media length is written with setTime and read with getDuration; getTime is the creation
 * time in milliseconds.
 */
public class CommentEntry implements Serializable {

    /**
     * Read back through both getAnswerId and getId; only setAnswerId writes it.
     */
    private int answerId;
    /**
     * Written only by setCreatedAt; setTime writes duration, so the two time-named methods touch
     * different fields.
     */
    private long createdAt;
    /**
     * Written by setUserId and read by getUid.
     */
    private int userId;
    private String userName;
    private String avatar;
    private int sex;
    private int userType;
    /** 4 图片，1 视频，2 语音，9 文字；-1 marks the empty placeholder row */
    private int contentType;
    private String text;
    private String content;
    private String videoCover;
    /** media length in seconds */
    private long duration;
    private long size;
    /**
     * Stored by reference from setCommentPhotos; getPhotos returns that same list.
     */
    private List<HomeWorkPhotoBean> photos;
    /**
     * The comment list under this answer; setDiscusses, setItems and setChildren all replace it,
     * so whichever runs last wins, and the three getters return that one list.
     */
    private List<HomeworkItem> discusses;

    /**
     * noticeId is the value getReplyId returns.
     */
    private int noticeId;
    private int noticeType;
    private int noticeItemId;
    private int noticeItemType;
    /**
     * Holds false until setRead(true) is called.
     */
    private boolean read;
    private int questionId;
    private int discussId;
    /**
     * classId and className are set separately; nothing here keeps them consistent with each
     * other.
     */
    private int classId;
    private String className;
    private int levelId;
    private String groupEmAccount;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    /**
     * Same value as getAnswerId, for callers that read the answer id by this name.
     */
    public int getId() {
        return answerId;
    }

    public long getTime() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getUid() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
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

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getType() {
        return contentType;
    }

    /**
     * setType and setContentType both overwrite contentType, so the later call decides what
     * getType returns; for example, setType(2) followed by setContentType(9) leaves 9.
     */
    public void setType(int type) {
        this.contentType = type;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return text;
    }

    public String getDescription() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverUrl() {
        return videoCover;
    }

    public String getThumbUrl() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    /**
     * In seconds, as the field states; setTime(15) makes this return 15.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * The media length ("time" in the content JSON), read back with getDuration.
     */
    public void setTime(long time) {
        this.duration = time;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<HomeWorkPhotoBean> getPhotos() {
        return photos;
    }

    /**
     * Takes the list as it is, so passing null leaves getPhotos returning null.
     */
    public void setCommentPhotos(List<HomeWorkPhotoBean> photos) {
        this.photos = photos;
    }

    /**
     * The three list getters return the same object, so a comment added through one shows up
     * through the others and in the entry itself.
     */
    public List<HomeworkItem> getComments() {
        return discusses;
    }

    public List<HomeworkItem> getItems() {
        return discusses;
    }

    public List<HomeworkItem> getChildren() {
        return discusses;
    }

    public void setDiscusses(List<HomeworkItem> discusses) {
        this.discusses = discusses;
    }

    /**
     * Another writer of discusses; the field comment explains how the three setters interact.
     */
    public void setItems(List<HomeworkItem> items) {
        this.discusses = items;
    }

    public void setChildren(List<HomeworkItem> children) {
        this.discusses = children;
    }

    /**
     * Returns noticeId, the notice's own id, not a comment's discuss id.
     */
    public int getReplyId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeItemId(int noticeItemId) {
        this.noticeItemId = noticeItemId;
    }

    public void setNoticeItemType(int noticeItemType) {
        this.noticeItemType = noticeItemType;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setDiscussId(int discussId) {
        this.discussId = discussId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setGroupEmAccount(String groupEmAccount) {
        this.groupEmAccount = groupEmAccount;
    }

    /**
     * One comment (discussion) under an answer, from the server or a local upload placeholder.
     * Placeholders are kept as JSON in AppContext's homework-video queue until their upload ends,
     * so every field is plain data. upload_state 0 means done; 1 and 2 mean waiting; 3 failed.
     */
    public static class HomeworkItem implements Serializable {

        /**
         * Ties this comment to its answer; for a local placeholder it holds whatever the caller
         * set, or 0 if nothing was set.
         */
        private int answer_id;
        private int discuss_id;
        private long add_time;
        private int uid;
        private int user_type;
        private String username;
        private String headinfo;
        private String avatar;
        private int sex;
        private int type;
        /** 4 图片，1 视频，2 语音，9 文字 */
        private int content_type;
        private String text;
        private String content;
        private String videocover_url;
        /** media length */
        private long time;
        private long size;
        /**
         * Stored by reference; callers that change the list returned by getComment_photo change
         * this comment's pictures.
         */
        private List<HomeWorkPhotoBean> comment_photo;

        /**
         * Defaults to 0, which the class comment reads as done, so an item built without
         * setUpload_state already reads as done, not as waiting.
         */
        private int upload_state;
        /**
         * Null until setUploadFailType is called, so callers of getUploadFailType must handle
         * null.
         */
        private TransferStatus.State uploadFailType;
        /**
         * Kept as plain data beside upload_state; nothing in this class increments it, so the
         * caller owns the count.
         */
        private int upload_fail_count;
        /**
         * The row and comment indexes default to 0, which is also the first row, so an item whose
         * position was never set cannot be told apart from one at row 0.
         */
        private int position;
        private int child_position;
        /**
         * These are Strings here but ints on CommentEntry, so values must be converted when copied
         * between the two; for example, Integer.parseInt on "12" gives 12, and a null or non-digit
         * string throws NumberFormatException.
         */
        private String question_id;
        private String class_id;
        private String class_name;
        private String weekly_id;
        private int weekly_is_send;
        private int weekly_exist_content;
        private int work_exist;
        private int replies;
        private int student_nums;
        private String weekly_title;
        private String teach_week;

        public int getAnswer_id() {
            return answer_id;
        }

        public void setAnswer_id(int answer_id) {
            this.answer_id = answer_id;
        }

        public int getDiscuss_id() {
            return discuss_id;
        }

        public void setDiscuss_id(int discuss_id) {
            this.discuss_id = discuss_id;
        }

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setHeadinfo(String headinfo) {
            this.headinfo = headinfo;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getVideocover_url() {
            return videocover_url;
        }

        public void setVideocover_url(String videocover_url) {
            this.videocover_url = videocover_url;
        }

        public long getTime() {
            return time;
        }

        /**
         * Stores the media length; getTime here returns it directly, unlike CommentEntry.getTime,
         * which returns the creation time.
         */
        public void setTime(long time) {
            this.time = time;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public List<HomeWorkPhotoBean> getComment_photo() {
            return comment_photo;
        }

        public void setComment_photo(List<HomeWorkPhotoBean> comment_photo) {
            this.comment_photo = comment_photo;
        }

        public int getUpload_state() {
            return upload_state;
        }

        /**
         * Takes any int; the class comment gives meaning only to 0 through 3, and nothing here
         * rejects other values.
         */
        public void setUpload_state(int upload_state) {
            this.upload_state = upload_state;
        }

        public TransferStatus.State getUploadFailType() {
            return uploadFailType;
        }

        public void setUploadFailType(TransferStatus.State uploadFailType) {
            this.uploadFailType = uploadFailType;
        }

        public int getUpload_fail_count() {
            return upload_fail_count;
        }

        public void setUpload_fail_count(int upload_fail_count) {
            this.upload_fail_count = upload_fail_count;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Plain storage; callers that move rows must update it themselves, since nothing here
         * follows list changes.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public int getChild_position() {
            return child_position;
        }

        public void setChild_position(int child_position) {
            this.child_position = child_position;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public void setWeekly_id(String weekly_id) {
            this.weekly_id = weekly_id;
        }

        public void setWeekly_is_send(int weekly_is_send) {
            this.weekly_is_send = weekly_is_send;
        }

        public void setWeekly_exist_content(int weekly_exist_content) {
            this.weekly_exist_content = weekly_exist_content;
        }

        public void setWork_exist(int work_exist) {
            this.work_exist = work_exist;
        }

        public void setReplies(int replies) {
            this.replies = replies;
        }

        public void setStudent_nums(int student_nums) {
            this.student_nums = student_nums;
        }

        public void setWeekly_title(String weekly_title) {
            this.weekly_title = weekly_title;
        }

        public void setTeach_week(String teach_week) {
            this.teach_week = teach_week;
        }
    }

    /**
     * One picture of an answer or comment. The lists rewrite a relative address in place, through
     * setUrl or setPath; both names hold the same address.
     */
    public static class HomeWorkPhotoBean implements Serializable {

        /**
         * A later setPath replaces a value set with setUrl; no separate local path is kept.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Same field as getUrl, so both return null until either setter runs.
         */
        public String getPath() {
            return url;
        }

        public void setPath(String path) {
            this.url = path;
        }
    }
}
