// Stand-in for com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting (Qiniu PLDroid short video SDK, a vendor jar with
// native libraries; no Maven artifact). How the recorder would capture sound.
package com.qiniu.pili.droid.shortvideo;

import android.media.AudioFormat;

public class PLMicrophoneSetting {

    private int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;

    /** AudioFormat.CHANNEL_IN_MONO or CHANNEL_IN_STEREO. */
    public PLMicrophoneSetting setChannelConfig(int channelConfig) {
        mChannelConfig = channelConfig;
        return this;
    }
}
