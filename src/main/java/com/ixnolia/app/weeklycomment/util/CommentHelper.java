/*
 * Turns the comment list response into Comment2 objects with their replies, and builds comments
 * and replies for the current user from a Comment parameter object plus the typed text.
 * CurrentUser reloads the saved user on every read, so built items carry whoever is logged in at
 * that moment. Replies built for an answer can take their target user from the reply found through
 * the adapter's items at params.position and params.replyPosition.
 */
package com.ixnolia.app.weeklycomment.util;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.weeklycomment.adapter.CommentAdapter;
import com.ixnolia.app.weeklycomment.bean.Comment;
import com.ixnolia.app.weeklycomment.bean.Comment2;
import com.ixnolia.app.weeklycomment.bean.CommentDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长信评论的数据工具：解析评论列表，生成刚发出的评论和回复（先在本地显示，再上传发布）。
 * 当前用户就是登录的老师。
 */
public class CommentHelper {

    /**
     * A single shared instance; it caches nothing itself.
     */
    public static final CurrentUser currentUser = new CurrentUser();

    /**
     * 登录的老师；每次读取都取当前保存的用户
     */
    public static class CurrentUser {

        public String getId() {
            User user = AppContext.getInstance().loadUser();
            // Reloads the user on every call and turns the teacher id into a string by
            // concatenation.
            return user.getTeacherId() + "";
        }

        public String getName() {
            User user = AppContext.getInstance().loadUser();
            // A missing name becomes "" rather than null.
            return user.getTeacher_name() == null ? "" : user.getTeacher_name();
        }

        public String getAvatar() {
            return AppContext.getInstance().loadUser().getAvatar();
        }
    }

    /**
     * 解析评论列表接口的 data：list 中每项是一条评论，replies 是它的回复。
     * 评论和回复的 content 对象带 open_type（1 视频、2 语音、4 图片、9 文字，缺省 9）、content、
     * time、size、image（视频封面）；created_at 为秒。
     */
    public static List<Comment2> parseComments(JSONObject data) {
        // data must not be null; if the list key is missing or is not an array, the result is an
        // empty list.
        List<Comment2> comments = new ArrayList<Comment2>();
        JSONArray list = data.optJSONArray("list");
        if (list == null) {
            return comments;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (obj == null) {
                continue;
            }
            Comment2 comment = new Comment2();
            int commentId = obj.optInt("comment_id");
            comment.setId(commentId);
            // Both ids come from comment_id; optInt yields 0 when it is missing.
            comment.setCommentId(commentId);
            // A message about a reply belongs to the comment named by parent_comment_id.
            int parentId = obj.optInt("parent_comment_id");
            // For example, comment_id 90 with parent_comment_id 57 gives currentCommentId 57; with
            // no parent, or a parent of 0, it gives 90.
            comment.setCurrentCommentId(parentId > 0 ? parentId : commentId);
            comment.setWeeklySendId(obj.optInt("weekly_send_id"));
            comment.setTitle(obj.optString("title"));
            // Converts seconds to milliseconds, e.g. 12 becomes 12000.
            comment.setTime(obj.optLong("created_at") * 1000);

            JSONObject user = obj.optJSONObject("user");
            // Without a user object, the user fields stay null.
            if (user != null) {
                comment.setUserId(user.optString("user_id"));
                comment.setUserName(user.optString("user_name"));
                comment.setAvatar(user.optString("avatar"));
                comment.setGender(user.optString("sex"));
                comment.setFid(user.optString("em_account"));
            }

            JSONObject content = obj.optJSONObject("content");
            // Defaults to 9 even when there is no content object, in which case content stays
            // null.
            comment.setType(9);
            if (content != null) {
                int type = content.optInt("open_type", 9);
                // org.json's optString returns "" for a missing key, so parsed text is never null.
                String text = content.optString("content");
                comment.setType(type);
                comment.setContent(text);
                comment.setDuration(content.optInt("time"));
                comment.setSize(content.optLong("size"));
                comment.setVideoImageUrl(content.optString("image"));
                // Only type 4 replaces the empty photo list.
                if (type == 4) {
                    comment.setPhotos(toPhotos(text));
                }
            }

            // Always sets a fresh list in server order, so a comment without replies gets an empty
            // list.
            List<Comment2.CommentItemDetail> replies = new ArrayList<Comment2.CommentItemDetail>();
            JSONArray replyArray = obj.optJSONArray("replies");
            if (replyArray != null) {
                for (int j = 0; j < replyArray.length(); j++) {
                    JSONObject replyObj = replyArray.optJSONObject(j);
                    if (replyObj != null) {
                        replies.add(parseReply(replyObj));
                    }
                }
            }
            comment.setReplies(replies);
            comments.add(comment);
        }
        return comments;
    }

    private static Comment2.CommentItemDetail parseReply(JSONObject obj) {
        Comment2.CommentItemDetail reply = new Comment2.CommentItemDetail();
        // Reply ids stay strings, unlike the int ids on Comment2.
        reply.setId(obj.optString("comment_id"));
        JSONObject user = obj.optJSONObject("user");
        if (user != null) {
            reply.setUserId(user.optString("user_id"));
            reply.setUserName(user.optString("user_name"));
        }
        JSONObject toUser = obj.optJSONObject("touser");
        if (toUser != null) {
            reply.setToUserId(toUser.optString("user_id"));
            reply.setToUserName(toUser.optString("user_name"));
        }
        // Defaults to 9 when the content object or its open_type is missing.
        reply.setType(9);
        JSONObject content = obj.optJSONObject("content");
        if (content != null) {
            reply.setType(content.optInt("open_type", 9));
            reply.setContent(content.optString("content"));
            reply.setDuration(content.optInt("time"));
            reply.setSize(content.optLong("size"));
            // A reply's image key goes into filePath, while a comment's image key goes into
            // videoImageUrl.
            reply.setFilePath(content.optString("image"));
        }
        return reply;
    }

