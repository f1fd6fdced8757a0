/*
 * Callback interface with one no-argument method reporting that something completed.
 */
package com.ixnolia.app.callback;

public interface CompleteCallback {

    void onComplete();

}
