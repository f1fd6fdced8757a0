package com.ixnolia.app.listener;

import com.ixnolia.app.callback.ResultCallback;

/**
 * The share result callback handed to ShareDialog.setShareCallback; it is a {@link ResultCallback}.
 */
public interface ShareCallback extends ResultCallback {
}
