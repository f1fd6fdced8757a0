/*
 * Sets up process-wide state when the app starts, then serves it through static accessors and
 * public fields. onCreate first stores the instance and the static contexts. It then records
 * screen metrics, creates the working directories, and reads the login flag and the saved H5
 * configuration. Last, it starts crash handling, routing, push registration and the keep-alive
 * job. User fields and ad-hoc settings live as ConfigStore properties; flags, upload queues, the
 * H5 JSON and the crash log live in the default SharedPreferences. Every toast method funnels into
 * one routine that keeps a single toast on screen.
 */
package com.ixnolia.app.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.google.gson.Gson;
import com.ixnolia.app.bean.AudioPlayingBean;
import com.ixnolia.app.bean.BLMsgUnReadBean;
import com.ixnolia.app.bean.MessageChatListBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.bean.WebUrlBean;
import com.ixnolia.app.keepprocess.KeepLiveService;
import com.ixnolia.app.service.MyPushIntentService;
import com.ixnolia.app.storage.ConfigStore;
import com.ixnolia.app.util2.CrashHandler;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 全局应用程序类：保存登录用户、配置、目录和播放状态
 */
public class AppContext extends Application {

    private static final String TAG = "AppContext";

    /** 登录用户在配置文件中的键 */
    private static final String USER_LOGIN = "user.login";
    /**
     * Each key from USER_PHONE to USER_TEACHER_ID is written by persistUser, read by loadUser and
     * removed by clearUser. A new field has to be added in all three, or it will survive logout or
     * never load.
     */
    private static final String USER_PHONE = "user.phone";
    private static final String USER_ACCESSTOKEN = "user.accesstoken";
    private static final String USER_ERP_SECRET_KEY = "user.erp_secret_key";
    private static final String USER_TOKEN_TIME = "user.getTokenTime";
    private static final String USER_NAME = "user.name";
    private static final String USER_PASSWORD = "user.password";
    private static final String USER_AVATAR = "user.avatar";
    private static final String USER_TEACHER_NAME = "user.teacher_name";
    private static final String USER_TEACHER_CLASS = "user.teacher_class";
    private static final String USER_SCHOOL_ID = "user.school_id";
    private static final String USER_TEACHER_TYPE = "user.teacher_type";
    private static final String USER_SEX = "user.sex";
    private static final String USER_SCHOOL_AREA = "user.school_area";
    private static final String USER_TEACHER_ID = "user.teacherId";

    /** 偏好设置中的键 */
    private static final String KEY_PRIVACY_SHOWN = "GARVAFEN_KEY_PRIVACY_SHOWN";
    /**
     * These keys are stored in the default SharedPreferences from getPrefsStore, not in the
     * ConfigStore properties that hold the user keys.
     */
    private static final String KEY_HOMEWORK_VIDEO = "GARVAFEN_KEY_HOMEWORK_VIDEO";
    private static final String KEY_TWEET_VIDEO = "GARVAFEN_KEY_TWEET_VIDEO";
    private static final String KEY_H5_URL = "GARVAFEN_KEY_H5_URL";
    private static final String KEY_CRASH_LOG = "GARVAFEN_KEY_CRASH_LOG";

    private static AppContext instance;

    /**
     * Both point at this Application once onCreate has run; getPrefsStore, makeToast and the toast
     * helpers read context, so they only work after that.
     */
    public static Context context;
    public static Context appContext;

    /** 屏幕宽高（像素），LaunchActivity 启动时会重新写入 */
    public static int screenWidth;
    public static int screenHeight;
    /** 课表周行格子背景的宽度（像素），一周七格 */
    public static int cellBgWidth;
    /** 分享面板不含系统栏的高度（像素） */
    public static int baseHeight;
    /** 发布动态时是否同步到平台："1" 同步，"2" 不同步 */
    public static String platformCode = "2";

    /** 绘本解压目录，绘本按压缩包名各占一个子目录 */
    public static String picBookDir;
    /**
     * unzipDir and picBookDir hold the same path, and initDirs sets both.
     */
    public static String unzipDir;

