/*
 * Builds parameter maps for the app's backend and hands them to RequestApi, plus a few flows that
 * act on the responses themselves. Each endpoint method puts the backend operation name under the
 * "method" key and adds its arguments. It then sends the map with get or post, with or without a
 * tag object, and results reach the caller through the ResponseCallback2 it passed in. Some
 * methods supply their own callback instead: loadH5Config stores the returned H5 settings in
 * AppContext, the read-marking and log methods only log, and uploadFile chains a token request
 * into a Qiniu upload that reports through DataCallback. logoutAndRedirect tears down local
 * session state and returns to LoginActivity, and handleErrorCode is the shared handler for
 * nonzero result codes that uploadFile's token handling relies on.
 */
package com.ixnolia.app.api;

import android.app.Activity;
import android.content.Intent;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.bean.WebUrlBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.callback.DataCallback;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.util.AudioUtil;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.UpdateManager;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.view.activity.LoginActivity;
import com.ixnolia.app.view.activity.MainActivity;
import com.ixnolia.app.view.activity.PictureBooksActivity;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls through this class share no state of their own;
 * anything shared lives in AppContext, RequestApi and the static instance fields of the services
 * and activities it reaches.
 */
public class ApiService {

    /**
     * 登录
     *
     * @param username   用户名
     * @param _password  密码
     */
    public static void login(String username,
                             String _password, ResponseCallback2 _callback) {

        String hwua = NetworkUtils2.getAppName() + " " + NetworkUtils2.getPackageName() + "/Android" + NetworkUtils2.getVersionName();
        // A fresh map is built on every call, so no parameter leaks from one request into the
        // next; both credentials are put in exactly as passed, with no transformation in this
        // method.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "user_login");
        map.put("username", username);
        map.put("password", _password);
        RequestApi.post(map, _callback);
    }

    /**
     * 修改密码
     */
    public static void updatePassword(String oldPassword, String newPassword,
                                      ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        // The new password goes under "password" and the old one under "oldpassword", so passing
        // the arguments in the wrong order sends them under each other's keys without any error
        // here.
        map.put("method", "user_updatePwd");
        map.put("oldpassword", oldPassword);
        map.put("password", newPassword);
        RequestApi.post(map, _callback);
    }

