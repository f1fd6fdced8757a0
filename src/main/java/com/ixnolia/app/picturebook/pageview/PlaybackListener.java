package com.ixnolia.app.picturebook.pageview;

import android.media.MediaPlayer;

/**
 * Listener of the picture book {@link AudioPlayer}. The player reports the end of a track through
 * onCompleted(), which is the reader's onAudioCompleted().
 */
public interface PlaybackListener {

    void onAudioCompleted();

    void onAudioProgress(int progress);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    default void onCompleted() {
        onAudioCompleted();
    }
}
