/*
 * Defers a callback to a later main-thread pass through AsyncTask. Every public method is an alias
 * for the same deferral, and the background step does no work, so onResult always receives null.
 */
package com.ixnolia.app.homework.task;

import android.os.AsyncTask;

import com.ixnolia.app.homework.callback.ResultCallback;

public class AsyncDispatcher {

    public void runLoad(ResultCallback callback) {
        runAsync(callback);
    }

    public void runRefresh(ResultCallback callback) {
        runAsync(callback);
    }

    public void runSubmit(ResultCallback callback) {
        runAsync(callback);
    }

    public void runDelete(ResultCallback callback) {
        runAsync(callback);
    }

    public void runUpdate(ResultCallback callback) {
        runAsync(callback);
    }

    public void runHide(ResultCallback callback) {
        runAsync(callback);
    }


    private void runAsync(ResultCallback callback) {

        // A new task per call, since an AsyncTask instance can run only once; onPostExecute runs
        // on the UI thread, so callbacks may touch views.
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected void onPostExecute(Object o) {
                callback.onResult(o);
            }

            @Override
            protected Object doInBackground(Object... params) {
                return null;
            }
        }.execute();
    }
}
