package com.mivetec.newspreader.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its target weakly, so a pending message does not keep an
 * activity alive.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mRef;

    public WeakHandler(IHandler handler) {
        mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mRef.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
