// Stand-in for the Chivox speech-scoring SDK's OnReplayListener: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.media;

import com.chivox.cube.util.constant.ErrorCode;

/**
 * Playback of a recording: its length before, its end after, or an error.
 */
public interface OnReplayListener {

    void onError(int code, ErrorCode.ErrorMsg errorMsg);

    void onBeforeReplay(long duration);

    void onAfterReplay(int code);
}
