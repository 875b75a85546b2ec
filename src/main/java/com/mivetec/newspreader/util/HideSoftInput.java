/*
 * Hides the on-screen keyboard for a given input view by asking the system input method service to
 * close input tied to that view's window token. Both overloads run the same steps and differ only
 * in the view type they accept.
 */
package com.mivetec.newspreader.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivetec.newspreader.widget.CodeInputView;

public class HideSoftInput {

    /**
     * Overwritten on every call, so it only holds the manager fetched most recently.
     */
    private static InputMethodManager inputManager;

    public static void setHide(EditText mInputEdit, Context mContext) {
        inputManager = (InputMethodManager) mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
    }

    public static void setHide(CodeInputView mInputEdit, Context mContext) {
        inputManager = (InputMethodManager) mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
    }

}
