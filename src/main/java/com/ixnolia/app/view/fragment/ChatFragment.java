/*
 * Extends the Hyphenate EaseUI chat screen. Outgoing messages get sender and recipient attributes
 * through onSetMessageAttributes. Picked videos are sent directly, or, when large, saved as an
 * in-progress placeholder and sent once a separate upload returns their address. A long-press
 * popup offers copy, share, save and recall. Recalled ids are reported to the app server in one
 * batch, with up to three attempts, and are stored in Realm if all attempts fail. History pulled
 * from the server is imported into the SDK store and the list is reloaded after one second, a
 * reload that onStatus can also trigger.
 */
package com.ixnolia.app.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garvafen.basemoudle.widget.ChatMenuPopup;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.bean.RecallFailRealmBean;
import com.ixnolia.app.common.RealmHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.WaitDialog;
import com.ixnolia.app.download.FileDownloader;
import com.ixnolia.app.callback.DataCallback;
import com.ixnolia.app.callback.ProgressCallback;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.task.UploadTask;
import com.ixnolia.app.task.UploadTaskManager;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.upload.UploadManager3;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util.ShareDialogHelper;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.GroupDetailActivity;
import com.ixnolia.app.view.activity.WebViewActivity;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.imagepicker.bean.VideoItem;
import com.hyphenate.easeui.imagepicker.ui.video.VideoGridActivity;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatRowRecall;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the EaseChatFragmentHelper in setUpView and as the listener of
 * downloadManager in onCreateView. Because of this, SDK hooks such as bubble clicks, extra
 * attributes and history requests are handled here, and so are download status reports.
 */
