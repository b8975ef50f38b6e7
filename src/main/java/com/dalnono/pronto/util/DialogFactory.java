/*
 * Builds alert and progress dialogs whose texts come through LanguageStrings. The resource-id
 * overload of createSimpleOkErrorDialog turns its ids into strings and hands them to the string
 * overload, so one builder makes every OK dialog.
 */
package com.dalnono.pronto.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;

import com.dalnono.pronto.R;

/**
 * Builds the dialogs of the activities; the caller shows them.
 */
public class DialogFactory {

    public static AlertDialog createSimpleOkErrorDialog(Context context,
                                                        @StringRes int titleResId,
                                                        @StringRes int messageResId,
                                                        DialogInterface.OnClickListener okClick) {
        // Title and message are looked up here, so a caller holding only resource ids and a caller
        // holding ready text get the same dialog.
        return createSimpleOkErrorDialog(context,
                LanguageStrings.getString(context, titleResId),
                LanguageStrings.getString(context, messageResId),
                okClick);
    }

    /**
     * Like Utils.showOkDialog, not cancelable, so only the OK button closes it.
     */
    public static AlertDialog createSimpleOkErrorDialog(Context context,
                                                        String title,
                                                        String message,
                                                        DialogInterface.OnClickListener okClick) {
        // The OK label is looked up through LanguageStrings like the other texts. okClick gets the
        // tap, and a null listener leaves OK only closing the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(LanguageStrings.getString(context, R.string.dialog_button_ok), okClick)
                .create();
    }

    /**
     * Only the message is set here. Indeterminate mode and cancelability are left to the caller,
     * and SplashActivity.showProgressDialog sets both before showing it.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
