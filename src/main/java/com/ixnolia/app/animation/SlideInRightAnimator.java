package com.ixnolia.app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 从右侧滑入
 */
public class SlideInRightAnimator extends ViewAnimatorFactory {

    @Override
    public Animator[] createAnimators(View view) {
        // Starts one full root width to the right and ends in place.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0)
        };
    }
}
