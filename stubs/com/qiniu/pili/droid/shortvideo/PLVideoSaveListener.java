// Stand-in for com.qiniu.pili.droid.shortvideo.PLVideoSaveListener (Qiniu PLDroid short video SDK, a vendor jar with
// native libraries; no Maven artifact). Outcome of saving a video (joining sections, transcoding).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {

    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    /** percentage in [0, 1] */
    void onProgressUpdate(float percentage);
}
