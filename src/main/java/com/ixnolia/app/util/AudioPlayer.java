/*
 * Wraps one shared MediaPlayer that streams audio from a URL and reports progress, buffering and
 * completion to a single PlayerListener. play() resets the player, sets the source and prepares it
 * on the ThreadPool executor, and onPrepared then starts it, so every play begins on its own. A
 * background thread started by the constructor polls the position while the playing flag is set
 * and passes it to the listener. release() stops that thread, frees the player and clears the
 * singleton, so the next getInstance() builds a fresh player and thread.
 */
package com.ixnolia.app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.callback.PlayerListener;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.weeklycomment.audio.WeeklyCommentAudioState;

import java.util.HashMap;

/**
 * 封装MediaPlayer 方便使用
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, Runnable {


    /**
     * Volatile so the double-checked lock in getInstance() hands other threads a fully built
     * object.
     */
    private static volatile AudioPlayer instance;
    /**
     * Static and shared by the singleton; release() sets it to null, which the methods using it
     * check before each call.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Loop flag of the progress thread in run(); once release() clears it, the thread exits after
     * its current 100 or 500 ms sleep.
     */
    private volatile boolean running = true;

    public String currentUrl;

    /**
     * Sets how run() polls: true reads and reports the position every 100 ms, false only sleeps
     * 500 ms.
     */
    public boolean playing;

    private PlayerListener listener;

    public int startOffset = -1;
    /**
     * -1 marks no position; release() resets lastPosition to this value.
     */
    public int lastPosition = -1;

    public int pendingPosition = -1;
    public boolean autoStart = true;

    /**
     * Reuses a static player that is still alive, points its callbacks at this instance and starts
     * the progress thread last, so an exception before that step leaves the instance with no
     * polling thread.
     */
    private AudioPlayer() {

        try {
            running = true;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            new Thread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the instance on first use; after release() the field is null again and a new player
     * and thread are created.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }
    /**
     * 外部代码调用播放的方法
     * @param url 文件的url格式路径 如 http://aaa/bbb/ccc.mp3
     */
    @SuppressLint("ResourceType")
    public void play(final String url) {
        // Runs on the executor because prepare() blocks until the source is ready, which for a
        // network URL can take seconds.
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run () {
                try {
                    if (mediaPlayer == null) {
                        return;
                    }
                    playing = true;
                    currentUrl = url;
                    // reset() returns the player to the idle state, the only state where
                    // setDataSource is allowed, so play() also works after stop() or a finished
                    // track.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    // Synchronous prepare fires onPrepared, whose start() begins playback without
                    // a separate call.
                    mediaPlayer.prepare();

                } catch (Exception e) {
                    e.printStackTrace();
                    // The flag and URL are cleared so callers see that nothing is playing.
                    playing = false;
                    currentUrl = "";
                    // Told on the main thread, as onCompletion is.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PlayerListener l = listener;
                            if (l != null) {
                                l.onFinished();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Starts playback on the executor; resume() does the same on the caller's thread.
     */
    public void start() {
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    playing = true;
                    mediaPlayer.start();
                }
            }
        });
    }

    public void resume() {
        if (mediaPlayer != null) {
            playing = true;
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            playing = false;
            mediaPlayer.pause();
        }
    }

    /**
     * After stop() the player must be prepared again before starting, so play() is the way back;
     * start() and resume() are not.
     */
    public void stop() {
        if (mediaPlayer != null) {
            playing = false;
            mediaPlayer.stop();
            currentUrl = "";
        }
    }

    /**
     * running is cleared first so the progress thread leaves its loop, and instance is cleared
     * last so a later getInstance() makes a new player instead of returning this released one.
     */
    public void release() {
        running = false;
        playing = false;
        lastPosition = -1;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        instance = null;
    }

    /**
     * Starting here, as soon as preparation ends, is what makes play() produce sound without a
     * start() call.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mp == null) {
            return;
        }
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(mp == null) {
            return;
        }
        LogUtils.debug("00000000000000", "播放完成");
        // Clears this player's state and the weekly comment audio flag before calling the
        // listener, so onFinished sees playback as over.
        currentUrl = "";
        playing = false;
        WeeklyCommentAudioState.getInstance().playing = false;

        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Duration in milliseconds, or 0 once the player is released.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Position in milliseconds; a released player or an exception from the player gives 0.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                LogUtils.info("onPlayProgress--getMusicCurrentPosition." + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    /**
     * Passes on the buffered percentage, 0 to 100, along with the player.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onPlayerEvent(mp, percent);
        }
    }

    /**
     * Body of the progress thread: while running and playing it reports getCurrentPosition() every
     * 100 ms, so onPlayProgress runs on this background thread, not the main one. An interrupt
     * ends the thread for good.
     */
    @Override
    public void run() {
        try {
            // 监控播放线程
            LogUtils.info("onPlayProgress--isRunning." + running + "-isPlaying-" + playing);
            int currentProgress = 0;
            while (running) {
                if (playing) {
                    Thread.sleep(100);
                    currentProgress = getCurrentPosition();
                    LogUtils.debug("currentProgress", " == " + currentProgress);
                    if (listener != null) {
                        listener.onPlayProgress(currentProgress);
                    }
                } else {
                    Thread.sleep(500);
                }
            }
        } catch (InterruptedException e) {
            LogUtils.info("onPlayProgress--InterruptedException." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads duration metadata with its own retriever, apart from the shared player, sending a
     * fixed User-Agent header. Returns milliseconds as a decimal string, for example "3000" for a
     * three-second clip, which the caller must parse; with a null URL no source is set, and any
     * exception gives null.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static String getAudioDuration(String url) {
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        String duration = null;
        try {
            if(url != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                m.setDataSource(url, headers);
            }

            duration = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception x) {
            // 读取失败时返回 null
            duration = null;
        } finally {
            // release() throws IOException from API 29 on
            try { m.release(); } catch (Exception e) { }
        }

        LogUtils.debug("audio", "duration " + duration);
        return duration;
    }

    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

}
