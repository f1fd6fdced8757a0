// Stand-in for the Hyphenate (Easemob) chat SDK's EMCallBack: the SDK is native code talking to the Easemob server.
package com.hyphenate;

/**
 * Result of an asynchronous chat call (login, send, download).
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