    /**
     * 退出登录
     */
    public static void logout(String accessToken, ResponseCallback2 _callback) {
        // The request carries only the method name.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "user_logout");
        RequestApi.post(map, _callback);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "user_info");
        RequestApi.post(map, _callback);
    }

    /**
     * 学生列表
     */

    public static void getStudentLists(String class_id, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "student_lists");
        // An empty or null class id leaves the "class_id" key out entirely rather than sending an
        // empty value.
        if (!StringUtils2.isEmpty(class_id)) {
            map.put("class_id", class_id);
        }

        RequestApi.get(map, _callback);
    }

    /**
     * 获取H5地址
     */

    public static void loadH5Config(final Activity activity) {
        // Delegates to loadIndexConfig, so this is the tagged index_config GET; the anonymous
        // callback below consumes the result rather than handing it back to the caller.
        loadIndexConfig(activity, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                // The callback's response object is cast to String and parsed as JSON text in
                // handleResponse; a non-String response would throw here.
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed request is only logged, so whatever webUrlBean AppContext already holds
                // stays in effect.
                LogUtils.log("onerror_", e.toString());
            }

            public void handleResponse(String response) {
                try {
                    LogUtils.log("动态H5页面URL配置项 ========= ", "" + response);
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.optInt("code");
                    // Only a result code of 0 changes any state; any other code is ignored
                    // silently, and a body that is not valid JSON ends in the JSONException catch
                    // below, which just prints the trace.
                    if (code == 0) {
                        LogUtils.log("jsonobjce", responseJson.optInt("code") + "+");
                        JSONObject data = responseJson.optJSONObject("data");
                        LogUtils.log("jsonobjce2", data.toString());
                        JSONObject h5json = data.optJSONObject("h5");
                        Gson gson = new Gson();
                        // The bean is stored only when an "h5" object is present, and it is
                        // written both to the AppContext field for immediate use and through
                        // saveH5Url, so the in-memory and saved copies are replaced together.
                        if (h5json != null && !StringUtils2.isEmpty(h5json.toString())) {
                            WebUrlBean bean = gson.fromJson(h5json.toString(), WebUrlBean.class);
                            AppContext.getInstance().webUrlBean = bean;
                            AppContext.getInstance().saveH5Url(bean);
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * fairyland_index 接口
     */
    public static void getFairylandIndex(String userId,
                                         ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "fairyland_index");
        // The userId argument is sent under the "level" key, not under a user key.
        map.put("level", userId);
        RequestApi.get(map, _callback);
    }

    /**
     * 每周教案 - 班级列表
     */

    public static void getWeeklyClassList(ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "weekly_classList");
        RequestApi.get(map, _callback);
    }

    /**
     * 每周教案 -不同班级列表
     */

    public static void getWeeklyByClass(String classId, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        // Same operation as getWeeklyByClassForActivity, but sent untagged.
        map.put("method", "weekly_byClass");
        map.put("class_id", classId);
        RequestApi.get(map, _callback);
    }

    /**
     * 每周教案添加
     */

    public static void addWeekly(String class_id, String teach_week, ResponseCallback2 _callback) {
        LogUtils.log("class_id", " ===== " + class_id);
        LogUtils.log("teach_week", " ===== " + teach_week);
        Map<String, String> map = new HashMap<String, String>();
        // Both values are always put, even when null or empty; the two log lines above record
        // exactly what is sent.
        map.put("method", "weekly_add");
        map.put("class_id", class_id);
        map.put("teach_week", teach_week);
        RequestApi.post(map, _callback);
    }

    /**
     * 签收统计
     */

    public static void getWeeklyStatistic(String weeklySendId, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "weekly_statistic");
        map.put("weekly_send_id", weeklySendId);

        // A read-only statistic, so it uses get, while the reminder calls below send their single
        // weekly_send_id key with post or get as each method shows.
        RequestApi.get(map, _callback);

    }

    /**
     * 催签
     */
    public static void hurrySignWeekly(String weeklySendId, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        // Sent with post; hurryCommentWeekly below builds the same one-key map but sends it with
        // get.
        map.put("method", "weekly_hurrySign");
        map.put("weekly_send_id", weeklySendId);

        RequestApi.post(map, _callback);

    }

    /**
     * 催阅
     */
    public static void hurryCommentWeekly(String weeklySendId, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "weekly_hurryComment");
        map.put("weekly_send_id", weeklySendId);
        RequestApi.get(map, _callback);
    }

    /**
     * 作业统计
     */

    public static void getWorkStatistic(String question_id, ResponseCallback2 _callback) {
        LogUtils.log("question_id ========= ", question_id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_statistic");
        // question_id is put unconditionally, and it is also written to the log first.
        map.put("question_id", question_id);

        RequestApi.get(map, _callback);

    }

    /**
     * 作业催阅
     */
    public static void hurryWorkComment(String question_id, ResponseCallback2 _callback) {
        LogUtils.log("question_id ========= ", question_id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "workNew_hurryComment");
        map.put("question_id", question_id);
        RequestApi.post(map, _callback);
    }

    /**
     * 作业修复
     */
    public static void repairWork(String question_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "workNew_repair");
        map.put("question_id", question_id);
        RequestApi.post(map, _callback);
    }

    /**
     * 获取版本信息
     */
    public static void getIndexVersion(ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "index_version");
        // os_type is a fixed string, the same value that logAppError sends.
        map.put("os_type", "2");
        RequestApi.get(map, _callback);

    }


    /**
     * 加载教案详情
     */
    public static void loadWeekly(String week_id, String class_id, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "weekly_load");
        // loadWeekly, sendWeekly and sendWork all send the same two keys, weekly_id and class_id,
        // and differ only in the method name.
        map.put("weekly_id", week_id); // 教案id
        map.put("class_id", class_id);
        RequestApi.post(map, _callback);
    }

    /**
     * 发送教案
     */

    public static void sendWeekly(String weekly_id, String class_id, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "weekly_send");
        map.put("weekly_id", weekly_id); // 教案id
        map.put("class_id", class_id);

        RequestApi.post(map, _callback);
    }

    /**
     * 发送作业
     */

    public static void sendWork(String weekly_id, String class_id, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_sendWork");
        map.put("weekly_id", weekly_id); // 教案id
        map.put("class_id", class_id);

        RequestApi.post(map, _callback);
    }

    /**
     * 获取教案和作业的通知或者评论列表
     */

    public static void getNoticeOrCommentList(boolean isNotice, String weeklySendId, String offset, String num, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        // The branches send different keys: the notice list ignores weeklySendId and may carry
        // paging, while the comment list sends only weekly_send_id and ignores offset and num.
        if (isNotice == true) {
            map.put("method", "weekly_noticeList");
            // Paging is added only when both values are non-empty; for example offset "0" with num
            // "" sends neither key, so the backend receives an unpaged request.
            if (!StringUtils2.isEmpty(offset) && !StringUtils2.isEmpty(num)) {
                map.put("offset", offset);
                map.put("num", num);
            }

        } else {

            map.put("method", "weekly_commentList");
            map.put("weekly_send_id", weeklySendId);
        }
        RequestApi.get(map, _callback);
    }


    /**
     * 获取未读数等信息
     */
    public static void getUnreadCount(ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "index_unread");
        RequestApi.get(map, _callback);
    }

    /**
     * 标记作业/教案所有通知为已读或者单条标为已读
     */

    public static void markNoticeRead(Activity activity, String notice_id, boolean readAll, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        // Marking all as read sends no id at all; a single mark sends notice_id under the
        // "question_id" key. Either way the activity is passed as the request tag.
        if (readAll == true) {
            map.put("method", "work_noticeReadAll");
        } else {
            map.put("method", "work_noticeRead");
            map.put("question_id", notice_id);
        }
        RequestApi.postWithTag(map, activity, _callback);
    }

    /**
     * 每周教案回复
     */

    public static void commentWeekly(String weekly_send_id,
                                     String parent_comment_id, String touser_id, int content_type,
                                     String content, String content_attr,
                                     ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "weekly_comment");
        map.put("weekly_send_id", weekly_send_id); // 教案发送的id
        // parent_comment_id, touser_id and content_attr are optional and left out of the map when
        // null or empty, whereas weekly_send_id and content are always put.
        if (!StringUtils2.isEmpty(parent_comment_id)) {
            map.put("parent_comment_id", parent_comment_id); // 评论上一级ID-可选
        }
        if (!StringUtils2.isEmpty(touser_id)) {
            map.put("touser_id", touser_id); // 回复的用户ID-可选
        }
        // The int is turned into a string by concatenation, so a content_type of 2 is sent as "2".
        map.put("content_type", content_type + ""); // 回复类型
        map.put("content", content); // 内容
        if (!StringUtils2.isEmpty(content_attr)) {
            map.put("content_attr", content_attr); // 附加信息
        }

        LogUtils.log("weekly_send_id", " == " + weekly_send_id);
        LogUtils.log("parent_comment_id", " == " + parent_comment_id);
        LogUtils.log("touser_id", " == " + touser_id);
        LogUtils.log("content_type", " == " + content_type);
        LogUtils.log("content", " == " + content);
        LogUtils.log("content_attr", " == " + content_attr);


        RequestApi.post(map, _callback);
    }

    /**
     * 获取上传token
     */
    public static void getUploadToken(ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<String, String>();
        // uploadFile depends on this response carrying a "data" object with an "upToken" field.
        map.put("method", "user_getUptoken");
        RequestApi.post(map, callback);
    }

    /**
     * 按接口名调用
     *
     * @param method 接口名称
     */
    public static void callRawMethod(String method, ResponseCallback2 _callback) {
        // Sends any backend method name with get and no other parameters;
        // callRawMethodWithActivity is the posting, tagged variant.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", method);
        RequestApi.get(map, _callback);
    }

    /**
     * 学习详情
     */
    public static void getStudyIndex(ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "study_index");
        RequestApi.get(map, _callback);
    }

    /**
     * @param isCollect 是否是课程收藏的结果
     * @param _METHOD   课程列表接口名称
     * @param id        课程id
     * @param dirId     文件夹的id
     * @param level_id  级别ID
     * @param classId   班级ID
     * @param week      第几周
     * @param offset    分页的开始参数
     * @param num       分页数量参数
     * @param _PD       回调
     */
    public static void getStudyList(boolean isCollect, String _METHOD, String id, String dirId, String level_id, String classId, String week, String offset, String num, ResponseCallback2 _PD) {

        // _METHOD becomes the operation name, so one builder serves several list endpoints; the
        // filters below are added only when they carry a value.
        Map<String, String> map = new HashMap<String, String>();

        map.put("method", _METHOD);
        LogUtils.log("isCollect", " *********** " + isCollect);
        LogUtils.log("method", " *********** " + _METHOD);
        LogUtils.log("id", " *********** " + id);
        LogUtils.log("dir_id", " *********** " + dirId);
        LogUtils.log("level_id", " *********** " + level_id);
        LogUtils.log("week", " *********** " + week);
        // For the favourites result (isCollect true) none of the filters are sent, only the method
        // and optional paging.
        if (!isCollect) {

            if (!StringUtils2.isEmpty(id)) {
                map.put("id", id);
            }
            if (!StringUtils2.isEmpty(dirId)) {
                map.put("dir_id", dirId);
            }
            if (!StringUtils2.isEmpty(level_id)) {
                map.put("level_id", level_id);
            }

            // A week of "0" is treated like an empty week and left out; for example week "3" sends
            // week=3 but week "0" sends no week key.
            if (!StringUtils2.isEmpty(week) && !week.equals("0")) {
                map.put("week", week);
            }
            if (!StringUtils2.isEmpty(classId)) {
                map.put("class_id", classId);
            }

        }

        // Paging follows the both-or-none rule used elsewhere in this class: a missing offset or
        // num drops both.
        if (!StringUtils2.isEmpty(offset) && !StringUtils2.isEmpty(num)) {
            map.put("offset", offset);
            map.put("num", num);
        }
        RequestApi.get(map, _PD);
    }


    /**
     * 查看过往教学周
     */
    public static void getStudyTeachWeeks(String classId, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "study_teachWeek");
        map.put("class_id", classId);
        RequestApi.get(map, _callback);
    }


    /**
     * 搜索
     */

    public static void searchIndex(String keyword, String offset, String num, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "index_search");
        // Unlike the list builders above, keyword, offset and num are always put, even when empty.
        map.put("keyword", keyword);
        map.put("offset", offset);
        map.put("num", num);

        LogUtils.log("keyword", " ************* " + keyword);
        LogUtils.log("offset", " ************* " + offset);
        LogUtils.log("num", " ************* " + num);

        RequestApi.post(map, _callback);
    }

    /**
     * 日志上传接口
     */
    public static void logChat(String code, String msg, ResponseCallback2 _PD) {
        // Sends a code and message pair as passed; the caller's callback receives the backend's
        // reply.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "logs_chat");
        map.put("code", code);
        map.put("msg", msg);
        RequestApi.post(map, _PD);
    }

    /**
     * 退出登录  并且跳转到登陆界面
     */

    public static void logoutAndRedirect(Activity activity) {
        // The stored user's access token is read here, before AppContext.logout() below clears the
        // cached user. The server call runs asynchronously and its callback does nothing, so local
        // teardown continues without waiting for the reply.
        ApiService.logout(AppContext.getInstance().loadUser().getAccesstoken(), new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            public void handleResponse(String response) {

            }
        });
        // 清除用户缓存
        AppContext.getInstance().logout();

        // Deletes the PDF and general temp directories held by AppContext, then clears the media
        // cache.
        FileUtils2.deleteFile(AppContext.getInstance().pdfTempDir);
        FileUtils2.deleteFile(AppContext.getInstance().tempDir);
        MediaUtils.clear();

        // Playback is stopped before the activity changes so audio does not keep running on the
        // login screen.
        AudioUtil.stop();

        // The pending homework and tweet video paths are cleared before each upload service is
        // stopped, and the services are reached through their static instance fields, which are
        // null when not running. The try block keeps a failure here from skipping the redirect
        // below.
        try {
            AppContext.getInstance().setHomeworkVideo("");
            UploadHomeWorkService uploadHomeWorkService = UploadHomeWorkService.instance;
            if (uploadHomeWorkService != null) {
                uploadHomeWorkService.stopSelf();
            }
            AppContext.getInstance().setTweetVideo("");
            UploadTweetService uploadTweetService = UploadTweetService.instance;
            if (uploadTweetService != null) {
                uploadTweetService.stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // LoginActivity is started with the "handStart" and "isStartApp" extras it reads; these
        // must match the keys used in that activity.
        final Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("handStart", "2");
        intent.putExtra("isStartApp", true);
        activity.startActivity(intent);

        // MainActivity and PictureBooksActivity are closed through their static instance fields
        // when present, so neither stays on the back stack behind the login screen.
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }

        if (PictureBooksActivity.instance != null) {
            PictureBooksActivity.instance.finish();
        }

        // The calling activity is finished last, after the login screen has already been
        // requested.
        activity.finish();
    }


    /**
     * 处理code
     *
     * @return 是否已处理
     */
    public static boolean handleErrorCode(Activity activity, int code, final String message, String response) {

        LogUtils.log("code", " =========== " + code);
        LogUtils.log("message", " ============" + message);

        // A null activity falls back to the top of ActivityStack, so a callback with no activity
        // still gets a host for dialogs or update handling.
        if (activity == null) {
            activity = ActivityStack.getInstance().peek();
        }

        // These three codes are handled by showing the server message in a tip dialog, and the
        // method reports them as handled.
        if (code == 20001 || code == 20000 || code == 20002) {

            // 弹出提示对话框
            ActivityStack.getInstance().showTipDialog(activity, message);

            return true;

        } else if (code == 10014) {// code等于10014的
            if (activity != null) {
                // autoCheck is set to false before parsing so that UpdateManager treats this as a
                // prompt from the server rather than its own automatic check.
                UpdateManager.getInstance(activity).autoCheck = false;
                UpdateManager.getInstance(activity).parseVersionJson(response);

                AppContext.showToast(message);
            } else {
                // Activity不存在；不处理！
                return false;
            }
            return true;
        }

        // Every other code, including 0, returns false, leaving the caller to handle it.
        return false;
    }


    /**
     * 反转课堂 用户专用房间列表
     */

    public static void getReversalRoomList(final Activity mActivity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "reversalClassroom_roomList");
        // The activity argument is not used in building this request; it is sent untagged with
        // get.
        RequestApi.get(map, _callback);
    }

    /**
     * 反转课堂 幻灯片
     */
    public static void getReversalSlide(final Activity loadingView, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("method", "reversalClassroom_slide");

        RequestApi.get(map, _callback);

    }

    /**
     * 反转课堂 - 房间列表
     */
    public static void getReversalRoomsByUser(final Activity loadingView, String roomId, String activityLevelId, String offset, String num, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "reversalClassroom_roomListByUser");
        // roomId is sent under the "type" key, and the activity level and paging values are put
        // unconditionally.
        map.put("type", roomId);
        map.put("activity_level_id", activityLevelId);
        map.put("num", num);
        map.put("offset", offset);
        RequestApi.get(map, _callback);

    }

    /**
     * 获取词集Categroy
     */
    public static void getWordsLoginCate(String loginId, final Activity loadingView, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("method", "words_logincate");
        // The loginId argument is sent under the "level_id" key.
        map.put("level_id", loginId);

        RequestApi.get(map, _callback);

    }


    /**
     * 词汇列表
     */

    public static void getWordsLists(String cateId, final Activity loadingView, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("method", "words_lists");
        // cateId is put unconditionally under "cate_id".
        map.put("cate_id", cateId);
        RequestApi.get(map, _callback);

    }

    /**
     * 聊天记录
     */

    public static void getChatRecords(Activity activity, String emUserName, String time, int num, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("method", "chattingRecords_chat");
        map.put("with_em_account", emUserName);
        // The int count is turned into a string by concatenation; "time" is passed through as
        // given and, with num, decides which page of records comes back.
        map.put("num", num + "");
        map.put("time", time);
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 群聊记录
     */
    public static void getGroupChatRecords(Activity activity, String class_id, String time, int num, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("method", "chattingRecords_groupchat");
        // Same shape as getChatRecords, but keyed by class id instead of the chat account.
        map.put("class_id", class_id);
        map.put("num", num + "");
        map.put("time", time);
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 保存作业
     */
    public static void saveWork(Activity activity, String weekly_id, String class_id, String content, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_saveWork");
        map.put("weekly_id", weekly_id); // 教案id
        map.put("class_id", class_id);
        map.put("content", content);
        RequestApi.postWithTag(map, activity, _callback);
    }

    /**
     * 新建、修改或发送作业
     *
     * @param questionId 作业ID
     * @param title      作业标题
     * @param content    作业内容
     * @param expiredAt  作业过期时间
     * @param type       0:新建作业 1：保存作业， 2：发送作业 3.重新编辑作业
     */
    public static void createOrEditWork(Activity activity, String classId, String questionId, String title,
                                        String content, String expiredAt, int type, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        // Types 0 and 3 both create a new work with the full set of fields; type 1 edits content
        // by question id and type 2 only sends an existing question.
        if (type == 0 || type == 3) {
            map.put("method", "workNew_create");
            map.put("title", title);
            map.put("content", content);
            map.put("class_id", classId);
            map.put("expired_at", expiredAt);
        } else if (type == 1) {
            map.put("method", "work_edit");
            map.put("question_id", questionId);
            map.put("content", content);
        } else if (type == 2) {
            map.put("method", "work_send");
            map.put("question_id", questionId);
        }
        RequestApi.postWithTag(map, activity, _callback);
    }


    /**
     * 删除作业
     *
     * @param questionId 作业ID
     */
    public static void deleteWork(Activity activity, String questionId, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_delete");
        map.put("question_id", questionId); // 作业id
        RequestApi.postWithTag(map, activity, _callback);
    }


    /**
     * 作业内容加载
     */
    public static void getWorkInfo(Activity activity, String question_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_info");
        map.put("question_id", question_id); // 作业id
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 回答列表
     */

    public static void getWorkAnswerList(Activity activity, String question_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_answerList");
        map.put("question_id", question_id); // 作业id
        RequestApi.postWithTag(map, activity, _callback);
    }

    /**
     * 每周教案--提问列表
     */
    public static void getQuestionReplies(Activity activity, String weekly_id, String class_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_questionReplies");
        map.put("weekly_id", weekly_id);  // 教案作业id
        map.put("class_id", class_id);
        RequestApi.postWithTag(map, activity, _callback);

    }

    /**
     * 删除评论
     */

    public static void deleteDiscuss(Activity activity, String discuss_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_deleteDiscuss");
        map.put("discuss_id", discuss_id);
        RequestApi.postWithTag(map, activity, _callback);
    }

    /**
     * 回复评论
     *
     * @param object 请求标签，为空时不带标签
     */
    public static void discussWork(Object object, String answer_id, String content, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_discuss");
        map.put("answer_id", answer_id);
        map.put("content", content);

        LogUtils.log("answer_id", " ==================== " + answer_id);
        LogUtils.log("content", " ==================== " + content);

        // A null tag switches to the untagged post, so callers without an activity can still use
        // this.
        if (object != null) {
            RequestApi.postWithTag(map, object, callback);
        } else {
            RequestApi.post(map, callback);
        }
    }

    /**
     * 多媒体资源MaterialInfo
     */

    public static void getMaterialLists(String material_type, String material_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "material_lists");
        map.put("material_type", material_type);
        map.put("material_id", material_id);
        RequestApi.post(map, _callback);
    }

    /**
     * 作业通知
     */

    public static void getWorkNoticeList(String offset, String num, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_noticeList");
        map.put("num", num);
        map.put("offset", offset);
        RequestApi.get(map, _callback);
    }

    /**
     * 作业通知删除接口
     */
    public static void deleteNotice(String notice_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "work_deleteNotice");
        map.put("notice_id", notice_id);
        RequestApi.post(map, _callback);
    }

    /**
     * 音频文件处理(upload_audioPfop)
     */
    public static void uploadAudioPfop(String fileName, String recordSender, Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "upload_audioPfop");
        // fileName is sent as "old" and recordSender as "new".
        map.put("old", fileName);
        map.put("new", recordSender);
        RequestApi.postWithTag(map, activity, _callback);
    }

    /**
     * 获取教学周列表
     */
    public static void getPicbookTeachWeek(String classId, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "coursePicbook_teachWeek");
        map.put("class_id", classId);
        RequestApi.post(map, _callback);
    }

    /**
     * 绘本课程列表
     */
    public static void getPicbookLists(String classId, String week, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "coursePicbook_lists");
        map.put("class_id", classId);
        map.put("week", week);
        RequestApi.get(map, _callback);
    }


    /**
     * 上传app的crash日志
     */
    public static void logAppError(String errorData, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "logs_appError");
        // os_type is the same fixed string getIndexVersion sends; the error text goes in as given.
        map.put("os_type", "2");
        map.put("error_data", errorData);
        RequestApi.post(map, _callback);
    }

    /**
     * 更新Kewei
     */
    public static void updateKewei(Activity activity, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<>();
        // The activity is used only as the request tag.
        map.put("method", "user_updateKewei");
        RequestApi.postWithTag(map, activity, callback);
    }

    /**
     * 获取课程文件列表数据
     */
    public static void getTreasureLists(String dirId, String id, String keyword, String num, String offset, ResponseCallback2 callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "treasure_lists");
        // Every argument is put even when null or empty, unlike the optional filters in
        // getStudyList.
        params.put("id", dirId);
        params.put("dir_id", id);
        params.put("keyword", keyword);
        params.put("offset", offset);
        params.put("num", num);
        RequestApi.get(params, callback);
    }

    /**
     * 获取词集分类
     */
    public static void getWordsLevels(ResponseCallback2 callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "words_getLevel");
        RequestApi.get(params, callback);
    }

    /**
     * 获取七牛token并上传文件
     */
    public static void uploadFile(final Activity activity, final String filePath, final DataCallback callback) {
        // With no network a toast is shown and the method returns without calling the callback, so
        // callers get no result in that case.
        if (!NetworkUtils2.isNetworkAvailable()) {
            AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
            return;
        }
        // The flow is two steps: fetch an upload token from the backend, then pass it to
        // uploadToQiniu; the DataCallback is always handed the outcome through
        // onDataResult(success, message, key).
        getUploadToken(new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed token request is reported as an upload failure with an empty key.
                LogUtils.log("7牛token获取失败onError=========", e.getMessage());
                callback.onDataResult(false, "文件上传失败", "");
            }

            public void handleResponse(final String response) {
                LogUtils.log("7牛token response====", "received");

                // 解析
                Gson gson = new Gson();
                try {
                    Result resultBean = gson.fromJson(response, Result.class);
                    // For a nonzero code the shared handleErrorCode runs first, and the callback
                    // gets a failure only when that handler did not take the code; a handled code
                    // ends here with no callback.
                    if (resultBean == null || resultBean.getCode() != 0) {
                        // 验证失败
                        if (resultBean == null || !ApiService.handleErrorCode(activity, resultBean.getCode(), resultBean.getMessage(), response)) {
                            LogUtils.log("7牛token获取失败 -- ", resultBean.getMessage());
                            callback.onDataResult(false, "文件上传失败", "");
                        }
                        return;
                    }

                    LogUtils.log("7牛token获取成功 -- ", "7牛token获取成功");

                    // getJSONObject throws when "data" is missing or not an object, which lands in
                    // the catch below and reports failure.
                    JSONObject dataObj = new JSONObject(response).getJSONObject("data");
                    // An empty "data" object counts as failure; otherwise the upToken is read with
                    // optString, which yields an empty string when the field is missing.
                    if (dataObj != null && !dataObj.toString().equals("{}")) {
                        String upToken = dataObj.optString("upToken"); // 7牛需要的token
                        LogUtils.log("upQiNiuToken", " ==== " + (StringUtils2.isEmpty(upToken) ? "empty" : "received"));
                        // On success the callback is passed through, so uploadToQiniu reports the
                        // final upload result directly to the original caller.
                        ApiService.uploadToQiniu(upToken, filePath, callback);
                    } else {
                        callback.onDataResult(false, "文件上传失败", "");
                    }
                } catch (Exception e) { // 包括JSONException
                    // Any exception while parsing, JSON or Gson, is turned into the same failure
                    // result.
                    LogUtils.log("7牛token获取失败 -- ", "" + e.getMessage());
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    // 验证失败
                    callback.onDataResult(false, "文件上传失败", "");
                }
            }
        });
    }


    /**
     * 七牛上传
     */
    private static void uploadToQiniu(String upToken, String filePath, final DataCallback callback) {


        // The network check is repeated because the token round trip may have taken time; as in
        // uploadFile, no callback is made when it fails.
        if (!NetworkUtils2.isNetworkAvailable()) {
            AppContext.showToast(AppContext.getInstance().getResources().getString(R.string.network_exception_retry_again));
            return;
        }

        LogUtils.log("filePath", " ---- " + filePath);

        String filePathFormat = filePath.replace("file://", "");
        LogUtils.log("filePath00", " ---- " + filePathFormat);
        // 取扩展名，连同点之前的一个字符
        int dotIndex = filePathFormat.lastIndexOf(".");
        // The guard requires the dot to sit at least two characters after the last slash. With no
        // dot, dotIndex is -1 and the extension is empty; for "/x/.mp4" the dot is at 3 and the
        // slash at 2, so 3 > 3 fails and the extension is also empty.
        String fileExt = dotIndex > filePathFormat.lastIndexOf("/") + 1 ? filePathFormat.substring(dotIndex - 1) : "";
        // One timestamp feeds both the year folder, the month-and-day folder and the file name, so
        // all three parts of the key agree.
        long timeStamp = System.currentTimeMillis();
        String year = StringUtils2.formatTime(timeStamp, "yyyy");
        String month = StringUtils2.formatTime(timeStamp, "MMdd");
        VideoTranscoder.getInstance();
        // The key is "upload/easemob/" + year + "/" + MMdd + "/" + millis + a random long + the
        // extension; the random long may be negative, so a "-" can appear between the two numbers.
        VideoTranscoder.getUploadManager().put(filePathFormat, "upload/easemob/" + year + "/" + month + "/" + timeStamp +
                        new Random().nextLong() + fileExt, upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        // The callback receives the key in both cases; on failure the message is
                        // the error text from ResponseInfo instead of the success message.
                        if (info.isOK()) {
                            LogUtils.log(info.isOK() + "资源上传完毕 key", " *** " + key);
                            callback.onDataResult(info.isOK(), "文件上传成功", key);
                        } else {
                            callback.onDataResult(info.isOK(), info.error, key);
                        }
                    }

                }, new UploadOptions(VideoTranscoder.buildKeyParams("", "", (String) null), null, true,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                        LogUtils.log("percent", "================" + percent);
                    }

                }, new UpCancellationSignal() {

            @Override
            public boolean isCancelled() {
                // The cancellation signal never reports cancelled, so once started an upload runs
                // to completion or failure; progress is only logged.
                return false;
            }
        }));
    }


    /**
     * 获取配音结果数据
     */
    public static void getDubbingDetail(Activity activity, String pageSize, String page, String classId, String keyword, String week, ResponseCallback2 callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "coursePicbook_studentDubbingDetail");
        params.put("class_id", classId);
        // The keyword argument is sent as "user_id", pageSize as "num" and page as "offset".
        params.put("user_id", keyword);
        params.put("week", week);
        params.put("num", pageSize);
        params.put("offset", page);
        RequestApi.postWithTag(params, activity, callback);
    }

    /**
     * 评测教学周接口
     */

    public static void getEvaluationTeachWeek(Activity activity, String level_id, String class_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "evaluation_teachWeek");
        // level_id and class_id are put unconditionally, and the activity is the request tag.
        map.put("level_id", level_id);
        map.put("class_id", class_id);
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 评测列表接口
     */
    public static void getEvaluationLists(Activity activity, String level_id, String class_id, String week, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "evaluation_lists");
        map.put("level_id", level_id);
        map.put("class_id", class_id);
        map.put("week", week);
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 评测信息
     */
    public static void getEvaluationInfo(Activity activity, String evaluation_id, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "evaluation_info");
        map.put("evaluation_id", evaluation_id);
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 配音统计
     */

    public static void getDubbingSurvey(Activity activity, String week, String class_id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "coursePicbook_studentDubbingSurvey");
        map.put("week", week);
        map.put("class_id", class_id);
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 按接口名获取班级分页列表
     *
     * @param paramsUrl 接口名称
     */
    public static void getClassPagedList(Activity activity, String paramsUrl, String class_id, String page, String pageSize, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<String, String>();
        // paramsUrl is used as the backend operation name, so this builder serves any class-scoped
        // paged list.
        map.put("method", paramsUrl);
        map.put("class_id", class_id);
        map.put("offset", page);
        map.put("num", pageSize);
        RequestApi.postWithTag(map, activity, callback);

    }

    /**
     * 按接口名获取班级分页列表(带状态)
     *
     * @param paramsUrl 接口名称
     */
    public static void getClassStatusList(Activity activity, String paramsUrl, String class_id, String status, String page, String pageSize, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", paramsUrl);
        map.put("class_id", class_id);
        // Same as getClassPagedList with an extra "status" key.
        map.put("status", status);
        map.put("offset", page);
        map.put("num", pageSize);
        RequestApi.postWithTag(map, activity, callback);

    }

    /**
     * 获取朋友圈列表接口
     */
    public static void getTweetLists(Activity activity, String classId, String page, String pageSize, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "tweet_lists");
        // class_id is optional here, while offset and num are always put.
        if (!StringUtils2.isEmpty(classId)) {
            map.put("class_id", classId);
        }
        map.put("offset", page);
        map.put("num", pageSize);
        RequestApi.getWithTag(map, activity, callback);
    }

    /**
     * 根据类型获取班级列表
     *
     * @param type     0:朋友圈 1:作业 2:每周教案
     */
    public static void getClassListByType(int type, Activity activity, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<>();
        // Type 1 maps to work, 0 to tweet and 2 to weekly class lists; any other value sends no
        // "method" key.
        if (type == 1) {
            map.put("method", "work_classList");
        } else if (type == 0) {
            map.put("method", "tweet_classList");
        } else if (type == 2) {
            map.put("method", "weekly_classList");
        }
        RequestApi.getWithTag(map, activity, callback);
    }


    /**
     * 朋友圈发表接口
     *
     * @param tag           tag
     * @param classIdString classIdString
     * @param content       content
     * @param callback      callback
     */
    public static void publishTweet(Object tag, String classIdString, String content, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "tweet_publish");
        // The class ids go as one string exactly as the caller formatted it.
        map.put("class_ids", classIdString);
        map.put("content", content);
        RequestApi.postWithTag(map, tag, callback);
    }

    /**
     * 朋友圈删除接口
     */
    public static void deleteTweet(Activity activity, String id, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "tweet_delete");
        // The id argument is sent under the "tweet_id" key.
        map.put("tweet_id", id);
        RequestApi.postWithTag(map, activity, callback);
    }

    /**
     * 按接口名调用(带Activity标签)
     *
     * @param method 接口名称
     */
    public static void callRawMethodWithActivity(Activity activity, String method, ResponseCallback2 callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", method);
        RequestApi.postWithTag(map, activity, callback);
    }

    /**
     * 朋友圈详情
     */
    public static void getTweetInfo(Activity activity, String id, ResponseCallback2 callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "tweet_info");
        params.put("tweet_id", id);
        RequestApi.getWithTag(params, activity, callback);
    }

    /**
     * 加载 config
     */

    public static void loadIndexConfig(final Activity loadingView, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        // Also used by loadH5Config; the first parameter is only the request tag.
        map.put("method", "index_config");
        RequestApi.getWithTag(map, loadingView, _callback);
    }

    /**
     * 获取班级列表
     */

    public static void getClassesLists(Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "classes_lists");
        RequestApi.postWithTag(map, activity, _callback);
    }

    /**
     * 获取官方通知
     */

    public static void getOfficialNotices(String paged, String num, Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "official_notice");
        // paged is sent as "offset".
        map.put("offset", paged);
        map.put("num", num);

        RequestApi.getWithTag(map, activity, _callback);

    }

    /**
     * 获取官方消息列表
     */

    public static void getOfficialLists(String pagerNum, String pageSize, Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "official_lists");
        map.put("offset", pagerNum);
        map.put("num", pageSize);
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 获取活动列表
     */
    public static void getActivityLists(Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "activity_lists");
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 反转课堂 - 导航栏
     */
    public static void getReversalNav(Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "reversalClassroom_nav");
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 官方通知标记已读
     */
    public static void markOfficialNoticeRead(String id, String time, Activity activity) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "official_noticeread");
        map.put("time", time);
        map.put("id", id);
        // Fire-and-forget: the caller supplies no callback, and the built-in one only logs the
        // outcome.
        RequestApi.postWithTag(map, activity, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {

                LogUtils.log("redcountfaild");

            }

            public void handleResponse(String response) {
                try {

                    JSONObject responseJson = new JSONObject(response);
                    LogUtils.log("redcountsuccess" + response);
                    Boolean isok = Boolean.valueOf(responseJson.optBoolean("data"));
                } catch (JSONException e) {
                    e.printStackTrace();

                    LogUtils.log("redcountfaild");
                }
            }

        });
    }

    /**
     * 官方消息全部已读
     */

    public static void markAllOfficialRead(Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "official_readAll");
        RequestApi.postWithTag(map, activity, _callback);
    }

    /**
     * 官方消息单条已读
     */

    public static void markOfficialRead(String noticeId, Object activity) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "official_read");
        map.put("id", noticeId);
        // Same pattern as markOfficialNoticeRead, but accepts any object as the tag and sends only
        // the id.
        RequestApi.postWithTag(map, activity, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {

                LogUtils.log("redcountfaild");

            }

            public void handleResponse(String response) {
                try {

                    JSONObject responseJson = new JSONObject(response);
                    LogUtils.log("redcountsuccess");
                    Boolean isok = Boolean.valueOf(responseJson.optBoolean("data"));

                } catch (JSONException e) {
                    e.printStackTrace();

                    LogUtils.log("redcountfaild");
                }
            }

        });
    }

    /**
     * 获取全部班级
     */
    public static void getAllClasses(Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "classes_all");
        RequestApi.getWithTag(map, activity, _callback);

    }

    /**
     * 设置班级公开（隐藏）性
     */
    public static void updateClassVisibility(String showClassIds, String hiddenClassIds, Activity activity, ResponseCallback2 callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "classes_update");
        params.put("show", showClassIds);
        params.put("hidden", hiddenClassIds);
        RequestApi.postWithTag(params, activity, callback);
    }

    /**
     * 按班级获取每周教案列表
     */
    public static void getWeeklyByClassForActivity(String classId, Activity activity, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "weekly_byClass");
        map.put("class_id", classId);
        RequestApi.getWithTag(map, activity, _callback);

    }

    /**
     * 跳蚤市场保存(新增或者编辑)
     */

    public static void saveFleaMarket(Activity activity, boolean edit, String id, String title, String desc, String url,
                                      String area, String price, String perPrice, ResponseCallback2 _callback) {

        Map<String, String> map = new HashMap<String, String>();
        // Editing adds the record id and uses the edit operation; adding omits the id. All other
        // fields are put in both cases.
        if (edit == true) {

            map.put("method", "fleaMarket_edit");
            map.put("id", id);
        } else {
            map.put("method", "fleaMarket_add");
        }
        map.put("title", title);
        map.put("description", desc);
        map.put("images", url);
        map.put("location", area);
        map.put("original_price", price);
        map.put("discount_price", perPrice);

        RequestApi.postWithTag(map, activity, _callback);
    }

    /**
     * 跳蚤市场预置地区接口
     */

    public static void getIndexArea(Activity activity, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "index_area");
        RequestApi.getWithTag(map, activity, _callback);
    }

    /**
     * 跳蚤市场详情
     */

    public static void getFleaMarketInfo(Activity activity, String id, ResponseCallback2 _callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "fleaMarket_info");
        map.put("id", id);

        RequestApi.postWithTag(map, activity, _callback);
    }


    /**
     * 上传测评日志
     */
    public static void uploadChivoxLog(int code, String message) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "logs_chivox");
        map.put("error_code", code + "");
        map.put("error_message", message);
        // Sent untagged with a built-in callback, so callers get no result; success is judged only
        // by a code of 0 and logged.
        RequestApi.post(map, new ResponseCallback2() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("chivoxlogs_erro ********** " + e.toString());
            }

            public void handleResponse(String response) {
                LogUtils.log("chivoxlogs_success ********** " + response);
                // 解析
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.optInt("code");
                    if (code == 0) {
                        LogUtils.log("chivoxlogs_success_ ********** 上传成功");
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除聊天记录
     */
    public static void destroyChatMessage(Activity mActivity, String _msg_id, ResponseCallback2 _callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "chattingRecords_destory");
        // The message id is sent under the "msg_id" key, with the activity as the request tag.
        params.put("msg_id", _msg_id);
        RequestApi.postWithTag(params, mActivity, _callback);
    }

    /**
     * 获取词集头分类
     */

    public static void getWordsHeadCate(Activity mActivity, ResponseCallback2 _PD) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "wordsNew_wordsHeadCate");
        RequestApi.getWithTag(params, mActivity, _PD);
    }

    /**
     * 分类词汇列表
     */
    public static void listCateWords(String cateId, String offset, String num, ResponseCallback2 _PD) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "wordsNew_listCateWords");

        // Uses the StringUtils2 from com.garvafen.basemoudle.util, not the one imported for this
        // class.
        if (!com.garvafen.basemoudle.util.StringUtils2.isEmpty(cateId)) {
            map.put("cate_id", cateId);
        }
        map.put("offset", offset);
        map.put("num", num);
        // A null tag is passed to getWithTag, unlike the other tagged calls, which pass an
        // activity.
        RequestApi.getWithTag(map, null, _PD);
    }


}
