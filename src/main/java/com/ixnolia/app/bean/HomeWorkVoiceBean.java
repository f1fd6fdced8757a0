/*
 * Pairs a voice recording's data with the views of the list row that plays it, so the code that
 * drives playback can reach that row's seek bar, status icon, delete icon and time text through
 * the bean alone. Nothing here updates the views or the progress fields. Whatever plays the clip
 * has to keep isPlaying, progressPosition, progressStr and the views in step. The bean holds its
 * view references until they are replaced.
 */
package com.ixnolia.app.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.widget.BLCustomSeekBar;

/**
 * 作业语音: the local and the uploaded path, the length in seconds, and the play state of the
 * row that shows it (its seek bar, buttons and time text).
 */
public class HomeWorkVoiceBean {

    private String voicePath;// 本地路径
    private String voiceQiNiuPath;// 七牛路径
    private int voiceTime;// 时长(秒)
    private boolean isPlaying;// 是否正在播放
    /**
     * Index of the row in its list, 0 until set. Nothing here recomputes it when rows are inserted
     * or removed.
     */
    private int itemPosition;// 列表中的位置
    /**
     * Separate from voiceTime: the constructor fills only voiceTime, so iTotalSeconds stays 0
     * until it is set.
     */
    private int iTotalSeconds;// 播放总时长(秒)
    private int progressPosition;// 播放进度
    private String progressStr;// 播放进度文字
    /**
     * Views of the row bound to this bean. Neither constructor fills them, so they are null until
     * set and must be checked before use.
     */
    private BLCustomSeekBar seekBar;
    private ImageView ivAudioStatus;
    private ImageView ivDelete;
    private TextView tvCurrentTime;

    public HomeWorkVoiceBean() {
    }

    /**
     * Fills the four data fields only. itemPosition and progressPosition stay 0, and progressStr
     * and the views stay null.
     */
    public HomeWorkVoiceBean(String voicePath, String voiceQiNiuPath, int voiceTime, boolean isPlaying) {
        this.voicePath = voicePath;
        this.voiceQiNiuPath = voiceQiNiuPath;
        this.voiceTime = voiceTime;
        this.isPlaying = isPlaying;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoiceQiNiuPath() {
        return voiceQiNiuPath;
    }

    public void setVoiceQiNiuPath(String voiceQiNiuPath) {
        this.voiceQiNiuPath = voiceQiNiuPath;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getiTotalSeconds() {
        return iTotalSeconds;
    }

    public void setiTotalSeconds(int iTotalSeconds) {
        this.iTotalSeconds = iTotalSeconds;
    }

    public int getProgressPosition() {
        return progressPosition;
    }

    public void setProgressPosition(int progressPosition) {
        this.progressPosition = progressPosition;
    }

    public String getProgressStr() {
        return progressStr;
    }

    public void setProgressStr(String progressStr) {
        this.progressStr = progressStr;
    }

    public BLCustomSeekBar getSeekBar() {
        return seekBar;
    }

    public void setSeekBar(BLCustomSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public ImageView getIvAudioStatus() {
        return ivAudioStatus;
    }

    public void setIvAudioStatus(ImageView ivAudioStatus) {
        this.ivAudioStatus = ivAudioStatus;
    }

    public ImageView getIvDelete() {
        return ivDelete;
    }

    public void setIvDelete(ImageView ivDelete) {
        this.ivDelete = ivDelete;
    }

    public TextView getTvCurrentTime() {
        return tvCurrentTime;
    }

    public void setTvCurrentTime(TextView tvCurrentTime) {
        this.tvCurrentTime = tvCurrentTime;
    }
}
