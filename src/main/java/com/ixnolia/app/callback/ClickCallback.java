/*
 * Callback with two hooks: one gets the clicked View, one takes nothing.
 */
package com.ixnolia.app.callback;

import android.view.View;

public interface ClickCallback {

    void onViewClick(View view);

    void onClick2();

}
