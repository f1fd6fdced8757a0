// Stand-in for the GSYVideoPlayer fork's StandardGSYVideoPlayer: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.TimeStrings;

/**
 * The player with its controls: title and back button on top, start/pause in the middle, the
 * loading spinner, and at the bottom the play time, progress bar and fullscreen button; a lock
 * button in fullscreen. Tapping the picture shows or hides the controls.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    /** The player now in window fullscreen, if any. */
    private static StandardGSYVideoPlayer windowFullPlayer;

    /**
     * A bare View, so no video picture is ever drawn in this stub; in GSYVideoPlayer this
     * container holds the view the decoded frames are rendered into.
     */
    public View mTextureViewContainer;
    public ViewGroup mTopContainer;
    public ImageView mBackButton;
    public TextView mTitleTextView;
    public ImageView mStartButton;
    public LoadingView mLoadingProgressBar;
    public ViewGroup mBottomContainer;
    public TextView mCurrentTimeTextView;
    public SeekBar mProgressBar;
    public TextView mTotalTimeTextView;
    public ImageView mFullscreenButton;
    public ImageView mLockScreen;

    protected int mPlayRes = android.R.drawable.ic_media_play;
    protected int mPauseRes = android.R.drawable.ic_media_pause;
    /**
     * These four flags are only stored and nothing in this stub reads them, so there are no swipe
     * gestures for seek, volume or brightness, no auto-rotation, no landscape lock and no
     * fullscreen animation, unlike GSYVideoPlayer, where each flag turns its behaviour on.
     */
    protected boolean mIsTouchWiget;
    protected boolean mRotateViewAuto;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected LockClickListener mLockClickListener;
    private boolean hidActionBar;
    private boolean hidStatusBar;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING || !isCurrentPlayer()) {
                return;
            }
            int position = getCurrentPositionWhenPlaying();
            int duration = getDuration();
            mCurrentTimeTextView.setText(TimeStrings.millisToString(position));
            mTotalTimeTextView.setText(TimeStrings.millisToString(duration));
            mProgressBar.setProgress(duration > 0 ? (int) (100L * position / duration) : 0);
            // The stub finds the end of play itself by polling the position against the duration
            // every 300 ms, then pauses and calls onAutoCompletion; in GSYVideoPlayer completion
            // is reported by the media player's own completion callback.
            if (duration > 0 && position >= duration) {
                GSYVideoManager.instance().getMediaPlayer().pause();
                onAutoCompletion();
            } else {
                mHandler.postDelayed(this, 300);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        initControls(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControls(context);
    }

    private void initControls(Context context) {
        setBackgroundColor(Color.BLACK);
        mTextureViewContainer = new View(context);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_media_previous);
        top.addView(mBackButton);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        top.addView(mTitleTextView);
        mTopContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(mPlayRes);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoadingProgressBar = new LoadingView(context);
        mLoadingProgressBar.setVisibility(GONE);
        addView(mLoadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLockScreen = new ImageView(context);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_lock);
        mLockScreen.setVisibility(GONE);
        addView(mLockScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        mCurrentTimeTextView.setText(TimeStrings.millisToString(0));
        bottom.addView(mCurrentTimeTextView);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        mTotalTimeTextView.setText(TimeStrings.millisToString(0));
        bottom.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(mFullscreenButton);
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mTextureViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLockCurScreen) {
                    int visibility = mBottomContainer.getVisibility() == VISIBLE ? GONE : VISIBLE;
                    mTopContainer.setVisibility(visibility);
                    mBottomContainer.setVisibility(visibility);
                    mStartButton.setVisibility(visibility);
                }
                if (mStandardVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mStandardVideoAllCallBack.onClickBlankFullscreen(mUrl, mObjects);
                    } else {
                        mStandardVideoAllCallBack.onClickBlank(mUrl, mObjects);
                    }
                }
            }
        });
        mTextureViewContainer.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongClickScreen();
                return true;
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    quitWindowFullscreen();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    quitWindowFullscreen();
                }
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockCurScreen = !mLockCurScreen;
                mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
                int visibility = mLockCurScreen ? GONE : VISIBLE;
                mTopContainer.setVisibility(visibility);
                mBottomContainer.setVisibility(visibility);
                mStartButton.setVisibility(visibility);
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen);
                }
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isCurrentPlayer() && getDuration() > 0) {
                    GSYVideoManager.instance().getMediaPlayer().seekTo((long) getDuration() * seekBar.getProgress() / 100);
                }
                if (mStandardVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mStandardVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mObjects);
                    } else {
                        mStandardVideoAllCallBack.onClickSeekbar(mUrl, mObjects);
                    }
                }
            }
        });
    }

    /** Start, pause or resume, as the start button does. */
    protected void clickStartIcon() {
        if (mUrl == null || mUrl.length() == 0) {
            if (mStandardVideoAllCallBack != null) {
                mStandardVideoAllCallBack.onClickStartError(mUrl, mObjects);
            }
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mStandardVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mStandardVideoAllCallBack.onClickStopFullscreen(mUrl, mObjects);
                } else {
                    mStandardVideoAllCallBack.onClickStop(mUrl, mObjects);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mStandardVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mStandardVideoAllCallBack.onClickResumeFullscreen(mUrl, mObjects);
                } else {
                    mStandardVideoAllCallBack.onClickResume(mUrl, mObjects);
                }
            }
        } else {
            if (mStandardVideoAllCallBack != null) {
                mStandardVideoAllCallBack.onClickStartIcon(mUrl, mObjects);
            }
            startPlayLogic();
        }
    }

    /** A long press on the picture. */
    protected void onLongClickScreen() {
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING ? mPauseRes : mPlayRes);
        if (state == CURRENT_STATE_PREPAREING) {
            mLoadingProgressBar.setVisibility(VISIBLE);
            mLoadingProgressBar.start();
        } else {
            mLoadingProgressBar.setVisibility(GONE);
            mLoadingProgressBar.reset();
        }
        mHandler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            startProgressTimer();
        }
    }

    /** Updates the play time and progress bar every 300 ms while playing. */
    public void startProgressTimer() {
        mHandler.removeCallbacks(progressTask);
        mHandler.post(progressTask);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(progressTask);
    }

    public void setVideoPlay(int playRes) {
        mPlayRes = playRes;
        mStartButton.setImageResource(mCurrentState == CURRENT_STATE_PLAYING ? mPauseRes : mPlayRes);
    }

    public void setVideoPause(int pauseRes) {
        mPauseRes = pauseRes;
        mStartButton.setImageResource(mCurrentState == CURRENT_STATE_PLAYING ? mPauseRes : mPlayRes);
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    /** Swipes on the picture seek, set the volume or the brightness. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Turns with the device in fullscreen. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    /** Fullscreen is landscape. */
    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** Shows the lock button in fullscreen. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    /** Fills the window with the player, hiding the action bar and status bar as asked. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Unlike GSYVideoPlayer, which builds a second player and lays it over the activity's
        // content for fullscreen, this stub keeps the same view in place, turns nothing to
        // landscape and only hides the bars and marks itself fullscreen.
        Activity activity = activityOf(context);
        if (actionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            hidActionBar = true;
        }
        if (statusBar && activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hidStatusBar = true;
        }
        mIfCurrentIsFullscreen = true;
        windowFullPlayer = this;
        mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onEnterFullscreen(mUrl, mObjects);
        }
    }

    protected void quitWindowFullscreen() {
        Activity activity = activityOf(getContext());
        if (hidActionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        if (hidStatusBar && activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        hidActionBar = false;
        hidStatusBar = false;
        mIfCurrentIsFullscreen = false;
        windowFullPlayer = null;
        mLockCurScreen = false;
        mLockScreen.setVisibility(GONE);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onQuitFullscreen(mUrl, mObjects);
        }
    }

    /** Leaves window fullscreen if a player of that screen is in it; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        if (windowFullPlayer != null && activityOf(windowFullPlayer.getContext()) == activityOf(context)) {
            windowFullPlayer.quitWindowFullscreen();
            return true;
        }
        return false;
    }

    protected static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
