/*
 * Plays one audio source at a time through a single shared MediaPlayer behind a lazily created
 * singleton, optionally runs a frame animation on an ImageView, and reports progress to one
 * PlayerListener. The play methods reset and prepare the player on the shared thread pool, and
 * onPrepared then starts playback. onCompletion clears the path, the playing flag and the
 * weekly-comment audio state, then posts message 1 to the handler, which stops the animation. A
 * polling thread started by the constructor reads the position while playing is true and ends when
 * stop() clears running. After stop() releases the player, the next getInstance() call builds a
 * new instance and player.
 */
package com.ixnolia.app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.callback.PlayerListener;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.weeklycomment.audio.WeeklyCommentAudioState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

public class AudioPlayer2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, Runnable {
    /**
     * Set by the play, start and resume paths and cleared by pause, reset, stop, completion and
     * play errors; the polling thread reads it to choose between a 50 ms and a 500 ms sleep.
     */
    public boolean playing;
    //标识位
    public int playbackId = -1;
    //等待播放index
    public int pendingSeek = -1;
    //图片id
    public int imageResId = -1;
    //是否是自动播放
    public boolean autoPlay = true;
    //路径
    public String currentPath;
    /**
     * Static so that getInstance can tell when the player was released: stop() nulls it, and each
     * constructor call replaces it with a new player.
     */
    private static MediaPlayer mediaPlayer;
    private PlayerListener progressListener;
    //timer
    private Timer progressTimer = new Timer();
    //进度线程是否运行
    private volatile boolean running = true;
    //动画绘制
    private AnimationDrawable animation = null;
    //停止播放时显示的图片
    private int stopImageRes;
    //播放声音的imageview
    private ImageView animView;

    /**
     * 单例对象
     */
    public static AudioPlayer2 instance;

    /**
     * Wires the new player's prepared, completion and buffering callbacks to this object and then
     * starts the polling thread. Any exception is only printed, and the constructor still returns.
     */
    public AudioPlayer2() {
        try {
            running = true;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // 启动线程，不停的读取进度
            new Thread(this).start();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单例对象
     */
    public static AudioPlayer2 getInstance() {
        // Also rebuilds the instance when mediaPlayer is null, which is the state stop() leaves
        // behind.
        if(instance == null || mediaPlayer == null) {
            synchronized(AudioPlayer2.class) {
                if(instance == null || mediaPlayer == null) {
                    instance = new AudioPlayer2();
                }
            }
        }
        return instance;
    }

    /**
     * 停止播放并释放播放资源.
     */
    public void stop() {
        // Clearing running first ends the polling thread. A released player cannot be reused, so
        // the field is nulled; until getInstance rebuilds it, the play methods return early.
        running = false;
        playing = false;
        pendingSeek = -1;
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    public void start(){
        // Runs on the thread pool. playing becomes true only if a player exists.
        ThreadPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if(mediaPlayer != null){
                    mediaPlayer.start();
                    playing = true;
                }
            }
        });
    }

