/*
 * Callback for a request: the Gson instance and raw JSON on success, or an error message.
 */
package com.ixnolia.app.api;

import com.google.gson.Gson;

public interface ApiCallback {
	public void onCompleted(Gson gson, String json);
	public void onError(String errorMsg);
}
