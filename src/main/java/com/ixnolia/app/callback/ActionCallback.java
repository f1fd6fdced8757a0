/*
 * Callback interface with a single no-argument method signalling that an event occurred.
 */
package com.ixnolia.app.callback;

public interface ActionCallback {
    // 事件回调
    void onAction();
}
