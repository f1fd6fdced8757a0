package com.ixnolia.app.homework.audio;

import android.media.MediaPlayer;

/**
 * 作业音频的全局播放状态：是否暂停，以及播放结束时要通知的监听
 */
public class HomeworkAudioPlayer {

    private static HomeworkAudioPlayer instance;

    /** true while the current clip is paused */
    public boolean paused;

    private MediaPlayer.OnCompletionListener listener;

    public static synchronized HomeworkAudioPlayer getInstance() {
        if (instance == null) {
            instance = new HomeworkAudioPlayer();
        }
        return instance;
    }

    /**
     * null clears the listener once the clip has ended.
     */
    public void setListener(MediaPlayer.OnCompletionListener listener) {
        this.listener = listener;
    }

    public MediaPlayer.OnCompletionListener getListener() {
        return listener;
    }
}
