// Stand-in for the Chivox speech-scoring SDK's OnLaunchProcessListener: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.core;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

/**
 * One scoring: before recording, the volume while recording, the result after, or an error.
 */
public interface OnLaunchProcessListener {

    void onBeforeLaunch(long time);

    void onError(int errorId, ErrorCode.ErrorMsg msg);

    void onAfterLaunch(int status, JsonResult result, RecordFile recordFile);

    void onRealTimeVolume(double volume);
}
