package com.ixnolia.app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 从底部滑入
 */
public class SlideInBottomAnimator extends ViewAnimatorFactory {

    @Override
    public Animator[] createAnimators(View view) {
        // Starts one item height below its place and ends in place.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)
        };
    }
}
