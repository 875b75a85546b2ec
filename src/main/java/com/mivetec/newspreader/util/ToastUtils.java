/*
 * Shows short toasts through the Application context captured in a static initializer. A single
 * shared Toast is kept, so each new message cancels the one still on screen.
 */
package com.mivetec.newspreader.util;

import android.content.Context;
import android.widget.Toast;

import com.mivetec.newspreader.InitApp;

public class ToastUtils {


    private static Context context;
    private static Toast toast;

    static {
        /**
         * 统一上下文为Application的上下文
         */
        context = InitApp.AppContext;
    }


    /**
     * 显示Toast
     *
     * @param resId String资源ID
     */
    public static void show(int resId) {
        // The text is resolved through the application context and then shown through the
        // CharSequence overload.
        String msg = context.getResources().getString(resId);
        show(msg);
    }


    /**
     * 显示Toast
     *
     * @param msg 需要显示的消息
     */
    public static void show(CharSequence msg) {
        // Cancelling first stops messages from queueing behind one another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

}
