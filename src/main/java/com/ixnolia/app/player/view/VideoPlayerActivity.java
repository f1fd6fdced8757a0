/*
 * Shows a full-screen video player beside a play list, playing either one video handed in by the
 * caller or a list of related videos fetched from the server. onCreate binds the views, reads the
 * intent extras, builds the list, sizes the player, installs the player callbacks and then starts
 * playback, and these steps depend on running in that order. The play queue is shared state in
 * AppContext: videoList and currentIndex are read and advanced by auto-complete, the next button,
 * audio results and sharing. playerMode (1 single loop, 2 sequential) is mirrored into the player
 * class's static field and into AppContext.
 */
package com.ixnolia.app.player.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garvafen.basemoudle.BottomSelectDialog;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.bean.VideoPlayingListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.player.listener.PlayerTransitionListener;
import com.ixnolia.app.player.listener.VideoCallbackAdapter;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util.ShareDialogHelper;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ScreenUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.PlayingListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.widget.SharePopWindow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.gsyvideoplayer.GSYPreViewManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.interfacer.AudioPlayCallback;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 播放器
 */
@Route(path = "/blxk/resources/video")
public class VideoPlayerActivity extends BaseAppCompatActivity implements View.OnClickListener, AudioPlayCallback {
    //  音乐音频流类型，同时作为音频回调的切换结果
    public static final int AUDIO_STREAM_MUSIC = 3;
    //  视频播放跳转标识
    public static final String TRANSITION_KEY = "TRANSITION";
    //  视频播放器过度动画标识
    public static final String IMG_TRANSITION_KEY = "IMG_TRANSITION";

    /**
     * Static handle to the running screen. It is set in onCreate before initPlayList, which passes
     * it as the Context for the layout manager and the adapter, and saveVideo hands it to the
     * downloader. onDestroy resets it to null.
     */
    public static VideoPlayerActivity INSTANCE = null;

    /**
     * Set from the "isSearch" extra. When true, shareVideo also builds a share from the intent's
     * title, URL and image. The share controls are then made visible in the H5 path of
     * initPlayList and in onShareIconShow, where this check runs after the H5 hiding and so
     * overrides it.
     */
    private boolean isSearch;

    /**
     * Image URL from the "shareimgurl" extra; it is the share icon for search shares and the image
     * of the single list entry built for H5 playback.
     */
    private String shareImgUrl;

    //  资料类型
    private int materialType = 0;
    //  资料ID
    private int materialId = 0;

    /**
     * Title and URL come from the "name" and "video_rul" extras, and those keys must stay spelled
     * exactly as start() writes them. loadPlayList compares videoUrl with each fetched URL to
     * choose the starting index. The long-press save always saves videoUrl rather than the clip
     * now playing.
     */
    private String videoTitle = "";
    private String videoUrl = "";

    /**
     * From the "save_video" extra. When true, the activity is passed to the player as its
     * callback, and OnAudioBackResult returns at once.
     */
    private boolean saveVideo;

    /**
     * Whether the caller asked for an entry transition. Together with API level 21 or higher, it
     * selects the postponed shared-element start in startPlayback and the default back handling in
     * onBackPressed. In onDestroy it decides whether the transition listener is removed.
     */
    private boolean fromTransition;
    private Transition sharedElementTransition;

    /**
     * Set in onPause and cleared at the end of onResume, so onVideoResume runs only after a real
     * pause and not on the first resume after onCreate. onConfigurationChanged skips its seek
     * while this is true.
     */
    private boolean isPaused;
    /**
     * True until the first onPrepared, which re-reads the player's screen position; every later
     * prepare re-applies the bottom bar visibility for the current layout mode instead.
     */
    private boolean isFirstPrepare = true;
    /**
     * Tracks the in-layout fullscreen toggled by the fullscreen button listener, not the player's
     * own window fullscreen. It starts false, matching the split layout built in onCreate.
     */
    private boolean isFullScreen;

    /**
     * Rotates the screen with the player. The lock listener disables it while the controls are
     * locked, and onBackPressed and onQuitFullscreen use it to return to portrait.
     */
    private OrientationUtils orientationUtils;

    /**
     * Width reserved for the side list: the list's laid-out width plus 50dp. The split layout
     * subtracts it from the player width.
     */
    private int playListWidth;
    /**
     * Screen height, used as the player height in both the split and the fullscreen layout.
     */
    private int playerHeight;

    /**
     * Width from getRealWidth, used as the base width on long screens (isTablet) in both layouts.
     */
    private int landscapeWidth;

    /**
     * Player's on-screen position, read right after the split layout params are applied and read
     * again on the first onPrepared.
     */
    private int screenX;
    private int screenY;

    /**
     * Width from getScreenWidth, used as the base width when isTablet is false.
     */
    private int portraitWidth;
    /**
     * Base width of the current split layout after the navigation bar, if shown, has been
     * subtracted; it is recomputed each time the split layout is restored.
     */
    int playerWidth;

    /**
     * Subtracted from the base width while NetworkUtils2.navigationShown is true; the navigation
     * listener installed in onCreate keeps that flag up to date.
     */
    private int navigationBarHeight = 0;

