// Stand-in for the media player behind the GSYVideoPlayer fork (ijkplayer, a native library, which decodes the media).
package com.shuyu.gsyvideoplayer;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Keeps a player's state without decoding anything: the address, whether it plays, and the play
 * position, which runs with the clock while playing. The length is read from a local file's
 * metadata; for other sources it stays unknown (0) and playback never reaches an end.
 */
public class GSYMediaPlayer {

    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;

    public void setDataSource(String path) {
        release();
        dataSource = path;
    }

    public void prepare() throws IOException {
        if (dataSource == null || dataSource.length() == 0) {
            throw new IOException("no data source");
        }
        duration = 0;
        if (new File(dataSource).isFile()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(dataSource);
                String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = length == null ? 0 : Long.parseLong(length);
            } catch (RuntimeException e) {
                duration = 0;
            } finally {
                retriever.release();
            }
        }
        prepared = true;
    }

    public void start() {
        if (prepared && !playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    public void stop() {
        pause();
        prepared = false;
        position = 0;
    }

    public void seekTo(long msec) {
        position = duration > 0 ? Math.min(Math.max(msec, 0), duration) : Math.max(msec, 0);
        startedAt = SystemClock.uptimeMillis();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void release() {
        dataSource = null;
        prepared = false;
        playing = false;
        duration = 0;
        position = 0;
    }
}
