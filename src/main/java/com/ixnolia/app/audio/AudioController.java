/*
 * Process-wide singleton that records which screen Context owns the audio and whether it is
 * playing. playOn and stopFor set both values in one call, and the other methods read or set one
 * value each.
 */
package com.ixnolia.app.audio;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 全局音频状态：哪个界面持有音频，以及是否正在播放
 */
public class AudioController {

    private static AudioController instance;

    /**
     * Held weakly so a finished screen can still be collected; once that happens get() returns
     * null and no context counts as active.
     */
    private WeakReference<Context> owner;
    private boolean playing;

    public static synchronized AudioController getInstance() {
        if (instance == null) {
            instance = new AudioController();
        }
        return instance;
    }

    public boolean isPlaying(Context context) {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * 该界面是否持有音频
     */
    public boolean isActive(Context context) {
        // Compares identity, so only the exact instance last passed to setActive matches.
        return context != null && owner != null && owner.get() == context;
    }

    public boolean isCurrent(Context context) {
        return isActive(context);
    }

    public void setActive(Context context) {
        owner = new WeakReference<Context>(context);
    }

    /**
     * 由该界面继续播放
     */
    public void playOn(Context context) {
        setActive(context);
        playing = true;
    }

    /**
     * 停止播放，音频归该界面
     */
    public void stopFor(Context context) {
        setActive(context);
        playing = false;
    }
}
