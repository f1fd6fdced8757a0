/*
 * Callback for a flag, message and data-string result, or for an untyped pair.
 */
package com.ixnolia.app.callback;

public interface ResultCallback {
    void onResult(boolean flag,String msg,String data);
    void onPair(Object left,Object right);
}
