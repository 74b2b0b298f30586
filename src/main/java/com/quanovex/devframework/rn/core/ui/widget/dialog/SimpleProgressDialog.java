/*
 * Keeps a single static ProgressDialog and routes every change through runOnMain, so the field is
 * only read and written on the main thread. startDialog either retitles the dialog already shown
 * or builds a new one, and stopProgressDialog dismisses the dialog and forgets it.
 */
package com.quanovex.devframework.rn.core.ui.widget.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载提示框
 * At most one progress dialog at a time: startDialog shows it, or only changes its text while it
 * is showing; stopProgressDialog closes it. Both may be called from any thread; the work is done on
 * the main thread. A null context, or a finishing activity, shows nothing.
 */
public class SimpleProgressDialog {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static ProgressDialog progressDialog;

    public static void startDialog(final Context context, final String msg) {
        runOnMain(() -> {
            // A dialog that is already showing is reused even when context is a different
            // activity; only its text changes.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(msg);
                return;
            }
            if (context == null) {
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            progressDialog = new ProgressDialog(context);
            // Back presses and outside touches cannot close it, so only stopProgressDialog removes
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(msg);
            progressDialog.show();
        });
    }

    public static void stopProgressDialog() {
        runOnMain(() -> {
            if (progressDialog == null) {
                return;
            }
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // The dialog's window may already be gone with its activity.
                e.printStackTrace();
            }
            // Cleared even when dismiss threw, so the next startDialog builds a new dialog.
            progressDialog = null;
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, before the caller continues; from any other
        // thread it is posted and runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
