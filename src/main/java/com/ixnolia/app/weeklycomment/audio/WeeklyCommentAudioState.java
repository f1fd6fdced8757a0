/*
 * Keeps one shared instance, created on first use. getInstance is synchronized so that first calls
 * share one object; the fields themselves are read and written without a lock.
 */
package com.ixnolia.app.weeklycomment.audio;

/**
 * 家长信评论里语音播放的全局状态：是否在播、是否有语音在用，以及当前语音地址。
 * 播放器在播放结束时清掉它。
 */
public class WeeklyCommentAudioState {

    private static WeeklyCommentAudioState instance;

    public boolean playing;
    public boolean active;
    private String audio;

    public static synchronized WeeklyCommentAudioState getInstance() {
        if (instance == null) {
            instance = new WeeklyCommentAudioState();
        }
        return instance;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
