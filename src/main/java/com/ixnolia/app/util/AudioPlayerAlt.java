/*
 * Plays audio from a URL through one static MediaPlayer behind a lazily built singleton, passing
 * buffering, progress and completion to the current PlayerListener. play() prepares the source
 * synchronously on the ThreadPool executor and onPrepared starts it, while a thread launched in
 * the constructor reads the position every 100 ms during playback. pause(), resume(), stop() and
 * seekTo() act on the player directly from the calling thread. release() ends the polling thread,
 * frees the player and drops the singleton, so the next getInstance() starts over.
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
public class AudioPlayerAlt implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, Runnable {


    private static AudioPlayerAlt instance;
    private static MediaPlayer mediaPlayer;
    /**
     * Read by the polling loop on each pass; only release() clears it, after which the thread
     * finishes its current sleep and exits.
     */
    private volatile boolean running = true;

    public String currentUrl;

    /**
     * Volatile because play(), the callbacks and the control methods write it from several
     * threads, while the polling thread reads it to choose between 100 ms and 500 ms sleeps.
     */
    public volatile boolean playing;

    private PlayerListener listener;

    public int startOffset = -1;
    /**
     * -1 means no position; release() puts lastPosition back to -1.
     */
    public int lastPosition = -1;

    public int pendingPosition = -1;
    public boolean autoStart = true;

    /**
     * Rewires callbacks on an existing static player or makes a new one, then starts the polling
     * thread; an exception before the last step means no thread runs for this instance.
     */
    private AudioPlayerAlt() {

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
     * Creates the instance under a class lock on first use; after release() both the instance and
     * the static player are null, so a fresh pair is built.
     */
    public static AudioPlayerAlt getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerAlt.class) {
                if (instance == null) {
                    instance = new AudioPlayerAlt();
                }
            }
        }
        return instance;
    }
    /**
     * 外部代码调用播放的方法
     * @param url 文件的url格式路径
     */
    @SuppressLint("ResourceType")
    public void play(final String url) {
        // Runs off the caller's thread because prepare() blocks until the stream is ready.
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run () {
                try {
                    if (mediaPlayer == null) {
                        return;
                    }
                    playing = true;
                    currentUrl = url;
                    // reset() brings the player back to idle so setDataSource is allowed, whatever
                    // state the last track left it in.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    // This blocking prepare triggers onPrepared, which starts playback.
                    mediaPlayer.prepare();

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure only playing is cleared; currentUrl keeps the URL that failed.
                    playing = false;
                    // The listener updates views, so it is told on the main thread, as onCompletion is.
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
     * Starts playback from the executor; resume() does the same on the calling thread.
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

    /**
     * Valid after pause(), but not after stop(), which requires play() to prepare the source
     * again.
     */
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
     * stop() leaves the player needing a new prepare, and the cleared URL tells callers no track
     * is loaded.
     */
    public void stop() {
        if (mediaPlayer != null) {
            playing = false;
            mediaPlayer.stop();
            currentUrl = "";
        }
    }

    /**
     * stop() throws IllegalStateException when the player was never prepared or is in an error
     * state; it is caught so release() still frees the player and clears the singleton.
     */
    public void release() {
        running = false;
        playing = false;
        lastPosition = -1;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        instance = null;
    }

    /**
     * Starting here is what lets play() begin sound with no start() call.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mp == null) {
            return;
        }
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    /**
     * Clears this player's state and the weekly comment audio flag before onFinished, so the
     * listener sees playback as finished.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(mp == null) {
            return;
        }
        LogUtils.debug("00000000000000", "播放完成");
        currentUrl = "";
        playing = false;
        WeeklyCommentAudioState.getInstance().playing = false;

        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Milliseconds, or 0 after release().
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Milliseconds; a released player or an exception thrown by the player reports 0.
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

    /**
     * Position in milliseconds; no effect after release().
     */
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    /**
     * Passes on the buffered percentage, 0 to 100.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onPlayerEvent(mp, percent);
        }
    }

    /**
     * Polling loop of the constructor's thread: while running and playing, it sends the position
     * to onPlayProgress every 100 ms on this background thread. An interrupt ends it permanently.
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
     * Uses a separate retriever, not the shared player, and sends a fixed User-Agent header. The
     * result is the length in milliseconds as a string, such as "3000" for three seconds, or null
     * when any exception occurs; a null URL sets no source at all.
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
     * Holds one listener; a new one replaces the old.
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

}