public class ChatFragment extends EaseChatFragment implements ProgressCallback, EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Holds the fragment whose view currently exists. It is set in onCreateView and set back to
     * null in onDestroyView, so any reader must handle null.
     */
    public static ChatFragment currentInstance;
    private static final int ATTACH_VIDEO_ITEM = 11;
    /**
     * Request code for the file or image picker launched by openFilePicker. onActivityResult
     * matches it under RESULT_OK and passes the returned Uri to sendFileByUri.
     */
    private static final int ATTACH_FILE_ITEM = 12;// 发送文件
    /**
     * Request code used when the group detail screen is opened from onEnterToChatDetails.
     */
    private static final int REQUEST_GROUP_DETAIL = 13; // 查看群详情
    private static final int EXTRA_MENU_ITEM = 14;
    /**
     * Checked in onActivityResult under RESULT_OK.
     */
    private static final int REQUEST_SELECT_CHAT = 15;
    /**
     * The share type is handed to BLShareContentBean. Of the types, only SHARE_TYPE_VOICE changes
     * the flow in shareConvertedMedia, where it adds an mp3 conversion step before the share
     * dialog opens.
     */
    private static final int SHARE_TYPE_TEXT = 1;
    private static final int SHARE_TYPE_IMAGE = 2;
    private static final int SHARE_TYPE_VIDEO = 3;
    private static final int SHARE_TYPE_VOICE = 4;

    /**
     * Id under which registerExtendMenuItem adds the video entry. When it is clicked,
     * onExtendMenuItemClick starts VideoGridActivity with request code 300, and onActivityResult
     * handles that request. It has the same value, 11, as ATTACH_VIDEO_ITEM, but the switch only
     * refers to this name.
     */
    private static final int MENU_VIDEO_ID = 11; // 自定义视频
    /**
     * onExtendMenuItemClick opens the file picker for this id.
     */
    private static final int MENU_FILE_ALT = 12;
    private static final int GROUP_DETAIL_CODE = 13;
    private static final int MENU_ITEM_EXTRA = 14;

    /**
     * Returned by ChatRowTypeProvider for text messages carrying messageRecall=true.
     * getCustomChatRow builds an EaseChatRowRecall for the same messages.
     */
    private static final int ROW_TYPE_RECALL = 9; // 消息已撤回


    /**
     * Created in onCreateView and shown during save, share and upload work. dismissProgressDialog
     * can set it to null, and showProgressDialog rebuilds it through DialogFactory when that
     * happens.
     */
    private WaitDialog progressDialog;
    /**
     * Passed into JsonUtils.parseChatMessages while history is parsed. Its status reports come
     * back through onStatus and onProgressChanged, because onCreateView sets this fragment as its
     * listener.
     */
    private FileDownloader downloadManager;
    /**
     * One instance serves every queued video upload. Each UploadTask clears its lists, starts the
     * upload, installs its own callback, and calls finishCurrent once the callback reports a
     * result.
     */
    private UploadManager3 videoUploader;
    /**
     * Remote folder passed to every startUpload call for videos.
     */
    private final static String VIDEO_UPLOAD_DIR = "Upload/Eas/Video";
    /**
     * Bound to the main looper. It delays the history list reload by 1000 ms, both in the history
     * handlers and in onStatus.
     */
    private Handler mainHandler;

    /**
     * 消息操作菜单
     **/
    private ChatMenuPopup messageMenu;

    /**
     * Opened in onCreateView and closed in onDestroyView. It is used only in retryRecall, to keep
     * message ids whose recall could not be reported.
     */
    private Realm realm;
    /**
     * Ids recalled but not yet confirmed by the server. The list is cleared only when a report
     * succeeds, so a new recall resends every earlier unconfirmed id with it.
     */
    private List<String> recallMsgIds = new ArrayList<>();
    /**
     * Reused for every long press. It is cleared first and then handed to the popup, so the
     * popup's positions index this same list.
     */
    List<String> menuItems = new ArrayList<>();
    /**
     * Counts report attempts for the current batch. recallMessage resets it to 1 and retryRecall
     * increments it after each failure.
     */
    int recallRetryCount = 1;
    /**
     * The joined id string of the first failure in the current round. A retry is only sent while
     * the failing string equals this value, and recallMessage resets it to empty.
     */
    String lastRecallIds = "";


    /**
     * Downloads remote media into DCIM when no usable local copy exists, and registers copied
     * files with the gallery.
     */
    MediaSaver fileDownloader = new MediaSaver();
    /**
     * Public DCIM directory, resolved once when the field is initialised. Both copies and
     * downloads in saveMessageMedia write under this path.
     */
    final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    /**
     * Reset to 0 by each history request and by onStatus. The delayed reload in the history
     * handlers only runs while it is 0 or less.
     */
    public int historyOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog, handler, Realm instance and downloader are all created before delegating to
        // the base view creation. isPullServiceHistory is an inherited flag that is forced to
        // false here.
        progressDialog = new WaitDialog(getActivity());
        mainHandler = new Handler(Looper.getMainLooper());
        realm = Realm.getDefaultInstance();
        isPullServiceHistory = false;
        currentInstance = this;
        LogUtils.logTagged("chathistory", "aa");

        downloadManager = new FileDownloader();
        // Routes the downloader's status callbacks to onStatus, which can reload the list after
        // history has been imported.
        downloadManager.setListener(this);

        videoUploader = new UploadManager3();

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void setUpView() {
        // The helper is registered before the base setup runs, so it is already in place when the
        // base class builds its views and menus.
        setChatFragmentListener(this);
        super.setUpView();
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // Adds the video entry after the base class's entries. Clicking it goes through
        // extendMenuItemClickListener with the id MENU_VIDEO_ID.
        inputMenu.registerExtendMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, MENU_VIDEO_ID, extendMenuItemClickListener);
    }

    @Override
    protected void resendMessage(EMMessage message) {
        // Size and local path were stored as attributes on the first send. Messages without them
        // default to 0 and an empty string, so a non-video message always takes the base resend
        // path below.
        long videlon = message.getLongAttribute("videlon", 0);
        final String localVideoPath = message.getStringAttribute("localVideoPath", "");

        Log.i("localVideoPath===", "" + localVideoPath);
        message.setAttribute("localVideoPath", localVideoPath);
        message.setAttribute("videlon", videlon);
        message.setAttribute("user_type", "1");
        // Sender and recipient fields are stamped again so the resent copy carries the current
        // user's details.
        message.setAttribute("fromUserName", AppContext.getInstance().getUserInfo().getTeacher_name());
        message.setAttribute("from_id", AppContext.getInstance().getUserInfo().getName());
        message.setAttribute("toAvatar", AppContext.getInstance().getUserInfo().getAvatar());
        message.setAttribute("clsId", classId);
        message.setAttribute("to_id", toChatUsername);
        message.setAttribute("toUserName", toUserName);
        message.setAttribute("toGender", toGender);
        message.setAttribute("fromGender", AppContext.getInstance().getUserInfo().getSex());

        // Same cut-off as in onActivityResult: 10485760 (10 × 1024 × 1024). For example, videlon
        // 5,000,000 resends through the SDK right away, while 20,000,000 goes through the upload
        // queue and sendMessage.
        if (videlon < 10485760) {
            super.resendMessage(message);
        } else {
            // The row is marked in progress and the list is refreshed before the task is queued,
            // so the message shows as pending while it waits for its turn.
            message.setStatus(EMMessage.Status.INPROGRESS);
            messageList.refresh();

            // The task reads localVideoPath from the message attribute. On a successful upload the
            // returned address goes into the "originalUrl" attribute before sending.
            UploadTask uploadTask = new UploadTask() {
                @Override
                public void execute() {

                    // The shared uploader's lists are cleared so that a previous task's files are
                    // not uploaded again with this one.
                    videoUploader.clearLists();
                    videoUploader.startUpload(getActivity(), localVideoPath, null, VIDEO_UPLOAD_DIR, 0);
                    videoUploader.setCallback(new ValueCallback() {
                        @Override
                        public void onValue(Object progress) {
                            LogUtils.logDebug("上传进度===" + progress);
                        }

                        @Override
                        public void onValues(Object len, Object srr, Object tag) {

                            LogUtils.logDebug("上传成功===" + tag);
                            // tag is cast to boolean and srr to String. Only a true tag stores the
                            // returned address in originalUrl and sends the message; on failure
                            // nothing is sent.
                            if ((boolean) tag) {
                                message.setAttribute("originalUrl", (String) srr);
                                sendMessage(message);
                            }
                            // 修改UploadTaskManager任务完成
                            UploadTaskManager.getInstance().finishCurrent();
                        }
                    });
                }
            };

            // Queues the upload instead of starting it here. The task body runs when
            // UploadTaskManager calls execute.
            UploadTaskManager.getInstance().addTask(uploadTask);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first. The two blocks below then test resultCode
        // independently: 1003 for the video picker and RESULT_OK for the file picker.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode===", "" + requestCode);


        if (resultCode == 1003) {// 发送视频
            // A 1003 result whose data is null, or whose request code is not 300, falls through to
            // the "没有数据" toast.
            if (data != null && requestCode == 300) {
                ArrayList<VideoItem> videoList = (ArrayList<VideoItem>) data.getSerializableExtra("extra_result_items");
                // Each picked video is handled on its own. The try block sits inside the loop, so
                // an exception for one video is logged and the loop carries on with the next.
                for (int i = 0; i < videoList.size(); i++) {
                    final String videoPath = videoList.get(i).path;
                    int duration = (int) videoList.get(i).timeLong;
                    long videlon = videoList.get(i).size;
                    Log.i("videlon===", "" + videlon);
                    Log.i("videoPath===", "" + videoPath);
                    Log.i("videoduration===", "" + duration);

                    // The thumbnail file name carries the current time in milliseconds, so
                    // thumbnails of different videos do not overwrite each other.
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());

                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // MICRO_KIND asks ThumbnailUtils for its smallest thumbnail size. The
                        // bitmap is then written as a JPEG at quality 100.
                        Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                        try {
                            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } finally {
                            // The finally block closes the stream even when compress throws.
                            fos.close();
                        }
                        // The file size is compared with 10485760 (10 × 1024 × 1024). Smaller
                        // videos become an SDK video message with their real path and are sent at
                        // once.
                        if (videlon < 10485760) {
                            EMMessage message = EMMessage.createVideoSendMessage(videoPath, file.getAbsolutePath(), duration, toChatUsername);
                            message.setAttribute("localVideoPath", videoPath);
                            message.setAttribute("videlon", videlon);
                            message.setAttribute("user_type", "1");
                            message.setAttribute("fromUserName", AppContext.getInstance().getUserInfo().getTeacher_name());
                            message.setAttribute("from_id", AppContext.getInstance().getUserInfo().getName());
                            message.setAttribute("toAvatar", AppContext.getInstance().getUserInfo().getAvatar());
                            message.setAttribute("clsId", classId);
                            message.setAttribute("to_id", toChatUsername);
                            message.setAttribute("toUserName", toUserName);
                            message.setAttribute("toGender", toGender);
                            message.setAttribute("fromGender", AppContext.getInstance().getUserInfo().getSex());

                            sendMessage(message);
                        } else {
                            // 大视频先用占位视频生成消息，上传完成后再发送
                            File placeholderFile = new File(AppContext.getInstance().dcimPath + "model.mp4");
                            if (!placeholderFile.exists()) {
                                Log.i("EaseChatFragment", "onCreate: =文件不存在=");
                                copyAssetsToDir(getActivity(), "model.mp4", AppContext.getInstance().dcimPath + "model.mp4");
                            }
                            Log.i("EaseChatFragment", "onCreate: =文件存在=" + AppContext.getInstance().dcimPath + "model.mp4");
                            EMMessage message = EMMessage.createVideoSendMessage(AppContext.getInstance().dcimPath + "model.mp4", file.getAbsolutePath(), duration, toChatUsername);
                            // Marked in progress and stored with saveMessage instead of being
                            // sent. The message therefore appears in the conversation right away,
                            // and sendMessage runs only after the upload succeeds.
                            message.setStatus(EMMessage.Status.INPROGRESS);

                            // The real video path goes into localVideoPath. resendMessage reads it
                            // from there if the message is retried.
                            message.setAttribute("localVideoPath", videoPath);
                            message.setAttribute("videlon", videlon);
                            message.setAttribute("user_type", "1");
                            message.setAttribute("fromUserName", AppContext.getInstance().getUserInfo().getTeacher_name());
                            message.setAttribute("from_id", AppContext.getInstance().getUserInfo().getName());
                            message.setAttribute("toAvatar", AppContext.getInstance().getUserInfo().getAvatar());
                            message.setAttribute("clsId", classId);
                            message.setAttribute("to_id", toChatUsername);
                            message.setAttribute("toUserName", toUserName);
                            message.setAttribute("toGender", toGender);
                            message.setAttribute("fromGender", AppContext.getInstance().getUserInfo().getSex());

                            EMClient.getInstance().chatManager().saveMessage(message);

                            UploadTask uploadTask = new UploadTask() {
                                @Override
                                public void execute() {

                                    videoUploader.clearLists();
                                    videoUploader.startUpload(getActivity(), videoPath, null, VIDEO_UPLOAD_DIR, 0);
                                    videoUploader.setCallback(new ValueCallback() {
                                        @Override
                                        public void onValue(Object progress) {
                                            LogUtils.logDebug("上传进度===" + progress);
                                        }

                                        @Override
                                        public void onValues(Object itm, Object srr, Object tag) {

                                            LogUtils.logDebug("上传成功===" + tag);
                                            if ((boolean) tag) {
                                                // The uploaded address travels in the originalUrl
                                                // attribute, while the message body still points at
                                                // the placeholder file.
                                                message.setAttribute("originalUrl", (String) srr);
                                                sendMessage(message);
                                            }
                                            // 修改UploadTaskManager任务完成
                                            UploadTaskManager.getInstance().finishCurrent();

                                        }
                                    });
                                }
                            };

                            UploadTaskManager.getInstance().addTask(uploadTask);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("tag===", "777" + e.toString());
                    }
                }
            } else {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
            }
        }


        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ATTACH_FILE_ITEM) { // 发送文件
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // sendFileByUri is inherited. It receives the Uri from either branch of
                        // openFilePicker.
                        sendFileByUri(uri);
                    }
                }
            } else if (requestCode == REQUEST_SELECT_CHAT) {
                if (data != null) {
                    data.getStringExtra("username");
                }
            }
        }
    }

    /**
     * 复制assets文件到指定目录
     *
     * @param context  上下文
     * @param fileName 资源目录文件名
     * @param destDir  目的目录
     */
    public void copyAssetsToDir(Context context, String fileName, String destDir) {
        // assets.list returns the children of a directory and an empty array for a file. A
        // directory is created at destDir and walked recursively. A file is streamed to destDir,
        // which is then the full target file path: "model.mp4" is written straight to the path
        // passed in. Any exception is logged and swallowed.
        try {
            String[] files = context.getAssets().list(fileName);
            if (files.length > 0) {//说明是目录
                (new File(destDir)).mkdirs();
                for (String file : files) {
                    copyAssetsToDir(context, fileName + "/" + file, destDir + "/" + file);
                }
            } else {//说明是文件
                InputStream is = context.getAssets().open(fileName);
                FileOutputStream fos = new FileOutputStream(new File(destDir));
                // Copies in 1024-byte chunks until read returns -1. Only the count actually read
                // is written, so a short last chunk is written exactly.
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("EaseChatFragment", "onError: =文件不存在=" + e.toString());

        }
    }


    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // The same sender and recipient fields as for videos. Here the recipient avatar comes from
        // the inherited toAvatar field, and the sender avatar goes into fromAvatar.
        message.setAttribute("user_type", "1");
        message.setAttribute("fromUserName", AppContext.getInstance().getUserInfo().getTeacher_name());
        message.setAttribute("from_id", AppContext.getInstance().getUserInfo().getName());

        message.setAttribute("fromAvatar", AppContext.getInstance().getUserInfo().getAvatar());
        message.setAttribute("toAvatar", toAvatar);
        message.setAttribute("clsId", classId);
        message.setAttribute("to_id", toChatUsername);
        message.setAttribute("toUserName", toUserName);
        message.setAttribute("toGender", toGender);
        message.setAttribute("fromGender", AppContext.getInstance().getUserInfo().getSex());


        // Only when the inherited isChooseShare flag is set does the share object get serialised
        // to JSON. onMessageBubbleClick later reads its url key back.
        if (isChooseShare) {
            message.setAttribute("share", new Gson().toJson(share));
            message.setAttribute("isChooseShare", isChooseShare);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // Supplies the mapping from messages to custom row types, including the recall placeholder
        // row.
        return new ChatRowTypeProvider();
    }


    @Override
    public void onEnterToChatDetails() {
        // Only chat type 2 opens the detail screen. The group id, class id and display name go
        // along as extras.
        if (chatType == 2) {
            EMClient.getInstance().groupManager().getGroup(toChatUsername);

            Intent intent = new Intent();
            intent.putExtra("groupId", toChatUsername);
            intent.putExtra("classId", classId);
            intent.putExtra("toUserName", toUserName);
            intent.setClass(getActivity(), GroupDetailActivity.class);
            startActivityForResult(intent, REQUEST_GROUP_DETAIL);
        }
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        if (!message.getStringAttribute("share", "").equals("") && message.getStringAttribute("share", "") != null) {
            String content = message.getStringAttribute("share", "");
            String url = "";
            try {
                JSONObject object = new JSONObject(content);
                url = object.optString("url");
                object.optString("content");
            } catch (JSONException e) {
                Log.e("解析返回", "解析返回的json失败", e);
            }
            LogUtils.logTagged("share====", "" + content);

            if (isWebUrl(url)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
        // Returns false in every case, including when a web page was opened.
        return false;

    }

    private boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // Only delegates to the base class.
        super.onCmdMessageReceived(messages);
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message, View v) {
        // The menu is rebuilt on every long press. Its labels are matched by text in
        // showMessageMenu, so each label here must equal the string compared there.
        menuItems.clear();
        LogUtils.logDebug((System.currentTimeMillis() - message.getMsgTime()) + "____" + 2 * 60 * 1000);
        if (message.getType() == EMMessage.Type.TXT) {
            menuItems.add("复制");


            // Recall is offered within two minutes (2 * 60 * 1000 ms) for messages whose user_type
            // is "1", and messages without that attribute count as "1". For example, a message
            // sent 90,000 ms ago passes, while one sent 130,000 ms ago does not.
            if ((System.currentTimeMillis() - message.getMsgTime() < 2 * 60 * 1000) && message.getStringAttribute("user_type", "1").equals("1")) {
                menuItems.add("撤回");
            }
        }
        // Images and videos can be shared. They can be saved only when their user_type is
        // something other than "1", and recalled under the same two-minute rule as text.
        if (message.getType() == EMMessage.Type.IMAGE||message.getType() == EMMessage.Type.VIDEO) {
            menuItems.add("分享");
            if (!message.getStringAttribute("user_type", "1").equals("1")) {
                menuItems.add("保存");
            }
            if ((System.currentTimeMillis() - message.getMsgTime() < 2 * 60 * 1000) && message.getStringAttribute("user_type", "1").equals("1")) {
                menuItems.add("撤回");
            }
        }
        // Voice messages offer share and the time-limited recall, but not save. Other message
        // types reach showMessageMenu with an empty list.
        if (message.getType() == EMMessage.Type.VOICE) {
            menuItems.add("分享");
            if ((System.currentTimeMillis() - message.getMsgTime() < 2 * 60 * 1000) && message.getStringAttribute("user_type", "1").equals("1")) {
                menuItems.add("撤回");
            }
        }
        showMessageMenu(message, v, menuItems);
    }


    /**
     * 消息操作菜单
     *
     * @param menuMessage 选中的消息
     * @param targetView  弹出的锚点
     * @param items       操作菜单数据
     */
    private void showMessageMenu(final EMMessage menuMessage, View targetView, final List<String> items) {
        // A new popup is built on every long press. It is bound to the tapped view's context, and
        // the previous popup is dismissed first.
        if (messageMenu != null) messageMenu.dismiss();
        messageMenu = new ChatMenuPopup(targetView.getContext());
        messageMenu.setAnchorView(targetView);
        messageMenu.setItems(items);
        messageMenu.setOutsideDismiss(true);
        messageMenu.show();
        // The listener is attached after show. It maps the tapped position back to a label in
        // items and dispatches on that text, then dismisses the popup whatever was chosen.
        messageMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils2.equalsText(items.get(position), "复制")) {
                    EMTextMessageBody txtBody = (EMTextMessageBody) menuMessage.getBody();
                    // For big-expression messages a null or empty body text becomes an empty
                    // string; other text is copied as is. The copy uses the older
                    // android.text.ClipboardManager.
                    String textToCopy = menuMessage.getBooleanAttribute("em_is_big_expression", false) ?
                            (!TextUtils.isEmpty(txtBody.getMessage()) ? txtBody.getMessage() : "") : txtBody.getMessage();
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(textToCopy);
                } else if (StringUtils2.equalsText(items.get(position), "分享")) {
                    shareMessage(menuMessage);
                } else if (StringUtils2.equalsText(items.get(position), "撤回")) { //撤回消息
                    // Recall runs on a new thread, off the UI thread. The ding-message data tied
                    // to the inherited contextMenuMessage is deleted right away, without waiting
                    // for the recall.
                    new Thread(() -> recallMessage(menuMessage)).start();
                    EaseDingMessageHelper.get().delete(contextMenuMessage);
                } else if (StringUtils2.equalsText(items.get(position), "保存")) {
                    saveMessageMedia(menuMessage);
                }
                messageMenu.dismiss();
            }


            // A local text message stands in for the recalled one. It reuses the original id and
            // time and is flagged messageRecall, which makes ChatRowTypeProvider draw it as a
            // recall row. The SDK recall runs first. If it throws HyphenateException, the steps
            // after it are skipped: nothing is saved, refreshed or reported.
            private void recallMessage(EMMessage message) {
                try {
                    EMMessage oldMsg = EMMessage.createTxtSendMessage(" ", toChatUsername);
                    EMTextMessageBody body = new EMTextMessageBody(getResources().getString(R.string.msg_recall_by_self));
                    oldMsg.addBody(body);
                    // Reusing the original message id makes saveMessage store the replacement
                    // under the same id as the recalled message.
                    oldMsg.setMsgId(message.getMsgId());
                    oldMsg.setMsgTime(contextMenuMessage.getMsgTime());
                    oldMsg.setLocalTime(contextMenuMessage.getMsgTime());
                    oldMsg.setAttribute("user_type", message.getStringAttribute("user_type"));
                    oldMsg.setAttribute("toUserName", message.getStringAttribute("toUserName"));
                    oldMsg.setAttribute("messageRecall", true);
                    oldMsg.setStatus(EMMessage.Status.SUCCESS);
                    EMClient.getInstance().chatManager().recallMessage(contextMenuMessage);
                    EMClient.getInstance().chatManager().saveMessage(oldMsg);


                    messageList.refresh();
                    // A new recall starts a fresh round with a count of 1 and no remembered
                    // failure, so the batch below gets its full three attempts.
                    recallRetryCount = 1;
                    lastRecallIds = "";
                    recallMsgIds.add(message.getMsgId());

                    // Joins all pending ids with commas. For example, ["a1", "b2"] becomes
                    // "a1,b2", and a single id is sent without a comma.
                    String recallIds = "";
                    for (String msgId : recallMsgIds) {
                        if (StringUtils2.isEmpty(recallIds)) {
                            recallIds = msgId;
                        } else {
                            recallIds = recallIds + "," + msgId;
                        }
                    }

                    reportRecallIds(recallIds);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }


            }

        });
    }


    private void reportRecallIds(String recallIds) {
        LogUtils.logTagged("tetmsgids", recallIds);
        // Success requires a response with code 0 and a data field that is true. Any other
        // response, a JSON parse error or a network error goes to retryRecall with the same
        // string.
        ApiService.destroyChatMessage(getActivity(), recallIds, new ResponseCallback2() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                LogUtils.logTagged("recallerror", e.toString());
                retryRecall(recallIds);
            }

            public void handleResponse(String message) {
                LogUtils.logTagged("recallfail", message);

                try {
                    JSONObject object = new JSONObject(message);
                    if (object != null && object.optInt("code") == 0) {
                        if (object.optBoolean("data")) {
                            // Clearing here is what ends a batch. Ids that were never confirmed
                            // stay in the list and are sent again with the next recall.
                            recallMsgIds.clear();
                        } else {
                            retryRecall(recallIds);
                        }
                    } else {
                        retryRecall(recallIds);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    retryRecall(recallIds);
                }

            }
        });
    }

    /**
     * Trace of one batch whose reports all fail. After the first failure the count is 1, so a
     * second report goes out and the count becomes 2. After the second failure a third report goes
     * out and the count becomes 3. After the third failure no report is sent, the ids are written
     * to Realm and the count becomes 4, which stops any further attempts.
     */
    private void retryRecall(String recallIds) {
        LogUtils.logTagged("recallSendFaid", recallIds);
        // Only the first failing string of a round is remembered. A later failure with a different
        // string does not trigger a retry.
        if (StringUtils2.isEmpty(lastRecallIds)) {
            lastRecallIds = recallIds;
        }

        if (lastRecallIds.equals(recallIds) && recallRetryCount < 3) {
            reportRecallIds(recallIds);
        }

        // Runs only on the failure that arrives when the count is exactly 3. Each pending id is
        // saved as a RecallFailRealmBean, and recallMsgIds itself is left as it is.
        if (recallRetryCount == 3) {

            for (String msgId : recallMsgIds) {
                RecallFailRealmBean recallFailRealmBean = new RecallFailRealmBean();
                recallFailRealmBean.setFailMsgID(msgId);
                RealmHelper.withRealm(realm).saveObject(recallFailRealmBean);
            }
        }

        recallRetryCount++;
    }

    /**
     * A local file that exists is copied into DCIM and registered with the gallery. If the copy
     * fails, or there is no local file, the remote file is downloaded into DCIM. For example, a
     * remote url ending "/abc" gives dcimPath + "/abc.mp4" for video and dcimPath + "/abc.jpg" for
     * images. Any exception dismisses the dialog and shows a failure toast.
     */
    private void saveMessageMedia(EMMessage menuMessage) {
        if (menuMessage.getType() == EMMessage.Type.VIDEO) {
            EMVideoMessageBody videoBody = (EMVideoMessageBody) menuMessage.getBody();

            LogUtils.logDebug("getRemoteUrl===" + videoBody.getRemoteUrl());
            LogUtils.logDebug("getLocalUrl===" + videoBody.getLocalUrl());
            LogUtils.logDebug("getThumbnailUrl===" + videoBody.getThumbnailUrl());

            try {
                String localUrl = videoBody.getLocalUrl();
                // 文件本地存在
                if (!StringUtils2.isEmpty(localUrl) && FileUtils2.fileExists(localUrl)) {
                    String filePath = dcimPath;
                    LogUtils.logTagged("本地文件", " ====== localUrl == " + localUrl);
                    LogUtils.logTagged("本地文件", " ====== filePath == " + filePath);
                    progressDialog.setMessage("正在保存...");
                    progressDialog.show();
                    if (FileUtils2.copyFile(localUrl, filePath)) {
                        // The gallery entry path is DCIM plus the copied file's name, the same
                        // name as the source file.
                        fileDownloader.addToGallery(getActivity(), filePath + File.separator + FileUtils2.getFileName(localUrl));
                        progressDialog.dismiss();
                        AppContext.showToast("已保存到系统相册");
                    } else {
                        progressDialog.dismiss();
                        String saveFileName = dcimPath + getPathSuffix(videoBody.getRemoteUrl()) + ".mp4";
                        LogUtils.logDebug("saveFileName===" + saveFileName);
                        fileDownloader.startDownload(videoBody.getRemoteUrl(), saveFileName, getActivity());
                    }
                } else {
                    String saveFileName = dcimPath + getPathSuffix(videoBody.getRemoteUrl()) + ".mp4";
                    LogUtils.logDebug("saveFileName===" + saveFileName);
                    fileDownloader.startDownload(videoBody.getRemoteUrl(), saveFileName, getActivity());
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                AppContext.showToast("保存失败，请稍后重试!");
                e.printStackTrace();
            }
        } else {


            try {
                // The else branch casts the body to an image body. The menu offers 保存 only for
                // images and videos, so videos are handled above and images here.
                EMImageMessageBody imageBody = (EMImageMessageBody) menuMessage.getBody();
                LogUtils.logDebug("getRemoteUrl===" + imageBody.getRemoteUrl());
                LogUtils.logDebug("getLocalUrl===" + imageBody.getLocalUrl());

                String localUrl = imageBody.getLocalUrl();
                // 文件本地存在
                if (!StringUtils2.isEmpty(localUrl) && FileUtils2.fileExists(localUrl)) {
                    String filePath = dcimPath;
                    LogUtils.logTagged("本地文件", " ====== localUrl == " + localUrl);
                    LogUtils.logTagged("本地文件", " ====== filePath == " + filePath);
                    progressDialog.setMessage("正在保存...");
                    progressDialog.show();
                    if (FileUtils2.copyFile(localUrl, filePath)) {
                        fileDownloader.addToGallery(getActivity(), filePath + File.separator + FileUtils2.getFileName(localUrl));
                        // Images additionally trigger a scan of the whole DCIM directory after the
                        // single-file registration.
                        fileDownloader.scanDirectory(getActivity(), dcimPath);
                        progressDialog.dismiss();
                        AppContext.showToast("已保存到系统相册");
                    } else {
                        progressDialog.dismiss();
                        String saveFileName = dcimPath + getPathSuffix(imageBody.getRemoteUrl()) + ".jpg";
                        fileDownloader.startDownload(imageBody.getRemoteUrl(), saveFileName, getActivity());
                    }
                } else {
                    String saveFileName = dcimPath + getPathSuffix(imageBody.getRemoteUrl()) + ".jpg";
                    fileDownloader.startDownload(imageBody.getRemoteUrl(), saveFileName, getActivity());
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                AppContext.showToast("保存失败，请稍后重试!");
                e.printStackTrace();
            }
        }
    }

    private void shareMessage(EMMessage menuMessage) {
        if (menuMessage.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody imageBody = (EMImageMessageBody) menuMessage.getBody();
            File file = new File(imageBody.getLocalUrl());
            Uri fileUri = null;
            if (file.exists()) {
                // From API 24 a content Uri is built through FileProvider. Its authority, the
                // package name plus ".fileProvider", must match the provider declared for the app.
                // Older versions use a plain file Uri.
                if (Build.VERSION.SDK_INT >= 24) {
                    String authority = getActivity().getApplicationContext().getPackageName() + ".fileProvider";
                    fileUri = FileProvider.getUriForFile(getActivity(), authority, file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
            }
            // The share dialog gets the local path directly, but only when the Uri resolves back
            // to an existing file. Otherwise the attachment is downloaded first and the same local
            // path is shared once the download succeeds.
            if (fileUri != null && new File(StringUtils2.getFilePath(getContext(), fileUri)).exists()) {
                String localPath = imageBody.getLocalUrl();
                BLShareContentBean shareContentBean = new BLShareContentBean();
                shareContentBean.setShareTitle("");
                shareContentBean.setShareContent("");
                shareContentBean.setShareContentUrl(localPath);
                shareContentBean.setShareType(SHARE_TYPE_IMAGE);
                ShareDialogHelper.getInstance().showShareDialog(getActivity(), shareContentBean, null);
            } else {

                final String localPath = imageBody.getLocalUrl();
                final File f = new File(localPath);
                // On error this temp_ file next to the target is deleted, and a failure toast is
                // shown on the UI thread.
                final String tmpFile = f.getParent() + "/" + "temp_" + f.getName();
                EMCallBack callback = new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        EMLog.e("EaseChatFragment", "onSuccess");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                BLShareContentBean shareContentBean = new BLShareContentBean();
                                shareContentBean.setShareTitle("");
                                shareContentBean.setShareContent("");
                                shareContentBean.setShareContentUrl(localPath);
                                shareContentBean.setShareType(SHARE_TYPE_IMAGE);
                                ShareDialogHelper.getInstance().showShareDialog(getActivity(), shareContentBean, null);
                            }
                        });

                    }

                    @Override
                    public void onError(int code, String error) {
                        EMLog.e("EaseChatFragment", "offline file transfer error:" + error);
                        File file = new File(tmpFile);
                        if (file.exists() && file.isFile())
                            file.delete();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                AppContext.showToast("资源生成失败！");
                            }
                        });

                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        EMLog.d("EaseChatFragment", "Progress: " + progress);
                    }
                };
                progressDialog.setMessage(R.string.up_dateing);
                progressDialog.show();
                // The callback is attached to the SDK's stored copy of the message, the one
                // downloadAttachment works on.
                EMMessage message = EMClient.getInstance().chatManager().getMessage(menuMessage.getMsgId());
                message.setMessageStatusCallback(callback);
                EMLog.e("EaseChatFragment", "downloadAttachement");
                EMClient.getInstance().chatManager().downloadAttachment(message);
            }

        } else if (menuMessage.getType() == EMMessage.Type.VIDEO) {
            EMVideoMessageBody videoBody = (EMVideoMessageBody) menuMessage.getBody();
            final String secret = videoBody.getSecret();
            final String remoteUrl = videoBody.getRemoteUrl();

            final String localPath = videoBody.getLocalUrl();
            // A video that exists locally is uploaded and shared right away. Otherwise it is
            // downloaded first, as long as a remote url is present and is not the literal text
            // "null".
            if (localPath != null && new File(localPath).exists()) {
                shareConvertedMedia(SHARE_TYPE_VIDEO, localPath);
            } else {
                if (!TextUtils.isEmpty(remoteUrl) && !remoteUrl.equals("null")) {
                    // can download the file
                    EMLog.d("EaseChatFragment", "download remote video file");
                    Map<String, String> headers = new HashMap<>();
                    // The message's secret is sent as a share-secret header only when it is not
                    // empty.
                    if (!TextUtils.isEmpty(secret)) {
                        headers.put("share-secret", secret);
                    }
                    // Downloads go to the message's own local path when it has one. Otherwise they
                    // go to a cache path derived from the remote url, and a file already there is
                    // shared without downloading again.
                    String videoCachePath = localPath;
                    if (TextUtils.isEmpty(videoCachePath)) {
                        videoCachePath = buildVideoCachePath(remoteUrl);
                    }

                    if (new File(videoCachePath).exists()) {
                        shareConvertedMedia(SHARE_TYPE_VIDEO, videoCachePath);
                    } else {
                        final String localVideoCachePath = videoCachePath;
                        EMCallBack callback = new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread because shareConvertedMedia shows
                                        // the progress dialog before uploading.
                                        shareConvertedMedia(SHARE_TYPE_VIDEO, localVideoCachePath);
                                    }
                                });

                            }

                            @Override
                            public void onProgress(int progress, String status) {
                                Log.d("ease", "video progress:" + progress);
                            }

                            @Override
                            public void onError(int code, String message) {
                                Log.e("###", "offline file transfer error:" + message);
                                File file = new File(localVideoCachePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        AppContext.showToast("资源生成失败！");
                                    }
                                });
                            }
                        };
                        progressDialog.setMessage(R.string.up_dateing);
                        progressDialog.show();
                        //download the file
                        EMClient.getInstance().chatManager().downloadFile(remoteUrl, localVideoCachePath, headers, callback);
                    }
                }
            }
        } else if (menuMessage.getType() == EMMessage.Type.VOICE) {
            // Voice messages are passed straight on by their local path. shareConvertedMedia
            // converts them to mp3 after the upload.
            EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) menuMessage.getBody();
            String localPath = voiceBody.getLocalUrl();
            shareConvertedMedia(SHARE_TYPE_VOICE, localPath);
        }
    }

    public String buildVideoCachePath(String src) {
        String videoCachePath = "";
        if (src.contains("/")) {
            videoCachePath = PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/" + src.substring(src.lastIndexOf("/") + 1) + ".mp4";
        } else {
            videoCachePath = PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/" + src + ".mp4";
        }
        return videoCachePath;
    }

    /**
     * Uploads the local file through ApiService.uploadFile and handles the result on the UI
     * thread. On success, voice files go through an extra server-side conversion. For other types
     * the returned key is appended to a fixed CDN base address and that address is shared. On
     * failure a toast is shown.
     */
    private void shareConvertedMedia(final int shareType, String localPath) {
        progressDialog.setMessage(R.string.up_dateing);
        progressDialog.show();
        ApiService.uploadFile(getActivity(), localPath, new DataCallback() {
            @Override
            public void onData(Object data) {}

            @Override
            public void onDataResult(boolean success, String errorMsg, final String data) {
                final String localurl = data;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logTagged("msg", " ==== " + errorMsg);
                        if (success) {
                            if (shareType == SHARE_TYPE_VOICE) {
                                // 语音需先转换为mp3后再分享
                                ApiService.uploadAudioPfop(localurl, localurl.replace(".amr", ".mp3"), getActivity(), new ResponseCallback2() {
                                    @Override
                                    public void onResponse(Object result) {
                                        handleResponse((String) result);
                                    }

                                    @Override
                                    public void onError(okhttp3.Call call, Exception e) {
                                        progressDialog.dismiss();
                                        AppContext.showToast("资源生成失败！");
                                    }

                                    public void handleResponse(String response) {
                                        progressDialog.dismiss();
                                        LogUtils.logTagged("音频转换后 response", " ======= " + response);
                                        try {
                                            JSONObject resObj = new JSONObject(response);
                                            if (resObj != null && resObj.optInt("code") == 0) {

                                                // The converted file's address comes from the
                                                // response's data field, and that address is what
                                                // gets shared.
                                                String localurl = resObj.optString("data");
                                                BLShareContentBean shareContentBean = new BLShareContentBean();
                                                shareContentBean.setShareTitle("");
                                                shareContentBean.setShareContent("");
                                                shareContentBean.setShareContentUrl(localurl);
                                                shareContentBean.setShareType(shareType);
                                                ShareDialogHelper.getInstance().showShareDialog(getActivity(), shareContentBean, null);


                                            } else {
                                                AppContext.showToast("资源生成失败!");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                progressDialog.dismiss();
                                BLShareContentBean shareContentBean = new BLShareContentBean();
                                shareContentBean.setShareTitle("");
                                shareContentBean.setShareContent("");
                                shareContentBean.setShareContentUrl("http://cdn.example/" + data);
                                shareContentBean.setShareType(shareType);
                                ShareDialogHelper.getInstance().showShareDialog(getActivity(), shareContentBean, null);
                            }
                        } else {
                            progressDialog.dismiss();
                            AppContext.showToast("资源生成失败!");
                        }
                    }
                });


            }
        });

    }


    private void showCopyDialog(final EMMessage message) {
        // Resets the static width mode to 0 before the dialog is created.
        CommonDialog.widthMode = 0;
        final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
        dialog.setMessageResource(R.string.remind_message);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveOnlyButton(R.string.copy_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                // Same text rule as the popup's copy entry: for big-expression messages a null or
                // empty body becomes an empty string.
                String textToCopy = message.getBooleanAttribute("em_is_big_expression", false) ?
                        (!TextUtils.isEmpty(txtBody.getMessage()) ? txtBody.getMessage() : "") : txtBody.getMessage();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(textToCopy);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Returns false for every id. Request code 300 for the video picker is matched in
        // onActivityResult together with result code 1003.
        switch (itemId) {
            case MENU_FILE_ALT:
                openFilePicker();
                break;
            case MENU_VIDEO_ID:
                startActivityForResult(new Intent(getActivity(), VideoGridActivity.class), 300);

            default:
                break;
        }
        return false;
    }

    protected void openFilePicker() {
        Intent intent;
        // Below KITKAT any openable file type can be picked. From KITKAT on, only images from
        // MediaStore are offered. Both routes report back under ATTACH_FILE_ITEM.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, ATTACH_FILE_ITEM);
    }

    protected void warnIfOffline() {
        // Shows the not-connected toast when the SDK client reports no connection, and does
        // nothing otherwise.
        if (EMClient.getInstance().isConnected() == false) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        }
    }

    protected void warnIfDisconnected() {
        // Same check and toast as warnIfOffline.
        if (EMClient.getInstance().isConnected() == false) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with onPageEnd in onPause, and both use the class name as the
        // page name. A "bl_msg" event is also counted on every resume.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onEvent(getActivity(), "bl_msg");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference before the other cleanup steps.
        currentInstance = null;
        // Cancels the pending OkHttp requests registered under this activity.
        OkHttpManager.getInstanceWithHeaders().cancel(getActivity());
        realm.close();
    }


    /**
     * 从服务器拉取单聊的聊天记录
     */
    @Override
    public void getPrivateChatHistory(String targetId, String targetName) {
        // A zero offset allows the delayed list reload below. The same field is reset by onStatus.
        historyOffset = 0;
        ApiService.getChatRecords(getActivity(), targetId, targetName, 5, new ResponseCallback2() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                LogUtils.logTagged("从示例服务器拉取的单聊历史记录 onError=========", e.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }

            public void handleResponse(String message) {
                LogUtils.logTagged("000000从示例服务器拉取的单聊历史记录 =========", message);

                // Parsed with the single-chat flag (false), while the group version passes true.
                // Reading the result's size at the next line assumes the parser returns a list and
                // not null.
                GarvafenServiceMessages = JsonUtils.parseChatMessages(downloadManager, message, false);
                LogUtils.logTagged("从示例服务器拉取的单聊历史记录 =========", "MIDDLE --" + GarvafenServiceMessages.size());
                LogUtils.logTagged("从示例服务器拉取的单聊历史记录 =========", "MIDDLE 00 -- " + GarvafenServiceMessages.toString());
                // The parsed messages are imported as a batch and then saved one by one into the
                // SDK's local database.
                EMClient.getInstance().chatManager().importMessages(GarvafenServiceMessages); //保存聊天记录
                for (int i = 0; i < GarvafenServiceMessages.size(); i++) {
                    EMClient.getInstance().chatManager().saveMessage(GarvafenServiceMessages.get(i));     //把EMMessage对象保存到本地数据库
                }
                if (GarvafenServiceMessages != null && GarvafenServiceMessages.size() > 0) {
                    if (historyOffset <= 0) {
                        // The reload waits 1000 ms. If the list already shows a message with an
                        // id, one page of older messages is loaded from the database before it,
                        // and the list seeks to that page's last entry. Otherwise all
                        // conversations are reloaded and the list seeks to the imported count
                        // minus one: 20 imported messages seek to index 19.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (messageList != null && messageList.getChildCount() > 0 &&  messageList.getItem(0) != null && !TextUtils.isEmpty(messageList.getItem(0).getMsgId())) {
                                    List<EMMessage> messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(), pagesize);
                                    messageList.refreshSeekTo(messages.size() - 1);

                                } else {
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    messageList.refreshSeekTo(GarvafenServiceMessages.size() - 1);
                                }

                                swipeRefreshLayout.setRefreshing(false);
                                // Clearing the shared list marks the batch as handled, so a later
                                // onStatus call finds it empty and does not reload a second time.
                                GarvafenServiceMessages.clear();
                            }
                        }, 1000);

                    }

                } else {
                    // An empty parse means the server had no more history. The user is told so and
                    // the refresh spinner stops.
                    AppContext.showToastRes(R.string.no_more_messages);
                    swipeRefreshLayout.setRefreshing(false);
                }
                LogUtils.logTagged("从示例服务器拉取的单聊历史记录 =========", "END");
            }

        });
    }


    /**
     * 从服务器拉取的群聊历史记录
     */
    @Override
    public void getGroupChatHistory(String targetId, String targetName) {
        // Same flow as getPrivateChatHistory, but it uses the group records endpoint and parses
        // with the group flag set to true.
        historyOffset = 0;
        ApiService.getGroupChatRecords(getActivity(), targetId, targetName, 5, new ResponseCallback2() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                LogUtils.logTagged("从示例服务器拉取的群聊历史记录onError=========", e.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }

            public void handleResponse(String message) {
                LogUtils.logTagged("从示例服务器拉取的群聊历史记录 =========", message);

                GarvafenServiceMessages = JsonUtils.parseChatMessages(downloadManager, message, true);
                LogUtils.logTagged("从示例服务器拉取的群聊历史记录 =========", "MIDDLE --" + GarvafenServiceMessages.size());
                LogUtils.logTagged("从示例服务器拉取的群聊历史记录 =========", "MIDDLE 00 -- " + GarvafenServiceMessages.toString());
                EMClient.getInstance().chatManager().importMessages(GarvafenServiceMessages); //保存聊天记录
                for (int i = 0; i < GarvafenServiceMessages.size(); i++) {
                    EMClient.getInstance().chatManager().saveMessage(GarvafenServiceMessages.get(i));     //把EMMessage对象保存到本地数据库
                }
                if (GarvafenServiceMessages != null && GarvafenServiceMessages.size() > 0) {
                    if (historyOffset <= 0) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (messageList != null && messageList.getChildCount() > 0  &&messageList.getItem(0) != null && !TextUtils.isEmpty(messageList.getItem(0).getMsgId())) {
                                    List<EMMessage> messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(), pagesize);
                                    messageList.refreshSeekTo(messages.size() - 1);

                                } else {
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    messageList.refreshSeekTo(GarvafenServiceMessages.size() - 1);
                                }
                                swipeRefreshLayout.setRefreshing(false);
                                GarvafenServiceMessages.clear();
                            }
                        }, 1000);


                    }

                } else {
                    AppContext.showToastRes(R.string.no_more_messages);
                    swipeRefreshLayout.setRefreshing(false);
                }
                LogUtils.logTagged("从示例服务器拉取的群聊历史记录 =========", "END");

            }
        });
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {
    }


    @Override
    public void onProgressChanged(int progress) {
        // Only logs. The progress value has no effect on the list.
        LogUtils.logDebug("progress=====" + progress);
    }

    /**
     * Called by downloadManager. After 1000 ms it repeats the history reload, but only while
     * GarvafenServiceMessages still holds messages. The history handlers clear that list after their
     * own reload, so at most one of the two paths runs for a batch.
     */
    @Override
    public void onStatus(boolean isIdle, String message, int contentLength, int progress) {

        // Every status report schedules one check and ignores its parameters. The list is reloaded
        // only if GarvafenServiceMessages still holds messages when the check runs.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyOffset = 0;
                if (GarvafenServiceMessages != null && GarvafenServiceMessages.size() > 0) {
                    if (messageList != null && messageList.getChildCount() > 0 && messageList.getItem(0) != null && !TextUtils.isEmpty(messageList.getItem(0).getMsgId())) {
                        List<EMMessage> messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(), pagesize);
                        messageList.refreshSeekTo(messages.size() - 1);

                    } else {
                        EMClient.getInstance().chatManager().loadAllConversations();
                        messageList.refreshSeekTo(GarvafenServiceMessages.size() - 1);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    GarvafenServiceMessages.clear();
                }
            }
        }, 1000);
    }

    @Override
    public void onStatusWithData(boolean success, String message, int code, int total, Object data) {

    }


    /**
     * Maps messages to the numeric row types used by the adapter and builds the view only for
     * recall rows.
     */
    private final class ChatRowTypeProvider implements EaseCustomChatRowProvider {

        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                // voice call
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // A voice call gives type 2 when received and 1 when sent. A video call gives
                    // 4 when received and 3 when sent.
                    return message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1;
                }
                // video call
                if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 4 : 3;
                }
                // The call flags are checked first, so a message that also has messageRecall keeps
                // its call type. Non-text messages, and text without these flags, return 0.
                if(message.getBooleanAttribute("messageRecall",false)){
                    return ROW_TYPE_RECALL;
                }
            }

            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                LogUtils.logTagged("test_getCustomChatRow", message.toString() + "__" + position + "__" + message.getBooleanAttribute("messageRecall", false));
                // Only recalled text messages get a row object here. Every other message,
                // including the call types, returns null.
                if (message.getBooleanAttribute("messageRecall", false)) {
                    return new EaseChatRowRecall(getActivity(), message, position, adapter);
                }
            }
            return null;
        }


        @Override
        public int getCustomChatRowTypeCount() {
            // Declared number of custom row types. ROW_TYPE_RECALL, 9, and the call types 1 to 4
            // all lie below it.
            return 14;
        }

    }


    /**
     * Returns everything from the last "/" onward, slash included: "h/a/b" gives "/b", which
     * saveMessageMedia appends to dcimPath. A null or empty url gives "". A url without any "/"
     * makes lastIndexOf return -1, and substring(-1) throws; inside saveMessageMedia that lands in
     * its catch block and the failure toast.
     */
    private String getPathSuffix(String url) {
        if (url == null || StringUtils2.isEmpty(url)) return "";
        else {
            int lastindex = url.lastIndexOf("/");
            return url.substring(lastindex);
        }


    }


    public WaitDialog showProgressDialog(String message) {
        // Does nothing and returns null unless dialogVisible is true. When the dialog was set to
        // null by dismissProgressDialog, it is rebuilt through DialogFactory with the given
        // message.
        if (dialogVisible) {
            if (progressDialog == null) {
                progressDialog = DialogFactory.createWaitDialog(getActivity(), message);
            }

            if (progressDialog != null) {
                progressDialog.setMessage(message);
                progressDialog.show();
            }


            return progressDialog;
        }

        return null;
    }


    public void dismissProgressDialog() {
        // Clears the flag and sets the dialog to null inside the try block, so a later
        // showProgressDialog must both find the flag set again and rebuild the dialog.
        if (dialogVisible) {

            if (progressDialog != null) {
                try {
                    dialogVisible = false;
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gates both showProgressDialog and dismissProgressDialog. The progressDialog.show and dismiss
     * calls made directly in the save and share code do not check it.
     */
    public boolean dialogVisible = false;

}
