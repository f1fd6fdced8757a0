package com.ixnolia.app.homework.callback;

/**
 * The homework module's name for weeklycomment.callback.ResultCallback: onResult(Object) once the
 * deferred task has run.
 */
public interface ResultCallback extends com.ixnolia.app.weeklycomment.callback.ResultCallback {
}
