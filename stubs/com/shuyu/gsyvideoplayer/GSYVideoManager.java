// Stand-in for the GSYVideoPlayer fork's GSYVideoManager: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer;

import java.io.IOException;

/**
 * The one media player all player views share, and the view using it now.
 */
public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private final GSYMediaPlayer mediaPlayer = new GSYMediaPlayer();
    private GSYVideoPlayer currentPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public GSYMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** Prepares url for player, taking the media player from the view that had it. */
    void prepare(GSYVideoPlayer player, String url) throws IOException {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.onMediaPlayerTaken();
        }
        currentPlayer = player;
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepare();
    }

    GSYVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    void releaseMediaPlayer() {
        mediaPlayer.release();
        currentPlayer = null;
    }
}
