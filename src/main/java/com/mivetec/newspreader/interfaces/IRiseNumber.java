/*
 * Controls a rising number: set the target number and duration, register an end listener from
 * RiseNumberTextView, then start.
 */
package com.mivetec.newspreader.interfaces;

import com.mivetec.newspreader.widget.RiseNumberTextView;

/**
 *
 * 描述：数字增长接口
 */

public interface IRiseNumber {
    void start();

    void withNumber(int number);

    void withNumber(float number);

    void setDuration(long duration);

    void setOnEndListener(RiseNumberTextView.EndListener callback);
}