    /**
     * The player's own layout params object, fetched once and changed in place by both layout
     * modes. It is reapplied with setLayoutParams each time so the change takes effect.
     */
    private RelativeLayout.LayoutParams playerLayoutParams;

    @Bind(R.id.rlayout)
    RelativeLayout dragFrameLayout;

    @Bind(R.id.drawer_layout)
    RelativeLayout drawerLayout;

    @Bind(R.id.video_share_layout)
    RelativeLayout shareLayout;

    @Bind(R.id.back_btn)
    ImageView backBtn;

    @Bind(R.id.video_name)
    public TextView videoName;

    /**
     * Bound by ButterKnife.bind in onCreate, like the other views; readIntentExtras and every
     * later step rely on that bind having run.
     */
    @Bind(R.id.video_player)
    ListGSYVideoPlayer videoPlayer;

    @Bind(R.id.play_list_rv)
    XRecyclerView playListRv;

    /**
     * Created in initPlayList with the player and the H5 flag. It gets its rows from setData and
     * is refreshed after auto-complete and the next button.
     */
    private PlayingListAdapter playListAdapter;

    /**
     * Parsed server response from loadPlayList. It stays null on the H5 path, where this class
     * does not call loadPlayList, and shareVideo's list branch is then skipped.
     */
    private VideoPlayingListBean playingListBean;

    /**
     * Boxed, but assigned from getBooleanExtra with a false default, so it holds a value once
     * readIntentExtras has run; initPlayList and onShareIconShow unbox it.
     */
    private Boolean isH5ToVideo;

    /**
     * Collection ids sent back in the broadcast from onBackPressed. oldCollectId starts as the
     * "collection_id" extra, and newCollectId is reset to -1 in readIntentExtras.
     */
    private int oldCollectId = -1;

    private int newCollectId = -1;

    /**
     * Set on the first onPrepared and never cleared; onConfigurationChanged does nothing until it
     * is true.
     */
    private boolean isPrepared;
    /**
     * 1 means single-clip loop and 2 means sequential play, as the toasts in onPlayerMode show.
     * onCreate replaces the default 2 with the value kept in AppContext.
     */
    private int playerMode = 2;

    /**
     * Result of ScreenUtils.isLongScreen. It selects landscapeWidth, a 30dp left margin and a zero
     * right-hand width term in the split layout.
     */
    boolean isTablet;

    /**
     * From "collection_id"; its only use is being copied into oldCollectId.
     */
    private int collectionId;

    private boolean showCollect = true;

    //  视频下载
    MediaSaver downloader = new MediaSaver();

