/*
 * Shows short or long toasts through one private show method, which picks the context and the
 * thread.
 */
package com.quanovex.devframework.rn.core.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具
 * Callable from any thread: off the main thread the toast is posted to the main looper. A null
 * context (e.g. no current activity) or a null message shows nothing.
 */
public class ToastUtils {

    /**
     * One main-looper handler is shared by all calls, so posted toasts run in the order they were
     * posted.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        if (context == null || msg == null) {
            return;
        }
        // The application context is captured, so a toast posted from a background thread does not
        // keep an activity alive.
        final Context appContext = context.getApplicationContext();
        // On a thread without a looper myLooper is null, which never equals the main looper, so
        // the toast is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            MAIN_HANDLER.post(() -> Toast.makeText(appContext, msg, duration).show());
        }
    }
}
