/*
 * Declares the contract for the settings screen: the view provides lifecycle-bound disposal and
 * reacts to logout, and the presenter performs logout.
 */
package com.mivetec.newspreader.module.mine.setting;

import com.uber.autodispose.AutoDisposeConverter;

public interface MineSetting {
    interface Presenter {
        void doLogout();
        void doLogoutSuccess();
        void sendLocalBroadcast();
    }

    interface View {
        <X> AutoDisposeConverter<X> bindAutoDispose();
        void onLogoutSuccess();
        void onShowToast(String msg);
        void setPresenter(Presenter presenter);
    }
}
