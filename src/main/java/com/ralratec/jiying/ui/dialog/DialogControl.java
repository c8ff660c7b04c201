/*
 * Lets screens show a modal progress dialog, from a default, a string resource or plain text, and
 * hide it again.
 */
package com.ralratec.jiying.ui.dialog;

import android.app.ProgressDialog;

/**
 * Activity dialog 
 */
public interface DialogControl {

    void hideWaitDialog();

    ProgressDialog showWaitDialog();

    ProgressDialog showWaitDialog(int resid);

    ProgressDialog showWaitDialog(String text);
}
