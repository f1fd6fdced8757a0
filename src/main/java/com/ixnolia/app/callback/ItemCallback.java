/*
 * Callback that passes a MaterialListAdapter instance to whoever implements it.
 */
package com.ixnolia.app.callback;

import com.ixnolia.app.view.adapter.MaterialListAdapter;

//  Item 回调接口
public interface ItemCallback {
    void onItem(MaterialListAdapter materialListAdapter);
}
