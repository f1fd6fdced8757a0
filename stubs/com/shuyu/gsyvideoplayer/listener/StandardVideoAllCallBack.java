// Stand-in for the GSYVideoPlayer fork's StandardVideoAllCallBack: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;
import android.widget.ImageView;

/**
 * Everything the player reports: taps on its controls, preparation, completion, fullscreen, and
 * the fork's next/share/play-mode buttons. objects are those passed to setUp (the title among them).
 */
public interface StandardVideoAllCallBack {

    void onClickStartIcon(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickStopFullscreen(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickResumeFullscreen(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickSeekbarFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onQuitFullAni(View v);

    void onEnterSmallWidget(String url, Object... objects);

    void onQuitSmallWidget(String url, Object... objects);

    void onTouchScreenSeekVolume(String url, Object... objects);

    void onTouchScreenSeekPosition(String url, Object... objects);

    void onTouchScreenSeekLight(String url, Object... objects);

    void onNextPlaying(String url, ImageView next);

    void onVideoShare(String url, ImageView share);

    void onAudioShare(ImageView share);

    void onAudioPlayMode(int playMode);

    void onPlayerMode(ImageView playerMode);

    void onShareIconShow(ImageView share, ImageView next, ImageView playerMode);
}
