/*
 * Contract between the feedback screen's view, which shows toasts and supplies an AutoDispose
 * converter, and a presenter that adds an image-save call to the base presenter.
 */
package com.mivetec.newspreader.module.mine.feedback;

import android.graphics.Bitmap;

import com.mivetec.newspreader.module.base.BasePresenter;
import com.uber.autodispose.AutoDisposeConverter;

public interface MineFeedback {

    interface View {

        void setPresenter(Presenter presenter);

        void onShowToast(String msg);

        <X> AutoDisposeConverter<X> bindAutoDispose();

    }

    interface Presenter extends BasePresenter {

        void doImageSave(Bitmap bitmap);

    }

}
