// Stand-in for the GSYVideoPlayer fork's AudioPlayCallback: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.interfacer;

/**
 * Extra callbacks of the player: a long press on the picture, and audio focus changes (the
 * AudioManager focus value).
 */
public interface AudioPlayCallback {

    void onLongClickScreen();

    void OnAudioBackResult(int result);
}