    /**
     * Sets up the screen in a fixed order. Player class flags and decoding come before inflation,
     * and the bind comes before reading extras, because readIntentExtras sets the back button
     * listener. INSTANCE is set before initPlayList, then come layout sizing and the callbacks,
     * and startPlayback runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These are static switches on the player class, so every ListGSYVideoPlayer in the
        // process shares them; they are set before setContentView inflates this screen's player.
        ListGSYVideoPlayer.setIsNewVideoPlay(false);
        ListGSYVideoPlayer.setIsVideoPlay(true);
        ListGSYVideoPlayer.setIsWebToPlay(false);
        // Turns on MediaCodec hardware decoding in the player library before any clip is set up.
        GSYVideoType.enableMediaCodec();

        setContentView(R.layout.activity_video_player);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();

        //  检查是否需要过渡动画
        fromTransition = getIntent().getBooleanExtra(TRANSITION_KEY, false);
        //  绑定View
        ButterKnife.bind(this);

        //  获取虚拟按键的高度
        navigationBarHeight = getNavigationBarHeight(this);

        // Keeps the static NetworkUtils2.navigationShown flag in step with the navigation bar. The
        // sizing code below and the fullscreen toggle read it to decide whether to subtract
        // navigationBarHeight.
        setNavigationListener(drawerLayout, new BaseAppCompatActivity.NavigationListener() {
            @Override
            public void onNavigationShown() {
                NetworkUtils2.navigationShown = true;
            }

            @Override
            public void onNavigationHidden() {
                NetworkUtils2.navigationShown = false;
            }
        });

        // Both widths and the height are read once here and reused by each layout toggle, so a
        // later change of screen size does not update them.
        portraitWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
        landscapeWidth = ScreenUtils.getRealWidth(AppContext.getContext());
        //  获得播放高度
        playerHeight = ScreenUtils.getScreenHeight(AppContext.getContext());

        StatusBarUtil.setStatusBarMode(this, true, 0xFFCCCCCC, false);

        //  保存静态实例
        INSTANCE = this;
        //  获取Intent动作参数
        readIntentExtras();
        //  设置视频标题
        setVideoTitle(videoTitle);
        //  初始化播放列表
        initPlayList();
        // Created after initPlayList, once the bound player is configured. It is enabled here and
        // switched off while the controls are locked.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(true);

        videoPlayer.setIsTouchWiget(true);
        //  旋转支持横竖屏
        videoPlayer.setRotateViewAuto(true);
        videoPlayer.setLockLand(true);
        videoPlayer.setShowFullAnimation(true);
        //  需要全屏锁定屏幕功能
        videoPlayer.setNeedLockFull(true);

        shareLayout.setOnClickListener(this);
        videoPlayer.mSmallNext.setVisibility(View.GONE);
        // The mode lives in AppContext, so a choice made in onPlayerMode carries over to the next
        // time this screen opens; it is also copied into the player class's static field.
        playerMode = AppContext.getInstance().playerMode;
        //  同步播放模式（单曲循环或顺序播放）
        ListGSYVideoPlayer.mPlayerMode = playerMode;
        if (videoPlayer != null) {

            // Only modes 1 and 2 have an icon; any other value leaves the icon unchanged.
            if (playerMode == 1) {
                videoPlayer.mPlayerModeImg.setImageResource(R.drawable.video_single_play);
            }
            else if (playerMode == 2) {
                videoPlayer.mPlayerModeImg.setImageResource(R.drawable.video_order_play);
            }
        }

        //  根据铃声模式调整音量
        int audioRingMode = videoPlayer.mAudioManager.getRingerMode();
        // In silent mode the music stream is set to half its maximum with integer division; for
        // example, a maximum of 15 gives 7. Vibrate leaves the volume alone, and normal re-applies
        // the current volume, so the level does not change.
        switch (audioRingMode) {
            case AudioManager.RINGER_MODE_SILENT:
                int current = videoPlayer.mAudioManager.getStreamMaxVolume(AUDIO_STREAM_MUSIC) * 1 / 2;
                videoPlayer.mAudioManager.setStreamVolume(AUDIO_STREAM_MUSIC, current, 0);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                int currentVolume = videoPlayer.mAudioManager.getStreamVolume(AUDIO_STREAM_MUSIC);
                videoPlayer.mAudioManager.setStreamVolume(AUDIO_STREAM_MUSIC, currentVolume, 0);
                break;
        }

        //  设置分屏播放列表宽度（控件宽度加上padding）
        playListWidth = ((RelativeLayout.LayoutParams) playListRv.getLayoutParams()).width + StringUtils2.dip2px(this, 50);
        //  获取分屏播放器布局参数
        playerLayoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();

        // Phone margins are 22dp left and 15dp right. On long screens the left margin becomes
        // 30dp, the back button moves to 30dp and the right-hand term drops to 0.
        int marginLeft = StringUtils2.dip2px(AppContext.context, 22);
        int marginRight = StringUtils2.dip2px(AppContext.context, 15);

        playerWidth = portraitWidth;

        isTablet = ScreenUtils.isLongScreen(AppContext.getContext());

        if (isTablet) {
            marginLeft = StringUtils2.dip2px(AppContext.context, 30);
            playerWidth = landscapeWidth;

            ((RelativeLayout.LayoutParams)backBtn.getLayoutParams()).leftMargin = StringUtils2.dip2px(AppContext.context, 30);

            marginRight = 0;
        }

        if (NetworkUtils2.navigationShown) {
            playerWidth -= navigationBarHeight;
        }

        // The right margin applied to the view is a fixed 2dp; marginRight is not used as a margin
        // here but is added to the width below.
        playerLayoutParams.setMargins(marginLeft, StringUtils2.dip2px(AppContext.context, 12), StringUtils2.dip2px(AppContext.context, 2), StringUtils2.dip2px(AppContext.context, 15));
        // Worked example with assumed pixel values: a base width of 2340 with a 130 navigation bar
        // shown gives 2210. With a list width of 700, marginLeft 66 and marginRight 45, the player
        // is 2210 - 700 - 66 + 45 = 1489 pixels wide.
        playerLayoutParams.width = playerWidth - playListWidth - marginLeft + marginRight;
        playerLayoutParams.height = playerHeight;
        // Places the player below the back button; the fullscreen branch removes this rule again
        // by passing 0.
        playerLayoutParams.addRule(RelativeLayout.BELOW, R.id.back_btn);

        // Split mode uses 8dp padding on every side; the fullscreen branch sets it to zero.
        videoPlayer.setPadding(StringUtils2.dip2px(AppContext.context, 8), StringUtils2.dip2px(AppContext.context, 8),
                StringUtils2.dip2px(AppContext.context, 8), StringUtils2.dip2px(AppContext.context, 8));
        videoPlayer.setLayoutParams(playerLayoutParams);

        final int[] location = new int[2];
        // Read before the new params have gone through a layout pass; the first onPrepared reads
        // the position again.
        videoPlayer.getLocationOnScreen(location);
        screenX = location[0];
        screenY = location[1];

        //  切换分屏播放器的全屏展示
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting this listener replaces any the player had on its fullscreen button, so
                // the button resizes the player inside this layout. Nothing happens while the
                // player has no URLs set up.
                if (videoPlayer.getmUriList().size() > 0) {
                    // Leaving fullscreen rebuilds the split layout with the same margins and width
                    // formula as onCreate; the two copies have to be changed together.
                    if (isFullScreen) {
                        isFullScreen = false;
                        int marginLeft = StringUtils2.dip2px(AppContext.context, 22);
                        int marginRight = StringUtils2.dip2px(AppContext.context, 15);
                        if (isTablet) {
                            marginLeft = StringUtils2.dip2px(AppContext.context, 30);
                            marginRight = 0;
                        }
                        playerLayoutParams.setMargins(marginLeft, StringUtils2.dip2px(AppContext.context, 12), StringUtils2.dip2px(AppContext.context, 2), StringUtils2.dip2px(AppContext.context, 15));
                        if (isTablet) {
                            playerWidth = landscapeWidth;
                        }
                        else {
                            playerWidth = portraitWidth;
                        }
                        if (NetworkUtils2.navigationShown) {
                            playerWidth -= navigationBarHeight;
                        }
                        playerLayoutParams.width = playerWidth - playListWidth - marginLeft + marginRight;
                        playerLayoutParams.height = playerHeight;
                        playerLayoutParams.addRule(RelativeLayout.BELOW, R.id.back_btn);

                        videoPlayer.setPadding(StringUtils2.dip2px(AppContext.context, 8), StringUtils2.dip2px(AppContext.context, 8),
                                StringUtils2.dip2px(AppContext.context, 8), StringUtils2.dip2px(AppContext.context, 8));
                        videoPlayer.setLayoutParams(playerLayoutParams);
                        videoPlayer.mBottomContainer.setVisibility(View.VISIBLE);
                        videoPlayer.setIfCurrentIsFullscreen(false);
                    } else {
                        // Entering fullscreen drops all margins and padding and takes the full
                        // base width without subtracting the navigation bar. It also clears the
                        // BELOW rule so the player can cover the back button row.
                        isFullScreen = true;
                        playerLayoutParams.setMargins(0, 0, 0, 0);
                        if (isTablet) {
                            playerLayoutParams.width = landscapeWidth;
                        }
                        else {
                            playerLayoutParams.width = portraitWidth;
                        }
                        playerLayoutParams.height = playerHeight;
                        playerLayoutParams.addRule(RelativeLayout.BELOW, 0);

                        videoPlayer.setPadding(0, 0, 0, 0);
                        videoPlayer.setLayoutParams(playerLayoutParams);
                        // The bottom controls are hidden in fullscreen; onPrepared re-applies this
                        // choice each time a later clip is prepared.
                        videoPlayer.mBottomContainer.setVisibility(View.GONE);
                        videoPlayer.setIfCurrentIsFullscreen(true);
                    }
                }
            }
        });

        // Player events drive the queue. Auto-complete, next and audio results move AppContext's
        // currentIndex, while the other events keep icons, the share popup and the static mode in
        // step.
        videoPlayer.setStandardVideoAllCallBack(new VideoCallbackAdapter() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);

                // From here on onConfigurationChanged may seek.
                isPrepared = true;
                LogUtils.print("Test=====1");

                if (isFirstPrepare) {
                    isFirstPrepare = false;
                    final int[] location = new int[2];
                    videoPlayer.getLocationOnScreen(location);
                    screenX = location[0];
                    screenY = location[1];
                }
                else {
                    if (isFullScreen) {
                        videoPlayer.mBottomContainer.setVisibility(View.GONE);
                    }
                    else {
                        videoPlayer.mBottomContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Called when a clip finishes. Mode 2 moves on with wrap-around and mode 1 sets up the
            // same index again. In either case, the title label and the list scroll follow the
            // resulting currentIndex.
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                LogUtils.log("autocomplete", "aaa" + playerMode);
                // Sequential: the finished clip is set up once more, then currentIndex advances.
                // For example, with 5 clips index 2 becomes 3 and index 4 wraps to 0. The player
                // is set up again at the new index before the list is refreshed.
                if (playerMode == 2) {
                    (AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex)).setPlayMode(playerMode);
                    videoPlayer.setUp(AppContext.getInstance().videoList, true, AppContext.getInstance().currentIndex, AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getTitle());
                    if (AppContext.getInstance().currentIndex + 1 < AppContext.getInstance().videoList.size()) {
                        AppContext.getInstance().currentIndex = AppContext.getInstance().currentIndex + 1;
                    }
                    else {
                        AppContext.getInstance().currentIndex = 0;
                    }
                    List<GSYVideoModel> temp = new ArrayList<GSYVideoModel>();
                    temp.add(AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex));

                    videoPlayer.setUp(AppContext.getInstance().videoList, true, AppContext.getInstance().currentIndex, AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getTitle());

                    playListAdapter.refresh();
                }
                else if (playerMode == 1) {
                    // Single loop: currentIndex is unchanged and the same clip is set up again.
                    List<GSYVideoModel> temp = new ArrayList<GSYVideoModel>();
                    (AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex)).setPlayMode(playerMode);
                    temp.add(AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex));
                    LogUtils.log("autocomplete", "aaa" + playerMode + "__" + AppContext.getInstance().currentIndex + temp.get(0).getTitle());
                    videoPlayer.setUp(AppContext.getInstance().videoList, true, AppContext.getInstance().currentIndex, AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getTitle());
                }
                videoName.setText(AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getTitle());
                playListAdapter.scrollToPosition(playListRv, AppContext.getInstance().currentIndex + 1);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
                LogUtils.print("Test=====3");
            }

            // On leaving the player's window fullscreen, the screen returns to portrait and the
            // share popup is closed, with a NullPointerException from the popup lookup only
            // logged. The mode icon is then set again from playerMode.
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                LogUtils.print("Test=====4");

                //  退出全屏时恢复竖屏并关闭分享弹窗
                if (orientationUtils != null) {
                    LogUtils.print("Test=====5");
                    orientationUtils.backToProtVideo();
                    try {
                        SharePopWindow.getPopInstance().closePopWindow();
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
                if (playerMode == 1) {
                    videoPlayer.mPlayerModeImg.setImageResource(R.drawable.video_single_play);
                }
                else if (playerMode == 2) {
                    videoPlayer.mPlayerModeImg.setImageResource(R.drawable.video_order_play);
                }
            }

            // Unlike auto-complete, next does not wrap: at the last clip, for example index 2 of
            // 3, the button is dimmed to 0.6 alpha and its listener removed. Otherwise
            // currentIndex advances and the whole list is rebuilt with fresh models carrying the
            // current playerMode. That list is set up at the new index and started, and the player
            // re-enters window fullscreen.
            @Override
            public void onNextPlaying(String url, ImageView mNext) {
                super.onNextPlaying(url, mNext);
                LogUtils.print("autocomplete");
                if (AppContext.getInstance().currentIndex+1 == AppContext.getInstance().videoList.size()) {
                    mNext.setAlpha(0.6f);
                    mNext.setOnClickListener(null);
                    return;
                }
                AppContext.getInstance().currentIndex = AppContext.getInstance().currentIndex+1;
                List<GSYVideoModel> temp = new ArrayList<GSYVideoModel>();
                for (int i = 0; i < AppContext.getInstance().videoList.size(); i++) {
                    temp.add(new GSYVideoModel(AppContext.getInstance().videoList.get(i).getUrl(), AppContext.getInstance().videoList.get(i).getTitle(),playerMode));
                }
                videoPlayer.setUp(temp, true, AppContext.getInstance().currentIndex, AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getTitle());
                videoPlayer.startPlayLogic();
                videoPlayer.startWindowFullscreen(VideoPlayerActivity.this, true, true);
                if (playListAdapter != null) {
                    playListAdapter.refresh();
                }
            }

            // The checks run in order and later ones win. H5 playback hides share and next, a
            // search result shows share again, the last clip dims next, and a one-clip list hides
            // next entirely. Unboxing isH5ToVideo here relies on readIntentExtras having set it.
            @Override
            public void onShareIconShow(ImageView mShareIcon,ImageView mNext, ImageView mPlayerModeImg) {
                if (isH5ToVideo) {
                    mShareIcon.setVisibility(View.GONE);
                    mNext.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                }
                if (isSearch) {
                    mShareIcon.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                }
                if (AppContext.getInstance().currentIndex+1 == AppContext.getInstance().videoList.size()) {
                    mNext.setAlpha(0.6f);
                }
                if (AppContext.getInstance().videoList.size() == 1) {
                    mNext.setVisibility(View.GONE);
                }
                if (playerMode == 1) {
                    mPlayerModeImg.setImageResource(R.drawable.video_single_play);
                }
                else if (playerMode == 2) {
                    mPlayerModeImg.setImageResource(R.drawable.video_order_play);
                }
            }

            // Toggles between 2 and 1 and stores the new mode in the player class's static field
            // and in AppContext, so the next screen starts in it. Any other value is stored
            // unchanged.
            @Override
            public void onPlayerMode(ImageView mPlayerModeImg) {
                if (playerMode == 2) {
                    playerMode = 1;
                    AppContext.showToast(VideoPlayerActivity.this,"已切换至单曲循环");
                    mPlayerModeImg.setImageResource(R.drawable.video_single_play);
                }
                else if (playerMode == 1) {
                    playerMode = 2;
                    AppContext.showToast(VideoPlayerActivity.this,"已切换至顺序播放");
                    mPlayerModeImg.setImageResource(R.drawable.video_order_play);
                }
                ListGSYVideoPlayer.mPlayerMode = playerMode;
                AppContext.getInstance().playerMode = playerMode;
            }

            // The share icon inside the player goes through the same shareVideo as the share
            // layout on the screen.
            @Override
            public void onVideoShare(String url, ImageView mShareImg) {
                super.onVideoShare(url, mShareImg);
                shareVideo();
            }

            // Touching the seek bar closes any open share popup; a NullPointerException from the
            // popup lookup is only logged.
            @Override
            public void onClickSeekbar(String url, Object... objects) {
                super.onClickSeekbar(url, objects);
                LogUtils.print("Test=====7");
                try {
                    SharePopWindow.getPopInstance().closePopWindow();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            // Re-copies playerMode into the static field each time the player enters fullscreen.
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                ListGSYVideoPlayer.mPlayerMode = playerMode;
            }

            @Override
            public void onQuitFullAni(View view) {
                LogUtils.log("aaabeeeee", "111");
            }
        });

        // While the controls are locked, automatic rotation is switched off; unlocking switches it
        // back on.
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });

        // Starts the transition and H5 paths. On the plain path, playback starts in loadPlayList
        // once the list response arrives.
        startPlayback();

        //  保存视频模式下接收长按和音频回调
        if (saveVideo) {
            videoPlayer.addCallback(this);
        } else {
            videoPlayer.addCallback(null);
        }

        //  将VideoPlayerActivity压入到活动堆栈中
        ActivityStack.getInstance().push(this);
    }

    /**
     * Two independent checks. The first shares the fetched list entry at currentIndex, taking the
     * title from AppContext's videoList and the URL and image from the response; these line up
     * because loadPlayList builds videoList in response order. The second shares the intent's
     * title, URL and image when isSearch is set. When both hold, both dialogs are requested.
     */
    private void shareVideo() {
        // Guards the index against the response size; for example, with 4 entries index 3 passes
        // and index 4 skips this branch.
        if((playingListBean != null) && (playingListBean.getData() != null) && ( playingListBean.getData().getList().size() > AppContext.getInstance().currentIndex)) {
            BLShareContentBean shareContentBean = new BLShareContentBean();
            shareContentBean.setShareTitle(AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getTitle());
            shareContentBean.setShareContent("视频");
            shareContentBean.setShareContentUrl(playingListBean.getData().getList().get(AppContext.getInstance().currentIndex).getUrl());
            shareContentBean.setShareIconUrl(playingListBean.getData().getList().get(AppContext.getInstance().currentIndex).getImage());
            shareContentBean.setShareType(3);
            ShareDialogHelper.getInstance().showShareDialog(this, shareContentBean, null);
        }

        if (isSearch) {
            BLShareContentBean shareContentBean = new BLShareContentBean();
            shareContentBean.setShareTitle(videoTitle);
            shareContentBean.setShareContent("视频");
            shareContentBean.setShareContentUrl(videoUrl);
            shareContentBean.setShareIconUrl(shareImgUrl);
            shareContentBean.setShareType(3);
            ShareDialogHelper.getInstance().showShareDialog(this, shareContentBean, null);
        }
    }

