/*
 * Stand-in for the Aliyun push SDK's MessageReceiver (com.alibaba.sdk.android.push, not served by
 * any registry): a BroadcastReceiver that turns an opened-notification intent into the
 * onNotificationOpened hook. No push cloud delivers anything here; whoever opens a notification
 * sends the intent.
 *
 * Intent: action "com.alibaba.push2.action.NOTIFICATION_OPENED" (ACTION_NOTIFICATION_OPENED) with
 * String extras
 *   "title"    (EXTRA_TITLE)     the notification title,
 *   "summary"  (EXTRA_SUMMARY)   its text,
 *   "extraMap" (EXTRA_EXTRA_MAP) its extra key/values as a JSON object string, may be absent.
 * Intents with any other action are ignored.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXTRA_MAP = "extraMap";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_SUMMARY), intent.getStringExtra(EXTRA_EXTRA_MAP));
        }
    }

    /**
     * A notification was opened; extraMap is the JSON string of its extras, or null.
     */
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {

    }
}
