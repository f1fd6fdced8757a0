/*
 * Models one class post for list and detail screens: who posted it, in which class and group, its
 * text, content and video details, its like state and liked users, and its pin state. The same
 * object also carries an unpublished post as a JSON content string with a queue id, target class
 * id and name, an int upload state and a failure reason. Java serialization writes every field, so
 * each field type has to be serializable, LikedUsersBean included, as does any non-null
 * TransferStatus.State value.
 */
package com.ixnolia.app.bean;

import com.ixnolia.app.storage.TransferStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 班级动态: a published post (JsonUtils.parseDynmicList, parseNoticeDynmicList, parseDynmic) or a
 * video post still waiting in the upload queue (publish_* fields, upload_state, uploadFailType).
 * Serializable, as the upload list is kept and handed on.
 */
public class DynmicListBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it, and any copy written before the change then fails to read
     * with InvalidClassException.
     */
    private int tweet_id;
    /**
     * tweet_id and notice_id are separate fields; whichever is not filled keeps Java's default of
     * 0, so a 0 here does not tell a missing id from a real one.
     */
    private int notice_id;// 通知id
    private int top_status;// 置顶状态
    /**
     * top_at is an int, while created_at is a long in milliseconds; no unit is given for top_at,
     * so the two are not directly comparable.
     */
    private int top_at;// 置顶时间
    private long created_at;// 毫秒
    /**
     * is_liked and liked_users are kept apart, and nothing here updates one when the other
     * changes, so code that toggles a like must change both to keep them in step.
     */
    private boolean is_liked;// 是否点赞
    private int user_type;
    private int user_id;
    private String user_name;
    private String phone;
    private int sex;
    private String avatar;
    private String em_account;
    private int class_id;
    private String class_name;
    private String g_em_account;
    private int open_type;// 1视频
    private String text;
    private String content;
    /**
     * time is text and size an int with no unit given; neither is parsed or checked here.
     */
    private String time;// 视频时长
    private int size;// 视频大小
    private String image;// 视频封面
    /**
     * Java serialization walks into this list, so the List must be a serializable implementation
     * such as ArrayList and every element a LikedUsersBean, which is why that class also
     * implements Serializable.
     */
    private List<LikedUsersBean> liked_users;// 点赞的人
    /**
     * The publish_* and sendTweet* fields and the two upload fields describe a post that has not
     * yet been published; unless they are set, the strings and uploadFailType stay null and
     * upload_state stays 0.
     */
    private String publish_content_id;// 待上传动态的id
    private String publish_content;// 待上传动态的内容(json)
    /**
     * Held as a String, unlike the int class_id above, so comparing the two needs Integer.parseInt
     * or String.valueOf first.
     */
    private String sendTweetClassId;// 发送的班级id
    private String sendTweetClassName;// 发送的班级名称
    /**
     * upload_state is a bare int and uploadFailType a separate reason; nothing here keeps them
     * consistent, for example by clearing the reason when the state changes.
     */
    private int upload_state;// 上传状态
    private TransferStatus.State uploadFailType;// 上传失败的原因

    public int getTweet_id() {
        return tweet_id;
    }

    public void setTweet_id(int tweet_id) {
        this.tweet_id = tweet_id;
    }

    public int getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(int notice_id) {
        this.notice_id = notice_id;
    }

    public int getTop_status() {
        return top_status;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    public int getTop_at() {
        return top_at;
    }

    public void setTop_at(int top_at) {
        this.top_at = top_at;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public boolean getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEm_account() {
        return em_account;
    }

    public void setEm_account(String em_account) {
        this.em_account = em_account;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getG_em_account() {
        return g_em_account;
    }

    public void setG_em_account(String g_em_account) {
        this.g_em_account = g_em_account;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<LikedUsersBean> getLiked_users() {
        return liked_users;
    }

    public void setLiked_users(List<LikedUsersBean> liked_users) {
        this.liked_users = liked_users;
    }

    public String getPublish_content_id() {
        return publish_content_id;
    }

    public void setPublish_content_id(String publish_content_id) {
        this.publish_content_id = publish_content_id;
    }

    public String getPublish_content() {
        return publish_content;
    }

    public void setPublish_content(String publish_content) {
        this.publish_content = publish_content;
    }

    public String getSendTweetClassId() {
        return sendTweetClassId;
    }

    public void setSendTweetClassId(String sendTweetClassId) {
        this.sendTweetClassId = sendTweetClassId;
    }

    public String getSendTweetClassName() {
        return sendTweetClassName;
    }

    public void setSendTweetClassName(String sendTweetClassName) {
        this.sendTweetClassName = sendTweetClassName;
    }

    public int getUpload_state() {
        return upload_state;
    }

    public void setUpload_state(int upload_state) {
        this.upload_state = upload_state;
    }

    public TransferStatus.State getUploadFailType() {
        return uploadFailType;
    }

    public void setUploadFailType(TransferStatus.State uploadFailType) {
        this.uploadFailType = uploadFailType;
    }

    /**
     * 点赞的人
     */
    public static class LikedUsersBean implements Serializable {

        /**
         * The same seven user fields as the poster fields of the outer bean, in a type of their
         * own that is Serializable so the liked_users list can be written along with the post.
         */
        private int user_type;
        private int user_id;
        private String user_name;
        private String phone;
        private int sex;
        private String avatar;
        private String em_account;

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getEm_account() {
            return em_account;
        }

        public void setEm_account(String em_account) {
            this.em_account = em_account;
        }
    }
}