    /**
     * The keys must match those written by start(). It runs after ButterKnife.bind because it also
     * sets the back button's listener.
     */
    private void readIntentExtras() {
        //  获取资源类型
        materialType = getIntent().getIntExtra("material_type", 0);
        //  获取资源ID
        materialId = getIntent().getIntExtra("material_id", 0);

        videoTitle = getIntent().getStringExtra("name");
        //  获取影片播放地址
        videoUrl = getIntent().getStringExtra("video_rul");

        saveVideo = getIntent().getBooleanExtra("save_video", false);

        collectionId = getIntent().getIntExtra("collection_id", 0);

        showCollect = getIntent().getBooleanExtra("isShowCollect", true);

        isH5ToVideo = getIntent().getBooleanExtra("isH5ToVideo", false);
        isSearch = getIntent().getBooleanExtra("isSearch", false);

        shareImgUrl = getIntent().getStringExtra("shareimgurl");

        // The starting collection id is kept so it can be reported on exit next to newCollectId.
        oldCollectId = collectionId;
        newCollectId = -1;
        backBtn.setOnClickListener(this);
    }

    /**
     * Shared by the share layout and the back button, which register this activity as their
     * listener; any other id falls through without effect.
     */
    @Override
    public void onClick(View v) {
        LogUtils.log("share_btn", "share");
        switch (v.getId()) {
            case R.id.video_share_layout:
                shareVideo();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns to portrait first. If the player was showing its window fullscreen,
     * backFromWindowFull closes it and the activity stays open. Otherwise a transition launch uses
     * the default back handling, and any other launch broadcasts the collect ids and materialId
     * before finishing with a fade.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }

        if (fromTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        }
        else {
            // This broadcast is sent only on the non-transition path.
            final Intent intent = new Intent();
            intent.putExtra("oldCollectId", oldCollectId);
            intent.putExtra("newCollectId", newCollectId);
            intent.putExtra("materialId", materialId);
            intent.setAction("GARVAFEN_SHOU_CANG_STATE");
            sendBroadcast(intent);
            finish();

            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    /**
     * On API 21 and above after a transition launch, the player gets the shared-element name and
     * playback waits for transitionListener's end callback. For H5 playback it starts at once. On
     * the remaining path nothing starts here.
     */
    private void startPlayback() {
        if (fromTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();

            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION_KEY);
            prepareSharedElementTransition();

            startPostponedEnterTransition();
        }
        else if (isH5ToVideo) {
            videoPlayer.startPlayLogic();

            // A URL that does not start with "http" (a test that also covers https) is treated as
            // local, so the loading indicator is hidden and reset.
            if (!AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getUrl().startsWith("http")) {
                videoPlayer.mLoadingProgressBar.setVisibility(View.INVISIBLE);
                videoPlayer.mLoadingProgressBar.reset();
            }
        }
    }

    /**
     * Attaches transitionListener to the window's shared-element enter transition and reports
     * whether such a transition exists; without one, the listener never starts playback.
     */
    @TargetApi(21)
    private boolean prepareSharedElementTransition() {
        sharedElementTransition = getWindow().getSharedElementEnterTransition();
        if (sharedElementTransition != null) {
            sharedElementTransition.addListener(transitionListener);
            return true;
        }
        return false;
    }

    /**
     * Starts playback when the entry transition ends and removes itself so it fires once;
     * onDestroy also removes it in case the transition never finished.
     */
    PlayerTransitionListener transitionListener = new PlayerTransitionListener() {
        @Override
        @TargetApi(19)
        public void onTransitionEnd(Transition transition) {
            videoPlayer.startPlayLogic();
            transition.removeListener(transitionListener);
        }
    };

    /**
     * Pauses the video and records the pause for onResume and onConfigurationChanged.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isPaused = true;
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isPaused) {
            if (videoPlayer != null) {
                videoPlayer.onVideoResume();
            }
        }
        isPaused = false;
    }

    /**
     * Stops the shared media player if it is playing and releases every player and the preview
     * player. It then detaches the orientation and transition listeners, clears INSTANCE and lets
     * ActivityStack drop this activity.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // GSYVideoManager's player comes from a shared instance(), so it is stopped directly
        // rather than through this screen's view.
        if (GSYVideoManager.instance().getMediaPlayer().isPlaying()){
            GSYVideoManager.instance().getMediaPlayer().stop();
        }

        GSYVideoPlayer.releaseAllVideos();
        GSYPreViewManager.instance().releaseMediaPlayer();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

        if (fromTransition && sharedElementTransition != null) {
            sharedElementTransition.removeListener(transitionListener);
        }

        INSTANCE = null;

        ActivityStack.getInstance().finishIfFinishing(this);
    }

    /**
     * After a configuration change, the shared media player seeks to the position the view
     * reports. This only happens once a clip has been prepared, while the screen is not paused,
     * and when both the media player and the view report playing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //  配置变化后恢复播放进度
        if (isPrepared && !isPaused) {
            if (GSYVideoManager.instance().getMediaPlayer() != null && GSYVideoManager.instance().getMediaPlayer().isPlaying() && videoPlayer.isVideoPlay()) {
                GSYVideoManager.instance().getMediaPlayer().seekTo(videoPlayer.getCurrentPositionWhenPlaying());
            }
        }
    }

    /**
     * The screen label uses the videoTitle field while the player's title uses the argument;
     * onCreate passes videoTitle, so both show the same text. The player's own back button is
     * hidden because the screen has backBtn.
     */
    private void setVideoTitle(String title) {
        videoName.setText(videoTitle);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getTitleTextView().setText(title);
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * Launches the player screen, writing every extra that readIntentExtras reads. "item_location"
     * carries the URL as a Uri but is not read back in this class.
     */
    public static void start(Activity activity, View sharedView, String itemVideoUrl, String itemTitle, int materialType, int materialId, int collectionId, boolean isShowCollect, boolean isShowMore, String shareImgUrl, Boolean isH5ToVideo, boolean saveVideo, boolean isSearch) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        Uri location = Uri.parse(itemVideoUrl);
        intent.putExtra("video_rul", itemVideoUrl);
        intent.putExtra("item_location", location);
        intent.putExtra("name", itemTitle);
        intent.putExtra("material_type", materialType);
        intent.putExtra("material_id", materialId);
        intent.putExtra("save_video", saveVideo);
        intent.putExtra("isShowCollect",isShowCollect);
        intent.putExtra("shareimgurl",shareImgUrl);
        intent.putExtra("isSearch",isSearch);
        intent.putExtra("isH5ToVideo",isH5ToVideo);

        intent.putExtra("collection_id",collectionId);
        LogUtils.log("videourl", itemVideoUrl);

        // sharedView is only checked for null: a non-null view sets TRANSITION_KEY and a fade, but
        // no shared-element options are passed to startActivity.
        if (sharedView != null) {
            intent.putExtra(TRANSITION_KEY, true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
        else {
            activity.startActivity(intent);
        }
    }

    //  保存视频到本地
    private void saveVideo(final String path) {
        // The target is AppContext's save directory plus the file name taken from the URL. An
        // empty path gets a not-found toast, and any exception becomes a failure toast.
        try {
            LogUtils.log("videoUrl", " === " + path);
            if (!StringUtils2.isEmpty(path)) {
                String localPath = AppContext.getInstance().videoSavePath + FileUtils2.getFileName(path);
                downloader.startDownload(path, localPath, INSTANCE);
            }
            else {
                AppContext.toast("要保存的视频不存在！");
            }
        }
        catch (Exception e) {
            AppContext.toast("保存失败，请稍后重试!");
            e.printStackTrace();
        }
    }

    /**
     * Reached through the player callback registered in save mode. Option 0 saves videoUrl, the
     * URL the screen was started with, and option 1 only dismisses the dialog.
     */
    @Override
    public void onLongClickScreen() {
        LogUtils.log("aabbcceee", "45666");
        final BottomSelectDialog dialog = new BottomSelectDialog(this);
        dialog.show();
        dialog.setDeleteText("保存视频");
        dialog.setOnOptionSelectedListener(new BottomSelectDialog.OnOptionSelectedListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 0:
                        saveVideo(videoUrl);
                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Ignored in save mode. A result of 3 moves to the next clip with wrap-around; for example,
     * index 2 of 3 becomes 0. The models are rebuilt with videoTitle as every title, then the new
     * index is set up and started. Other results do nothing.
     */
    @Override
    public void OnAudioBackResult(int i) {
        if (saveVideo) {
            return;
        }
        switch (i) {
            case AUDIO_STREAM_MUSIC:
                LogUtils.log("aabbcceee", "222333");
                if ((AppContext.getInstance().currentIndex + 1) == AppContext.getInstance().videoList.size()) {
                    AppContext.getInstance().currentIndex = 0;
                }
                else {
                    AppContext.getInstance().currentIndex = AppContext.getInstance().currentIndex + 1;
                }
                List<GSYVideoModel> temp = new ArrayList<GSYVideoModel>();
                for (int j = 0; j < AppContext.getInstance().videoList.size(); j++) {
                    temp.add(new GSYVideoModel(AppContext.getInstance().videoList.get(j).getUrl(), videoTitle, playerMode));
                }
                videoPlayer.setUp(temp, true, AppContext.getInstance().currentIndex, AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getTitle());
                videoPlayer.startPlayLogic();
                break;
        }
    }

    /**
     * Non-H5 launches fetch the list from the server. H5 launches build a one-entry list from the
     * intent and put it in both the adapter and AppContext, replacing videoList with a new list
     * and resetting currentIndex to 0. That entry is then set up and started right away.
     */
    public void initPlayList() {
        playListRv.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(INSTANCE, LinearLayoutManager.VERTICAL, false);
        playListRv.setLayoutManager(layoutManager);
        playListAdapter = new PlayingListAdapter(INSTANCE, playListRv, videoPlayer, null, isH5ToVideo);
        playListRv.setAdapter(playListAdapter);

        if (!isH5ToVideo) {
            loadPlayList();
        }
        else {
            // For H5 playback, the share controls follow isSearch.
            if (isSearch) {
                videoPlayer.mShareImg.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
            }
            else {
                videoPlayer.mShareImg.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
            }

            VideoPlayingListBean.DataBean.ListBean singleList = new VideoPlayingListBean.DataBean.ListBean();
            singleList.setMaterial_name(videoTitle);
            singleList.setUrl(videoUrl);
            singleList.setImage(shareImgUrl);
            List<VideoPlayingListBean.DataBean.ListBean> temp = new ArrayList<VideoPlayingListBean.DataBean.ListBean>();

            temp.add(singleList);
            playListAdapter.setData(temp);

            List<GSYVideoModel> singlePlay = new ArrayList<GSYVideoModel>();
            singlePlay.add(new GSYVideoModel(videoUrl, videoTitle, playerMode));

            AppContext.getInstance().videoList = singlePlay;
            AppContext.getInstance().currentIndex = 0;
            videoPlayer.setUp(singlePlay, true, 0, videoUrl, videoTitle);

            if (!videoUrl.startsWith("http")) {
                videoPlayer.mLoadingProgressBar.setVisibility(View.INVISIBLE);
                videoPlayer.mLoadingProgressBar.reset();
            }
            videoPlayer.startPlayLogic();
        }
    }

    /**
     * Requests the list for materialType and materialId, both sent as strings. A response with
     * code 0 and a non-null list replaces the shared queue. Non-zero codes, missing data and
     * malformed JSON leave the player as it is, and network errors are only logged.
     */
    public void loadPlayList() {
        ApiService.getMaterialLists("" + materialType, "" + materialId, new ResponseCallback2<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.log("onresponse", response);
                Gson gson = new Gson();
                try {
                    playingListBean = gson.fromJson(response, VideoPlayingListBean.class);
                    if (playingListBean.getCode() == 0) {
                        if ((playingListBean.getData() != null) && (playingListBean.getData().getList() != null)) {
                            List<GSYVideoModel> tempPlaying = new ArrayList<GSYVideoModel>();

                            // clear() empties the existing list object in place, so every holder
                            // of AppContext's videoList sees the new entries, whereas the H5 path
                            // assigns a new list.
                            AppContext.getInstance().videoList.clear();
                            AppContext.getInstance().currentIndex = 0;
                            for (int i = 0; i < playingListBean.getData().getList().size(); i++) {
                                // When several URLs match, the last match wins. When none match,
                                // currentIndex falls back to 0.
                                if (playingListBean.getData().getList().get(i).getUrl().equals(videoUrl)) {
                                    AppContext.getInstance().currentIndex = i;
                                }
                                tempPlaying.add(new GSYVideoModel(playingListBean.getData().getList().get(i).getUrl(), playingListBean.getData().getList().get(i).getMaterial_name(), playerMode));
                                AppContext.getInstance().videoList.add(new GSYVideoModel(playingListBean.getData().getList().get(i).getUrl(), playingListBean.getData().getList().get(i).getMaterial_name(), playerMode));
                            }
                            // Scrolls to currentIndex + 3; with the index 0 fallback, that is
                            // position 3.
                            playListAdapter.scrollToPosition(playListRv, AppContext.getInstance().currentIndex + 3);
                            // tempPlaying and videoList hold separate but equal models: one set is
                            // given to the player and the other is kept in AppContext.
                            videoPlayer.setUp(tempPlaying, true, AppContext.getInstance().currentIndex, Integer.valueOf(playerMode), AppContext.getInstance().videoList.get(AppContext.getInstance().currentIndex).getTitle());
                            playListAdapter.setData(playingListBean.getData().getList());
                            videoPlayer.startPlayLogic();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.log("onerror", e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onerror", e.toString());
            }
        });
    }

    /**
     * Any touch the activity itself receives closes the share popup before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            SharePopWindow.getPopInstance().closePopWindow();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Forwards results to the share library so that share flows opened from this screen receive
     * their outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

}