    /**
     * 逗号分隔的图片地址，空的一段跳过
     */
    private static List<Comment2.CommentImage> toPhotos(String content) {
        List<Comment2.CommentImage> photos = new ArrayList<Comment2.CommentImage>();
        if (StringUtils2.isEmpty(content)) {
            return photos;
        }
        // For example, "a,,b," splits to a, empty and b, because split drops the trailing empty
        // piece, and the empty middle piece is skipped, leaving two photos.
        String[] urls = content.split(",");
        for (int i = 0; i < urls.length; i++) {
            if (!StringUtils2.isEmpty(urls[i])) {
                photos.add(new Comment2.CommentImage(urls[i]));
            }
        }
        return photos;
    }

    /**
     * 当前用户的一条记录
     */
    public static CommentDetail createCommentDetail() {
        CommentDetail detail = new CommentDetail();
        // id and userId both hold the teacher id, and each getId call reloads the user.
        detail.setId(currentUser.getId());
        detail.setUserId(currentUser.getId());
        detail.setUserName(currentUser.getName());
        return detail;
    }

    /**
     * 当前用户刚发出的一条评论（NEW）
     */
    public static Comment2 buildNewComment(CommentAdapter adapter, Comment params, String text) {
        Comment2 comment = new Comment2();
        // The ids, title and weeklySendId stay at 0 or null, because only the content and author
        // fields are filled.
        comment.setType(params.contentType);
        comment.setContent(text);
        comment.setFilePath(params.mediaPath);
        // The media path fills both filePath and videoImageUrl.
        comment.setVideoImageUrl(params.mediaPath);
        comment.setDuration(params.duration);
        comment.setSize(params.size);
        // The timestamp comes from the device clock in milliseconds, matching the parsed values.
        comment.setTime(System.currentTimeMillis());
        comment.setUserId(currentUser.getId());
        comment.setUserName(currentUser.getName());
        comment.setAvatar(currentUser.getAvatar());
        // For image comments the text is the comma-separated address list, which is split into
        // photos here.
        if (params.contentType == 4) {
            comment.setPhotos(toPhotos(text));
        }
        return comment;
    }

    /**
     * 当前用户直接评论 params.position 处的评论（PUBLIC），对象是 params 里的用户
     */
    public static Comment2.CommentItemDetail buildPublicComment(CommentAdapter adapter, Comment params, String text) {
        Comment2.CommentItemDetail detail = buildDetail(params, text);
        // The target user is taken straight from params, with no lookup.
        detail.setToUserId(params.toUserId);
        detail.setToUserName(params.toUserName);
        return detail;
    }

    /**
     * 当前用户回复某条回复（REPLY）。没有 replyToId 时，回复对象取 params.position 处评论的第
     * params.replyPosition 条回复的作者。
     */
    public static Comment2.CommentItemDetail buildReplyComment(CommentAdapter adapter, Comment params, String replyToId, String text) {
        Comment2.CommentItemDetail detail = buildDetail(params, text);
        String toUserId = replyToId;
        String toUserName = params.toUserName;
        // Found by index in the adapter's current items; it is null when either index is negative
        // or out of range.
        Comment2.CommentItemDetail target = findReply(adapter, params.position, params.replyPosition);
        if (target != null) {
            // A non-empty replyToId wins; otherwise the answered reply's author id is used.
            if (StringUtils2.isEmpty(toUserId)) {
                toUserId = target.getUserId();
            }
            // Likewise, params.toUserName wins over the answered reply's author name. If no reply
            // is found, both keep what was passed in, even if empty.
            if (StringUtils2.isEmpty(toUserName)) {
                toUserName = target.getUserName();
            }
        }
        detail.setToUserId(toUserId);
        detail.setToUserName(toUserName);
        return detail;
    }

    /**
     * Fills the fields shared by both reply kinds; the id stays null and the target user is set by
     * the caller.
     */
    private static Comment2.CommentItemDetail buildDetail(Comment params, String text) {
        Comment2.CommentItemDetail detail = new Comment2.CommentItemDetail();
        detail.setType(params.contentType);
        detail.setContent(text);
        detail.setFilePath(params.mediaPath);
        detail.setDuration(params.duration);
        detail.setSize(params.size);
        detail.setUserId(currentUser.getId());
        detail.setUserName(currentUser.getName());
        return detail;
    }

    private static Comment2.CommentItemDetail findReply(CommentAdapter adapter, int position, int replyPosition) {
        // A missing adapter or a negative index means there is no reply to look up.
        if (adapter == null || position < 0 || replyPosition < 0) {
            return null;
        }
        List items = adapter.getItems();
        if (position >= items.size()) {
            return null;
        }
        // Assumes the item at position is a Comment2; any other type throws ClassCastException.
        List<Comment2.CommentItemDetail> replies = ((Comment2) items.get(position)).getReplies();
        // A null reply list or an index past its end returns null.
        if (replies == null || replyPosition >= replies.size()) {
            return null;
        }
        return replies.get(replyPosition);
    }
}
