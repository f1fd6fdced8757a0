/*
 * Callback that delivers either one untyped value or three untyped values together.
 */
package com.ixnolia.app.callback;

public interface ValueCallback {
    void onValue(Object obj);
    void onValues(Object obj1, Object obj2, Object obj3);
}
