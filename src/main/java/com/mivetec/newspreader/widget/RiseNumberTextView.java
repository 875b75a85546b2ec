/*
 * Animates a text view counting from 0 to a target number. Callers set the target with one of the
 * withNumber overloads, which also picks integer or two-decimal display, optionally set the
 * duration and end listener, then call start. Each start cancels the previous animator, so only
 * one run drives the text. Every frame formats the animated float, and detaching from the window
 * cancels the run.
 */
package com.mivetec.newspreader.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mivetec.newspreader.interfaces.IRiseNumber;

import java.util.Locale;

/**
 * 描述：数字从 0 增长到目标值的 TextView。整数目标显示整数，小数目标保留两位小数
 */
public class RiseNumberTextView extends AppCompatTextView implements IRiseNumber {

    private float number;
    private boolean isInt = true;
    /**
     * Animation length in milliseconds.
     */
    private long duration = 1000;
    private EndListener endListener;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        if (animator != null) {
            // Cancelling an Android animator also runs its end callback, so the old run still
            // writes its target and calls the end listener.
            animator.cancel();
        }
        // The animation counts from 0, so a negative target counts down.
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> showNumber((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last frame may stop short of the target, so the exact value is set here.
                showNumber(number);
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public void withNumber(int number) {
        this.number = number;
        isInt = true;
    }

    @Override
    public void withNumber(float number) {
        this.number = number;
        isInt = false;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }

    private void showNumber(float value) {
        // Integer targets show the rounded frame value, for example 99.6 as "100"; float targets
        // use two decimals in the default locale, for example 3.5 as "3.50".
        setText(isInt ? String.valueOf(Math.round(value)) : String.format(Locale.getDefault(), "%.2f", value));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator when the view leaves the window; this also runs the end callback.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 增长结束的回调
     */
    public interface EndListener {
        void onEndFinish();
    }
}
