package com.ixnolia.app.callback;

/**
 * Called when a dismiss happens, with no arguments.
 */
public interface DismissCallback {   // dismiss 回调

    void dissMiss();

}
