/*
 * Listener for MediaPlayer events with an int code, integer playback progress, and finishing.
 */
package com.ixnolia.app.callback;

import android.media.MediaPlayer;

public interface PlayerListener {
    void onPlayerEvent(MediaPlayer mediaPlayer, int event);

    void onPlayProgress(int progress);

    void onFinished();
}
