/*
 * Supplies one animator that fades a view's alpha from a chosen starting value up to fully opaque
 * (1); with no argument the fade starts from 0, so the view begins invisible.
 */
package com.ixnolia.app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 透明度动画
 */
public class AlphaAnimator extends ViewAnimatorFactory {
    private final float alpha;
    private static final float DEFAULT_ALPHA = 0f;

    public AlphaAnimator() {
        this(DEFAULT_ALPHA);
    }

    public AlphaAnimator(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public Animator[] createAnimators(View view) {
        Animator[] animators = new Animator[1];
        animators[0] = ObjectAnimator.ofFloat(view, "alpha", alpha, 1);
        return animators;
    }
}
