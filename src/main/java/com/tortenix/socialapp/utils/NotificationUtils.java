package com.tortenix.socialapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows the app's one progress dialog and its toasts. The dialog is kept statically, so any
 * caller can dismiss the dialog that another caller showed.
 */
public class NotificationUtils {

    private static ProgressDialog progressDialog;

    /**
     * Shows a spinner with the message; a dialog still showing is replaced, so one dismiss always
     * clears the screen.
     */
    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message, true);
    }

    public static void showProgressDialog(Context context, int messageId) {
        showProgressDialog(context, context.getString(messageId));
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
