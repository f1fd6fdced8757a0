/*
 * Holds the audio that is playing as public fields on a lazily created singleton and copies each
 * played track into several AppContext fields. play records the track and, once a page has handed
 * over its ListGSYVideoPlayer through setPlayer, starts it there; playNext and playPrevious move
 * AppContext.playPosition through AppContext.audioList and call play. Ten static aliases only call
 * stopAll, which releases every GSY player; clear also drops the singleton.
 */
package com.ixnolia.app.util;

import android.content.Context;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.audio.AudioController;
import com.ixnolia.app.bean.AudioPlayingBean;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放页的播放状态（单例）：当前音频及其素材、收藏信息，播放器由播放页设入。
 * 上一首/下一首在 AppContext.audioList 中按 playPosition 循环切换。
 * stopAll() 及其同名方法停止所有音视频播放。
 */
public class MediaUtils {

    /**
     * Created by getInstance and set back to null by clear, after which the next getInstance
     * starts with default fields and no player.
     */
    private static MediaUtils instance;

    public String audioUrl;
    public String audioName;
    public String shareUrl;
    public int materialId;
    public int materialType;
    public int collectionId;
    public int oldCollectId;
    public int newCollectId = -1;
    public boolean isPlaying;
    public boolean showCollect = true;

    private ListGSYVideoPlayer player;

    private MediaUtils() {
    }

    public static synchronized MediaUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MediaUtils();
        }
        return instance;
    }

    /**
     * 播放页接管音频：离开时若仍在播放，FloatAudioWindow 以悬浮窗接过它
     */
    public void setPlayer(ListGSYVideoPlayer player) {
        this.player = player;
        // Both app-wide flags are set on every call, whether or not the player is null.
        AppContext.getInstance().dialogShown = true;
        AudioController.getInstance().setPlaying(true);
    }

    /**
     * 播放一首音频并记下它的素材与收藏信息
     */
    public void play(String name, String url, int materialType, int materialId, int collectionId, int touristOpen) {
        this.audioName = name;
        this.audioUrl = url;
        this.materialType = materialType;
        this.materialId = materialId;
        this.collectionId = collectionId;
        AppContext.getInstance().audioCollectId = collectionId;
        // the audio player shares (and the floating window names) the audio playing
        AppContext.getInstance().audioShareTitle = name;
        AppContext.getInstance().audioShareContentUrl = url;
        // the audio playing, kept as ActivityStack.openMedia keeps it: the floating player reopens it
        AppContext.getInstance().lastError = name;
        AppContext.getInstance().pendingTitle = url;
        AppContext.getInstance().retryCount = materialType;
        AppContext.getInstance().loadState = materialId;
        AppContext.getInstance().mode = collectionId;
        // Without a player only the state is recorded and nothing starts, yet isPlaying below
        // still becomes true.
        if (player != null) {
            List<GSYVideoModel> urls = new ArrayList<>();
            urls.add(new GSYVideoModel(url, name, 2));
            // A one-item playlist started at index 0, so each track replaces the previous one.
            player.setUp(urls, true, 0, "");
            player.startPlayLogic();
        }
        isPlaying = true;
    }

    public void playNext() {
        playAt(AppContext.getInstance().playPosition + 1);
    }

    public void playPrevious() {
        playAt(AppContext.getInstance().playPosition - 1);
    }

    /**
     * 播放列表中第 position 首，越界时从另一端接上（最后一首的下一首是第一首）
     */
    private void playAt(int position) {
        List<AudioPlayingBean> list = AppContext.getInstance().audioList;
        // With no list nothing changes, playPosition included.
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        // Java's % keeps the sign, so adding size before the second % wraps negatives: with size
        // 5, -1 becomes ((-1 % 5) + 5) % 5 = 4 and 5 becomes 0.
        position = ((position % size) + size) % size;
        // Stored before play so AppContext names the track being played.
        AppContext.getInstance().playPosition = position;
        AudioPlayingBean bean = list.get(position);
        play(bean.getAudioName(), bean.getAudioUrl(), bean.getMaterialType(), bean.getMaterialId(),
                bean.getAudioCollectionId(), bean.getTouristOpen());
    }

    /**
     * 停止音频和视频播放
     */
    public static void stopAll() {
        GSYVideoPlayer.releaseAllVideos();
        // Before any getInstance, or after clear, there is no instance and only the players are
        // released.
        if (instance != null) {
            instance.isPlaying = false;
        }
    }

    public static void stopPlayback() {
        stopAll();
    }

    public static void stop() {
        stopAll();
    }

    public static void stopPlaying() {
        stopAll();
    }

    public static void stopAudio() {
        stopAll();
    }

    public static void release() {
        stopAll();
    }

    public static void releaseMedia() {
        stopAll();
    }

    public static void resetAudio() {
        stopAll();
    }

    public static void init() {
        stopAll();
    }

    public static void prepare() {
        stopAll();
    }

    public static void prepareForPlayback() {
        stopAll();
    }

    /**
     * 停止播放并清除播放状态（登出时）
     */
    public static void clear() {
        stopAll();
        // The player given to setPlayer is forgotten too, so a page must call setPlayer again
        // before play can start sound.
        instance = null;
    }
}
