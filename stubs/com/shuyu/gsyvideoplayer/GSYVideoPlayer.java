// Stand-in for the GSYVideoPlayer fork's GSYVideoPlayer: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.IOException;

/**
 * A player view: its address, title and play state, driving the shared media player and telling
 * the callback what happens (start, prepared, pause, resume, completion).
 */
public abstract class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public AudioManager mAudioManager;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    protected String mUrl;
    protected Object[] mObjects = new Object[0];
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;

    public GSYVideoPlayer(Context context) {
        super(context);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Stops whatever plays and leaves every player view at rest. */
    public static void releaseAllVideos() {
        GSYVideoPlayer player = GSYVideoManager.instance().getCurrentPlayer();
        GSYVideoManager.instance().releaseMediaPlayer();
        if (player != null) {
            player.setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mStandardVideoAllCallBack = callBack;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /** Prepares the address and starts playing it; the callback hears onPrepared. */
    public void startPlayLogic() {
        prepareVideo();
    }

    /**
     * Preparation runs synchronously here and playback starts at once, so onPrepared fires before
     * this returns; the real player prepares asynchronously, calls back when its media player is
     * ready, and also requests audio focus, which this stub never does.
     */
    protected void prepareVideo() {
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            GSYVideoManager.instance().prepare(this, mUrl);
        } catch (IOException e) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        GSYVideoManager.instance().getMediaPlayer().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onPrepared(mUrl, mObjects);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentPlayer()) {
            GSYVideoManager.instance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentPlayer()) {
            GSYVideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public int getCurrentPositionWhenPlaying() {
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) && isCurrentPlayer()) {
            return (int) GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        return isCurrentPlayer() ? (int) GSYVideoManager.instance().getMediaPlayer().getDuration() : 0;
    }

    /** Playback reached the end of the media. */
    protected void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onAutoComplete(mUrl, mObjects);
        }
    }

    /** Another view took the shared media player. */
    void onMediaPlayerTaken() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected boolean isCurrentPlayer() {
        return GSYVideoManager.instance().getCurrentPlayer() == this;
    }

    /**
     * Only records the state in this stub; the real player also redraws its controls for each
     * state.
     */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }
}
