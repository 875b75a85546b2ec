/*
 * Implements the feedback presenter contract and keeps the view passed to its constructor; the
 * image-save, refresh and error callbacks take no action.
 */
package com.mivetec.newspreader.module.mine.feedback;

import android.graphics.Bitmap;

public class MineFeedbackPresenter implements MineFeedback.Presenter {

    private MineFeedback.View view;

    public MineFeedbackPresenter(MineFeedback.View view) {
        this.view = view;
    }

    @Override
    public void doImageSave(Bitmap bitmap) {

    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doShowNetError() {

    }

    @Override
    public void doShowDataError(String error) {

    }

}
