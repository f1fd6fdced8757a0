// Stand-in for com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting (Qiniu PLDroid short video SDK, a vendor jar with
// native libraries; no Maven artifact). How recorded sound would be encoded.
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {

    private boolean mHWCodecEnabled = true;
    private int mChannels = 1;

    public PLAudioEncodeSetting setHWCodecEnabled(boolean enabled) {
        mHWCodecEnabled = enabled;
        return this;
    }

    public PLAudioEncodeSetting setChannels(int channels) {
        mChannels = channels;
        return this;
    }
}
