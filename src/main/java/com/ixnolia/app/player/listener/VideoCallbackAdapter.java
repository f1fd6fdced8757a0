/*
 * Gives an empty body to every StandardVideoAllCallBack method, so a listener can extend it and
 * override only the callbacks it needs. Every method here returns without doing anything.
 */
package com.ixnolia.app.player.listener;

import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * The class declares no fields, so subclasses inherit no state and need no constructor arguments.
 */
public class VideoCallbackAdapter implements StandardVideoAllCallBack {
    /**
     * The click callbacks below receive the clip url plus a varargs array of extra objects, and
     * ignore both.
     */
    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

    }

    /**
     * Unlike its neighbours, this receives only the View involved and no url.
     */
    @Override
    public void onQuitFullAni(View v) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

        @Override
        public void onTouchScreenSeekLight(String s, Object... objects) {

        }

    /**
     * From here on the callbacks receive ImageView widgets or an int play mode instead of the
     * varargs array; each is a no-op until it is overridden.
     */
    @Override
    public void onNextPlaying(String url, ImageView imageView) {

    }

    @Override
    public void onVideoShare(String url, ImageView imageView) {

    }

    @Override
    public void onAudioShare(ImageView imageView) {

    }

    @Override
    public void onAudioPlayMode(int playMode) {

    }

    @Override
    public void onPlayerMode(ImageView imageView) {

    }

    /**
     * Receives three ImageViews named for the share dialog, play and bulb icons, and leaves them
     * untouched.
     */
    @Override
    public void onShareIconShow(ImageView dialog_share, ImageView play, ImageView bulb) {

    }
}
