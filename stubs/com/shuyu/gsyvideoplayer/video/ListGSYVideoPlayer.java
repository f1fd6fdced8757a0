// Stand-in for the GSYVideoPlayer fork's ListGSYVideoPlayer: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.interfacer.AudioPlayCallback;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player for a play list: setUp takes the list and the index to play. At the end of an entry
 * the callback hears onAutoComplete and may move to another entry with setUp; the player then
 * plays the entry set (the same one again when the callback moved nothing). Next, share and play
 * mode buttons sit in the bottom bar. A player built while isVideoPlay is false is the audio
 * player: title, play mode and share buttons, a turning cover, a blurred background and a list
 * under it.
 */
public class ListGSYVideoPlayer extends StandardGSYVideoPlayer {

    /** 1: repeat the entry, 2: play in order. */
    public static int mPlayerMode = 2;
    private static boolean isNewVideoPlay;
    private static boolean isVideoPlay = true;
    private static boolean isWebToPlay;
    private static WeakReference<Activity> parentActivity = new WeakReference<>(null);

    public ImageView mSmallNext;
    public ImageView mPlayerModeImg;
    public ImageView mShareImg;
    public TextView audioTitle;
    public ImageView audioPlayModeImg;
    public ImageView audioShareImg;
    public ImageView audioCoverImage;
    public ImageView blurBgImage;
    public RecyclerView audioBottomRecycleView;

