// Stand-in for the GSYVideoPlayer fork's GSYPreViewManager: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer;

/**
 * The second media player that shows a preview frame while the user drags the progress bar.
 */
public class GSYPreViewManager {

    private static final GSYPreViewManager INSTANCE = new GSYPreViewManager();

    private final GSYMediaPlayer mediaPlayer = new GSYMediaPlayer();

    public static GSYPreViewManager instance() {
        return INSTANCE;
    }

    public void releaseMediaPlayer() {
        mediaPlayer.release();
    }
}
