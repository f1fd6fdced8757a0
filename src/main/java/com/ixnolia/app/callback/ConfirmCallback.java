/*
 * Callback interface whose single no-argument method reports a confirmation.
 */
package com.ixnolia.app.callback;

public interface ConfirmCallback {   // 确定回调

    void onConfirm();

}
