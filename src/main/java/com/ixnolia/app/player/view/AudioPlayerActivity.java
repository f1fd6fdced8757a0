/*
 * Runs a full-screen audio player that plays a track given by intent extras and a playlist held in
 * AppContext.audioList, using a ListGSYVideoPlayer. onCreate either inflates a fresh layout or,
 * when launched with isPlaying, reattaches the view tree that an earlier instance left in
 * AppContext.audioView because its track was still playing at onDestroy. initPlaybackData copies
 * the track details from the intent into the MediaUtils singleton, and the player callbacks, the
 * playlist request and the blurred background all read them from there. The first onResume builds
 * the horizontal playlist and requests it from the server, and each auto-completion moves
 * AppContext.playPosition according to playMode. The static instance is set in onCreate and nulled
 * in onDestroy, and several checks use it to tell whether the screen is still alive.
 */
package com.ixnolia.app.player.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.AudioPlayingBean;
import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.bean.VideoPlayingListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.player.listener.PlayerTransitionListener;
import com.ixnolia.app.player.listener.VideoCallbackAdapter;
import com.ixnolia.app.util.FloatAudioWindow;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util.ShareDialogHelper;
import com.ixnolia.app.util2.BitmapRecycler;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.AudioPlayingAdapter;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.activity.ShowMaterialListActivity;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.shuyu.gsyvideoplayer.GSYPreViewManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

