/*
 * Callback reporting a request's flag, message, position and type, optionally with data, plus
 * progress.
 */
package com.ixnolia.app.callback;

public interface ProgressCallback {

    void onStatus(boolean requestFlag,String msg,int position,int type);

    void onStatusWithData(boolean requestFlag,String msg,int position,int type,Object data);

    void onProgressChanged(int progress);
}