    //开始播放
    @SuppressLint("ResourceType")
    public void play(final String path) {
        // reset, setDataSource and prepare is the MediaPlayer sequence that loads a new source
        // from any state. prepare() blocks, which is why this runs on the pool, and onPrepared
        // starts playback when it returns. playing is set before prepare, so the polling thread
        // reads the position during preparation. A failure clears playing and posts message 1.
        ThreadPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mediaPlayer == null)
                        return;
                    // 从头开始
                    playing = true;
                    currentPath = path;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                } catch(Exception e) {
                    e.printStackTrace();
                    playing = false;
                    onPlayError();
                }
            }
        });
    }

    // 恢复播放
    public void resume() {
        // Starts the player on the calling thread with no prepare step, so the player must already
        // be prepared, for example after pause().
        if(mediaPlayer != null){
            playing = true;
            mediaPlayer.start();
        }
    }

    /**
     * 开始播放，并绑定动画
     * @param path 路径
     * @param animView 动画绘制的view
     */
    @SuppressLint("ResourceType")
    public void playWithAnimation(final String path, ImageView animView) {
        // Binds the view and starts its animation before the load is queued, so the animation runs
        // during preparation. Passing 0 selects the default icon.
        this.setAnimationView(animView, 0);
        ThreadPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mediaPlayer == null)
                        return;
                    currentPath = path;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    // Unlike play(), this sets playing only after prepare() returns.
                    playing = true;
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                    onPlayError();
                } catch(SecurityException e) {
                    e.printStackTrace();
                    onPlayError();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                    onPlayError();
                } catch(IOException e) {
                    e.printStackTrace();
                    onPlayError();
                } catch(RuntimeException e) {
                    e.printStackTrace();
                    onPlayError();
                }
            }
        });
    }

    /**
     * 开始播放，并自定义绘制图
     * @param path 路径
     * @param animView 绘制view
     * @param stopResId 播放时显示的图片，0为默认
     * @param  resId 图片id
     */
    public void playWithImageRes(final String path, ImageView animView, int stopResId, final int resId) {
        // stopResId goes to setAnimationView, where 0 selects the default icon. resId is kept in
        // imageResId until stopAnimation or message 1 resets it.
        this.setAnimationView(animView, stopResId);
        imageResId = resId;
        ThreadPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mediaPlayer == null)
                        return;
                    currentPath = path;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    playing = true;
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                    onPlayError();
                } catch(SecurityException e) {
                    e.printStackTrace();
                    onPlayError();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                    onPlayError();
                } catch(Exception e) {
                    e.printStackTrace();
                    onPlayError();
                }
            }
        });
    }

    @SuppressLint("ResourceType")
    public void setAnimationView(ImageView animView, int stopResId) {
        if(animView != null) {
            this.animView = animView;
            this.animView.setImageResource(stopResId == 0 ? R.drawable.homework_voice_anim_icon : stopResId);
            // 停止时显示第一帧图片
            stopImageRes = R.drawable.voice_anim_icon2;
            animation = (AnimationDrawable)this.animView.getDrawable();
        }
        if(animation != null)
            animation.start();
    }

    /**
     * Posts message 1 instead of touching the view, because callers run on pool threads or player
     * callbacks. The handler was created with the looper of the thread that constructed this
     * object.
     */
    private void onPlayError() {
        handler.sendEmptyMessage(1);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 0 does nothing. what 1 serves both errors and normal completion: it clears
            // imageResId and returns the animated view to its stop image.
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    imageResId = -1;
                    LogUtils.d("11111111111", "播放完成");
                    // 停止时显示第一帧图片
                    if(animation != null) {
                        LogUtils.d("22222222222222", "播放完成");
                        animation.stop();
                        animView.setImageResource(stopImageRes);
                    }
                    break;
            }
        }
    };

    /**
     * 停止播放动画
     */
    public void stopAnimation() {
        // Unlike message 1, this sets the image on the calling thread, so it needs the UI thread.
        pendingSeek = -1;
        imageResId = -1;
        if(animation != null) {
            LogUtils.d("33333333333333", "播放完成");
            animation.stop();
            if(animView != null)
                animView.setImageResource(stopImageRes);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if(mediaPlayer != null) {
            mediaPlayer.pause();
            playing = false;
            stopAnimation();
        }
    }

    /**
     * 停止播放并清空路径
     */
    public void reset() {
        // Stops without releasing the player and sets currentPath to an empty string rather than
        // null. The player is reset and prepared again by the next play call.
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            playing = false;
            currentPath = "";
            stopAnimation();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Every play method relies on this callback to begin playback once prepare() returns.
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    //播放完成回调
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reuses onPlayError to return the animation to its stop image. The listener's onFinished
        // runs last, after the weekly-comment state has been cleared.
        LogUtils.d("00000000000000", "播放完成");
        currentPath = "";
        playing = false;
        WeeklyCommentAudioState.getInstance().active = false;
        WeeklyCommentAudioState.getInstance().setAudio(null);
        onPlayError();
        if(progressListener != null)
            progressListener.onFinished();
    }

    /**
     * 获取音频文件总时长
     */
    public int getDuration() {
        // Reports the player's duration in milliseconds, or 0 when no player exists.
        if(mediaPlayer != null)
            return mediaPlayer.getDuration();
        return 0;
    }

    /**
     * 获取当前音频播放位置
     */
    public int getCurrentPosition() {
        if(mediaPlayer != null) {
            try {
                // Exceptions here, such as IllegalStateException when the player is not in a valid
                // state, are printed and 0 is returned.
                return mediaPlayer.getCurrentPosition();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 直接跳到指定位置
     */
    public void seekTo(int pos) {
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    /**
     * 实现MediaPlayer.OnBufferingUpdateListener的回调，设置缓冲大小
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // Passes the buffering percentage through to the listener unchanged.
        if(progressListener != null)
            progressListener.onPlayerEvent(mp, bufferingProgress);
    }

    /**
     * 利用线程，播放时每50毫秒获取播放进度，未播放时每500毫秒检查一次
     */
    @Override
    public void run() {
        // The sleep comes before the read, so the first progress report arrives about 50 ms after
        // playing becomes true. An interrupt ends the loop for good.
        try {
            while(running) {
                if(playing) {
                    Thread.sleep(50);
                    int currentPosition = getCurrentPosition();
                    // 更新软件界面上的播放进度
                    if(progressListener != null && currentPosition >= 0)
                        progressListener.onPlayProgress(currentPosition);
                } else
                    Thread.sleep(500);
            }
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取音频时长 不一定都能获取，需要注意
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static String getAudioDuration(String path) {
        // Returns the duration in milliseconds as a string taken from the file metadata, or null
        // when extraction fails. The header map lets remote URLs be read. With a null path, no
        // source is set before extraction.
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if(path != null) {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                // 兼容在线播放
                mmr.setDataSource(path, headers);
            }
            // Any failure here is swallowed and leaves duration null. The retriever is still
            // released in the finally block.
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch(Exception ex) {

        }
        finally {
            // release() throws IOException from API 29 on
            try { mmr.release(); } catch (Exception e) { }
        }
        LogUtils.d("audio", "duration " + duration);
        return duration;
    }

    /**
     * Holds one listener only; a new call replaces the previous one.
     */
    public void setListener(PlayerListener listener) {
        this.progressListener = listener;
    }

    public void clearListener() {
        this.progressListener = null;
    }
}
