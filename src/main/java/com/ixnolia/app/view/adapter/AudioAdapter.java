/*
 * Binds homework voice clips to rows that show a duration label, a play/pause icon, a seek bar
 * with elapsed time and a delete icon, and routes taps to the shared AudioPlayer2 singleton.
 * bindItem stores each bean together with its row views in boundItems, so the player callbacks
 * onPlayProgress and onFinished can update the row at AudioPlayer2.playbackId without going back
 * through a view holder. handleAudioClick chooses between stopping, resuming, restarting and
 * taking over from another adapter, then records this adapter and row as the player's owner.
 * startPlayback registers this adapter as the player listener, so progress and completion events
 * go to whichever adapter started the latest clip. Several UI updates are posted with short delays
 * on the main looper.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.garvafen.basemoudle.utils.StringUtil;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.callback.PlayerListener;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.download.FileDownloader;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.BLAssignHomeWorkActivity;
import com.ixnolia.app.view.activity.BLCorrectHomeWorkActivity;
import com.ixnolia.app.view.activity.BLStudentHomeworkCorrectActivity;
import com.ixnolia.app.widget.BLCustomSeekBar;
import com.ixnolia.app.widget.IClickedListener;
import com.shuyu.gsyvideoplayer.utils.TimeStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows homework voice items and drives the shared AudioPlayer2 singleton. boundItems mirrors the
 * bound beans along with their views, and playbackId holds an item position within this adapter.
 * The static BLStudentHomeworkCorrectActivity.playingIndex holds the selfIndex of the adapter that
 * owns the player.
 */
public class AudioAdapter extends BaseRecyclerAdapter2<HomeWorkVoiceBean> implements View.OnClickListener, PlayerListener, BLCustomSeekBar.OnBanSeekBarChangeListener {
    /**
     * Read only in bindItem, so a change shows on a row the next time it is bound.
     */
    private boolean deleteVisible = true;
    private Activity activity;
    /**
     * Remote clips are downloaded here in bindItem, and startPlayback looks here for a cached
     * copy.
     */
    private final String cacheDir = AppContext.getInstance().cacheDir;
    /**
     * Receives the static playingIndex of the adapter that currently owns the player, so that
     * adapter can stop before this one starts.
     */
    private IClickedListener clickedListener;
    /**
     * Row last reported by onPlayProgress; restartPlayback and resetPlayState clear this row. It
     * starts at 0 before any progress arrives.
     */
    private int currentPlayIndex;
    /**
     * Indexed by adapter position. bindItem replaces an existing slot or appends, so indexes match
     * positions when rows are first bound in ascending order.
     */
    private List<HomeWorkVoiceBean> boundItems = new ArrayList<>();
    /**
     * Compared with the static BLStudentHomeworkCorrectActivity.playingIndex to tell whether this
     * adapter owns the player.
     */
    private int selfIndex = -1;

    /**
     * index becomes selfIndex; whether the delete icon shows is controlled through
     * setDeleteVisible, which defaults to visible.
     */
    public AudioAdapter(Activity activity, int index, boolean isDelete) {
        super(activity, R.layout.bl_item_homework_voice);
        this.activity = activity;
        this.selfIndex = index;
    }

    public void setOnClickedListener(IClickedListener onClickedListener) {
        this.clickedListener = onClickedListener;
    }

