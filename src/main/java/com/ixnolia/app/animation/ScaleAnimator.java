/*
 * Produces two animators that grow a view's X and Y scale together from a starting factor back to
 * full size; with no argument they start at half size (0.5).
 */
package com.ixnolia.app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 缩放动画
 */
public class ScaleAnimator extends ViewAnimatorFactory {
    private final float scale;
    private static final float DEFAULT_SCALE = .5f;

    public ScaleAnimator() {
        this(DEFAULT_SCALE);
    }

    public ScaleAnimator(float scale) {
        this.scale = scale;
    }

    @Override
    public Animator[] createAnimators(View view) {
        ObjectAnimator one = ObjectAnimator.ofFloat(view, "scaleX", scale, 1);
        ObjectAnimator two = ObjectAnimator.ofFloat(view, "scaleY", scale, 1);
        return new ObjectAnimator[]{one, two};
    }
}
