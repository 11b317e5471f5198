/*
 * Shows a ProgressDialog with default, resource or string text, and hides it.
 */
package com.elravo.lvyouyun.ui.dialog;

import android.app.ProgressDialog;

public interface DialogControl {

    ProgressDialog showWaitDialog();

    ProgressDialog showWaitDialog(int resid);

    ProgressDialog showWaitDialog(String text);

    void hideWaitDialog();
}
