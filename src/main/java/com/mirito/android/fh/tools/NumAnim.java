/*
 * Animates a TextView from 0 to a target number over one second and rewrites its text as money on
 * every frame.
 */
package com.mirito.android.fh.tools;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * 数字从 0 增长到目标值的动画，文字格式同 NumUtils.getTwoDigit（"￥x.xx"）
 */
public class NumAnim {

    public static void startAnim(final TextView textView, float value) {
        // A negative target runs downward from 0, and a target of 0 shows 0 for the whole second.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, value);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns a boxed Float. Each frame replaces the text, so the
                // last frame shows the exact target.
                textView.setText(NumUtils.getTwoDigit(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
