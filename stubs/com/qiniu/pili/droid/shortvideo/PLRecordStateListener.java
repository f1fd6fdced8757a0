// Stand-in for com.qiniu.pili.droid.shortvideo.PLRecordStateListener (Qiniu PLDroid short video SDK, a vendor jar with
// native libraries; no Maven artifact). What the recorder reports while recording sections.
package com.qiniu.pili.droid.shortvideo;

public interface PLRecordStateListener {

    void onReady();

    void onError(int code);

    void onDurationTooShort();

    void onRecordStarted();

    void onSectionRecording(long sectionDurationMs, long videoDurationMs, int sectionCount);

    void onRecordStopped();

    void onSectionIncreased(long incDuration, long totalDuration, int sectionCount);

    void onSectionDecreased(long decDuration, long totalDuration, int sectionCount);

    void onRecordCompleted();
}
