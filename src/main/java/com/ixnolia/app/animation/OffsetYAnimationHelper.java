/*
 * Starts and stops the rotate_offsety_animation resource on a view through static methods that
 * share one Animation field; stopRotation clears the view's animation only when an earlier
 * startRotation left that field set.
 */
package com.ixnolia.app.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.ixnolia.app.R;

/**
 * 旋转动画
 */
public class OffsetYAnimationHelper {
    public static Animation rotateAnimation;

    /**
     * 开始旋转
     *
     * @param context  用于加载动画资源
     * @param viewLoad 执行动画的视图
     */
    public static void startRotation(Context context, View viewLoad) {
        if (viewLoad != null) {
            // Each start reloads the resource and then overrides its duration to one second and
            // its interpolator to linear, so the rotation speed stays constant.
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_offsety_animation);
            rotateAnimation.setDuration(1000);
            LinearInterpolator lirInterpolator = new LinearInterpolator();//恒定不变
            rotateAnimation.setInterpolator(lirInterpolator);
            viewLoad.startAnimation(rotateAnimation);
        }
    }

    /**
     * 停止旋转
     *
     * @param viewLoad 执行动画的视图
     */
    public static void stopRotation(View viewLoad) {
        if (rotateAnimation != null && viewLoad != null) {
            viewLoad.clearAnimation();
            rotateAnimation = null;
        }
    }
}