    /**
     * Only the row flag and its redraw are touched, not the player. Bounds are checked when the
     * runnable runs 50 ms later, so a list that shrank in the meantime is skipped.
     */
    public void resetPlayState() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AudioAdapter.this.boundItems != null && AudioAdapter.this.currentPlayIndex >= 0 && AudioAdapter.this.boundItems.size() > AudioAdapter.this.currentPlayIndex) {
                    AudioAdapter.this.boundItems.get(AudioAdapter.this.currentPlayIndex).setIsPlaying(false);
                    AudioAdapter.this.refreshItem(AudioAdapter.this.currentPlayIndex);
                }
            }
        }, 50);
    }

    public void setDeleteVisible(boolean visible) {
        this.deleteVisible = visible;
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, int position, final HomeWorkVoiceBean homeWorkVoiceBean) {
        String tempStr;
        try {
            // Rows are left untouched when there is no activity.
            if (this.activity == null) {
            } else {
                // The bean keeps its own position so later lookups don't depend on the holder.
                homeWorkVoiceBean.setItemPosition(position);
                for (int tvResId : new int[]{R.id.voice_whenlong_tv}) {
                    FontHelper.getInstance(this.context).applyTypeface((TextView) viewHolder.findView(tvResId));
                }
                // Durations below one second are clamped to 1, so the label never reads 00:00 and
                // onPlayProgress always gets a non-zero length from iTotalSeconds * 1000.
                int iVrtoryLen = homeWorkVoiceBean.getVoiceTime();
                if (iVrtoryLen < 1) {
                    iVrtoryLen = 1;
                }
                // onPlayProgress reads this value back as the clip length.
                homeWorkVoiceBean.setiTotalSeconds(iVrtoryLen);
                // Formats mm:ss, padding minutes only below 10 and seconds only below 10: 65 s
                // gives 01:05, 754 s gives 12:34, and 600 s gives 10:00.
                int lenMin = iVrtoryLen / 60;
                int lenSec = iVrtoryLen % 60;
                if (lenMin < 10) {
                    if (lenSec >= 10) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("0");
                        sb.append(lenMin);
                        sb.append(":");
                        sb.append(lenSec);
                        tempStr = sb.toString();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("0");
                        sb.append(lenMin);
                        sb.append(":0");
                        sb.append(lenSec);
                        tempStr = sb.toString();
                    }
                } else if (lenSec >= 10) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(lenMin);
                    sb.append(":");
                    sb.append(lenSec);
                    tempStr = sb.toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(lenMin);
                    sb.append(":0");
                    sb.append(lenSec);
                    tempStr = sb.toString();
                }
                viewHolder.setText(R.id.voice_whenlong_tv, tempStr);
                final AppCompatImageView ivDelete = (AppCompatImageView) viewHolder.findView(R.id.delete_img);
                // onClick reads this tag to find the row to delete.
                ivDelete.setTag(Integer.valueOf(position));
                ivDelete.setVisibility(this.deleteVisible ? View.VISIBLE : View.GONE);
                homeWorkVoiceBean.setIvDelete(ivDelete);
                final BLCustomSeekBar seekBar = (BLCustomSeekBar) viewHolder.findView(R.id.progress);
                // onStopTrackingTouch reads this tag to check that the dragged bar belongs to the
                // playing row.
                seekBar.setTag(Integer.valueOf(position));
                int progress = homeWorkVoiceBean.getProgressPosition();
                LogUtils.debug("onPlayProgress-" + progress + "-audioLength-" + progress);
                // Saved progress is scaled by the shared player's duration. With max 100, progress
                // 15 and duration 60, the bar shows 25. A zero duration shows 0 and avoids
                // dividing by zero.
                seekBar.setProgress(AudioPlayer2.getInstance().getDuration() != 0 ? (seekBar.getMax() * progress) / AudioPlayer2.getInstance().getDuration() : 0);
                seekBar.setOnBanSeekBarChangeListener(this);
                // Every bind sets banDrag(true); only startPlayback calls banDrag(false) for the
                // row it starts.
                seekBar.banDrag(true);
                homeWorkVoiceBean.setSeekBar(seekBar);
                AppCompatTextView appCompatTextView = (AppCompatTextView) viewHolder.findView(R.id.current_time_tv);
                // A row with no saved progress always shows 00:00, which overrides any stale
                // progress text.
                if (progress == 0) {
                    homeWorkVoiceBean.setProgressStr("00:00");
                }
                appCompatTextView.setText(homeWorkVoiceBean.getProgressStr());
                // The views are kept on the bean so the player callbacks can update this row
                // directly.
                homeWorkVoiceBean.setTvCurrentTime(appCompatTextView);
                homeWorkVoiceBean.setIvAudioStatus((AppCompatImageView) viewHolder.findView(R.id.iv_audio_status));
                final String voicePath = homeWorkVoiceBean.getVoicePath();
                // Replaces the slot when it exists; otherwise the bean is appended at the end of
                // the list.
                if (this.activity != null && this.boundItems != null && this.boundItems.size() > position) {
                    this.boundItems.set(position, homeWorkVoiceBean);
                } else if (!(this.activity == null || this.boundItems == null || this.boundItems.size() > position)) {
                    this.boundItems.add(homeWorkVoiceBean);
                }
                // Listeners are attached only when the bean has a slot in boundItems, since the
                // click handlers look the row up there.
                if (this.activity != null && this.boundItems != null && this.boundItems.size() > position) {
                    // The icon reflects the saved playing flag, so a row that scrolls back into
                    // view keeps its pause icon.
                    if (this.boundItems.get(position).getIsPlaying()) {
                        this.boundItems.get(position).getIvAudioStatus().setImageResource(R.mipmap.icon_audio_status_pause);
                    } else {
                        this.boundItems.get(position).getIvAudioStatus().setImageResource(R.mipmap.icon_audio_status_play);
                    }
                    this.boundItems.get(position).getIvDelete().setOnClickListener(this);
                    this.boundItems.get(position).getIvAudioStatus().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AudioAdapter.this.handleAudioClick(voicePath, position, homeWorkVoiceBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Remote audio is cached locally so later plays can use the file
                if (!StringUtils2.isEmpty(voicePath) && voicePath.startsWith("http")) {
                    FileDownloader.getInstance().download(voicePath, this.cacheDir);
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed so one bad row does not stop the list from binding.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty path or a position outside boundItems. If no adapter owns the
     * player (playingIndex is -1), or this one does, the tap is handled locally. Otherwise the
     * owning adapter is notified and this row starts from 0 after 500 ms.
     */
    private void handleAudioClick(final String voicePath, final int position, final HomeWorkVoiceBean homeWorkVoiceBean) {
        if (!StringUtils2.isEmpty(voicePath) && this.boundItems != null && (this.boundItems == null || this.boundItems.size() > position)) {
            if (BLStudentHomeworkCorrectActivity.playingIndex == -1 || BLStudentHomeworkCorrectActivity.playingIndex == this.selfIndex) {
                final int progressPosition = this.boundItems.get(position).getProgressPosition();
                // Tapping the row that is playing pauses it.
                if (AudioPlayer2.getInstance().playbackId == position && AudioPlayer2.getInstance().playing) {
                    stopItemAt(position);
                } else if (AudioPlayer2.getInstance().playing) {
                    if (progressPosition == 0) {
                        AudioPlayer2.getInstance().pause();
                        restartPlayback(position, voicePath, homeWorkVoiceBean);
                    } else {
                        stopItemAt(AudioPlayer2.getInstance().playbackId);
                    }
                } else if (progressPosition == 0) {
                    restartPlayback(position, voicePath, homeWorkVoiceBean);
                } else {
                    startPlayback(progressPosition, position, voicePath, homeWorkVoiceBean);
                }
            } else {
                // Another adapter owns the player: let it stop first, then start here
                if (this.clickedListener != null) {
                    this.clickedListener.onClicked(BLStudentHomeworkCorrectActivity.playingIndex);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The handed-over row always starts from the beginning, whatever progress
                        // it had saved.
                        AudioAdapter.this.startPlayback(0, position, voicePath, homeWorkVoiceBean);
                    }
                }, 500);
            }
            // Runs after every accepted tap, including a pause, so ownership and playbackId always
            // point at the tapped adapter and row.
            BLStudentHomeworkCorrectActivity.playingIndex = this.selfIndex;
            AudioPlayer2.getInstance().playbackId = position;
        }
    }

    /**
     * Stops the player if it is playing, then returns every bound row to not playing with zero
     * progress and redraws the list.
     */
    public void resetAllItems() {
        try {
            if (AudioPlayer2.getInstance().playing) {
                AudioPlayer2.getInstance().pause();
                AudioPlayer2.getInstance().reset();
            }
            if (this.boundItems != null && this.boundItems.size() > 0) {
                for (int i = 0; i < this.boundItems.size(); i++) {
                    this.boundItems.get(i).setIsPlaying(false);
                    this.boundItems.get(i).setProgressPosition(0);
                    this.boundItems.get(i).getSeekBar().banDrag(true);
                }
                refreshAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the shared player whatever it is playing and marks the given row as stopped. The play
     * icon is swapped 50 ms later on the main looper.
     */
    private void stopItemAt(final int position) {
        try {
            if (this.boundItems != null && this.boundItems.size() > position) {
                AudioPlayer2.getInstance().pause();
                this.boundItems.get(position).getSeekBar().banDrag(true);
                if (!(this.boundItems == null || position < 0 || this.boundItems.size() <= position)) {
                    this.boundItems.get(position).setIsPlaying(false);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioAdapter.this.boundItems.get(position).getIvAudioStatus().setImageResource(R.mipmap.icon_audio_status_play);
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is reset only when it is not already playing. The row that last reported progress
     * is cleared and redrawn, and the target row starts from 0 after 500 ms. new Handler() posts
     * on the calling thread's looper, which is the main thread when called from a click.
     */
    private void restartPlayback(final int position, final String voicePath, final HomeWorkVoiceBean homeWorkVoiceBean) {
        try {
            if (!AudioPlayer2.getInstance().playing) {
                AudioPlayer2.getInstance().reset();
            }
            if (this.boundItems != null && this.currentPlayIndex >= 0 && this.boundItems.size() > this.currentPlayIndex) {
                this.boundItems.get(this.currentPlayIndex).setIsPlaying(false);
                this.boundItems.get(this.currentPlayIndex).setProgressPosition(0);
                this.boundItems.get(this.currentPlayIndex).getSeekBar().banDrag(true);
                refreshItem(this.currentPlayIndex);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioAdapter.this.startPlayback(0, position, voicePath, homeWorkVoiceBean);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(int progressPosition, int position, String voicePath, HomeWorkVoiceBean homeWorkVoiceBean) {
        try {
            // MediaUtils.prepare runs before each start or resume.
            MediaUtils.prepare();
            if (this.boundItems != null && this.boundItems.size() > position) {
                // Dragging is enabled and a loading icon is shown until the first progress
                // callback switches it to the pause icon.
                this.boundItems.get(position).getSeekBar().banDrag(false);
                this.boundItems.get(position).getIvAudioStatus().setImageResource(R.mipmap.icon_audio_status_loading);
            }
            // A new play starts when there is no saved progress or the player last served another
            // row. For example, progressPosition 12000 with playbackId equal to position resumes
            // instead.
            if (progressPosition <= 0 || AudioPlayer2.getInstance().playbackId != position) {
                // Prefer the cached local file, fall back to the original path
                String freeFileUrl = FileUtils2.getCachedFileUrl(this.cacheDir, voicePath);
                String freeFileLocalPath = freeFileUrl.replace("file:///", "");
                // Falls back to the original path when nothing is cached or the cached file is
                // gone.
                if (StringUtils2.isEmpty(freeFileUrl) || !FileUtils2.isFileExist(freeFileLocalPath)) {
                    freeFileUrl = voicePath;
                }
                LogUtils.log("playPath", " ================= " + freeFileUrl);
                // autoPlay is consumed once: the first play after it is set waits 800 ms, and
                // later plays start at once.
                if (AudioPlayer2.getInstance().autoPlay) {
                    AudioPlayer2.getInstance().autoPlay = false;
                    final String playUrl = freeFileUrl;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioPlayer2.getInstance().play(playUrl);
                        }
                    }, 800);
                } else {
                    AudioPlayer2.getInstance().play(freeFileUrl);
                }
            } else {
                AudioPlayer2.getInstance().resume();
            }
            // The listener and the playing flag are set right away, even when the actual play is
            // still deferred by 800 ms.
            AudioPlayer2.getInstance().setListener(this);
            AudioPlayer2.getInstance().playing = true;
            homeWorkVoiceBean.setIsPlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles delete taps. It removes the bean from dataList by equality and rebinds, resets the
     * player, and also removes the bean from the voiceItems of the assign screen, either
     * BLAssignHomeWorkActivity.instance or BLCorrectHomeWorkActivity.assignActivity, depending on
     * the host activity.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.delete_img) {
                int position = ((Integer) view.getTag()).intValue();
                if (this.boundItems != null && this.boundItems.size() > position) {
                    HomeWorkVoiceBean homeWorkVoiceBean = this.boundItems.get(position);
                    if (!(this.dataList == null || homeWorkVoiceBean == null)) {
                        this.dataList.remove(homeWorkVoiceBean);
                        setData(this.dataList);
                    }
                    // The player is reset on every delete, even when a different row was playing.
                    AudioPlayer2.getInstance().reset();
                    if (this.activity == null || !(this.activity instanceof BLAssignHomeWorkActivity) || BLAssignHomeWorkActivity.instance == null) {
                        if (this.activity != null && (this.activity instanceof BLCorrectHomeWorkActivity) && BLCorrectHomeWorkActivity.assignActivity != null) {
                            BLCorrectHomeWorkActivity.assignActivity.voiceItems.remove(homeWorkVoiceBean);
                            BLCorrectHomeWorkActivity.assignActivity.audioAdapter.setData(BLCorrectHomeWorkActivity.assignActivity.voiceItems);
                        }
                    } else {
                        BLAssignHomeWorkActivity.instance.voiceItems.remove(homeWorkVoiceBean);
                        BLAssignHomeWorkActivity.instance.audioAdapter.setData(BLAssignHomeWorkActivity.instance.voiceItems);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerEvent(MediaPlayer player, int event) {
        if (this.activity == null) {
        }
    }

    @Override
    public void onPlayProgress(final int progress) {
        try {
            if (AudioPlayer2.getInstance().playing && progress >= 0) {
                this.currentPlayIndex = AudioPlayer2.getInstance().playbackId;
                if (this.activity != null && this.boundItems != null && this.currentPlayIndex >= 0 && this.boundItems.size() > this.currentPlayIndex) {
                    this.boundItems.get(this.currentPlayIndex).setIsPlaying(true);
                    this.boundItems.get(this.currentPlayIndex).setProgressPosition(progress);
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BLCustomSeekBar seekBar = AudioAdapter.this.boundItems.get(AudioAdapter.this.currentPlayIndex).getSeekBar();
                            int audioLength = AudioAdapter.this.boundItems.get(AudioAdapter.this.currentPlayIndex).getiTotalSeconds() * 1000;
                            if (audioLength > 0) {
                                int iCurrentTime = progress;
                                // The pause icon is set on each tick except during the last 100
                                // ms.
                                if (iCurrentTime <= audioLength - 100) {
                                    AudioAdapter.this.boundItems.get(AudioAdapter.this.currentPlayIndex).getIvAudioStatus().setImageResource(R.mipmap.icon_audio_status_pause);
                                }
                                // Within the last 100 ms, show the full length
                                if (iCurrentTime >= audioLength - 100) {
                                    // With a 5000 ms clip, a tick at 4950 is at or beyond 4900, so
                                    // the label shows 00:05 and the bar fills completely.
                                    iCurrentTime = audioLength;
                                }
                                String progressStr = TimeStrings.millisToString(iCurrentTime);
                                // A 00:00 string is never written, so the label keeps its last
                                // non-zero time.
                                if (!StringUtil.isEmpty(progressStr) && !progressStr.equals("00:00")) {
                                    AudioAdapter.this.boundItems.get(AudioAdapter.this.currentPlayIndex).getTvCurrentTime().setText(progressStr);
                                    AudioAdapter.this.boundItems.get(AudioAdapter.this.currentPlayIndex).setProgressStr(progressStr);
                                }
                                if (audioLength > 0) {
                                    // With max 100, a tick at 2500 in a 5000 ms clip sets the bar
                                    // to 50.
                                    seekBar.setProgress((seekBar.getMax() * iCurrentTime) / audioLength);
                                }
                                LogUtils.debug("onPlayProgress " + iCurrentTime + "  iCurrentItem " + AudioAdapter.this.currentPlayIndex + "  progressStr " + progressStr + " audioLength " + audioLength);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {
        try {
            final int currentItemTemp = AudioPlayer2.getInstance().playbackId;
            if (this.activity != null && this.boundItems != null && currentItemTemp >= 0 && this.boundItems.size() > currentItemTemp) {
                if (AudioPlayer2.getInstance().playing) {
                    AudioPlayer2.getInstance().pause();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioAdapter.this.boundItems.get(currentItemTemp).getSeekBar().setProgress(0);
                        AudioAdapter.this.boundItems.get(currentItemTemp).getIvAudioStatus().setImageResource(R.mipmap.icon_audio_status_play);
                        AudioAdapter.this.boundItems.get(currentItemTemp).getTvCurrentTime().setText("00:00");
                        AudioAdapter.this.boundItems.get(currentItemTemp).setProgressStr("00:00");
                        AudioAdapter.this.boundItems.get(currentItemTemp).setProgressPosition(0);
                        AudioAdapter.this.boundItems.get(currentItemTemp).setIsPlaying(false);
                        if (!AudioPlayer2.getInstance().playing) {
                            AudioPlayer2.getInstance().reset();
                            AudioPlayer2.getInstance().playing = false;
                        }
                        AudioAdapter.this.boundItems.get(currentItemTemp).getSeekBar().banDrag(true);
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Playback is paused while the user drags, and onStopTrackingTouch resumes it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (AudioPlayer2.getInstance().playing) {
            AudioPlayer2.getInstance().pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resumes if the player is not playing, then seeks only when the released bar belongs to
        // the row at playbackId.
        try {
            if (!AudioPlayer2.getInstance().playing) {
                AudioPlayer2.getInstance().resume();
            }
            int position = ((Integer) seekBar.getTag()).intValue();
            int playingPos = AudioPlayer2.getInstance().playbackId;
            if (AudioPlayer2.getInstance().playing && playingPos != -1 && playingPos == position && this.activity != null && playingPos >= 0 && this.boundItems != null && this.boundItems.size() > playingPos) {
                // Seek bar runs 0..100 over the voice length in seconds
                int curPostion = (seekBar.getProgress() * this.boundItems.get(playingPos).getVoiceTime()) / 100;
                this.boundItems.get(playingPos).setProgressPosition(curPostion * 1000);
                AudioPlayer2.getInstance().seekTo(curPostion * 1000);
                this.boundItems.get(playingPos).getTvCurrentTime().setText(TimeStrings.millisToString(curPostion * 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