    /**
     * Cached login flag: onCreate reads it from USER_LOGIN, saveLoggedInUser sets it and clearUser
     * clears it; isLoggedIn returns it without rereading storage.
     */
    private boolean login;

    /** H5 链接配置，版本信息也取自其中的 version_logs */
    public WebUrlBean webUrlBean;
    public WebUrlBean versionInfo;
    public BLMsgUnReadBean unReadMsgBean;
    /** 登录时取得的会话列表 */
    public MessageChatListBean pendingChatList;

    /** 应用目录，均以分隔符结尾 */
    public String rootDir;
    /**
     * rootDir, storageRootDir and appDataDir all hold the same internal files path; cropPath and
     * imageCachePath repeat cropDir and imageCacheDir.
     */
    public String storageRootDir;
    public String appDataDir;
    public String audioDir;
    public String cacheDir;
    public String cachePictureDir;
    public String cameraSavePath;
    public String compressDir;
    public String cropDir;
    public String cropPath;
    public String dcimPath;
    public String downloadDir;
    public String downloadSavePath;
    public String appId;
    public String imageCacheDir;
    public String imageCachePath;
    public String pdfTempDir;
    public String photoDir;
    public String picBooksDir;
    public String tempDir;
    public String tempImageDir;
    public String tempPath;
    public String videoCacheDir;
    public String videoSaveDir;
    public String videoSavePath;
    public String wordDir;

    /** 路由跳转：路径与参数 */
    public String exportDir;
    public String shareDir;
    public String jumpUrl;
    public String jumpParams;
    public String pushPath;
    public String pushQuery;
    public int notificationId;
    public boolean isPlaying;
    /** 启动页带来的参数 */
    public boolean audioEnabled;
    public boolean videoMode;
    public String sourceDir;
    public String targetDir;
    /** 定位到的城市 */
    public String lastPath;
    public String pendingPath;

    /** 当前音频：标题、地址、分享地址、分享图片、类型、素材id、课时id */
    public String lastError;
    public String pendingTitle;
    public String pendingUrl;
    public String pendingNote;
    public int retryCount;
    public int loadState;
    public int mode;
    public boolean pendingFlag;
    public boolean enabledFlag;
    public int selectedIndex;
    public boolean dialogShown;

    /** 播放状态 */
    public List<AudioPlayingBean> audioList = new ArrayList<AudioPlayingBean>();
    /** The same play list as audioList: the player indexes one by the positions found in the other. */
    public List<AudioPlayingBean> audioPlayingList = audioList;
    public List<GSYVideoModel> videoList = new ArrayList<GSYVideoModel>();
    public List<GSYVideoModel> videoModelList;
    public View audioView;
    /** 播放模式：1 单曲循环，2 顺序播放 */
    public int playerMode = 2;
    public int audioPlayMode = 2;
    public int currentIndex;
    public int playPosition;
    /**
     * These indices start at -1, which is not a valid list position, while currentIndex and
     * playPosition start at 0.
     */
    public int playingIndex = -1;
    public int lastIndex = -1;
    public int lastSelected = -1;
    public int position = -1;
    public boolean isBgPlay;
    public boolean isSearchList;
    public String audioShareTitle;
    public String audioShareUrl;
    public String audioShareContentUrl;
    public int audioCollectId;

    /**
     * The toast currently shown, kept so the next one can cancel it. Only the main thread touches
     * it, because showToastInternal reposts calls from other threads there.
     */
    private static Toast lastToast;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static references are set before anything else, because getH5Url and getPrefsStore below
        // read the static context.
        instance = this;
        context = this;
        appContext = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Seven cells per row, e.g. a 1080 px wide screen gives 1080 / 7 = 154 px after integer
        // division.
        cellBgWidth = screenWidth / 7;
        // 200 dp in pixels: 200 × density, truncated, e.g. 600 px at density 3.0.
        baseHeight = (int) (200 * dm.density);

        initDirs();

