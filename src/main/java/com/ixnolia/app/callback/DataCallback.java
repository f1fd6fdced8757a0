/*
 * Callback that receives either one untyped object or a success flag with two strings.
 */
package com.ixnolia.app.callback;

public interface DataCallback {

    void onData(Object data);

    void onDataResult(boolean success,String t,String m);

}
