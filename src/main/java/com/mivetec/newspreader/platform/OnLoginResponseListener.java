package com.mivetec.newspreader.platform;

/**
 * Result of a third-party authorisation: the code to exchange for a token, a failure text, or a
 * cancel by the user. Called on the main thread.
 */
public interface OnLoginResponseListener {

    void onSuccess(String code);

    void onFail(String error);

    void onCancel();
}