        // Only the exact text "true" counts as logged in; calling equals on the literal turns a
        // missing (null) property into plain false.
        login = "true".equals(getProperty(USER_LOGIN));
        webUrlBean = getH5Url();

        // 崩溃日志：安装处理器，上次崩溃保存的日志在本次启动时提交
        CrashHandler.getInstance().init(this, this);
        // Hands the crash log that setCrashLog saved, if any, to the handler on this start; with
        // none saved, the default empty string is passed.
        CrashHandler.getInstance().uploadCrashLog(getPrefsStore().getString(KEY_CRASH_LOG, ""));
        initRouter();
        initPush();
        KeepLiveService.scheduleJob(this);
    }

    /**
     * ARouter 的路由表由 arouter-compiler 按各页面的 @Route 生成。ARouter 靠扫描 APK 的 dex 找它们，
     * 扫不到时（JVM 上）它们在 init 之前交给 ARouter，init 随后从中取到自己的拦截服务。
     */
    private void initRouter() {
        // Both generated root tables fill one map from group name to group class, the library's
        // first and the app's second.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<String, Class<? extends IRouteGroup>>();
        new ARouter$$Root$$arouterapi().loadInto(groups);
        new ARouter$$Root$$app().loadInto(groups);
        try {
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                // Each group is built through its public no-argument constructor. The try wraps
                // the whole loop, so one reflective failure is logged and skips the remaining
                // groups, and ARouter.init still runs.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "route tables", e);
        }
        ARouter.init(this);
    }

    /**
     * 注册友盟推送：消息交给 MyPushIntentService
     */
    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        // Both callbacks only log; this class does not keep the device token anywhere.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "push device token " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e(TAG, "push register failed " + code + " " + message);
            }
        });
    }

    /**
     * 获得当前app运行的AppContext
     */
    public static AppContext getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 创建应用用到的目录：长期保存的放在 files 下，缓存和临时文件放在 cache 下
     */
    private void initDirs() {
        // Both bases end with a separator so a name can be appended directly, e.g. files +
        // "Audio".
        String files = getFilesDir().getAbsolutePath() + File.separator;
        String cache = getCacheDir().getAbsolutePath() + File.separator;

        rootDir = files;
        storageRootDir = files;
        appDataDir = files;
        audioDir = makeDir(files + "Audio");
        cameraSavePath = makeDir(files + "Camera");
        dcimPath = makeDir(files + "DCIM");
        downloadDir = makeDir(files + "Download");
        downloadSavePath = makeDir(files + "PicBookZip");
        appId = downloadSavePath;
        photoDir = makeDir(files + "Photo");
        picBooksDir = makeDir(files + "PicBookAudio");
        videoSaveDir = makeDir(files + "UploadRecord");
        videoSavePath = makeDir(files + "Video");
        wordDir = makeDir(files + "Words");
        unzipDir = makeDir(files + "PicBook");
        picBookDir = unzipDir;

        cacheDir = makeDir(cache + "FileCache");
        cachePictureDir = makeDir(cache + "Picture");
        compressDir = makeDir(cache + "Compress");
        cropDir = makeDir(cache + "Crop");
        cropPath = cropDir;
        imageCacheDir = makeDir(cache + "ImageCache");
        imageCachePath = imageCacheDir;
        pdfTempDir = makeDir(cache + "PdfTemp");
        tempDir = makeDir(cache + "Temp");
        tempImageDir = makeDir(cache + "TempImage");
        tempPath = makeDir(cache + "TempUpload");
        videoCacheDir = makeDir(cache + "VideoCache");
    }

    /**
     * Creates the directory and any missing parents when it is absent, then returns the path plus
     * a separator, e.g. ".../files/Audio" becomes ".../files/Audio/". The path is returned whether
     * or not mkdirs succeeded.
     */
    private static String makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path + File.separator;
    }

    /**
     * 清空裁剪、压缩和临时图片目录（待上传的文件不在其中）
     */
    public void cleanTempFiles() {
        // Only these three cache directories are emptied; the directories themselves stay, so
        // later writes need no makeDir call.
        clearDir(cropDir);
        clearDir(compressDir);
        clearDir(tempImageDir);
    }

    /**
     * Deletes the contents depth-first: each subdirectory is emptied by recursion before its own
     * delete, since File.delete only removes empty directories. A null path, a missing directory
     * or an unreadable one (listFiles returns null) is left alone.
     */
    private static void clearDir(String path) {
        if (path == null) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDir(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    // ------------------------------------------------------------------ 登录用户

    /**
     * 读取保存的用户，从未保存过的字段为 null，不会返回 null
     */
    public User loadUser() {
        // Each field reads one key; Properties.getProperty gives null for an absent key, which is
        // how unsaved fields stay null in the returned User.
        Properties props = ConfigStore.getInstance(this).loadProperties();
        User user = new User();
        user.setPhone(props.getProperty(USER_PHONE));
        user.setAccesstoken(props.getProperty(USER_ACCESSTOKEN));
        user.setErpSecretKey(props.getProperty(USER_ERP_SECRET_KEY));
        user.setGetTokenTime(props.getProperty(USER_TOKEN_TIME));
        user.setName(props.getProperty(USER_NAME));
        user.setPassword(props.getProperty(USER_PASSWORD));
        user.setAvatar(props.getProperty(USER_AVATAR));
        user.setTeacher_name(props.getProperty(USER_TEACHER_NAME));
        user.setTeacherClass(props.getProperty(USER_TEACHER_CLASS));
        user.setSchool_id(props.getProperty(USER_SCHOOL_ID));
        user.setTeacher_type(props.getProperty(USER_TEACHER_TYPE));
        user.setSex(props.getProperty(USER_SEX));
        user.setSchool_area(props.getProperty(USER_SCHOOL_AREA));
        user.setTeacherId(props.getProperty(USER_TEACHER_ID));
        return user;
    }

    /**
     * getUserInfo and getLoginUser both return a fresh User from storage on every call, so changes
     * to the returned object are kept only after persistUser.
     */
    public User getUserInfo() {
        return loadUser();
    }

    public User getLoginUser() {
        return loadUser();
    }

    /**
     * 保存用户信息，不改变登录状态。为 null 的字段从配置中删除
     */
    public void persistUser(User user) {
        // Non-null fields go into props for merging and null fields into removed. Each key lands
        // in exactly one of the two, so removing first and merging after cannot undo each other.
        Properties props = new Properties();
        List<String> removed = new ArrayList<String>();
        putUserField(props, removed, USER_PHONE, user.getPhone());
        putUserField(props, removed, USER_ACCESSTOKEN, user.getAccesstoken());
        putUserField(props, removed, USER_ERP_SECRET_KEY, user.getErpSecretKey());
        putUserField(props, removed, USER_TOKEN_TIME, user.getGetTokenTime());
        putUserField(props, removed, USER_NAME, user.getName());
        putUserField(props, removed, USER_PASSWORD, user.getPassword());
        putUserField(props, removed, USER_AVATAR, user.getAvatar());
        putUserField(props, removed, USER_TEACHER_NAME, user.getTeacher_name());
        putUserField(props, removed, USER_TEACHER_CLASS, user.getteacherClass());
        putUserField(props, removed, USER_SCHOOL_ID, user.getSchool_id());
        putUserField(props, removed, USER_TEACHER_TYPE, user.getTeacher_type());
        putUserField(props, removed, USER_SEX, user.getSex());
        putUserField(props, removed, USER_SCHOOL_AREA, user.getSchool_area());
        putUserField(props, removed, USER_TEACHER_ID, user.getTeacherId());
        // USER_LOGIN is in neither list, so saving a user leaves the login state alone.
        ConfigStore store = ConfigStore.getInstance(this);
        if (!removed.isEmpty()) {
            store.removeProperties(removed.toArray(new String[removed.size()]));
        }
        store.mergeProperties(props);
    }

    /**
     * Null marks the key for removal; any other value, including an empty string, is stored as it
     * is.
     */
    private static void putUserField(Properties props, List<String> removed, String key, String value) {
        if (value == null) {
            removed.add(key);
        } else {
            props.setProperty(key, value);
        }
    }

    /**
     * 保存登录成功的用户，并记为已登录
     */
    public void saveLoggedInUser(User user) {
        // The fields are written first, then the stored flag, and the cached flag is set after
        // both writes.
        persistUser(user);
        ConfigStore.getInstance(this).putProperty(USER_LOGIN, "true");
        login = true;
    }

    public boolean isLoggedIn() {
        return login;
    }

    /**
     * 清除保存的用户信息和登录状态
     */
    public void clearUser() {
        // The cached flag goes false first; the list removes USER_LOGIN and the same fourteen keys
        // that persistUser writes.
        login = false;
        ConfigStore.getInstance(this).removeProperties(USER_LOGIN, USER_PHONE, USER_ACCESSTOKEN,
                USER_ERP_SECRET_KEY, USER_TOKEN_TIME, USER_NAME, USER_PASSWORD, USER_AVATAR,
                USER_TEACHER_NAME, USER_TEACHER_CLASS, USER_SCHOOL_ID, USER_TEACHER_TYPE, USER_SEX,
                USER_SCHOOL_AREA, USER_TEACHER_ID);
    }

    /**
     * 退出登录：清除用户及本次登录取得的会话数据
     */
    public void logout() {
        // Also drops the chat list and unread counts taken at login; playback fields and the other
        // public state stay as they are.
        clearUser();
        pendingChatList = null;
        unReadMsgBean = null;
    }

    // ------------------------------------------------------------------ 配置

    public String getProperty(String key) {
        return ConfigStore.getInstance(this).getProperty(key);
    }

    /**
     * getPref and savePref use the ConfigStore property store, the same one getProperty reads, not
     * the SharedPreferences behind getPrefsStore.
     */
    public String getPref(String key) {
        return getProperty(key);
    }

    public void savePref(String key, String value) {
        ConfigStore.getInstance(this).putProperty(key, value);
    }

    /**
     * Built from the static context, so it needs onCreate to have run first.
     */
    public static SharedPreferences getPrefsStore() {
        return ConfigStore.getDefaultPreferences(context);
    }

    public static void saveString(String key, String value) {
        // saveString and putBoolean use apply(), which writes to disk in the background; the
        // upload queue and crash log setters below use commit(), which writes before returning.
        getPrefsStore().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPrefsStore().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolPref(String key, boolean defValue) {
        return getPrefsStore().getBoolean(key, defValue);
    }

    public static boolean isFirstStart() {
        // A missing FIRST_START value counts as a first start.
        return getBoolPref(ConfigStore.FIRST_START, true);
    }

    public static void setFirstStart(boolean firstStart) {
        putBoolean(ConfigStore.FIRST_START, firstStart);
    }

    /**
     * 隐私政策弹窗是否还要显示，同意之前一直为 true
     */
    public boolean isPrivacyShown() {
        return getBoolPref(KEY_PRIVACY_SHOWN, true);
    }

    public void setPrivacyShown(boolean shown) {
        putBoolean(KEY_PRIVACY_SHOWN, shown);
    }

    /**
     * 待上传的作业视频队列（JSON），为空串表示没有
     */
    public String getHomeworkVideo() {
        return getPrefsStore().getString(KEY_HOMEWORK_VIDEO, "");
    }

    public void setHomeworkVideo(String json) {
        getPrefsStore().edit().putString(KEY_HOMEWORK_VIDEO, json).commit();
    }

    /**
     * 待上传的动态视频队列（JSON），为空串表示没有
     */
    public String getTweetVideo() {
        return getPrefsStore().getString(KEY_TWEET_VIDEO, "");
    }

    public void setTweetVideo(String json) {
        getPrefsStore().edit().putString(KEY_TWEET_VIDEO, json).commit();
    }

    /**
     * 保存的 H5 链接配置，没有时返回 null
     */
    public WebUrlBean getH5Url() {
        // No stored JSON, an empty string, or JSON that Gson cannot parse all give null, so
        // callers have to handle null.
        String json = getPrefsStore().getString(KEY_H5_URL, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, WebUrlBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveH5Url(WebUrlBean bean) {
        // Null is stored as an empty string, which getH5Url reads back as null.
        getPrefsStore().edit().putString(KEY_H5_URL, bean == null ? "" : new Gson().toJson(bean)).apply();
    }

    /**
     * Returns the same stored H5 configuration as getH5Url, parsed anew on each call.
     */
    public WebUrlBean loadVersionInfo() {
        return getH5Url();
    }

    public void setCrashLog(String crashLog) {
        // commit() stores the log synchronously; onCreate passes it to CrashHandler on the next
        // start.
        getPrefsStore().edit().putString(KEY_CRASH_LOG, crashLog).commit();
    }

    // ------------------------------------------------------------------ 设备与统计

    /**
     * 应用进程不在前台时返回 true
     */
    public static boolean isAppInBackground(Context ctx) {
        // Looks up this app's process by package name and reports background unless its importance
        // is exactly IMPORTANCE_FOREGROUND. No ActivityManager, no process list or no matching
        // entry all count as background.
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(ctx.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public boolean isTablet() {
        // Masks out the screen-size bits of screenLayout; LARGE and XLARGE count as tablet, SMALL
        // and NORMAL do not.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void trackEvent(String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(this, eventId, map);
    }

    public static void recordError(String error) {
        // Concatenating with an empty string makes a null error log as the text "null".
        Log.e(TAG, "" + error);
    }

    // ------------------------------------------------------------------ 提示

    /**
     * 创建提示：icon 为 0 时只有文字，gravity 为 0 时使用默认位置
     */
    public static Toast makeToast(String message, int duration, int icon, int gravity) {
        Toast toast;
        // With an icon, a custom horizontal layout shows the icon followed by the text; with icon
        // 0, the platform's standard text toast is used.
        if (icon != 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp of padding in pixels, e.g. 36 at density 3.0; the text gets it only on its
            // left, as a gap after the icon.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(0xCC000000);
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            layout.addView(iconView);
            TextView textView = new TextView(context);
            textView.setTextColor(0xFFFFFFFF);
            textView.setText(message);
            textView.setPadding(padding, 0, 0, 0);
            layout.addView(textView);
            toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context, message, duration);
        }
        if (gravity != 0) {
            // The given gravity is combined with CENTER_HORIZONTAL and the toast's own y offset is
            // kept, so Gravity.TOP gives a toast at the top, centred.
            toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, toast.getYOffset());
        }
        return toast;
    }

    /**
     * 所有提示都经过这里：空消息不提示，新提示替换上一条，非主线程转到主线程
     */
    private static void showToastInternal(final String message, final int duration) {
        // A null message also arrives here when text() is called before onCreate, and it is
        // dropped like an empty one.
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        // Off the main thread the call reposts itself to the main looper and returns, so lastToast
        // and the toast itself are only handled on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastInternal(message, duration);
                }
            });
            return;
        }
        // Cancelling the previous toast makes rapid calls show just the latest message instead of
        // queueing them all.
        if (lastToast != null) {
            lastToast.cancel();
        }
        // Always a plain text toast: icon 0 and gravity 0 select the defaults in makeToast.
        lastToast = makeToast(message, duration, 0, 0);
        lastToast.show();
    }

    private static String text(int resId) {
        return context == null ? null : context.getString(resId);
    }

    /**
     * The public helpers below differ only in taking a string or a resource id and in short or
     * long duration; all go through showToastInternal.
     */
    public static void showToast(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToastInternal(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(String message, int duration) {
        showToastInternal(message, duration);
    }

    /**
     * ctx is ignored; the static application context is used.
     */
    public static void showToast(Context ctx, String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void showToastText(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void toast(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void m(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void showTip(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void showTip(int resId) {
        showToastInternal(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastRes(int resId) {
        showToastInternal(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String message) {
        showToastInternal(message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        showToastInternal(text(resId), Toast.LENGTH_LONG);
    }
}
