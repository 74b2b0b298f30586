/*
 * Turns an opened notification's title, summary and extra map into one PushMessage, then passes it
 * to MainActivity.start with the receiving context. All other callbacks keep the parent receiver's
 * behaviour.
 */
package com.quanovex.ztkt.unityworkbench.receiver;

import android.content.Context;

import com.quanovex.ztkt.unityworkbench.MainActivity;
import com.quanovex.ztkt.unityworkbench.pojo.PushMessage;

import java.util.Map;

/**
 * The app's push receiver (registered in the manifest for POPUP_MESSAGE and the SDK's
 * notification-opened action): an opened notification opens MainActivity with the message, which
 * hands it to JS.
 */
public class MessageReceiver extends com.quanovex.devframework.rn.aliyun.apppush.receiver.MessageReceiver {

    @Override
    public void onNotificationOpened(Context context, String title, String summary, Map<String, String> extraMap) {
        PushMessage pushMessage = new PushMessage()
                .setTitle(title)
                .setSummary(summary)
                .setExtra(extraMap);
        MainActivity.start(context, pushMessage);
    }
}
