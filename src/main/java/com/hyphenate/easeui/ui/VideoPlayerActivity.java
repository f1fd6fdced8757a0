/*
 * Shows one chat video in a full-screen GSY list player, first downloading it through the
 * Hyphenate chat manager when no usable local copy or http address is given. onCreate reads the
 * intent extras and sets static player flags, then calls either downloadVideo or initVideoPlayer.
 * downloadVideo works out a local path and, once the download succeeds, calls initVideoPlayer on
 * the main thread. initVideoPlayer configures the player and ends in initTransition, which starts
 * playback at once or when the shared-element enter transition ends. With the issave extra set,
 * the activity registers itself as the player callback, and its onLongClickScreen offers to copy
 * the video into the public DCIM folder and add it to the media store.
 */
package com.hyphenate.easeui.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garvafen.basemoudle.BottomSelectDialog;
import com.garvafen.basemoudle.utils.DownloadTask;
import com.garvafen.basemoudle.utils.FileDownloader;
import com.garvafen.basemoudle.utils.StringUtils2;
import com.garvafen.basemoudle.utils.VideoUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.listener.OnTransitionListener;
import com.hyphenate.easeui.listener.SampleListener;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.interfacer.AudioPlayCallback;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.utils.TLog;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path, so other modules open it by route string rather than by
 * class.
 */
@Route(path = "/easeUI/VideoPlayerActivity")
public class VideoPlayerActivity extends AppCompatActivity implements OnClickListener, AudioPlayCallback {
    private static final String TAG = "EaseVideoPlayerActivity";
    /**
     * Set in onPause and cleared in onResume.
     */
    private boolean isPause;
    ImageView backBtn;
    /**
     * Boxed, but always assigned from getBooleanExtra in onCreate, so it holds a value before any
     * later use.
     */
    private Boolean isSave;
    /**
     * Either a file path or an http address. When the localpath extra is empty, downloadVideo
     * fills it from getLocalFilePath, and it is also the source that the save dialog copies.
     */
    private String localFilePath;
    ListGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    private boolean isTransition;
    /**
     * Set in onCreate and cleared in onDestroy. The save status listener checks it, so a save that
     * completes after the activity is gone skips the media store step.
     */
    private VideoPlayerActivity instance;
    private TextView titleTv;
    /**
     * Transition name given to the player view, so a caller's shared element must carry the same
     * name for the enter animation to match.
     */
    public final static String IMG_TRANSITION = "IMG_TRANSITION";
    /**
     * Intent extra key. When true on API 21 or higher, playback waits for the shared-element
     * transition.
     */
    public final static String TRANSITION = "TRANSITION";
    /**
     * When true, leaving fullscreen sets result 0 and finishes the activity.
     */
    private Boolean isWebClass;//是否是网课
    /**
     * Set to true in onPrepared once the player has prepared a source.
     */
    private boolean isPlay;//是否点击了播放
    RelativeLayout dragFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the window never shows the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // These setters are static, so these flags are class-level player state shared by every
        // ListGSYVideoPlayer, not only this one.
        ListGSYVideoPlayer.setIsNewVideoPlay(true);
        ListGSYVideoPlayer.setIsVideoPlay(true);
        setContentView(R.layout.activity_ease_video_player);
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        videoPlayer = (ListGSYVideoPlayer) this.findViewById(R.id.video_player);
        videoPlayer.setVideoPlay(R.drawable.video_play_new);
        videoPlayer.setVideoPause(R.drawable.video_pause_new);
        backBtn = (ImageView) this.findViewById(R.id.ease_video_back_btn);
        ImageView back = this.findViewById(R.id.back);
        titleTv = this.findViewById(R.id.toolbar_title_tv);
        // The toolbar's own back icon is hidden, and ease_video_back_btn handles going back.
        back.setVisibility(View.GONE);
        dragFrameLayout = findViewById(R.id.rlayout);

        // Shown and hidden together with the player's bottom controls by the fullscreen button
        // handler.
        layoutTitle = this.findViewById(R.id.ease_video_layout_title);
        backBtn.setOnClickListener(this);
        instance = this;
        // Static reference handed to the player class, set right after instance is assigned.
        ListGSYVideoPlayer.setParentActivity(instance);
        isWebClass = getIntent().getBooleanExtra("iswebclass", false);
        localFilePath = getIntent().getStringExtra("localpath");
        String remotePath = getIntent().getStringExtra("remotepath");
        String secret = getIntent().getStringExtra("secret");
        String fileName = getIntent().getStringExtra("title");
        // Defaults to false, so without the extra no callback is registered and the long-press
        // save dialog is never offered.
        isSave = getIntent().getBooleanExtra("issave", false);
        EMLog.d("show video view file:", localFilePath + " remotepath:" + remotePath + "__isSave" + isSave);

