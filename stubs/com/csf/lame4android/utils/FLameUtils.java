// Stand-in for com.csf.lame4android.utils.FLameUtils (lame4android, a JNI wrapper around the native LAME mp3
// encoder; no artifact of it is served). Without LAME nothing can be encoded: convert always reports failure, so
// the caller keeps its raw recording.
package com.csf.lame4android.utils;

public class FLameUtils {

    /** Raw PCM input: channels and sample rate (Hz); mp3 output bit rate (kbit/s). */
    public FLameUtils(int numChannels, int sampleRate, int bitRate) {
    }

    /** Encodes the raw PCM file into an mp3 file (the library's a(String, String)); false: no encoder here. */
    public boolean convert(String rawPath, String mp3Path) {
        return false;
    }
}