@Route(path="/blxk/resources/audio")
public class AudioPlayerActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * Other code reaches the live screen through this field, and MediaUtils and Glide receive it
     * as their context; it is null once onDestroy has run.
     */
    public static AudioPlayerActivity instance = null;
    @Bind(R.id.video_player)
    public ListGSYVideoPlayer audioPlayer;
    @Bind(R.id.toolbar_left_img)
    ImageView backBtnLayout;
    public TextView titleView;
    /**
     * Static, so it outlives the activity; setupRecyclerView replaces it on each instance's first
     * resume, and callbacks null-check it before use.
     */
    public static AudioPlayingAdapter adapter;
    public RecyclerView recyclerView;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitle;
    @Bind(R.id.framelayout)
    FrameLayout framelayout;

    private boolean prepared;
    private boolean newCollectId;
    /**
     * In onCreate on a fresh layout this is read from AppContext.audioPlayMode, and it is written
     * back there each time the mode button toggles it.
     */
    public int playMode = 2;//1：单曲循环   2：列表循环
    /**
     * True from onPause until the next onResume; onResume uses it to restart the timer and
     * animation instead of rebuilding the playlist, and while it is true auto-complete skips
     * refreshPlayingAnim.
     */
    private boolean wasPaused = false;
    /**
     * Read from the TRANSITION extra; on API 21+ it makes playback wait for the shared-element
     * enter transition, and back then uses the default handling.
     */
    private boolean transitionEnabled;
    public static final String TRANSITION_KEY = "TRANSITION";
    public static final String IMG_TRANSITION_KEY = "IMG_TRANSITION";
    private Transition sharedEnterTransition;
    private View rootView;
    /**
     * Copy of the isPlaying extra. When it is true, a kept view tree may be reused, and
     * onAutoComplete does not call MediaUtils.play itself.
     */
    private boolean isPlaying;

    /**
     * Source frames for the blurred backdrop; applyBlurBackground picks one by the hash of the
     * track name, so a given name always gets the same backdrop.
     */
    protected int[] animFrameIds = {
            R.drawable.audio_anim_0,
            R.drawable.audio_anim_1,
            R.drawable.audio_anim_2,
            R.drawable.audio_anim_3,
            R.drawable.audio_anim_4,
            R.drawable.audio_anim_5,
            R.drawable.audio_anim_6,
            R.drawable.audio_anim_7,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListGSYVideoPlayer.setIsVideoPlay(false);
        ListGSYVideoPlayer.setParentActivity(this);
        //如果是从全局播放栏跳转过来rootView=AppContext.getInstance().audioView
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_audio_player, null);
        // Without isPlaying any kept view tree is dropped, so the freshly inflated layout is used
        // and playback is set up from scratch.
        isPlaying = getIntent().getBooleanExtra("isPlaying",false);


        if(!isPlaying){
            AppContext.getInstance().audioView = null;
        }
        if( AppContext.getInstance().audioView != null){
            rootView = AppContext.getInstance().audioView;
        }
        // A kept view can still be attached to the previous activity's hierarchy, and Android will
        // not add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        setContentView(rootView);
        StatusBarUtil.with(this).apply();

        transitionEnabled = getIntent().getBooleanExtra(TRANSITION_KEY, false);
        // instance must be set here, before initPlaybackData, which passes it to
        // MediaUtils.getInstance.
        instance = this;
        // ButterKnife finds the toolbar and frame views in the content set above, so this call has
        // to come after setContentView.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, false);
        framelayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Looked up from rootView directly, which is the kept tree when one was reused.
        audioPlayer = (ListGSYVideoPlayer) rootView.findViewById(R.id.video_player);
        titleView = audioPlayer.audioTitle;
        toolbarTitle.setVisibility(View.GONE);
        backBtnLayout.setImageResource(R.drawable.back_btn);
        backBtnLayout.setOnClickListener(this);
        // MediaUtils holds on to this player, so its play, playPrevious and playNext calls act on
        // it.
        MediaUtils.getInstance(instance).setPlayer(audioPlayer);

        // Has to run after titleView is assigned above, because it writes the title and may
        // animate the player.
        initPlaybackData();

        // 开启硬解码
        GSYVideoType.enableMediaCodec();

        // Only a fresh layout gets full setup. A reused tree already has its source, callbacks and
        // mode icon, so the else branch only restores its cover image.
        if(AppContext.getInstance().audioView == null){
            List<GSYVideoModel> urls = new ArrayList<>();
            // The player starts with a single item, the track named by the intent; later tracks
            // are started through MediaUtils.play.
            GSYVideoModel gsyVideoModel = new GSYVideoModel(MediaUtils.getInstance(instance).audioUrl,MediaUtils.getInstance(instance).audioName,2);
            urls.add(gsyVideoModel );
            audioPlayer.setUp(urls,true,0,"");
            setTitleText(MediaUtils.getInstance(instance).audioName);

            audioPlayer.setIsTouchWiget(false);
            audioPlayer.setRotateViewAuto(false);
            audioPlayer.setLockLand(false);
            audioPlayer.setShowFullAnimation(false);
            audioPlayer.setNeedLockFull(false);
            audioPlayer.setRotateViewAuto(false);

            // Adjusts the music stream by ringer mode. In silent mode it is set to half its
            // maximum: with a maximum of 15, 15*1/2 gives 7 by integer division. In normal mode it
            // is set to its current value. In vibrate mode it is left alone.
            switch (audioPlayer.mAudioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    int streamMaxVolumeSilent = audioPlayer.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volueVibrate = streamMaxVolumeSilent * 1 / 2;
                    audioPlayer.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volueVibrate, 0);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    int ringerMode = audioPlayer.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    audioPlayer.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ringerMode, 0);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    break;
            }

            audioPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            // Restores the mode last chosen on any player screen; a value other than 1 or 2 leaves
            // the icon as it is.
            playMode = AppContext.getInstance().audioPlayMode;
            if(audioPlayer.audioPlayModeImg != null){
                if(playMode == 1){
                    audioPlayer.audioPlayModeImg.setBackgroundResource(R.drawable.audio_single_icon);
                }else if(playMode == 2){
                    audioPlayer.audioPlayModeImg.setBackgroundResource(R.drawable.audio_order_icon);
                }
            }

             audioPlayer.setStandardVideoAllCallBack(new VideoCallbackAdapter() {
                @Override
                public void onPrepared(final String url, Object... objects) {
                    super.onPrepared(url, objects);
                    prepared = true;
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    // Picks the next track. In mode 2 the position moves forward and wraps, so
                    // with 3 tracks position 2 becomes 0. In mode 1 it stays put, so the same
                    // track plays again. A position outside the list does nothing.
                    if(AppContext.getInstance().audioList.size() <= 0) return;
                    if(AppContext.getInstance().playPosition >= 0 && AppContext.getInstance().playPosition <AppContext.getInstance().audioList.size()){
                        if(playMode == 2 && AppContext.getInstance().playPosition+1 < AppContext.getInstance().audioList.size()){
                            AppContext.getInstance().playPosition = AppContext.getInstance().playPosition+1;
                        }else if(playMode == 2 && AppContext.getInstance().playPosition+1 == AppContext.getInstance().audioList.size()){
                            AppContext.getInstance().playPosition = 0;
                        }
                        AudioPlayingBean bean = AppContext.getInstance().audioList.get(AppContext.getInstance().playPosition);
                        // When the screen was opened for an already playing track, the next track
                        // is not started here, but the title, list and animation are still
                        // updated.
                        if(!isPlaying){
                            MediaUtils.getInstance(instance).play(bean.getAudioName(), bean.getAudioUrl(),bean.getMaterialType(),bean.getMaterialId()
                                    ,bean.getAudioCollectionId(),bean.getTouristOpen());
                        }
                        titleView.setText(AppContext.getInstance().audioList.get(AppContext.getInstance().playPosition).getAudioName());
                        if(recyclerView != null && adapter != null){
                            // The adapter is reattached, scrolled to the new playPosition and
                            // refreshed so that the list shows the current item.
                            recyclerView.setAdapter(adapter);
                            adapter.scrollToItem(recyclerView,AppContext.getInstance().playPosition);
                            adapter.refresh();
                        }
                        // While the screen is paused, the playing animation and the blurred
                        // backdrop are not rebuilt.
                        if(!wasPaused){
                            refreshPlayingAnim();
                        }
                        // Lets the material list screen, if it is open, react to the new track;
                        // null is passed in place of a clicked item.
                        if (ShowMaterialListActivity.instance != null) {
                            ShowMaterialListActivity.instance.onItem(null);
                        }
                    }
                }

                @Override
                public void onClickStartError(String url, Object... objects) {
                    super.onClickStartError(url, objects);
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url,objects);
                }

                @Override
                public void onAudioPlayMode(int mode) {
                    // Toggles between modes 1 and 2, swaps the icon and shows a 900 ms notice; the
                    // mode is stored in AppContext so that later screens start with it.
                    if (playMode == 1) {
                        playMode = 2;
                        audioPlayer.audioPlayModeImg.setBackgroundResource(R.drawable.audio_order_icon);
                        showPopupMessage("已切换至列表循环模式");
                    } else if (playMode == 2) {
                        playMode = 1;
                        audioPlayer.audioPlayModeImg.setBackgroundResource(R.drawable.audio_single_icon);
                        showPopupMessage("已切换至单曲循环模式");
                    }
                    AppContext.getInstance().audioPlayMode = playMode;
                }

                @Override
                public void onAudioShare(ImageView shareBtn) {
                    // Sharing needs a non-empty list because the share icon is taken from the item
                    // at playPosition; the title and link come from AppContext, and share type 4
                    // is passed to the dialog.
                    if(AppContext.getInstance().audioList.size() > 0){
                    LogUtils.log("aabbccdddd",AppContext.getInstance().audioShareUrl);
                    BLShareContentBean blShareContentBean = new BLShareContentBean();
                    blShareContentBean.setShareTitle(AppContext.getInstance().audioShareTitle);
                    blShareContentBean.setShareContent("音频");
                    blShareContentBean.setShareContentUrl(AppContext.getInstance().audioShareContentUrl);
                    blShareContentBean.setShareIconUrl(AppContext.getInstance().audioList.get(AppContext.getInstance().playPosition).getImage());
                    blShareContentBean.setShareType(4);
                    ShareDialogHelper.getInstance().showShareDialog(instance,blShareContentBean,null);
                    }
                }
            });
            audioPlayer.setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                }
            });
        }else{
            // Reused tree: only the cover image is set again.
            audioPlayer.setAudioImage();
        }

        // Playback starts last, once the player has been configured above.
        startPlayback();
        // Registers the screen with ActivityStack; onDestroy later calls finishIfFinishing on the
        // same stack.
        ActivityStack.getInstance().push(this);
    }

    private void initExtras() {

    }

    /**
     * Copies the intent extras into the shared MediaUtils state that all later steps read. Missing
     * int extras default to 0, showCollect defaults to true and isPlaying to false.
     */
    private void initPlaybackData() {
        MediaUtils.getInstance(instance).materialType = getIntent().getIntExtra("material_type",0);
        MediaUtils.getInstance(instance).materialId = getIntent().getIntExtra("material_id",0);
        MediaUtils.getInstance(instance).audioName = getIntent().getStringExtra("name");
        MediaUtils.getInstance(instance).audioUrl = getIntent().getStringExtra("video_rul");
        MediaUtils.getInstance(instance).shareUrl = getIntent().getStringExtra("audio_share_url");
        MediaUtils.getInstance(instance).collectionId = getIntent().getIntExtra("collection_id",0);
        MediaUtils.getInstance(instance).showCollect = getIntent().getBooleanExtra("isShowCollect",true);
        MediaUtils.getInstance(instance).isPlaying = getIntent().getBooleanExtra("isPlaying",false);
        AppContext.getInstance().audioShareTitle = MediaUtils.getInstance(instance).audioName;
        AppContext.getInstance().audioShareContentUrl = MediaUtils.getInstance(instance).audioUrl;
        // For an already playing track, the collect id comes from AppContext rather than from the
        // intent.
        if(MediaUtils.getInstance(instance).isPlaying){
            MediaUtils.getInstance(instance).collectionId = AppContext.getInstance().audioCollectId;
        }
        // oldCollectId records the starting id and newCollectId starts at -1; onBackPressed
        // broadcasts both so other screens can compare them.
        MediaUtils.getInstance(instance).oldCollectId = MediaUtils.getInstance(instance).collectionId;
        MediaUtils.getInstance(instance).newCollectId = -1;

        backBtnLayout.setOnClickListener(this);
        refreshPlayingAnim();
        initExtras();
        titleView.setText(MediaUtils.getInstance(instance).audioName);

        // With no share title the floating audio window is only hidden; otherwise it is stopped.
        if (StringUtils2.isEmpty(AppContext.getInstance().audioShareTitle)) {
            FloatAudioWindow.hideFloatAudio();
        } else {
            FloatAudioWindow.stopFloatAudio();
        }
    }

    /**
     * Finds the current track in AppContext.audioList with ActivityStack.indexOfAudio, matching on
     * material id and URL. A result of -1 means it is not in the list and nothing changes;
     * otherwise the player animates that position with its name and the blurred backdrop is
     * rebuilt.
     */
    public void refreshPlayingAnim() {
        int position = ActivityStack.getInstance().indexOfAudio(MediaUtils.getInstance(instance).materialId,MediaUtils.getInstance(instance).audioUrl);
        if (position== -1) {
            return;
        }

        AudioPlayingBean bean = AppContext.getInstance().audioList.get(position);
        String audioName = "";
        if (position >=0 && null != bean) {
            audioName = bean.getAudioName();
        }
        if (audioPlayer != null) {
            audioPlayer.setImageAnim(position,audioName);
            applyBlurBackground();
        }
    }

    /**
     * 设置高斯模糊背景
     */
    private void applyBlurBackground() {
        // Returns once the screen is gone, since onDestroy nulls instance.
        if (AudioPlayerActivity.instance == null) {
            return;
        }

        // 求audio title的固定hash数以固定当前播放的标题切换的高斯模糊背景
        int hashCode = Math.abs(MediaUtils.getInstance(instance).audioName.hashCode());
        // The frame index is the name hash modulo the 8 frames, so a hash of 21 picks frame 5.
        Bitmap foreground = BitmapFactory.decodeResource(getResources(), animFrameIds[hashCode % animFrameIds.length]);
        // Trims a sixth from each edge: a 600x600 frame gives an offset of 100,100 and a 400x400
        // centre.
        int reHeight = foreground.getHeight() / 6;
        int reWidth =  foreground.getWidth() / 6;
        Bitmap bitmap = Bitmap.createBitmap(foreground, reWidth, reHeight,  foreground.getWidth()-reWidth*2, foreground.getHeight()-reHeight*2);

        // The crop is encoded as lossless PNG bytes so that Glide can load it as data, blur it
        // with radius 35, fit it centred and put it into the player's background image.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 ,os);
        byte[] data = os.toByteArray();

        // Checked again before the activity is handed to Glide as its context.
        if (AudioPlayerActivity.instance == null) {
            return;
        }

        Glide.with(AudioPlayerActivity.instance)
                .load(data)
                .bitmapTransform(
                        new BlurTransformation(AudioPlayerActivity.instance, 35),
                        new FitCenter(AudioPlayerActivity.instance))
                .into(audioPlayer.blurBgImage);
    }

    /**
     * The back arrow closes the screen, and ib_last and ib_next hand track changes to MediaUtils;
     * this class registers the listener only on the back arrow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                onBackPressed();
                break;
            case R.id.ib_last:
                MediaUtils.getInstance(instance).playPrevious();
                break;
            case R.id.ib_next:
                MediaUtils.getInstance(instance).playNext();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving window fullscreen comes first and consumes the press.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        // With a transition on API 21+ the default back handling runs; otherwise the broadcast
        // below is sent and the screen fades out.
        if (transitionEnabled && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        }else{
                // Broadcasts the collect ids and material id under GARVAFEN_SHOU_CANG_STATE so other
                // screens can update their collect state, then fades out.
                Intent intent = new Intent();
                intent.putExtra("isAudioPlay",true);
                intent.putExtra("oldCollectId",MediaUtils.getInstance(instance).oldCollectId);
                intent.putExtra("newCollectId",MediaUtils.getInstance(instance).newCollectId);
                intent.putExtra("materialId",MediaUtils.getInstance(instance).materialId);
                intent.setAction("GARVAFEN_SHOU_CANG_STATE");
                sendBroadcast(intent);
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    private void startPlayback() {
        // On API 21+ with a transition, the enter animation is held back while the transition name
        // and listener are set up, and playback starts in the listener's onTransitionEnd instead
        // of here. Without a transition, a fresh layout starts playing at once, while a reused
        // tree, whose track is already playing, only restarts its progress timer.
        if (transitionEnabled && Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(audioPlayer, IMG_TRANSITION_KEY);
            setupSharedTransition();
            startPostponedEnterTransition();
        } else if(AppContext.getInstance().audioView == null){
            audioPlayer.startPlayLogic();
        }else{
            if (audioPlayer != null) {
                audioPlayer.startProgressTimer();
            }
        }
    }

    /**
     * Returns false and adds no listener when the window has no shared-element enter transition.
     */
    @TargetApi(21)
    private boolean setupSharedTransition() {
        sharedEnterTransition = getWindow().getSharedElementEnterTransition();
        if (sharedEnterTransition != null) {
            sharedEnterTransition.addListener(transitionListener);
            return true;
        }
        return false;
    }

    /**
     * Starts playback, or restarts the timer on a reused tree, once the shared element has
     * arrived, then removes itself; onDestroy also removes it if the transition was set up.
     */
    PlayerTransitionListener transitionListener = new PlayerTransitionListener() {
        @Override
        @TargetApi(19)
        public void onTransitionEnd(Transition transition) {
            if(AppContext.getInstance().audioView == null){
                audioPlayer.startPlayLogic();
            }else{
                if (audioPlayer != null) {
                    audioPlayer.startProgressTimer();
                }
            }
            transition.removeListener(this);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
        // isBgPlay records whether sound was playing when the screen left the foreground;
        // onDestroy computes it again.
        if (audioPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
            AppContext.getInstance().isBgPlay = true;
        } else {
            AppContext.getInstance().isBgPlay = false;
        }
        audioPlayer.audioOnPause();

        // The adapter's animation is stopped only while audio is still playing; onResume restarts
        // it under the same condition.
        if (adapter != null && audioPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING
                && adapter.getCurrentAnimation() != null && adapter.getCurrentAnimation().isRunning()) {
            adapter.getCurrentAnimation().stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes restart the progress timer, the player and the animation. The first resume
        // instead builds the playlist, if the player has a bottom list view.
        if (wasPaused) {
            if (audioPlayer != null) {
                audioPlayer.startProgressTimer();
            }
            audioPlayer.audioOnResume();
            if (adapter != null && audioPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING
                    && adapter.getCurrentAnimation() != null && !adapter.getCurrentAnimation().isRunning()) {
                adapter.getCurrentAnimation().start();
            }
            wasPaused = false;
        } else {
            if(audioPlayer.audioBottomRecycleView != null){
                recyclerView = audioPlayer.audioBottomRecycleView;
                setupRecyclerView();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A track that is still playing keeps going after the screen closes: rootView is stored in
        // AppContext.audioView so that the next launch with isPlaying reattaches it. Otherwise all
        // players are released and the stored view is cleared.
        if (audioPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
            AppContext.getInstance().isBgPlay = true;
            AppContext.getInstance().audioView = rootView;
        } else {
            GSYVideoPlayer.releaseAllVideos();
            GSYPreViewManager.instance().releaseMediaPlayer();

            AppContext.getInstance().isBgPlay = false;
            AppContext.getInstance().audioView = null;
        }
        if(transitionEnabled){
            if(sharedEnterTransition != null){
                sharedEnterTransition.removeListener(transitionListener);
            }
        }
        audioPlayer.audioOnDestroy();

        instance = null;
        // The floating window resumes only when playback continues in the background and a share
        // title exists; otherwise it is hidden.
        if (StringUtils2.isEmpty(AppContext.getInstance().audioShareTitle) || !AppContext.getInstance().isBgPlay) {
            FloatAudioWindow.hideFloatAudio();
        } else {
            FloatAudioWindow.resumeFloatAudio(true);
        }

        // Bitmaps from the player's map views are recycled on every destroy, whether or not
        // playback continues.
        BitmapRecycler.recycleViews(audioPlayer.getMapViews());
        if(!AppContext.getInstance().isBgPlay){
            // 如果在后台播放才不回收资源
            audioPlayer.clearViews();
            audioPlayer = null;
        }

        ActivityStack.getInstance().finishIfFinishing(this);
    }

    /**
     * Hides the player's own title bar and back button; the text is still set even though it is
     * not shown.
     */
    private void setTitleText(String titleText){
        audioPlayer.getTitleTextView().setVisibility(View.GONE);
        audioPlayer.getTitleTextView().setText(titleText);
        audioPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * Builds the horizontal playlist from a new static adapter and AppContext.audioList.
     * playPosition becomes the last index whose URL equals the current audioUrl, and keeps its
     * earlier value if no URL matches. Unless the screen was opened from search, a server request
     * then replaces the list.
     */
    public void setupRecyclerView(){
        adapter = new AudioPlayingAdapter(instance);
        LinearLayoutManager llm = new LinearLayoutManager(instance);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);


        recyclerView.setAdapter(adapter);
        if(AppContext.getInstance().audioList.size() > 0){
            for(int i = 0;i< AppContext.getInstance().audioList.size();i++){
                if(MediaUtils.getInstance(instance).audioUrl.equals(AppContext.getInstance().audioList.get(i).getAudioUrl())){
                    AppContext.getInstance().playPosition = i;
                }
            }
            adapter.setData(AppContext.getInstance().audioList);
            if(recyclerView != null && adapter != null) {
                int audioPostion = ActivityStack.getInstance().indexOfAudio(MediaUtils.getInstance(instance).materialId, MediaUtils.getInstance(instance).audioUrl);
                LogUtils.log("audiopostion",AppContext.getInstance().playPosition+"___"+audioPostion);
                adapter.scrollToItem(recyclerView,AppContext.getInstance().playPosition);
            }
        }

        // Launches from search keep the existing list and set isSearchList; other launches fetch
        // the playlist for the material.
        if(getIntent().getBooleanExtra("issearch",false)){
            AppContext.getInstance().isSearchList = true;
        }else{
            loadPlaylist();
            AppContext.getInstance().isSearchList = false;
        }
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap starts that item through MediaUtils, then recomputes playPosition with
                // indexOfAudio, the same lookup refreshPlayingAnim uses.
                AudioPlayingBean bean = AppContext.getInstance().audioList.get(position);
                MediaUtils.getInstance(instance).play(bean.getAudioName(), bean.getAudioUrl(),bean.getMaterialType(),bean.getMaterialId()
                    ,bean.getAudioCollectionId(),bean.getTouristOpen());
                AppContext.getInstance().playPosition = ActivityStack.getInstance().indexOfAudio(AppContext.getInstance().audioList.get(position).getMaterialId(), AppContext.getInstance().audioList.get(position).getAudioUrl());
                setTitleText(AppContext.getInstance().audioList.get(position).getAudioName());
                refreshPlayingAnim();

                titleView.setText(AppContext.getInstance().audioList.get(AppContext.getInstance().playPosition).getAudioName());
                if(recyclerView != null && adapter != null){
                    adapter.scrollToItem(recyclerView,AppContext.getInstance().playPosition);
                }
                if(adapter != null){
                    adapter.refresh();
                }
            }
        });

    }

    /**
     * 获取播放列表数据列表
     */
    public void loadPlaylist(){
        // Requests the playlist for the current material type and id, sent as strings; on error
        // the list is only logged and otherwise left unchanged.
        ApiService.getMaterialLists(MediaUtils.getInstance(instance).materialType+"",MediaUtils.getInstance(instance).materialId+"",new ResponseCallback2(){
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception error) {
                LogUtils.log("onerror", error.toString());
            }

            public void handleResponse(String result) {
                LogUtils.log("onresponse",result);
                Gson gson = new Gson();
                try {
                    VideoPlayingListBean bean = gson.fromJson(result,VideoPlayingListBean.class);
                    // Code 0 with a non-empty list replaces audioList with the server items,
                    // marked true, and sets playPosition to the last item whose URL matches. Any
                    // other code or an empty list leaves a one-item list of the current track,
                    // with the shareImg extra as its image and marked false.
                    if(bean.getCode() == 0){
                        if(bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0){
                            AppContext.getInstance().audioList.clear();
                            for (int i = 0; i < bean.getData().getList().size(); i++) {
                                if(bean.getData().getList().get(i).getUrl().equals(MediaUtils.getInstance(instance).audioUrl)){
                                    AppContext.getInstance().playPosition = i;
                                }

                                AppContext.getInstance().audioList.add(new AudioPlayingBean(bean.getData().getList().get(i).getImage(),bean.getData().getList().get(i).getMaterial_name(),bean.getData().getList().get(i).getUrl(),
                                        bean.getData().getList().get(i).getMaterial_type(),bean.getData().getList().get(i).getMaterial_id(),true,0));
                            }
                            adapter.setData(AppContext.getInstance().audioList);
                        }else{
                            AppContext.getInstance().audioList.clear();
                            AppContext.getInstance().audioList.add(new AudioPlayingBean(getIntent().getStringExtra("shareImg"),
                                    MediaUtils.getInstance(instance).audioName, MediaUtils.getInstance(instance).audioUrl,MediaUtils.getInstance(instance).materialType,MediaUtils.getInstance(instance).materialId,false,0));
                                    adapter.setData(AppContext.getInstance().audioList);
                        }
                    }else{
                        AppContext.getInstance().audioList.clear();
                        AppContext.getInstance().audioList.add(new AudioPlayingBean(getIntent().getStringExtra("shareImg"),
                                MediaUtils.getInstance(instance).audioName,MediaUtils.getInstance(instance).audioUrl,MediaUtils.getInstance(instance).materialType,MediaUtils.getInstance(instance).materialId,false,0));
                        adapter.setData(AppContext.getInstance().audioList);

                    }
                    // Redraws the animation for the current position now that the list has
                    // changed.
                    refreshPlayingAnim();

                }catch (JsonSyntaxException e){
                    // JSON that fails to parse falls back to the same one-item list as the
                    // non-zero code path.
                    AppContext.getInstance().audioList.clear();
                    AppContext.getInstance().audioList.add(new AudioPlayingBean(getIntent().getStringExtra("shareImg"),
                            MediaUtils.getInstance(instance).audioName,MediaUtils.getInstance(instance).audioUrl,MediaUtils.getInstance(instance).materialType,MediaUtils.getInstance(instance).materialId,false,0));
                    adapter.setData(AppContext.getInstance().audioList);
                    refreshPlayingAnim();
                }
            }

        });

    }

    /**
     * Shows the message in a centred, focusable popup over the player and dismisses it after 900
     * ms through a Handler on the calling thread's looper.
     */
    public void showPopupMessage(String message){
        View contentView = LayoutInflater.from(instance).inflate(R.layout.player_mode_pop_layout, null);
        TextView contenttv = (TextView) contentView.findViewById(R.id.contenttv);
        contenttv.setText(message);
        FontHelper.getInstance(this).applyTypeface(contenttv);
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams lp=instance.getWindow().getAttributes();
        popupWindow.showAtLocation(audioPlayer, Gravity.CENTER,0,0);
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        },900);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the sharing SDK so that share dialogs started from this screen
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
