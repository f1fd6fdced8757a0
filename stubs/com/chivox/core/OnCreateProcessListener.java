// Stand-in for the Chivox speech-scoring SDK's OnCreateProcessListener: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.core;

import com.chivox.cube.util.constant.ErrorCode;

/**
 * Result of CoreService.initCore.
 */
public interface OnCreateProcessListener {

    void onCompletion(int status, Engine engine);

    void onError(int code, ErrorCode.ErrorMsg errorMsg);
}
