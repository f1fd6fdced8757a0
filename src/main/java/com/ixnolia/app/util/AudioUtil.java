/*
 * Keeps at most one static AudioTrack: init creates it only when none exists, and stop tears it
 * down and clears the field so a later init can start again. Both are synchronized on the class;
 * the four other static methods only call stop.
 */
package com.ixnolia.app.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 上传期间的无声音频：init() 开始循环播放一段静音，使进程在后台上传时不被回收；
 * 待上传的作业与动态都清空后（或退出、登出时）由 stop() 及其同名方法停止并释放。
 */
public class AudioUtil {

    private static final int SAMPLE_RATE = 8000;
    private static AudioTrack track;

    /**
     * 开始循环播放静音，已在播放时不重复创建
     */
    public static synchronized void init() {
        if (track != null) {
            return;
        }
        // 8000 zero samples at 8000 Hz make one second of silence; as 16-bit mono that needs 8000
        // × 2 = 16000 bytes, the buffer size passed below.
        short[] silence = new short[SAMPLE_RATE];
        AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                silence.length * 2, AudioTrack.MODE_STATIC);
        t.write(silence, 0, silence.length);
        // play() needs the static data in place; a track that did not get there is dropped.
        if (t.getState() != AudioTrack.STATE_INITIALIZED) {
            t.release();
            return;
        }
        // Loop count -1 repeats the one-second buffer without end.
        t.setLoopPoints(0, silence.length, -1);
        t.setVolume(0f);
        t.play();
        // The field is set only after play(), so a track dropped above leaves it null and the next
        // init tries again.
        track = t;
    }

    /**
     * 停止并释放静音播放
     */
    public static synchronized void stop() {
        if (track != null) {
            // stop() throws IllegalStateException on a track that cannot be stopped; catching it
            // lets release() and the reset of the field still happen.
            try {
                track.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            track.release();
            track = null;
        }
    }

    public static void onUploadsCleared() {
        stop();
    }

    public static void release() {
        stop();
    }

    public static void clear() {
        stop();
    }

    public static void clearCache() {
        stop();
    }
}
