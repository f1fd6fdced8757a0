package com.ixnolia.app.homework.util;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.homework.adapter.AssignmentListAdapter;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.bean.CommentItem2;
import com.ixnolia.app.homework.bean.TopicData;
import com.ixnolia.app.util2.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the local answers and comments the homework comment presenter shows before the server
 * list is reloaded, all as the signed-in teacher, and parses the server's list.
 */
public class HomeWorkDataUtils {

    /** user_type of a teacher; 2 is a student's family */
    private static final int USER_TYPE_TEACHER = 1;
    /** content type of a text comment */
    private static final int TYPE_TEXT = 9;

    /**
     * The signed-in teacher, whose id the lists compare with ("" when nobody is signed in).
     */
    public static class SessionHolder {

        public static String getUserId() {
            String id = AppContext.getInstance().loadUser().getTeacherId();
            return id == null ? "" : id;
        }

        public static String getCurrentId() {
            return getUserId();
        }
    }

    /**
     * The list under data.list, read as JsonUtils reads a whole answer-list response.
     */
    public static List<CommentEntry> parseEntries(JSONObject data) throws JSONException {
        JSONObject response = new JSONObject();
        response.put("data", data);
        return JsonUtils.parseHomeWorkAnswers(response.toString());
    }

    /**
     * A mark by the signed-in teacher, with a time-based id.
     */
    public static TopicData getTopic() {
        User user = AppContext.getInstance().loadUser();
        return new TopicData(String.valueOf(System.currentTimeMillis()), SessionHolder.getUserId(),
                user.getTeacher_name());
    }

    /**
     * A new text answer by the teacher, with no comments yet.
     */
    public static CommentEntry buildNewEntry(AssignmentListAdapter adapter, CommentItem2 item, String content) {
        User user = AppContext.getInstance().loadUser();
        CommentEntry entry = new CommentEntry();
        entry.setUserId(parseId(user.getTeacherId()));
        entry.setUserName(user.getTeacher_name());
        entry.setAvatar(user.getAvatar());
        entry.setSex(parseId(user.getSex()));
        entry.setUserType(USER_TYPE_TEACHER);
        entry.setContentType(TYPE_TEXT);
        entry.setContent(content);
        entry.setCreatedAt(System.currentTimeMillis());
        entry.setDiscusses(new ArrayList<CommentEntry.HomeworkItem>());
        return entry;
    }

    /**
     * A text comment by the teacher on the answer at item.position.
     */
    public static CommentEntry.HomeworkItem buildPublicItem(AssignmentListAdapter adapter, CommentItem2 item, String content) {
        return buildItem(adapter, item, content);
    }

    /**
     * A text reply by the teacher under the answer at item.position; the text replied to is kept
     * as the comment's text.
     */
    public static CommentEntry.HomeworkItem buildReplyItem(AssignmentListAdapter adapter, CommentItem2 item,
                                                           String replyContent, String content) {
        CommentEntry.HomeworkItem reply = buildItem(adapter, item, content);
        reply.setText(replyContent);
        return reply;
    }

    private static CommentEntry.HomeworkItem buildItem(AssignmentListAdapter adapter, CommentItem2 item, String content) {
        User user = AppContext.getInstance().loadUser();
        CommentEntry.HomeworkItem reply = new CommentEntry.HomeworkItem();
        List items = adapter.getItems();
        if (item.position >= 0 && item.position < items.size()) {
            reply.setAnswer_id(((CommentEntry) items.get(item.position)).getAnswerId());
        }
        reply.setPosition(item.position);
        reply.setUid(parseId(user.getTeacherId()));
        reply.setUsername(user.getTeacher_name());
        reply.setAvatar(user.getAvatar());
        reply.setSex(parseId(user.getSex()));
        reply.setUser_type(USER_TYPE_TEACHER);
        reply.setType(TYPE_TEXT);
        reply.setContent_type(TYPE_TEXT);
        reply.setContent(content);
        reply.setAdd_time(System.currentTimeMillis());
        return reply;
    }

    private static int parseId(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