    protected List<GSYVideoModel> mUriList = new ArrayList<>();
    protected int mPlayPosition;
    private AudioPlayCallback audioPlayCallback;
    private ObjectAnimator coverAnimator;
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (audioPlayCallback != null) {
                audioPlayCallback.OnAudioBackResult(focusChange);
            }
        }
    };

    public ListGSYVideoPlayer(Context context) {
        super(context);
        initListControls(context);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListControls(context);
    }

    public static void setIsNewVideoPlay(boolean newVideoPlay) {
        isNewVideoPlay = newVideoPlay;
    }

    public static void setIsVideoPlay(boolean videoPlay) {
        isVideoPlay = videoPlay;
    }

    public static boolean isVideoPlay() {
        return isVideoPlay;
    }

    public static void setIsWebToPlay(boolean webToPlay) {
        isWebToPlay = webToPlay;
    }

    public static void setParentActivity(Activity activity) {
        parentActivity = new WeakReference<>(activity);
    }

    private void initListControls(Context context) {
        mSmallNext = new ImageView(context);
        mSmallNext.setImageResource(android.R.drawable.ic_media_next);
        mPlayerModeImg = new ImageView(context);
        mPlayerModeImg.setImageResource(android.R.drawable.ic_menu_rotate);
        mShareImg = new ImageView(context);
        mShareImg.setImageResource(android.R.drawable.ic_menu_share);
        mBottomContainer.addView(mSmallNext, 1);
        mBottomContainer.addView(mPlayerModeImg, mBottomContainer.getChildCount() - 1);
        mBottomContainer.addView(mShareImg, mBottomContainer.getChildCount() - 1);
        mSmallNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onNextPlaying(mUrl, mSmallNext);
                }
            }
        });
        mShareImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onVideoShare(mUrl, mShareImg);
                }
            }
        });
        mPlayerModeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onPlayerMode(mPlayerModeImg);
                }
            }
        });
        if (!isVideoPlay) {
            initAudioControls(context);
        }
    }

    private void initAudioControls(Context context) {
        mSmallNext.setVisibility(GONE);
        mPlayerModeImg.setVisibility(GONE);
        mShareImg.setVisibility(GONE);
        blurBgImage = new ImageView(context);
        blurBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(blurBgImage, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout audio = new LinearLayout(context);
        audio.setOrientation(LinearLayout.VERTICAL);
        audio.setGravity(Gravity.CENTER_HORIZONTAL);
        audioTitle = new TextView(context);
        audioTitle.setTextColor(Color.WHITE);
        audio.addView(audioTitle);
        audioCoverImage = new ImageView(context);
        audioCoverImage.setImageResource(android.R.drawable.ic_media_play);
        audio.addView(audioCoverImage);
        LinearLayout buttons = new LinearLayout(context);
        audioPlayModeImg = new ImageView(context);
        buttons.addView(audioPlayModeImg);
        audioShareImg = new ImageView(context);
        audioShareImg.setImageResource(android.R.drawable.ic_menu_share);
        buttons.addView(audioShareImg);
        // previous / next: the fork's buttons hand their clicks to the player screen (setParentActivity)
        Activity parent = parentActivity != null ? parentActivity.get() : null;
        int[] skipIds = {com.ixnolia.app.R.id.ib_last, com.ixnolia.app.R.id.ib_next};
        int[] skipIcons = {android.R.drawable.ic_media_previous, android.R.drawable.ic_media_next};
        for (int i = 0; i < skipIds.length; i++) {
            ImageView skip = new ImageView(context);
            skip.setId(skipIds[i]);
            skip.setImageResource(skipIcons[i]);
            if (parent instanceof OnClickListener) {
                skip.setOnClickListener((OnClickListener) parent);
            }
            buttons.addView(skip);
        }
        audio.addView(buttons);
        audioBottomRecycleView = new RecyclerView(context);
        audioBottomRecycleView.setLayoutManager(new LinearLayoutManager(context));
        audio.addView(audioBottomRecycleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(audio, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        audioPlayModeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onAudioPlayMode(mPlayerMode);
                }
            }
        });
        audioShareImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onAudioShare(audioShareImg);
                }
            }
        });
        coverAnimator = ObjectAnimator.ofFloat(audioCoverImage, "rotation", 0f, 360f);
        coverAnimator.setDuration(20000);
        coverAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Takes the list and plays entry position of it next; objects go to the callbacks.
     */
    public boolean setUp(List<GSYVideoModel> url, boolean cacheWithPlay, int position, Object... objects) {
        // cacheWithPlay is ignored and the result is always true, unlike GSYVideoPlayer, where the
        // flag makes the player cache the media while it plays.
        mUriList = url;
        mPlayPosition = position;
        mObjects = objects;
        GSYVideoModel model = url.get(position);
        mUrl = model.getUrl();
        mTitleTextView.setText(model.getTitle());
        if (audioTitle != null) {
            audioTitle.setText(model.getTitle());
        }
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onShareIconShow(mShareImg, mSmallNext, mPlayerModeImg);
        }
        return true;
    }

    public List<GSYVideoModel> getmUriList() {
        return mUriList;
    }

    public void addCallback(AudioPlayCallback callback) {
        audioPlayCallback = callback;
    }

    @Override
    protected void prepareVideo() {
        mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        super.prepareVideo();
    }

    @Override
    protected void onAutoCompletion() {
        super.onAutoCompletion();
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE && !mUriList.isEmpty()) {
            startPlayLogic();
        }
    }

    @Override
    protected void onLongClickScreen() {
        if (audioPlayCallback != null) {
            audioPlayCallback.onLongClickScreen();
        }
    }

    @Override
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        super.startWindowFullscreen(activityOf(context) != null ? context : parentActivity.get(), actionBar, statusBar);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onShareIconShow(mShareImg, mSmallNext, mPlayerModeImg);
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (coverAnimator != null) {
            if (state == CURRENT_STATE_PLAYING) {
                setAudioImage();
            } else {
                coverAnimator.pause();
            }
        }
    }

    /** Turns the audio cover while audio plays. */
    public void setAudioImage() {
        if (coverAnimator == null) {
            return;
        }
        if (!coverAnimator.isStarted()) {
            coverAnimator.start();
        } else if (coverAnimator.isPaused()) {
            coverAnimator.resume();
        }
    }

    /** Shows track position of the play list, named audioName, as the one playing. */
    public void setImageAnim(int position, String audioName) {
        mPlayPosition = position;
        if (audioTitle != null) {
            audioTitle.setText(audioName);
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setAudioImage();
        }
    }

    /** The screen is hidden: the cover stops turning, the audio goes on. */
    public void audioOnPause() {
        if (coverAnimator != null) {
            coverAnimator.pause();
        }
    }

    public void audioOnResume() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setAudioImage();
        }
    }

    public void audioOnDestroy() {
        if (coverAnimator != null) {
            coverAnimator.cancel();
        }
        cancelProgressTimer();
    }

    /** The image views whose bitmaps may be recycled, with no child ids to look into. */
    public Map<View, int[]> getMapViews() {
        Map<View, int[]> views = new HashMap<>();
        if (blurBgImage != null) {
            views.put(blurBgImage, new int[0]);
        }
        if (audioCoverImage != null) {
            views.put(audioCoverImage, new int[0]);
        }
        return views;
    }

    /** Drops the images of those views. */
    public void clearViews() {
        for (View view : getMapViews().keySet()) {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
