/*
 * Callback that receives any number of untyped arguments in one call.
 */
package com.ixnolia.app.callback;

public interface ArgsCallback {

    void onArgs(Object... args);

}
