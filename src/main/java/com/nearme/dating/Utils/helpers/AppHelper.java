package com.nearme.dating.Utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's wait dialog and toasts.
 */
public class AppHelper {

    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        hideDialog();
        dialog = ProgressDialog.show(context, "", message, true);
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Shows a toast; it may be called from any thread. */
    public static void CustomToast(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }
}
