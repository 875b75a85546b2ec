package com.mivetec.newspreader.platform;

/**
 * Result of a third-party payment. Called on the main thread.
 */
public interface OnPayResponseListener {

    void onSuccess(String msg);

    void onCancel();

    void onFail(String msg);
}
