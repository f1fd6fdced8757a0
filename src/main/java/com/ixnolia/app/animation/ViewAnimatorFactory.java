/*
 * Base type whose subclasses return the animators to run on a given view.
 */
package com.ixnolia.app.animation;

import android.animation.Animator;
import android.view.View;

/**
 * 视图动画
 */
public abstract class ViewAnimatorFactory {
    public abstract Animator[] createAnimators(View view);
}
