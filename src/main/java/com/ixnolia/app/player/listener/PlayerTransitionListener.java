package com.ixnolia.app.player.listener;

import android.annotation.TargetApi;
import android.transition.Transition;

/**
 * A Transition.TransitionListener that does nothing; the players override onTransitionEnd to start
 * playback once the shared-element transition is over.
 */
@TargetApi(19)
public class PlayerTransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {

    }

    @Override
    public void onTransitionCancel(Transition transition) {

    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }
}
