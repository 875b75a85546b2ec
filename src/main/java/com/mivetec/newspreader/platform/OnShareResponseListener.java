package com.mivetec.newspreader.platform;

/**
 * Result of a share to a third-party app. Called on the main thread.
 */
public interface OnShareResponseListener {

    void onSuccess(String token);

    void onCancel();

    void onFail(String message);
}
