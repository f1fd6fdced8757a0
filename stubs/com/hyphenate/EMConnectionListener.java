// Stand-in for the Hyphenate (Easemob) chat SDK's EMConnectionListener: the SDK is native code talking to the Easemob server.
package com.hyphenate;

/**
 * Told when the chat connection comes up or goes down (with an EMError code).
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
