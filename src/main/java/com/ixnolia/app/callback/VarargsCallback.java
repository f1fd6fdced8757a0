/*
 * Callback that receives an arbitrary number of untyped arguments in one call.
 */
package com.ixnolia.app.callback;

public interface VarargsCallback {

    void onVarargs(Object... args);

}