        titleTv.setText(fileName);
        // setstatuBar reads the instance field, so it must run after instance is assigned above.
        setstatuBar(dragFrameLayout);
        if (isSave) {
            TLog.log("test_is_save", isSave + "__");
            videoPlayer.addCallback(this);
        } else {
            videoPlayer.addCallback(null);
        }

        if (isWebClass) {
            ListGSYVideoPlayer.setIsWebToPlay(true);
        } else {
            ListGSYVideoPlayer.setIsWebToPlay(false);
        }

        // A null path, or a path that is neither an existing file nor an http address, goes to the
        // download branch. A value starting with http, or an existing file, plays directly, so an
        // http address is streamed without a download.
        if (localFilePath == null || (!new File(localFilePath).exists() && !localFilePath.startsWith("http"))) {
            // Treats the literal text null as missing. If both paths are unusable, nothing is set
            // up and the player stays idle.
            if (!TextUtils.isEmpty(remotePath) && !remotePath.equals("null")) {
                // The start button stays hidden until the download's onSuccess shows it again.
                videoPlayer.
                        mStartButton.setVisibility(View.INVISIBLE);
                EMLog.d(TAG, "download remote video file");
                Map<String, String> maps = new HashMap<String, String>();
                // The share-secret header is only sent when a secret came with the intent.
                if (!TextUtils.isEmpty(secret)) {
                    maps.put("share-secret", secret);
                }
                downloadVideo(remotePath, maps);
            }
        } else {
            // The empty name only reaches the player's title view, which resolveNormalVideoUI
            // hides.
            initVideoPlayer("");
            videoPlayer.mLoadingProgressBar.setVisibility(View.INVISIBLE);
            videoPlayer.mLoadingProgressBar.reset();
        }
    }

    //初始化视频播放器
    private void initVideoPlayer(String fileName) {
        // Switches GSY decoding to MediaCodec before setUp builds the source.
        GSYVideoType.enableMediaCodec();
        List<GSYVideoModel> list = new ArrayList<>();
        // A single-entry list. The size() == 1 check in onPrepared depends on this.
        list.add(new GSYVideoModel(localFilePath, "", 2));
        videoPlayer.setUp(list, true, 0, "");
        videoPlayer.mShareImg.setVisibility(View.GONE);
        videoPlayer.mPlayerModeImg.setVisibility(View.GONE);
        //设置标题
        resolveNormalVideoUI(fileName);
        videoPlayer.setIsTouchWiget(true);

        //设置点击是否是竖屏
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(false);
        videoPlayer.setShowFullAnimation(false);//关闭动画
        videoPlayer.setNeedLockFull(true);
        // Replaces the fullscreen button's action: instead of changing screen mode, it toggles the
        // bottom controls and the activity title bar together.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TLog.log("visible===10");
                TLog.log("visible===2" + videoPlayer.mBottomContainer.getVisibility());

                if (videoPlayer.mBottomContainer.getVisibility() == View.VISIBLE) {
                    videoPlayer.mBottomContainer.setVisibility(View.GONE);
                    layoutTitle.setVisibility(View.GONE);
                } else {
                    videoPlayer.mBottomContainer.setVisibility(View.VISIBLE);
                    layoutTitle.setVisibility(View.VISIBLE);
                }

            }
        });
        videoPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                isPlay = true;
                // isFirst starts true, is cleared after the first prepare, and is reset in onStop.
                // So the first prepare after create or stop plays on, and any later prepare in the
                // same visible session, such as a replay, is paused 300 ms later.
                if (videoPlayer != null && videoPlayer.getmUriList() != null && videoPlayer.getmUriList().size() == 1 && !isFirst) {
                    videoPlayer.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.onVideoPause();
                        }
                    }, 300);
                }
                isFirst = false;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // A natural end of playback reports result code 1 to the caller.
                setResult(1);

            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Only web-class playback treats leaving fullscreen as leaving the activity.
                if (VideoPlayerActivity.this.isWebClass) {
                    setResult(0);
                    finish();
                }
            }
        });
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
            }
        });


        // Called last, so playback only starts after all the player settings above are in place.
        initTransition();
    }

    /**
     * Shared between onPrepared and onStop, as traced at the onPrepared check.
     */
    private boolean isFirst = true;

    @Override
    protected void onStop() {
        super.onStop();
        isFirst = true;
    }

    @Override
    public void onClick(View v) {
        // In landscape, the first tap only rotates to portrait. In portrait it sets result 0 and
        // goes through onBackPressed.
        if (v.getId() == R.id.ease_video_back_btn) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setResult(0);
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the player's window-full state consumes the back press, the activity stays open.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        // With a shared-element transition on API 21 or higher, the super call lets the framework
        // run the return animation; otherwise the activity just finishes.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * 初始化共享元素进入动画
     */
    private void initTransition() {
        // The enter transition is postponed and then released right away. The listener added in
        // between starts playback when the transition ends, so startPlayLogic is not called on
        // this path.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    @TargetApi(21)
    private boolean addTransitionListener() {
        // Kept in a field so onDestroy can detach the listener.
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(onTransitionListener);
            return true;
        }
        return false;
    }

    /**
     * Starts playback when the enter transition ends, then removes itself so it fires only once.
     */
    OnTransitionListener onTransitionListener = new OnTransitionListener() {
        @TargetApi(19)
        @Override
        public void onTransitionEnd(Transition transition) {
            videoPlayer.startPlayLogic();
            transition.removeListener(onTransitionListener);
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (videoPlayer != null) {
            // Pausing here keeps audio from continuing while the activity is in the background.
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, the back key only rotates to portrait. In portrait it finishes directly,
        // without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @TargetApi(19)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores portrait in case the activity was rotated to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Posted to the player's handler. It stops the shared GSY media player if it is still
        // playing, then releases every video the library holds.
        videoPlayer.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
                    GSYVideoManager.instance().getMediaPlayer().stop();
                }
                GSYVideoPlayer.releaseAllVideos();
            }
        });
        // Detaches the transition listener that is still registered if the enter transition never
        // ended.
        if (isTransition && transition != null) {
            transition.removeListener(onTransitionListener);
        }
        // Clearing this stops a later save completion from running the media store insert.
        instance = null;
    }

    @Override
    public void onLongClickScreen() {
        // Position 0 starts saving localFilePath without dismissing the dialog. Position 1 only
        // dismisses it.
        BottomSelectDialog mDialog = new BottomSelectDialog(this);
        mDialog.show();
        mDialog.setDeleteText("保存视频");
        mDialog.setOnOptionSelectedListener(new BottomSelectDialog.OnOptionSelectedListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        saveVideoToLocal(localFilePath);
                        break;
                    case 1:
                        mDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void saveVideoToLocal(String videoUrl) {
        try {
            TLog.log("videoUrl", " === " + videoUrl);
            if (!StringUtils2.isEmpty(videoUrl)) {
                // The copy goes to the public DCIM folder under the source's last path segment.
                String env = Environment.DIRECTORY_DCIM;
                String saveFileName = Environment.getExternalStoragePublicDirectory(env).getAbsolutePath()
                        + File.separator + getFileName(videoUrl);
                TLog.log("saveFileName", localFilePath + " === " + saveFileName);
                // FileDownloader copies from videoUrl, which may be a local path or an http
                // address. The listener only registers the saved file when the status is 2 and the
                // activity is still alive.
                FileDownloader.getInstance().with(VideoPlayerActivity.this).addTask(new DownloadTask(getFileName(videoUrl), Environment.getExternalStoragePublicDirectory(env).getAbsolutePath() + File.separator, videoUrl, false))
                        .setStatusListener(new FileDownloader.StatusListener() {
                            @Override
                            public void status(int status) {
                                if (status == 2 && VideoPlayerActivity.this.instance != null) {
                                    scanFileAsync(saveFileName);
                                }

                            }
                        }).start();
            } else {
                // An empty source shows a toast instead of starting a task.
                Toast.makeText(instance, "要保存的视频不存在！", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Exceptions thrown while building or starting the task end here and show a retry
            // toast.
            Toast.makeText(instance, "保存失败，请稍后重试!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns the part after the last separator, for example "/sdcard/v/a.mp4" gives "a.mp4". With
     * no separator, lastIndexOf returns -1, so the whole string comes back. Empty input returns
     * "".
     */
    private String getFileName(String dest) {
        if (StringUtils2.isEmpty(dest)) {
            return "";
        }
        return dest.substring(dest.lastIndexOf(File.separator) + 1);
    }

    /**
     * 将文件插入系统相册并通知媒体扫描
     */
    private void scanFileAsync(String filePath) {
        ContentValues values = new ContentValues();
        String fileName = getFileName(filePath);
        Uri uri;
        ContentResolver contentResolver = getContentResolver();
        if (filePath.endsWith(".mp4")) {
            values.put(MediaStore.Video.Media.DATA, filePath);
            values.put(MediaStore.Video.Media.TITLE, fileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DURATION, VideoUtils.getDuration(filePath));
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);

            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);

            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        contentResolver.insert(uri, values);

        File file = new File(filePath);

        // Besides the direct insert, asks the media scanner to index the file by its file URI.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        Uri fileUri;
        fileUri = Uri.fromFile(file);

        intent.setData(fileUri);
        this.sendBroadcast(intent);

        // Posted to the main thread, so the toast works whichever thread the status listener calls
        // from.
        VideoPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoPlayerActivity.this.instance, "已保存到系统相册", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void OnAudioBackResult(int result) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 普通视频界面UI设置
     */
    private void resolveNormalVideoUI(String fileName) {
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        // The text is set even though the title view is hidden, so it still holds the name if it
        // is ever shown.
        videoPlayer.getTitleTextView().setText(fileName);
        videoPlayer.getBackButton().setVisibility(View.GONE);

    }

    /**
     * Shared-element enter transition, stored by addTransitionListener.
     */
    private Transition transition;

    /**
     * Uses the last path segment plus ".mp4" inside the SDK's video folder. "a/b/xyz" gives
     * ".../xyz", and a plain "clip" gives ".../clip.mp4". The suffix is always appended, so
     * "clip.mp4" gives "clip.mp4.mp4".
     */
    public String getLocalFilePath(String remoteUrl) {
        if (remoteUrl.contains("/")) {
            return PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/" + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1) + ".mp4";
        } else {
            return PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/" + remoteUrl + ".mp4";
        }
    }

    private void downloadVideo(final String remoteUrl, final Map<String, String> maps) {
        // A path supplied through the localpath extra is kept even when the file is missing, and
        // is used as the download target.
        if (TextUtils.isEmpty(localFilePath)) {
            localFilePath = getLocalFilePath(remoteUrl);
        }
        File file = new File(localFilePath);

        //如果文件存在就直接播放
        if (file.exists()) {
            initVideoPlayer("");
            return;
        }

        // The spinner runs until onSuccess or onError resets it.
        videoPlayer.mLoadingProgressBar.setVisibility(View.VISIBLE);
        videoPlayer.mLoadingProgressBar.start();
        // Each callback moves its UI work onto the main thread with runOnUiThread before touching
        // views.
        EMCallBack callback = new EMCallBack() {

            @Override
            public void onSuccess() {
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.mStartButton.setVisibility(View.VISIBLE);
                        initVideoPlayer("");
                        videoPlayer.mLoadingProgressBar.setVisibility(View.INVISIBLE);
                        videoPlayer.mLoadingProgressBar.reset();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                // Progress is only logged. The posted runnable is empty, so the UI shows the
                // spinner but no percentage.
                Log.d("ease", "video progress:" + progress);
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void onError(int code, final String message) {

                Log.e("###", "offline file transfer error:" + message);
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(localFilePath);
                        if (file.exists()) {
                            // Deletes the partial file so the next open does not take it for a finished
                            // download. The UI reset and finish run in either case.
                            file.delete();
                        }
                        // The controls are reset before finish, and the toast uses the activity
                        // context while it is still finishing.
                        videoPlayer.mStartButton.setVisibility(View.VISIBLE);
                        videoPlayer.mLoadingProgressBar.setVisibility(View.INVISIBLE);
                        videoPlayer.mLoadingProgressBar.reset();
                        VideoPlayerActivity.this.finish();
                        Toast.makeText(VideoPlayerActivity.this, "此视频播放失败，请检查网络后重试！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        };

        // Downloads into localFilePath and sends the header map, which holds share-secret when one
        // was given.
        EMClient.getInstance().chatManager().downloadFile(remoteUrl, localFilePath, maps, callback);
    }

    /**
     * Title bar container whose visibility the fullscreen button handler toggles.
     */
    RelativeLayout layoutTitle;

    //动态设置statuBar
    private void setstatuBar(RelativeLayout rlayout) {
        Window window = instance.getWindow();
        WindowManager.LayoutParams params = window.getAttributes(); //获取属性
        // A translucent status bar lets the content view extend up under the bar.
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;   //设置透明状态栏,这样才能让 ContentView 向上
        int versonInt = Build.VERSION.SDK_INT;
        // On API 19 and below, the layout is padded by the status bar height so the title is not
        // drawn under the bar.
        if (versonInt <= 19) {
            TLog.log("getStatusBarHeight()", "**************" + getStatusBarHeight());
            rlayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        window.setAttributes(params);     //设置生效
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels.
     * Any failure is caught and returns 0, which leaves no top padding.
     */
    private int getStatusBarHeight() {
        // 获得状态栏高度
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(o).toString());
            result = instance.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
