// Stand-in for com.qiniu.pili.droid.shortvideo.PLRecordSetting (Qiniu PLDroid short video SDK, a vendor jar with native
// libraries; no Maven artifact). Limits and files of a recording.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {

    private long mMaxRecordDuration = 10 * 1000;
    private boolean mRecordSpeedVariable;
    private String mVideoCacheDir;
    private String mVideoFilepath;

    /** Milliseconds. */
    public PLRecordSetting setMaxRecordDuration(long durationMs) {
        mMaxRecordDuration = durationMs;
        return this;
    }

    public long getMaxRecordDuration() {
        return mMaxRecordDuration;
    }

    public PLRecordSetting setRecordSpeedVariable(boolean variable) {
        mRecordSpeedVariable = variable;
        return this;
    }

    public boolean IsRecordSpeedVariable() {
        return mRecordSpeedVariable;
    }

    /** Folder for the recorded sections. */
    public PLRecordSetting setVideoCacheDir(String dir) {
        mVideoCacheDir = dir;
        return this;
    }

    /** File the joined sections are saved to. */
    public PLRecordSetting setVideoFilepath(String path) {
        mVideoFilepath = path;
        return this;
    }

    public String getVideoCacheDir() {
        return mVideoCacheDir;
    }

    public String getVideoFilepath() {
        return mVideoFilepath;
    }
}
