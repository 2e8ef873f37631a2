/*
 * Spins LoadingView's arc without end. Each frame sets the arc's start angle from the animation's
 * progress and redraws the view, making one full turn per second at constant speed.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 转动 LoadingView 的圆弧
 */
class LoadingAnimation extends Animation {
    final LoadingView view;

    LoadingAnimation(LoadingView view) {
        this.view = view;
        setDuration(1000L);
        setRepeatCount(Animation.INFINITE);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, at progress 0.25 the angle is 90 degrees.
        view.startAngle = 360f * interpolatedTime;
        view.invalidate();
    }
}
