/*
 * Turns JSON response strings from the app's server and from stored chat history into beans and
 * chat-SDK message objects, with one static parser per response shape. Each parser builds a
 * JSONObject from the string, walks its data object or array, and copies fields mostly with opt*
 * reads, so absent fields come back as 0, false or empty strings, while get* reads make a missing
 * key throw JSONException. Every method catches that exception itself, and the value returned then
 * differs per method: what was built so far, a fresh empty object or list, or null. Apart from the
 * log tag the class keeps no state; parseChatMessages writes a count into ChatFragment and starts
 * downloads, fillDubbingText fills a bean it is given, and parseClassParentNotes appends to a list
 * it is given.
 */
package com.ixnolia.app.util2;

import android.util.Log;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CityBean;
import com.ixnolia.app.bean.ClassListBean;
import com.ixnolia.app.bean.ClassParentNotesBean;
import com.ixnolia.app.bean.ClassTitleBean;
import com.ixnolia.app.bean.ClassWeeklyListBean;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.CommonBean;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.bean.HomeBannerBean;
import com.ixnolia.app.bean.HomeListBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.bean.LevelEvaluationWeekBean;
import com.ixnolia.app.bean.LevelEvaluationlistBean;
import com.ixnolia.app.bean.MessageUnReadBean;
import com.ixnolia.app.bean.SchoolAssignmentListBean;
import com.ixnolia.app.bean.StudentPicBookTapeListBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.bean.WeeklyGenListBean;
import com.ixnolia.app.bean.WordExamBean;
import com.ixnolia.app.download.FileDownloader;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.view.fragment.ChatFragment;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.adapter.message.EMAImageMessageBody;
import com.hyphenate.chat.adapter.message.EMAVideoMessageBody;
import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;
import com.hyphenate.easeui.utils.StoragePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Tag used by the parsers that log through Log.e(logTag, ...); several other methods pass
     * their own literal tags or only call printStackTrace.
     */
    private static String logTag = "JsonUtils";

    /**
     * 解析消息码 响应码
     */
    public static CodeMessageBean parseCodeMessage(String json) {
        // Reads the top-level code and message. code falls back to 1 when the key is absent or not
        // numeric, so a response without a code does not read as 0. An unparsable string goes to
        // the catch, and the method then returns a freshly constructed bean instead of this one.
        CodeMessageBean codeMessage = new CodeMessageBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            codeMessage.setCode(jsonObject.optInt("code", 1));
            codeMessage.setMessage(jsonObject.optString("message"));
            return codeMessage;
        } catch (JSONException e) {
            Log.e(logTag, "解析Result json失败", e);
        }
        return new CodeMessageBean();
    }


    /**
     * Returns data.count as an int. getJSONObject throws when data is missing or is not an object,
     * so in that case, and for an unparsable string, the stack trace is printed and 0 comes back.
     * A missing or non-numeric count inside data also gives 0. Example: {"data":{"count":"7"}}
     * gives 7, because optInt converts numeric strings.
     */
    public static int parseDataCount(String json) {
        int viewCount = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                viewCount = dataObject.optInt("count", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewCount;
    }

    /**
     * Same shape as parseDataCount but reads data.liked_unread; every failure path ends in 0, so a
     * caller cannot tell a parse error from a real count of zero.
     */
    public static int parseLikedUnreadCount(String json) {
        int viewCount = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                viewCount = dataObject.optInt("liked_unread", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewCount;
    }


    /**
     * Builds the logged-in User from a flat login object. Fields are filled in the order written,
     * and erp_secret_key and huanxin are read with get*, so if either is missing the exception
     * stops filling at that point: the returned User keeps everything set above it and lacks the
     * fields below, while the method still returns it rather than an empty one.
     */
    public static User parseUser(String json) {
        User user = new User();
        try {
            JSONObject object = new JSONObject(json);

            // The token time is stamped from the device clock at parse time, in milliseconds, and
            // kept as text.
            user.setGetTokenTime(System.currentTimeMillis() + "");
            // optInt gives 0 for a missing teacher_id, so the id then becomes the text "0"; sex
            // below goes through the same int-to-text conversion.
            user.setTeacherId(object.optInt("teacher_id") + "");
            user.setTeacher_name(object.optString("teacher_name"));
            user.setTeacher_type(object.optString("teacher_type"));
            user.setTeacherClass(object.optString("class"));
            user.setPhone(object.optString("phone"));
            user.setSex(object.optInt("sex") + "");
            user.setSchool_area(object.optString("school"));
            // school_id is set to "0" whatever the response holds; only the school name comes from
            // the JSON.
            user.setSchool_id("0");
            user.setAccesstoken(object.optString("accesstoken"));
            user.setAvatar(object.optString("avatar"));
            // Required key: if it is absent the exception ends parsing here, and the huanxin name
            // and password are never set.
            user.setErpSecretKey(object.getString("erp_secret_key"));
            // A missing huanxin object throws here and leaves name and password unset; when
            // present, its name and password are copied into the User.
            JSONObject huanxinObj = object.getJSONObject("huanxin");
            if (huanxinObj != null) {
                user.setName(huanxinObj.optString("name"));
                user.setPassword(huanxinObj.optString("password"));
            }
        } catch (JSONException e) {
            Log.e("解析返回", "解析返回的json失败", e);
        }
        return user;
    }

    /**
     * Reads a top-level list array into banner beans, keeping the array order. If list is missing,
     * the result is empty. If an element is not an object, the exception ends the loop and the
     * banners parsed before it are still returned, because the catch only logs.
     */
    public static List<HomeBannerBean> parseHomeBanners(String json) {
        List<HomeBannerBean> bannerBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The banner array sits at the top level under list, not inside a data object.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            if (jsonArray != null) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    HomeBannerBean bannerBean = new HomeBannerBean();
                    JSONObject childObj = jsonArray.getJSONObject(i);
                    if (childObj != null) {
                        bannerBean.setId(childObj.optString("id"));
                        bannerBean.setName(childObj.optString("name"));
                        bannerBean.setImage(childObj.optString("image"));
                        bannerBean.setUrl(childObj.optString("url"));
                        // open_type defaults to 0 when absent or not numeric.
                        bannerBean.setOpenType(childObj.optInt("open_type", 0));
                        bannerBean.setApp_params(childObj.optString("app_params"));
                        bannerBeanList.add(bannerBean);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("解析Banner json", "解析返回的json失败", e);
        }
        return bannerBeanList;
    }

    /**
     * Reads a top-level data array of classes into HomeListBean items. As in parseHomeBanners, a
     * bad element ends the loop and the earlier entries are returned rather than discarded.
     */
    public static List<HomeListBean> parseHomeList(String json) {
        List<HomeListBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // data is an array in this response, unlike the parsers below, where data is an object
            // that wraps a list.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    HomeListBean bean = new HomeListBean();
                    JSONObject childObj = jsonArray.getJSONObject(i);
                    if (childObj != null) {
                        bean.setClassId(childObj.optString("class_id"));
                        // class_name is stored through setLevelName; there is no separate level
                        // name key read here.
                        bean.setLevelName(childObj.optString("class_name"));
                        bean.setLevelId(childObj.optString("level_id"));
                        list.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("解析Banner json", "解析返回的json失败", e);
        }
        return list;
    }

    /**
     * Produces at most two groups: the grammar_class array first, titled from
     * R.string.class_title_thefirst, then the pictrue_books array, titled from
     * R.string.class_title_thesecond. An empty array adds no group, so the result may hold zero,
     * one or two entries, and a caller cannot rely on index 1 being picture books. Both hidden
     * flags and both array keys are required; if any is missing, or an element is not an object,
     * any group already built is dropped and an empty list returns.
     */
    public static List<ClassTitleBean> parseClassTitles(String json) {
        List<ClassTitleBean> classTitleBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                // getBoolean accepts JSON booleans or the strings "true" and "false"; anything
                // else, or a missing key, throws and ends in an empty result.
                Boolean hiddenGraClass = dataObject.getBoolean("hidden_grammar_class");
                Boolean hiddenPicClass = dataObject.getBoolean("hidden_picture_books");
                JSONArray gramArray = dataObject.getJSONArray("grammar_class");
                // An empty grammar_class array is treated like an absent one here: no group is
                // added, and picture books, if any, become the first entry.
                if (gramArray != null && gramArray.length() > 0) {
                    int size = gramArray.length();
                    ClassTitleBean bean = new ClassTitleBean();
                    // Both groups carry the same two hidden flags, so a reader can take them from
                    // whichever group exists.
                    bean.setHiddenGraClass(hiddenGraClass);
                    bean.setHiddenPicClass(hiddenPicClass);
                    // The title text is read through AppContext.getInstance().getResources(),
                    // which ties this parser to the running application.
                    bean.setTitle(AppContext.getInstance().getResources().getString(R.string.class_title_thefirst));
                    List<ClassListBean> classListBeanList = new ArrayList<>();
                    // 循环遍历出每个项目
                    for (int i = 0; i < size; i++) {
                        ClassListBean classListBean = new ClassListBean();
                        JSONObject childObj = gramArray.getJSONObject(i);
                        if (childObj != null) {
                            // active_id maps to id; level id and activity start and end default
                            // explicitly to 0, and the other numeric fields take optInt's own
                            // default of 0.
                            classListBean.setId(childObj.optInt("active_id"));
                            classListBean.setTitle(childObj.optString("title"));
                            classListBean.setRegister_start(childObj.optInt("register_start"));
                            classListBean.setRegister_end(childObj.optInt("register_end"));
                            classListBean.setLevel_id(childObj.optInt("activity_level_id", 0));
                            classListBean.setImage(childObj.optString("image"));
                            classListBean.setActivity_start(childObj.optInt("activity_start", 0));
                            classListBean.setActivity_end(childObj.optInt("activity_end", 0));
                            classListBean.setType(childObj.optInt("type"));
                            classListBean.setStatus(childObj.optInt("status"));
                            classListBean.setLevel_name(childObj.optString("activity_level_name"));
                            classListBean.setH5_url(childObj.optString("h5_url"));
                            classListBeanList.add(classListBean);
                        }
                    }
                    bean.setGrammarClassList(classListBeanList);
                    classTitleBeanList.add(bean);
                }
                // Read only after the grammar group has been added; a missing pictrue_books key
                // throws here and the grammar group is lost too, because the catch returns a new
                // list.
                JSONArray bookArray = dataObject.getJSONArray("pictrue_books");
                if (bookArray != null && bookArray.length() > 0) {
                    int size = bookArray.length();
                    ClassTitleBean bean = new ClassTitleBean();
                    bean.setTitle(AppContext.getInstance().getResources().getString(R.string.class_title_thesecond));
                    bean.setHiddenGraClass(hiddenGraClass);
                    bean.setHiddenPicClass(hiddenPicClass);
                    List<ClassListBean> classListBeanList = new ArrayList<>();
                    // 循环遍历出每个项目
                    for (int i = 0; i < size; i++) {
                        // Same field mapping as the grammar loop; this list goes into
                        // setPictrueBooksList instead of setGrammarClassList.
                        ClassListBean classListBean = new ClassListBean();
                        JSONObject childObj = bookArray.getJSONObject(i);
                        if (childObj != null) {
                            classListBean.setId(childObj.optInt("active_id"));
                            classListBean.setTitle(childObj.optString("title"));
                            classListBean.setRegister_start(childObj.optInt("register_start"));
                            classListBean.setRegister_end(childObj.optInt("register_end"));
                            classListBean.setLevel_id(childObj.optInt("activity_level_id", 0));
                            classListBean.setImage(childObj.optString("image"));
                            classListBean.setActivity_start(childObj.optInt("activity_start", 0));
                            classListBean.setActivity_end(childObj.optInt("activity_end", 0));
                            classListBean.setType(childObj.optInt("type"));
                            classListBean.setStatus(childObj.optInt("status"));
                            classListBean.setLevel_name(childObj.optString("activity_level_name"));
                            classListBean.setH5_url(childObj.optString("h5_url"));
                            classListBeanList.add(classListBean);
                        }
                    }
                    bean.setPictrueBooksList(classListBeanList);
                    classTitleBeanList.add(bean);
                }

            }
        } catch (JSONException e) {
            Log.e("解析Banner json", "解析返回的json失败", e);
            // Failure returns a fresh list, never a partly filled one.
            return new ArrayList<>();
        }
        return classTitleBeanList;
    }


    /**
     * Converts a page of stored chat history into EMMessage objects in two passes. The first pass
     * only counts media entries by content_type (video, audio or img) and publishes that count to
     * the open ChatFragment, if any, and to the downloader as its total, before any download is
     * requested. The second pass rebuilds each message from the JSON string held in
     * original_message, attaches its body, sets extension attributes and direction, and requests
     * each media file. Any JSONException returns an empty list, discarding messages already built;
     * downloads already requested for earlier entries are not withdrawn.
     */
    public static List<EMMessage> parseChatMessages(final FileDownloader downloader, String json, boolean isGroup) {
        List<EMMessage> messageList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            // The entries are nested under data.lists; if either is missing, the result is empty
            // and neither the fragment nor the downloader is touched.
            JSONArray jsonArray = dataObj.getJSONArray("lists");
            if (jsonArray != null) {
                int size = jsonArray.length();
                // Example: entries with content_type txt, img, audio, txt give historyOffset 2.
                int historyOffset = 0;
                for (int i = 0; i < size; i++) {
                    JSONObject msgObj = jsonArray.getJSONObject(i);
                    if (msgObj != null) {
                        String type = msgObj.optString("content_type");
                        // Any other content_type, including the empty string returned for a
                        // missing key, is not counted.
                        if (type.equals("video") || type.equals("audio") || type.equals("img")) {
                            historyOffset++;
                        }
                    }
                }
                // currentInstance is a static field; when it is null nothing is written there and
                // only the downloader receives the count.
                if (ChatFragment.currentInstance != null) {
                    ChatFragment.currentInstance.historyOffset = historyOffset;
                }
                // The total is set before the second loop so that it is already in place when the
                // download calls below are made.
                downloader.setTotalCount(historyOffset);

                for (int i = 0; i < size; i++) {
                    JSONObject msgObj = jsonArray.getJSONObject(i);
                    if (msgObj != null) {
                        // original_message holds a JSON document as a string, so it is parsed a
                        // second time; an empty or malformed string throws and the whole result
                        // becomes empty.
                        String orginalMessage = msgObj.optString("original_message");
                        JSONObject orginalJson = new JSONObject(orginalMessage);
                        // payload, its ext object and its bodies array are all required; one
                        // message lacking any of them empties the whole result, not just that
                        // entry.
                        JSONObject payLoadJson = orginalJson.getJSONObject("payload");
                        // 扩展部分的json
                        JSONObject extObj = payLoadJson.getJSONObject("ext");

                        // 消息体部分的json
                        JSONArray bodiesArray = payLoadJson.getJSONArray("bodies");
                        // Only the first body is converted. The body's concrete class picks the
                        // message type below, and a null body (unknown type, or an image without
                        // size) falls through to a TXT message with no body attached.
                        EMMessageBody body = parseMessageBody(bodiesArray);

                        EMMessage message;
                        if (body instanceof EMTextMessageBody) {
                            // Text bodies need no local file, so this branch sets no path and
                            // requests no download.
                            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        } else if (body instanceof EMVideoMessageBody) {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
                            // The media URL comes from the outer content field, not from the
                            // body's own url, and both the local path and the download request are
                            // derived from it.
                            String url = msgObj.optString("content");
                            // The cache directory from StoragePathUtils serves both as the
                            // download target and as the base of the local path set on the body.
                            String intg = StoragePathUtils.getIndividualCacheDirectory(AppContext
                                    .getInstance().getApplicationContext()).getAbsolutePath() + File.separator;
                            ((EMVideoMessageBody) body).setLocalUrl(intg + File.separator + FileUtils2.getFileName(url));
                            // The thumbnail name replaces .mp4 with .jpg in the file name, e.g.
                            // clip.mp4 becomes clip.jpg; a name without .mp4 stays as it is.
                            String thumb = FileUtils2.getFileName(url).replace(".mp4", ".jpg");
                            ((EMVideoMessageBody) body).setLocalThumb(intg + File.separator + thumb);
                            // Every video, voice and image message requests its download during
                            // parsing; text messages request none.
                            downloader.download(url, intg);

                        } else if (body instanceof EMVoiceMessageBody) {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                            String url = msgObj.optString("content");
                            String intg = StoragePathUtils.getIndividualCacheDirectory(AppContext
                                    .getInstance().getApplicationContext()).getAbsolutePath() + File.separator;
                            ((EMVoiceMessageBody) body).setLocalUrl(intg + File.separator + FileUtils2.getFileName(url));
                            // Voice messages get a local path and a download but no thumbnail.
                            downloader.download(url, intg);

                        } else if (body instanceof EMImageMessageBody) {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                            String url = msgObj.optString("content");
                            String localPath = StoragePathUtils.getIndividualCacheDirectory(AppContext
                                    .getInstance().getApplicationContext()).getAbsolutePath() + File.separator;

                            ((EMImageMessageBody) body).setLocalUrl(localPath + File.separator + FileUtils2.getFileName(url));
                            ((EMImageMessageBody) body).setThumbnailUrl(localPath + File.separator + "thumbnail_" + FileUtils2
                                    .getFileName(url));

                            // Only the full image is requested from content; the thumbnail path
                            // with the thumbnail_ prefix is set on the body, but no separate
                            // download is requested for it here.
                            downloader.download(url, localPath);
                        } else
                            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        // isGroup comes from the caller and is applied to every message in the
                        // page; the JSON does not decide it.
                        if (isGroup) {
                            message.setChatType(EMMessage.ChatType.GroupChat);
                        } else {
                            message.setChatType(EMMessage.ChatType.Chat);
                        }
                        // This recipient is later replaced by the original message's to field,
                        // which is the value the message keeps.
                        message.setTo(msgObj.optString("receiver_id"));

                        // user_type, fromUserName, from_id, to_id, toUserName, toGender,
                        // isChooseShare, share and fromGender are always set, as empty strings or
                        // false when absent, whereas fromAvatar, clsId, studentId and toAvatar are
                        // attached only when StringUtils2.isEmpty reports them non-empty, so code
                        // reading them must handle their absence.
                        message.setAttribute("user_type", extObj.optString("user_type"));
                        message.setAttribute("fromUserName", extObj.optString("fromUserName"));
                        String fromAvatar = extObj.optString("fromAvatar");
                        if (!StringUtils2.isEmpty(fromAvatar)) {
                            message.setAttribute("fromAvatar", fromAvatar);
                        }
                        // 班级id
                        String clsId = extObj.optString("clsId");
                        if (!StringUtils2.isEmpty(clsId)) {
                            message.setAttribute("clsId", clsId);
                        }
                        // 学生id
                        String studentId = extObj.optString("studentId");
                        if (!StringUtils2.isEmpty(studentId)) {
                            message.setAttribute("studentId", studentId);
                        }
                        // The name of the user returned by AppContext.loadUser() is compared with
                        // the ext from_id below to choose the message direction.
                        String eaName = AppContext.getInstance().loadUser().getName();
                        String from_id = extObj.optString("from_id");
                        message.setAttribute("from_id", from_id);
                        message.setAttribute("to_id", extObj.optString("to_id"));
                        message.setAttribute("toUserName", extObj.optString("toUserName"));
                        message.setAttribute("toGender", extObj.optString("toGender"));
                        // 选择分享过来的 添加
                        message.setAttribute("isChooseShare", extObj.optBoolean("isChooseShare"));
                        message.setAttribute("share", extObj.optString("share"));
                        LogUtils.log("eaName", " ************* " + eaName);
                        LogUtils.log("from_id", " ************* " + from_id);

                        // Equal names mark the message SEND, as sent by the current user; any
                        // other from_id, including an empty one, gives RECEIVE.
                        if (eaName.equals(from_id)) {
                            message.setDirection(EMMessage.Direct.SEND);
                        } else {
                            message.setDirection(EMMessage.Direct.RECEIVE);
                        }
                        String toAvatar = extObj.optString("toAvatar");
                        if (!StringUtils2.isEmpty(toAvatar)) {
                            message.setAttribute("toAvatar", toAvatar);
                        }

                        // fromGender is the last ext attribute; the steps after it take id, time
                        // and recipient from original_message itself, where timestamp is read with
                        // getLong, so a missing one empties the whole result.
                        message.setAttribute("fromGender", extObj.optString("fromGender"));


                        // 消息的id
                        message.setMsgId(orginalJson.optString("msg_id"));
                        // 消息的发送时间
                        message.setMsgTime(orginalJson.getLong("timestamp"));
                        // 接收者的id
                        message.setTo(orginalJson.optString("to"));
                        // 如果是群聊的话 发送者不用设置
                        // 消息的发送者
                        if (!isGroup) {
                            // The sender is set only for one-to-one chats; for group chats from is
                            // not taken from the JSON.
                            message.setFrom(orginalJson.optString("from"));
                        }

                        // 设置已读未读的状态
                        message.setUnread(false);

                        // A null body is skipped, leaving a TXT message with no body; code that
                        // reads the body must allow for that.
                        if (body != null)
                            message.addBody(body);
                        // Messages keep the order of the lists array.
                        messageList.add(message);
                    }
                }
            }
        } catch (
                JSONException e)

        {
            Log.e("解析环信聊天记录 json", "解析返回的json失败", e);
            return new ArrayList<>();
        }
        return messageList;
    }

    /**
     * Builds an SDK message body from the first element of a bodies array, choosing by its type
     * field: video, audio, img or txt. Each media branch fills an EMA* adapter body with remote
     * URL, display name, duration or size, file length and secret, then wraps it in the matching
     * public EM*MessageBody class. A null or empty array, an unknown type, or a JSONException (a
     * non-object first element, or an img body without size) all return null.
     */
    private static EMMessageBody parseMessageBody(JSONArray bodiesArray) {
        EMMessageBody messageBody = null;
        if (bodiesArray != null && bodiesArray.length() > 0) {
            try {
                JSONObject bodyObj = bodiesArray.getJSONObject(0);
                // The comparisons are exact and case-sensitive; an absent type is the empty string
                // and matches no branch.
                String type = bodyObj.optString("type");
                if (type.equals("video")) {
                    String filename = bodyObj.optString("filename");
                    String url = bodyObj.optString("url");
                    String thumb = bodyObj.optString("thumb");
                    String thumb_secret = bodyObj.optString("thumb_secret");
                    int length = bodyObj.optInt("length");
                    long file_length = bodyObj.optLong("file_length");
                    String secret = bodyObj.optString("secret");

                    EMAVideoMessageBody body = new EMAVideoMessageBody(filename, url);
                    body.setRemotePath(url);
                    body.setDuration(length);
                    body.setDisplayName(filename);
                    body.setFileLength(file_length);
                    body.setSecretKey(secret);
                    // thumb and thumb_secret describe the remote thumbnail; parseChatMessages
                    // later sets a local thumbnail path on the wrapped body.
                    body.setThumbnailRemotePath(thumb);
                    body.setThumbnailSecretKey(thumb_secret);

                    messageBody = new EMVideoMessageBody(body);
                } else if (type.equals("audio")) {
                    long file_length = bodyObj.optLong("file_length");
                    String displayName = bodyObj.optString("filename");
                    int duration = bodyObj.optInt("length");
                    String secretKey = bodyObj.optString("secret");
                    String remoteUrl = bodyObj.optString("url");

                    // The duration is passed to the constructor and set again below, so both hold
                    // the same length value.
                    EMAVoiceMessageBody body = new EMAVoiceMessageBody(remoteUrl, duration);
                    body.setDisplayName(displayName);
                    body.setSecretKey(secretKey);
                    body.setFileLength(file_length);
                    body.setRemotePath(remoteUrl);
                    body.setDuration(duration);

                    messageBody = new EMVoiceMessageBody(body);
                } else if (type.equals("img")) {
                    long file_length = bodyObj.optLong("file_length");
                    String displayName = bodyObj.optString("filename");
                    String secretKey = bodyObj.optString("secret");
                    // size is required for images: without it the exception leads to a null body,
                    // and parseChatMessages then produces a body-less TXT message.
                    JSONObject sizeObject = bodyObj.getJSONObject("size");
                    int width = sizeObject.optInt("width");
                    int height = sizeObject.optInt("height");
                    String url = bodyObj.optString("url");
                    // Only the thumbnail display name comes from the JSON; the local thumbnail
                    // path is assigned later in parseChatMessages.
                    String thumbnailDisplayName = bodyObj.optString("thumbFilename");

                    EMAImageMessageBody body = new EMAImageMessageBody(url, displayName);
                    body.setDisplayName(displayName);
                    body.setRemotePath(url);
                    body.setFileLength(file_length);
                    body.setSecretKey(secretKey);
                    body.setThumbnailDisplayName(thumbnailDisplayName);
                    body.setSize(width, height);

                    messageBody = new EMImageMessageBody(body);
                } else if (type.equals("txt")) {
                    String msg = bodyObj.optString("msg");
                    LogUtils.log("msg &&&&&&&&&& ", " ---- " + msg);
                    // Text bodies need only msg; a missing msg gives an empty string, not null.
                    messageBody = new EMTextMessageBody(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messageBody;
    }

    /**
     * Parses data.list into CommentEntry answers, each with its author, its content chosen by
     * open_type and, when present, its nested replies through parseDiscusses. Timestamps arrive in
     * seconds and are stored in milliseconds, e.g. created_at 12 becomes 12000. data and list are
     * required, and a failure anywhere, including a non-object element, returns a new empty list
     * instead of the answers already parsed.
     */
    public static List<CommentEntry> parseHomeWorkAnswers(String json) {
        List<CommentEntry> commentList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 取出data
            JSONObject dataObj = jsonObject.getJSONObject("data");
            // getJSONArray throws for a missing list, so a response without list yields an empty
            // result through the catch.
            JSONArray listObj = dataObj.getJSONArray("list");
            if (listObj != null && listObj.length() > 0) {
                for (int i = 0; i < listObj.length(); i++) {
                    // 取出数组中每条的json
                    JSONObject eachMsgJson = listObj.getJSONObject(i);
                    CommentEntry entry = new CommentEntry();
                    entry.setAnswerId(eachMsgJson.optInt("answer_id"));
                    entry.setCreatedAt(eachMsgJson.optLong("created_at") * 1000);
                    // 取出user的值
                    JSONObject userJson = eachMsgJson.optJSONObject("user");
                    if (userJson != null) {
                        entry.setUserId(userJson.optInt("user_id"));
                        entry.setUserName(userJson.optString("user_name"));
                        entry.setAvatar(userJson.optString("avatar"));
                        entry.setSex(userJson.optInt("sex"));
                    }
                    // 取出content
                    JSONObject contentJson = eachMsgJson.optJSONObject("content");
                    if (contentJson != null) {
                        // open_type defaults to 9, the plain-content case of the switch, when
                        // absent.
                        int openType = 9;
                        String content = "";
                        try {
                            openType = contentJson.optInt("open_type", 9);
                            content = contentJson.optString("content");
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        entry.setContentType(openType);
                        // text is copied for every open_type, including values the switch does not
                        // handle.
                        entry.setText(contentJson.optString("text"));
                        // Cases: 1 adds content plus cover image, time and size; 2 adds content,
                        // time and size; 4 splits content at commas into photo beans; 9 adds
                        // content only. Any other open_type leaves content unset, keeping only
                        // type and text.
                        switch (openType) {
                            case 1:
                                entry.setContent(content);
                                entry.setVideoCover(contentJson.optString("image"));
                                entry.setTime(contentJson.optInt("time"));
                                entry.setSize(contentJson.optLong("size"));
                                break;
                            case 2:
                                entry.setContent(content);
                                entry.setTime(contentJson.optInt("time"));
                                entry.setSize(contentJson.optLong("size"));
                                break;
                            case 4:
                                // Example: "a.jpg,,b.jpg" splits into three pieces and gives two
                                // photos because the empty middle piece is skipped; an empty
                                // content gives one empty piece and so an empty photo list;
                                // String.split also drops trailing empty pieces, so "a.jpg," gives
                                // one.
                                String[] pictures = content.split(",");
                                List<CommentEntry.HomeWorkPhotoBean> photoList = new ArrayList<>();
                                for (int k = 0; k < pictures.length; k++) {
                                    CommentEntry.HomeWorkPhotoBean photo = new CommentEntry.HomeWorkPhotoBean();
                                    if (!StringUtils2.isEmpty(pictures[k])) {
                                        photo.setUrl(pictures[k]);
                                        photoList.add(photo);
                                    }
                                }
                                entry.setCommentPhotos(photoList);
                                break;
                            case 9:
                                entry.setContent(content);
                                break;
                        }
                    }
                    // Replies are attached only when the array exists and has entries; otherwise
                    // setDiscusses is not called and the entry keeps its own default.
                    JSONArray discussesArray = eachMsgJson.optJSONArray("discusses");
                    if (discussesArray != null && discussesArray.length() > 0) {
                        List<CommentEntry.HomeworkItem> homeworkDiscusses = parseDiscusses(discussesArray);
                        entry.setDiscusses(homeworkDiscusses);
                    }

                    commentList.add(entry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return commentList;
    }

    /**
     * Converts an answer's discusses array into HomeworkItem replies using the same content rules
     * as parseHomeWorkAnswers: open_type defaults to 9, text is always copied, and cases 1, 2, 4
     * and 9 fill content, media details or photo lists. It also reads answer_id, discuss_id,
     * user_type, headinfo and the reply's own type. A non-object element makes the whole call
     * return an empty list, dropping replies already parsed; parseHomeWorkAnswers still attaches
     * that empty list.
     */
    public static List<CommentEntry.HomeworkItem> parseDiscusses(JSONArray discussesArray) {
        List<CommentEntry.HomeworkItem> discusseList = new ArrayList<>();
        try {
            for (int i = 0; i < discussesArray.length(); i++) {
                // 获取数组中的每个对象
                JSONObject singleObj = discussesArray.getJSONObject(i);
                if (singleObj != null) {
                    CommentEntry.HomeworkItem homeworkItem = new CommentEntry.HomeworkItem();
                    homeworkItem.setAnswer_id(singleObj.optInt("answer_id"));
                    homeworkItem.setDiscuss_id(singleObj.optInt("discuss_id"));
                    // created_at is in seconds; multiplying by 1000 stores milliseconds, e.g. 5
                    // becomes 5000.
                    homeworkItem.setAdd_time(singleObj.optLong("created_at") * 1000);
                    JSONObject userJson = singleObj.optJSONObject("user");
                    if (userJson != null) {
                        homeworkItem.setUid(userJson.optInt("user_id"));
                        homeworkItem.setUser_type(userJson.optInt("user_type"));
                        homeworkItem.setUsername(userJson.optString("user_name"));
                        homeworkItem.setHeadinfo(userJson.optString("headinfo"));
                        homeworkItem.setAvatar(userJson.optString("avatar"));
                        homeworkItem.setSex(userJson.optInt("sex"));
                    }
                    // type is the reply's own field, stored apart from content_type, which comes
                    // from content.open_type.
                    homeworkItem.setType(singleObj.optInt("type"));
                    // 取出content
                    JSONObject contentJson = singleObj.optJSONObject("content");
                    if (contentJson != null) {
                        int openType = 9;
                        String content = "";
                        try {
                            openType = contentJson.optInt("open_type", 9);
                            content = contentJson.optString("content");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any open_type other than 1, 2, 4 or 9 stops after type and text, leaving
                        // content and photos unset.
                        homeworkItem.setContent_type(openType);
                        homeworkItem.setText(contentJson.optString("text"));
                        switch (openType) {
                            case 1:
                                homeworkItem.setContent(content);
                                homeworkItem.setVideocover_url(contentJson.optString("image"));
                                homeworkItem.setTime(contentJson.optInt("time"));
                                homeworkItem.setSize(contentJson.optLong("size"));
                                break;
                            case 2:
                                homeworkItem.setContent(content);
                                homeworkItem.setTime(contentJson.optInt("time"));
                                homeworkItem.setSize(contentJson.optLong("size"));
                                break;
                            case 4:
                                LogUtils.log("content"," == " + content);
                                // Comma-separated URLs become photo beans; empty pieces, such as
                                // the one between two adjacent commas, are skipped.
                                String[] photoUrl = content.split(",");
                                LogUtils.log("photoUrl.length"," == " + photoUrl.length);
                                List<CommentEntry.HomeWorkPhotoBean> photoList = new ArrayList<>();
                                for (int k = 0; k < photoUrl.length; k++) {
                                    CommentEntry.HomeWorkPhotoBean photo = new CommentEntry.HomeWorkPhotoBean();

                                    if (!StringUtils2.isEmpty(photoUrl[k])) {
                                        photo.setUrl(photoUrl[k]);
                                        photoList.add(photo);
                                    }
                                }
                                homeworkItem.setComment_photo(photoList);
                                break;
                            case 9:
                                homeworkItem.setContent(content);
                                break;
                        }
                    }
                    discusseList.add(homeworkItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return discusseList;
    }

    /**
     * Parses a single reply from the data object of a response, with the same field and open_type
     * handling that parseDiscusses applies to each array element. A missing data object or an
     * unparsable string returns a freshly constructed HomeworkItem instead of null, so a caller
     * always gets an object back and must tell an empty one from a real reply by its fields.
     */
    public static CommentEntry.HomeworkItem parseHomeWorkAnswer(String json) {
        CommentEntry.HomeworkItem homeworkItem = new CommentEntry.HomeworkItem();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 获取data的数据
            JSONObject singleObj = jsonObject.getJSONObject("data");
            if (singleObj != null) {
                homeworkItem.setAnswer_id(singleObj.optInt("answer_id"));
                homeworkItem.setDiscuss_id(singleObj.optInt("discuss_id"));
                homeworkItem.setAdd_time(singleObj.optLong("created_at") * 1000);
                JSONObject userJson = singleObj.optJSONObject("user");
                if (userJson != null) {
                    homeworkItem.setUid(userJson.optInt("user_id"));
                    homeworkItem.setUser_type(userJson.optInt("user_type"));
                    homeworkItem.setUsername(userJson.optString("user_name"));
                    homeworkItem.setHeadinfo(userJson.optString("headinfo"));
                    homeworkItem.setAvatar(userJson.optString("avatar"));
                    homeworkItem.setSex(userJson.optInt("sex"));
                }
                homeworkItem.setType(singleObj.optInt("type"));
                // 取出content
                JSONObject contentJson = singleObj.optJSONObject("content");
                if (contentJson != null) {
                    int openType = 9;
                    String content = "";
                    try {
                        openType = contentJson.optInt("open_type", 9);
                        content = contentJson.optString("content");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    homeworkItem.setContent_type(openType);
                    homeworkItem.setText(contentJson.optString("text"));
                    // Same cases as in parseDiscusses: 1 and 2 add content, time and size, 1 also
                    // the cover image, 4 builds the photo list and 9 sets content only.
                    switch (openType) {
                        case 1:
                            homeworkItem.setContent(content);
                            homeworkItem.setVideocover_url(contentJson.optString("image"));
                            homeworkItem.setTime(contentJson.optInt("time"));
                            homeworkItem.setSize(contentJson.optLong("size"));
                            break;
                        case 2:
                            homeworkItem.setContent(content);
                            homeworkItem.setTime(contentJson.optInt("time"));
                            homeworkItem.setSize(contentJson.optLong("size"));
                            break;
                        case 4:
                            LogUtils.log("content"," == " + content);
                            String[] photoUrl = content.split(",");
                            LogUtils.log("photoUrl.length"," == " + photoUrl.length);
                            List<CommentEntry.HomeWorkPhotoBean> photoList = new ArrayList<>();
                            for (int k = 0; k < photoUrl.length; k++) {
                                CommentEntry.HomeWorkPhotoBean photo = new CommentEntry.HomeWorkPhotoBean();
                                if (!StringUtils2.isEmpty(photoUrl[k])) {
                                    photo.setUrl(photoUrl[k]);
                                    photoList.add(photo);
                                }
                            }
                            homeworkItem.setComment_photo(photoList);
                            break;
                        case 9:
                            homeworkItem.setContent(content);
                            break;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new CommentEntry.HomeworkItem();
        }
        return homeworkItem;
    }


    /**
     * Parses data.list into CommentEntry notices, each with notice id and type, read state,
     * creation time, the question, answer and discussion ids it refers to, its user, its class and
     * its content. notice_id and notice_type are each written into two fields, so the notice
     * getters and item getters return the same values. Any JSONException, including a missing list
     * or a non-object element, returns a new empty list.
     */
    public static List<CommentEntry> parseNotices(String json) {
        List<CommentEntry> commentList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 取出data
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj != null) {
                JSONArray listObj = dataObj.getJSONArray("list");
                if (listObj != null && listObj.length() > 0) {
                    for (int i = 0; i < listObj.length(); i++) {
                        // 取出数组中每条的json
                        JSONObject eachMsgJson = listObj.getJSONObject(i);
                        CommentEntry entry = new CommentEntry();
                        entry.setNoticeId(eachMsgJson.optInt("notice_id"));
                        entry.setNoticeType(eachMsgJson.optInt("notice_type"));
                        entry.setNoticeItemId(eachMsgJson.optInt("notice_id"));
                        entry.setNoticeItemType(eachMsgJson.optInt("notice_type"));
                        // notice_created_at is in seconds and is stored in milliseconds, e.g. 30
                        // becomes 30000.
                        entry.setCreatedAt(eachMsgJson.optLong("notice_created_at") * 1000);
                        // is_read defaults to false, so a notice without the flag counts as
                        // unread.
                        entry.setRead(eachMsgJson.optBoolean("is_read"));
                        // 取出notice_source
                        JSONObject noticeSource = eachMsgJson.optJSONObject("notice_source");
                        if (noticeSource != null) {
                            entry.setQuestionId(noticeSource.optInt("question_id"));
                            entry.setAnswerId(noticeSource.optInt("answer_id"));
                            entry.setDiscussId(noticeSource.optInt("discuss_id"));
                        }
                        // 取出user的值
                        JSONObject userJson = eachMsgJson.optJSONObject("user");
                        if (userJson != null) {
                            entry.setUserType(userJson.optInt("user_type"));
                            entry.setUserId(userJson.optInt("user_id"));
                            entry.setUserName(userJson.optString("user_name"));
                            entry.setAvatar(userJson.optString("avatar"));
                            entry.setSex(userJson.optInt("sex"));
                        }
                        // 取出class
                        JSONObject classJson = eachMsgJson.optJSONObject("class");
                        if (classJson != null) {
                            entry.setClassId(classJson.optInt("class_id"));
                            entry.setClassName(classJson.optString("class_name"));
                            entry.setLevelId(classJson.optInt("level_id"));
                            entry.setGroupEmAccount(classJson.optString("g_em_account"));
                        }
                        // 取出content
                        JSONObject contentJson = eachMsgJson.optJSONObject("notice_content");
                        // Unlike the answer parsers, a missing notice_content is replaced by an
                        // empty object, so every notice still goes through the switch and, in that
                        // case, takes open_type 9 with an empty content string.
                        if (contentJson == null) {
                            contentJson = new JSONObject();
                        }
                        int openType = 9;
                        String content = "";
                        try {
                            openType = contentJson.optInt("open_type", 9);
                            content = contentJson.optString("content");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        entry.setContentType(openType);
                        entry.setText(contentJson.optString("text"));
                        // Same cases as parseHomeWorkAnswers: 1 and 2 carry media details, 4
                        // splits content at commas into photos, 9 sets content only.
                        switch (openType) {
                            case 1:
                                entry.setContent(content);
                                entry.setVideoCover(contentJson.optString("image"));
                                entry.setTime(contentJson.optInt("time"));
                                entry.setSize(contentJson.optLong("size"));
                                break;
                            case 2:
                                entry.setContent(content);
                                entry.setTime(contentJson.optInt("time"));
                                entry.setSize(contentJson.optLong("size"));
                                break;
                            case 4:
                                String[] pictures = content.split(",");
                                List<CommentEntry.HomeWorkPhotoBean> photoList = new ArrayList<>();
                                for (int k = 0; k < pictures.length; k++) {
                                    CommentEntry.HomeWorkPhotoBean photo = new CommentEntry.HomeWorkPhotoBean();
                                    if (!StringUtils2.isEmpty(pictures[k])) {
                                        photo.setUrl(pictures[k]);
                                        photoList.add(photo);
                                    }
                                }
                                entry.setCommentPhotos(photoList);
                                break;
                            case 9:
                                entry.setContent(content);
                                break;
                        }

                        commentList.add(entry);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return commentList;
    }

    /**
     * Reads data.list into week beans holding week number, name and image. It catches any
     * Exception as well as JSONException, so every failure, runtime errors included, gives a new
     * empty list and never a partial one.
     */
    public static List<LevelEvaluationWeekBean> parseLevelEvaluationWeeks(String json) {
        List<LevelEvaluationWeekBean> levelEvaluationWeeks = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj != null) {
                JSONArray listArray = dataObj.getJSONArray("list");
                // An empty list array skips the loop and returns the empty result without logging.
                if (listArray != null && listArray.length() > 0) {
                    // 循环遍历出每个项目
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject childObj = listArray.getJSONObject(i);
                        if (childObj != null) {
                            LevelEvaluationWeekBean bean = new LevelEvaluationWeekBean();
                            bean.setWeek(childObj.optInt("week"));
                            bean.setName(childObj.optString("name"));
                            bean.setImage(childObj.optString("image"));
                            levelEvaluationWeeks.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        }
        return levelEvaluationWeeks;
    }

    /**
     * Reads data.list into evaluation entries with id, title, week, type, URL, image and lock
     * flag. Like parseLevelEvaluationWeeks, any exception returns a new empty list with nothing
     * partial.
     */
    public static List<LevelEvaluationlistBean> parseLevelEvaluationList(String json) {
        List<LevelEvaluationlistBean> levelEvaluationList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj != null) {
                JSONArray listObject = dataObj.getJSONArray("list");
                if (listObject != null && listObject.length() > 0) {
                    // 循环遍历出每个项目
                    for (int i = 0; i < listObject.length(); i++) {
                        JSONObject childObj = listObject.getJSONObject(i);
                        if (childObj != null) {
                            LevelEvaluationlistBean bean = new LevelEvaluationlistBean();
                            bean.setEvaluation_id(childObj.optInt("evaluation_id"));
                            bean.setTitle(childObj.optString("title"));
                            bean.setWeek(childObj.optInt("week"));
                            bean.setType(childObj.optInt("type"));
                            bean.setUrl(childObj.optString("url"));
                            bean.setImage(childObj.optString("image"));
                            // is_lock is kept as an int, 0 when absent.
                            bean.setIs_lock(childObj.optInt("is_lock"));
                            levelEvaluationList.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        }

        return levelEvaluationList;
    }

    /**
     * Reads data.list of classes into WeeklyGenListBean items. data is optional: without it the
     * empty list returns and nothing is logged. A data object lacking list is logged, and a bad
     * element stops the loop but keeps the classes parsed before it.
     */
    public static List<WeeklyGenListBean> parseWeeklyGenList(String json) {
        List<WeeklyGenListBean> weeklyGenList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                JSONArray dataArray = dataObject.getJSONArray("list");
                if (dataArray != null) {
                    int size = dataArray.length();
                    // 循环遍历出每个项目
                    for (int i = 0; i < size; i++) {
                        WeeklyGenListBean bean = new WeeklyGenListBean();
                        JSONObject obj = dataArray.getJSONObject(i);
                        if (obj != null) {
                            bean.setClass_id(obj.optInt("class_id"));
                            bean.setClass_name(obj.optString("class_name"));
                            bean.setLevel_id(obj.optInt("level_id"));
                            bean.setG_em_account(obj.optString("g_em_account"));
                            weeklyGenList.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("解析Banner json", "解析返回的json失败", e);
        }
        return weeklyGenList;
    }

    /**
     * Same outline as parseWeeklyGenList: optional data, required list, and partial results kept
     * on failure. The nested weekly object supplies id, title, teaching week and page URL only
     * when present.
     */
    public static List<ClassWeeklyListBean> parseClassWeeklyList(String json) {
        List<ClassWeeklyListBean> classWeeklyList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                JSONArray dataArray = dataObject.getJSONArray("list");
                if (dataArray != null) {
                    int size = dataArray.length();
                    // 循环遍历出每个项目
                    for (int i = 0; i < size; i++) {
                        ClassWeeklyListBean bean = new ClassWeeklyListBean();
                        JSONObject obj = dataArray.getJSONObject(i);
                        if (obj != null) {
                            bean.setWeekly_send_id(obj.optInt("weekly_send_id"));
                            // weekly_sent_at is converted from seconds to milliseconds, e.g. 60
                            // becomes 60000.
                            bean.setWeekly_sent_at(obj.optLong("weekly_sent_at") * 1000);
                            bean.setReads_count(obj.optInt("reads_count"));
                            bean.setStudents_count(obj.optInt("students_count"));
                            JSONObject weekly = obj.optJSONObject("weekly");
                            if (weekly != null) {
                                bean.setWeekly_id(weekly.optInt("weekly_id"));
                                bean.setTitle(weekly.optString("title"));
                                bean.setTeach_week(weekly.optInt("teach_week"));
                                bean.setWeekly_web_url(weekly.optString("weekly_web_url"));
                            }
                            classWeeklyList.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("解析Banner json", "解析返回的json失败", e);
        }
        return classWeeklyList;
    }


    /**
     * Turns data.list into assignment header beans with times in milliseconds, counts, the
     * teacher, the class and a content object whose images, audio and video arrays become three
     * bean lists. data is required but list is optional, so a missing list gives an empty result
     * without logging. A JSONException is logged with only its message, and the headers parsed
     * before it are returned.
     */
    public static List<SchoolAssignmentListBean> parseSchoolAssignments(String json) {
        List<SchoolAssignmentListBean> headerList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                JSONArray array = dataObject.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        SchoolAssignmentListBean headerBean = new SchoolAssignmentListBean();
                        headerBean.setQuestion_id(obj.optInt("question_id"));
                        // created_at, updated_at and sent_at are seconds multiplied into
                        // milliseconds; is_sent defaults to false.
                        headerBean.setCreated_at(obj.optLong("created_at", 0) * 1000);
                        headerBean.setUpdated_at(obj.optLong("updated_at") * 1000);
                        headerBean.setIs_sent(obj.optBoolean("is_sent", false));
                        headerBean.setSent_at(obj.optLong("sent_at") * 1000);
                        headerBean.setComments_count(obj.optInt("comments_count"));
                        headerBean.setStudents_count(obj.optInt("students_count"));
                        // teacher and class are optional; when absent, their user and class fields
                        // stay unset.
                        JSONObject teacherObj = obj.optJSONObject("teacher");
                        if (teacherObj != null) {
                            headerBean.setUser_type(teacherObj.optInt("user_type"));
                            headerBean.setUser_id(teacherObj.optInt("user_id"));
                            headerBean.setUser_name(teacherObj.optString("user_name"));
                            headerBean.setSex(teacherObj.optInt("sex"));
                            headerBean.setAvatar(teacherObj.optString("avatar"));
                            headerBean.setEm_account(teacherObj.optString("em_account"));
                        }
                        JSONObject classObj = obj.optJSONObject("class");
                        if (classObj != null) {
                            headerBean.setClass_id(classObj.optInt("class_id"));
                            headerBean.setClass_name(classObj.optString("class_name"));
                            headerBean.setLevel_id(classObj.optInt("level_id"));
                            headerBean.setG_em_account(classObj.optString("g_em_account"));
                        }
                        JSONObject contentObj = obj.optJSONObject("content");
                        if (contentObj != null) {
                            headerBean.setText(contentObj.optString("text"));
                            // Each media list is stored only if its array has entries; otherwise
                            // the matching setter is not called and the bean keeps its own default
                            // for that list.
                            List<HomeWorkBitmapBean> headBeanList = new ArrayList<>();
                            JSONArray photosArray = contentObj.optJSONArray("images");
                            if (photosArray != null && photosArray.length() > 0) {
                                // 循环获取
                                for (int j = 0; j < photosArray.length(); j++) {
                                    // getJSONObject throws for a non-object media entry, which
                                    // ends the whole parse at this assignment; it is then not
                                    // added, while earlier ones are kept.
                                    JSONObject imageObj = photosArray.getJSONObject(j);
                                    String url = imageObj.optString("url");
                                    HomeWorkBitmapBean itemTemp = new HomeWorkBitmapBean();
                                    itemTemp.setUrl(url);
                                    headBeanList.add(itemTemp);
                                }
                                headerBean.setHomeWorkHeadBeanList(headBeanList);
                            }
                            List<HomeWorkVoiceBean> headVoiceBeanList = new ArrayList<>();
                            JSONArray voiceArray = contentObj.optJSONArray("audio");
                            if (voiceArray != null && voiceArray.length() > 0) {
                                // 循环获取
                                for (int k = 0; k < voiceArray.length(); k++) {
                                    JSONObject voiceObj = voiceArray.getJSONObject(k);
                                    String url = voiceObj.optString("url");
                                    int time = voiceObj.optInt("time");
                                    HomeWorkVoiceBean voiceBean = new HomeWorkVoiceBean();
                                    // The same URL goes into both voice paths, so they start
                                    // equal; time is stored as given.
                                    voiceBean.setVoicePath(url);
                                    voiceBean.setVoiceQiNiuPath(url);
                                    voiceBean.setVoiceTime(time);
                                    headVoiceBeanList.add(voiceBean);
                                }
                                headerBean.setHomeWorkVoiceBeanList(headVoiceBeanList);
                            }
                            List<HomeWorkBitmapBean> headVideoList = new ArrayList<>();
                            JSONArray videoArray = contentObj.optJSONArray("video");
                            if (videoArray != null && videoArray.length() > 0) {
                                // 循环获取
                                for (int l = 0; l < videoArray.length(); l++) {
                                    JSONObject videoObj = videoArray.getJSONObject(l);
                                    String url = videoObj.optString("url");
                                    // Each video keeps its remote URL and its thumb image URL in
                                    // one HomeWorkBitmapBean, the same bean type used for images.
                                    String thumbimage = videoObj.optString("thumb");
                                    HomeWorkBitmapBean videoBean = new HomeWorkBitmapBean();
                                    videoBean.setUrl(url);
                                    videoBean.setThumb(thumbimage);
                                    headVideoList.add(videoBean);
                                }
                                headerBean.setHomeWorkVideoBeanList(headVideoList);
                            }
                        }
                        headerList.add(headerBean);
                    }
                }

            }
        } catch (JSONException e) {
            Log.e("解析作业的头部数据失败", e.getMessage());
        }
        return headerList;
    }

    /**
     * Parses data.list into feed entries with author, class, content and liked users. open_type
     * defaults to 0 here; time, size and image are read only for open_type 1, while text and
     * content are read for every type. Any JSONException returns a new empty list, dropping
     * entries already parsed.
     */
    public static List<DynmicListBean> parseDynmicList(String json) {
        List<DynmicListBean> dynmics = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj != null) {
                JSONArray listArray = dataObj.getJSONArray("list");
                if (listArray != null && listArray.length() > 0) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject obj = listArray.getJSONObject(i);
                        DynmicListBean bean = new DynmicListBean();
                        bean.setTweet_id(obj.optInt("tweet_id"));
                        bean.setTop_status(obj.optInt("top_status"));
                        bean.setTop_at(obj.optInt("top_at"));
                        // created_at is stored in milliseconds, e.g. 8 becomes 8000; top_at above
                        // is kept as an int as received.
                        bean.setCreated_at(obj.optLong("created_at") * 1000);
                        bean.setIs_liked(obj.optBoolean("is_liked", false));
                        JSONObject tweetUserObj = obj.optJSONObject("tweet_user");
                        if (tweetUserObj != null) {
                            bean.setUser_type(tweetUserObj.optInt("user_type"));
                            bean.setUser_id(tweetUserObj.optInt("user_id"));
                            bean.setUser_name(tweetUserObj.optString("user_name"));
                            bean.setPhone(tweetUserObj.optString("phone"));
                            bean.setSex(tweetUserObj.optInt("sex"));
                            bean.setAvatar(tweetUserObj.optString("avatar"));
                            bean.setEm_account(tweetUserObj.optString("em_account"));
                        }
                        JSONObject classObj = obj.optJSONObject("class");
                        if (classObj != null) {
                            bean.setClass_id(classObj.optInt("class_id"));
                            bean.setClass_name(classObj.optString("class_name"));
                            bean.setG_em_account(classObj.optString("g_em_account"));
                        }
                        JSONObject contentObj = obj.optJSONObject("content");
                        if (contentObj != null) {
                            int openType = contentObj.optInt("open_type");
                            bean.setText(contentObj.optString("text"));
                            bean.setOpen_type(openType);
                            if (openType == 1) {
                                // time is kept as a string here, unlike the int time the homework
                                // parsers read.
                                bean.setTime(contentObj.optString("time"));
                                bean.setSize(contentObj.optInt("size"));
                                bean.setImage(contentObj.optString("image"));
                            }
                            bean.setContent(contentObj.optString("content"));
                        }
                        JSONArray likedUsers = obj.optJSONArray("liked_users");
                        // Created before the check, so setLiked_users always receives a list,
                        // empty when liked_users is missing or empty.
                        List<DynmicListBean.LikedUsersBean> users = new ArrayList<>();
                        if (likedUsers != null && likedUsers.length() > 0) {
                            // 循环获取
                            for (int k = 0; k < likedUsers.length(); k++) {
                                JSONObject likedObj = likedUsers.optJSONObject(k);
                                DynmicListBean.LikedUsersBean likedUsersBean = new DynmicListBean.LikedUsersBean();
                                likedUsersBean.setUser_type(likedObj.optInt("user_type"));
                                likedUsersBean.setUser_id(likedObj.optInt("user_id"));
                                likedUsersBean.setUser_name(likedObj.optString("user_name"));
                                likedUsersBean.setPhone(likedObj.optString("phone"));
                                likedUsersBean.setSex(likedObj.optInt("sex"));
                                likedUsersBean.setAvatar(likedObj.optString("avatar"));
                                likedUsersBean.setEm_account(likedObj.optString("em_account"));
                                users.add(likedUsersBean);
                            }
                        }
                        bean.setLiked_users(users);

                        dynmics.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return dynmics;
    }

    /**
     * Parses data.list of feed notices: notice_id, the triggering user, the class, and the post
     * under tweet with its id, creation time in milliseconds and content, using the same open_type
     * 1 rule as parseDynmicList. liked_users is read from the notice itself, not from inside
     * tweet. A missing tweet leaves the post fields unset; any JSONException returns a new empty
     * list.
     */
    public static List<DynmicListBean> parseNoticeDynmicList(String json) {
        List<DynmicListBean> dynmics = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj != null) {
                JSONArray listArray = dataObj.getJSONArray("list");
                if (listArray != null && listArray.length() > 0) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject obj = listArray.getJSONObject(i);
                        DynmicListBean bean = new DynmicListBean();
                        bean.setNotice_id(obj.optInt("notice_id"));
                        JSONObject trigger_user = obj.optJSONObject("trigger_user");
                        if (trigger_user != null) {
                            bean.setUser_type(trigger_user.optInt("user_type"));
                            bean.setUser_id(trigger_user.optInt("user_id"));
                            bean.setUser_name(trigger_user.optString("user_name"));
                            bean.setSex(trigger_user.optInt("sex"));
                            bean.setAvatar(trigger_user.optString("avatar"));
                            bean.setEm_account(trigger_user.optString("em_account"));
                        }
                        JSONObject classObj = obj.optJSONObject("class");
                        if (classObj != null) {
                            bean.setClass_id(classObj.optInt("class_id"));
                            bean.setClass_name(classObj.optString("class_name"));
                            bean.setG_em_account(classObj.optString("g_em_account"));
                        }
                        // The post fields come from tweet; the notice object itself contributes
                        // only notice_id, trigger_user, class and liked_users.
                        JSONObject notice_content = obj.optJSONObject("tweet");
                        if (notice_content != null) {
                            bean.setTweet_id(notice_content.optInt("tweet_id"));
                            bean.setCreated_at(notice_content.optLong("created_at") * 1000);

                            JSONObject contentObj = notice_content.optJSONObject("content");
                            if (contentObj != null) {
                                int openType = contentObj.optInt("open_type");
                                bean.setText(contentObj.optString("text"));
                                bean.setOpen_type(openType);
                                if (openType == 1) {
                                    bean.setTime(contentObj.optString("time"));
                                    bean.setSize(contentObj.optInt("size"));
                                    bean.setImage(contentObj.optString("image"));
                                }
                                bean.setContent(contentObj.optString("content"));
                            }
                        }


                        JSONArray likedUsers = obj.optJSONArray("liked_users");
                        List<DynmicListBean.LikedUsersBean> users = new ArrayList<>();
                        if (likedUsers != null && likedUsers.length() > 0) {
                            // 循环获取
                            for (int k = 0; k < likedUsers.length(); k++) {
                                JSONObject likedObj = likedUsers.optJSONObject(k);
                                DynmicListBean.LikedUsersBean likedUsersBean = new DynmicListBean.LikedUsersBean();
                                likedUsersBean.setUser_type(likedObj.optInt("user_type"));
                                likedUsersBean.setUser_id(likedObj.optInt("user_id"));
                                likedUsersBean.setUser_name(likedObj.optString("user_name"));
                                likedUsersBean.setPhone(likedObj.optString("phone"));
                                likedUsersBean.setSex(likedObj.optInt("sex"));
                                likedUsersBean.setAvatar(likedObj.optString("avatar"));
                                likedUsersBean.setEm_account(likedObj.optString("em_account"));
                                users.add(likedUsersBean);
                            }
                        }
                        bean.setLiked_users(users);
                        dynmics.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return dynmics;
    }

    /**
     * Parses one post from the data object with the same fields as a parseDynmicList element,
     * except that top_at is not read. A missing data object or an unparsable string returns null
     * rather than an empty bean, so callers must check for null.
     */
    public static DynmicListBean parseDynmic(String json) {
        DynmicListBean dynmic = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj != null) {
                dynmic = new DynmicListBean();
                dynmic.setTop_status(dataObj.optInt("top_status"));
                dynmic.setTweet_id(dataObj.optInt("tweet_id"));
                dynmic.setCreated_at(dataObj.optLong("created_at") * 1000);
                dynmic.setIs_liked(dataObj.optBoolean("is_liked", false));
                JSONObject tweetUserObj = dataObj.optJSONObject("tweet_user");
                if (tweetUserObj != null) {
                    dynmic.setUser_type(tweetUserObj.optInt("user_type"));
                    dynmic.setUser_id(tweetUserObj.optInt("user_id"));
                    dynmic.setUser_name(tweetUserObj.optString("user_name"));
                    dynmic.setPhone(tweetUserObj.optString("phone"));
                    dynmic.setSex(tweetUserObj.optInt("sex"));
                    dynmic.setAvatar(tweetUserObj.optString("avatar"));
                    dynmic.setEm_account(tweetUserObj.optString("em_account"));
                }
                JSONObject classObj = dataObj.optJSONObject("class");
                if (classObj != null) {
                    dynmic.setClass_id(classObj.optInt("class_id"));
                    dynmic.setClass_name(classObj.optString("class_name"));
                    dynmic.setG_em_account(classObj.optString("g_em_account"));
                }
                JSONObject contentObj = dataObj.optJSONObject("content");
                if (contentObj != null) {
                    int openType = contentObj.optInt("open_type");
                    dynmic.setText(contentObj.optString("text"));
                    dynmic.setOpen_type(openType);
                    if (openType == 1) {
                        dynmic.setTime(contentObj.optString("time"));
                        dynmic.setSize(contentObj.optInt("size"));
                        dynmic.setImage(contentObj.optString("image"));
                    }
                    dynmic.setContent(contentObj.optString("content"));

                }
                JSONArray likedUsers = dataObj.optJSONArray("liked_users");
                List<DynmicListBean.LikedUsersBean> users = new ArrayList<>();
                if (likedUsers != null && likedUsers.length() > 0) {
                    // 循环获取
                    for (int k = 0; k < likedUsers.length(); k++) {
                        JSONObject likedObj = likedUsers.optJSONObject(k);
                        DynmicListBean.LikedUsersBean likedUsersBean = new DynmicListBean.LikedUsersBean();
                        likedUsersBean.setUser_type(likedObj.optInt("user_type"));
                        likedUsersBean.setUser_id(likedObj.optInt("user_id"));
                        likedUsersBean.setUser_name(likedObj.optString("user_name"));
                        likedUsersBean.setPhone(likedObj.optString("phone"));
                        likedUsersBean.setSex(likedObj.optInt("sex"));
                        likedUsersBean.setAvatar(likedObj.optString("avatar"));
                        likedUsersBean.setEm_account(likedObj.optString("em_account"));
                        users.add(likedUsersBean);
                    }
                }
                dynmic.setLiked_users(users);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return dynmic;
    }

    /**
     * Fills code and message first, then the unread counts only when code is 0. data is required
     * even for non-zero codes: without it the exception leaves the bean with code and message set
     * and the counts unset, and that bean is still returned.
     */
    public static MessageUnReadBean parseMessageUnRead(String json) {
        MessageUnReadBean bean = new MessageUnReadBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.setCode(jsonObject.optInt("code"));
            bean.setMessage(jsonObject.optString("message"));
            JSONObject dataObj = jsonObject.getJSONObject("data");
            // The code is read from the JSON again rather than from the bean; any value other than
            // 0 leaves every count at its default.
            if (jsonObject.optInt("code") == 0 && dataObj != null) {
                // 官方消息未读数
                bean.setOfficial_news(dataObj.optInt("official_news"));
                // 订阅消息未读数
                bean.setOfficial_notice(dataObj.optInt("official_notice"));
                // 作业评论未读数
                bean.setWork_comment(dataObj.optInt("work_comment"));
                // 动态未读数
                bean.setTweet(dataObj.optInt("tweet"));
                // 统计未读数
                bean.setStatistics(dataObj.optInt("statistics"));
            }

        } catch (JSONException e) {
            Log.e("解析Banner json", "解析返回的json失败", e);
        }
        return bean;
    }

    /**
     * Copies each dubbing_text string from the raw JSON into the already parsed bean passed as
     * json, matching by position: the i-th list entry and its j-th dub_list entry in the JSON
     * update the same positions in json.getData().getList(). The bean must already hold every list
     * and dub_list entry the JSON has, in the same order. Entries without dub_list are skipped,
     * and a JSONException stops the copying but keeps the texts set before it.
     */
    public static void fillDubbingText(StudentPicBookTapeListBean json, String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj != null) {
                JSONArray listObject = dataObj.getJSONArray("list");
                if (listObject != null && listObject.length() > 0) {
                    for (int i = 0; i < listObject.length(); i++) {
                        JSONObject childObj = listObject.getJSONObject(i);
                        JSONArray dubListArray = childObj.optJSONArray("dub_list");
                        if (dubListArray != null && dubListArray.length() > 0) {
                            for (int j = 0; j < dubListArray.length(); j++) {
                                JSONObject each = dubListArray.getJSONObject(j);
                                String textStr=each.optString("dubbing_text");
                                // Example: two list entries whose dub_list arrays hold 3 and 1
                                // items fill list[0].dub_list[0..2] and list[1].dub_list[0].
                                json.getData().getList().get(i).getDub_list().get(j).setJsonStr(textStr);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends parent-note beans from data.list to beanList, creating a new list when it is null,
     * and returns that same list, so passing the previous result appends the new page to it. Each
     * bean gets send id, send time in milliseconds, signed flag, read and student counts, and the
     * nested weekly fields when present. On any exception it returns a new empty list; beans
     * appended to the caller's list before the failure stay there.
     */
    public static List<ClassParentNotesBean> parseClassParentNotes(String json,List<ClassParentNotesBean> beanList) {
        try {
            if (beanList==null){
                beanList = new ArrayList<>();
            }
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                JSONArray dataArray = dataObject.getJSONArray("list");
                if (dataArray != null && dataArray.length() > 0) {
                    int size = dataArray.length();
                    // 循环遍历出每个项目
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        if (obj != null) {
                            ClassParentNotesBean bean = new ClassParentNotesBean();
                            bean.setWeekly_send_id(obj.optInt("weekly_send_id"));
                            // weekly_sent_at is seconds times 1000, e.g. 90 becomes 90000
                            // milliseconds.
                            bean.setWeekly_sent_at(obj.optLong("weekly_sent_at")*1000);
                            bean.setIs_signed(obj.optBoolean("is_signed"));
                            bean.setReads_count(obj.optInt("reads_count"));
                            bean.setStudents_count(obj.optInt("students_count"));
                            JSONObject weekly = obj.optJSONObject("weekly");
                            if (weekly != null) {
                                bean.setWeekly_id(weekly.optInt("weekly_id"));
                                bean.setTitle(weekly.optString("title"));
                                bean.setTeach_week(weekly.optInt("teach_week"));
                                bean.setWeekly_web_url(weekly.optString("weekly_web_url"));
                            }
                            beanList.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        }
        return beanList;
    }

    /**
     * Builds a three-level region tree from the top-level data array: each item, its districts,
     * and each district's own districts, all with id, pid and name kept as strings. A missing or
     * non-array districts at either level is swallowed by the inner catch and leaves that level's
     * list unset. A JSONException elsewhere, such as a non-object element, returns a new empty
     * list.
     */
    public static List<CityBean> parseCities(String json) {
        List<CityBean> cityBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            if (dataArray != null) {
                int length = dataArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    CityBean bean = new CityBean();
                    bean.setId(obj.optString("id"));
                    bean.setPid(obj.optString("pid"));
                    bean.setName(obj.optString("name"));
                    // null marks an absent child array; the empty catch turns the get failure into
                    // that null.
                    JSONArray districts = null;
                    try {
                        districts = obj.getJSONArray("districts");
                    } catch (Exception e) {
                    }
                    if (districts != null) {
                        int districtsLength = districts.length();
                        List<CityBean.CityListBean> cityListBeanList = new ArrayList<>();
                        for (int j = 0; j < districtsLength; j++) {
                            JSONObject districtObj = districts.getJSONObject(j);
                            CityBean.CityListBean cityListBean = new CityBean.CityListBean();
                            cityListBean.setId(districtObj.optString("id"));
                            cityListBean.setPid(districtObj.optString("pid"));
                            cityListBean.setName(districtObj.optString("name"));
                            JSONArray area = null;
                            try {
                                // The nested key is also named districts; its entries become
                                // DistrictsBean objects one level further down.
                                area = districtObj.getJSONArray("districts");
                            } catch (Exception e) {

                            }
                            if (area != null) {
                                int areaLength = area.length();
                                List<CityBean.CityListBean.DistrictsBean> districtsBeanList = new ArrayList<>();
                                for (int k = 0; k < areaLength; k++) {
                                    JSONObject areaObj = area.getJSONObject(k);
                                    CityBean.CityListBean.DistrictsBean districtsBean = new CityBean.CityListBean.DistrictsBean();
                                    districtsBean.setId(areaObj.optString("id"));
                                    districtsBean.setPid(areaObj.optString("pid"));
                                    districtsBean.setName(areaObj.optString("name"));
                                    districtsBeanList.add(districtsBean);
                                }
                                cityListBean.setDistricts(districtsBeanList);
                            }
                            cityListBeanList.add(cityListBean);
                        }
                        bean.setDistricts(cityListBeanList);
                    }
                    cityBeanList.add(bean);
                }
            }
        } catch (JSONException e) {
            Log.e("解析myGold json", "解析返回的json失败", e);
            return new ArrayList<>();
        }
        return cityBeanList;
    }

    /**
     * Reads a top-level data array into CommonBean items with name, image URL and font color; any
     * exception returns a new empty list.
     */
    public static List<CommonBean> parseCommons(String json) {
        List<CommonBean> commonBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                int size = dataArray.length();
                // 循环遍历出每个项目
                for (int i = 0; i < size; i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    if (obj != null) {
                        CommonBean commonBean = new CommonBean();
                        commonBean.setName(obj.optString("name"));
                        // words_type is stored as the bean's type, 0 when absent.
                        commonBean.setType(obj.optInt("words_type"));
                        commonBean.setImg_url(obj.optString("img_url"));
                        commonBean.setFont_color(obj.optString("font_color"));
                        commonBeanList.add(commonBean);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        }
        return commonBeanList;
    }

    /**
     * Reads data.lists into word exam categories. A missing data object gives an empty list
     * without an exception; any exception after that returns a new empty list, dropping entries
     * already read.
     */
    public static List<WordExamBean> parseWordExams(String json) {
        List<WordExamBean> wordExamBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                JSONArray dataArray = dataObject.getJSONArray("lists");
                if (dataArray != null && dataArray.length() > 0) {
                    int size = dataArray.length();
                    // 循环遍历出每个项目
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        if (obj != null) {
                            WordExamBean commonBean = new WordExamBean();
                            commonBean.setCate_id(obj.optInt("cate_id"));
                            commonBean.setCatalog_name(obj.optString("catalog_name"));
                            // next_is_words and material_type are kept as ints, 0 when absent.
                            commonBean.setNext_is_words(obj.optInt("next_is_words"));
                            commonBean.setImg_url(obj.optString("img_url"));
                            commonBean.setMaterial_type(obj.optInt("material_type"));
                            commonBean.setShare_url(obj.optString("share_url"));
                            wordExamBeanList.add(commonBean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e(logTag, "解析Result json失败", e);
            return new ArrayList<>();
        }
        return wordExamBeanList;
    }
}
