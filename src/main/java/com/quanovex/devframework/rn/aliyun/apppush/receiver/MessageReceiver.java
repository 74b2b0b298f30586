/*
 * Extends the Aliyun push SDK receiver so that an in-app broadcast carrying a PushMessage and the
 * notification-opened callback both end in one Map-based onNotificationOpened hook. onReceive
 * first looks for a PushMessage under PUSH_POPUP_MESSAGE and, when there is none, hands the intent
 * to the SDK's own handling. The final String overload turns the JSON extras into a map before
 * calling the same hook, which subclasses override.
 */
package com.quanovex.devframework.rn.aliyun.apppush.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.aliyun.apppush.pojo.PushMessage;

import java.util.HashMap;
import java.util.Map;

/***********************************************************************
 自定义接收消息广播类型
 需要注册
 <receiver
 android:exported="false"
 android:name=".receiver.MessageReceiver">
 <intent-filter>
 <action android:name="com.quanovex.devframework.rn.aliyun.apppush.POPUP_MESSAGE" />
 <category android:name="QUANOVEX"/>
 </intent-filter>
 </receiver>
 消息指定方法
 Intent intent = new Intent("com.quanovex.devframework.rn.aliyun.apppush.POPUP_MESSAGE");
 intent.setPackage(context.getPackageName());
 PushMessage pushMessage = new PushMessage()
 .setTitle(title)
 .setSummary(content)
 .setExtra(extra);
 intent.putExtra(MessageReceiver.PUSH_POPUP_MESSAGE,(Serializable) pushMessage);
 context.sendBroadcast(intent);
 ***********************************************************************/
public class MessageReceiver extends com.alibaba.sdk.android.push.MessageReceiver {
    /**
     * 消息参数
     */
    public static final String PUSH_POPUP_FLAG = "com.quanovex.devframework.rn.aliyun.apppush.POPUP_MESSAGE";
    public static final String PUSH_POPUP_MESSAGE = "QUANOVEX_PUSH_POPUP_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The key must hold a PushMessage, because any other Serializable stored under it makes
        // this cast throw.
        PushMessage pushPopupMessage = (PushMessage) intent.getSerializableExtra(PUSH_POPUP_MESSAGE);
        if (pushPopupMessage == null) {
            super.onReceive(context, intent);
        } else {
            onNotificationOpened(context, pushPopupMessage.getTitle(), pushPopupMessage.getSummary(), pushPopupMessage.getExtra());
        }
    }

    @Override
    public final void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i("MPS:MessageReceiver",
                "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraStr:" + extraMap);
        // A null or blank extras string gives the hook a null map rather than an empty one, so
        // overrides must handle null.
        onNotificationOpened(context, title, summary, StringUtils.isNotBlank(extraMap) ? (Map<String, String>) GsonUtils.parseJson(extraMap, new TypeToken<HashMap<String, String>>() {
        }.getType()) : null);
    }

    /**
     * Empty by default. Subclasses override this to receive popup broadcasts and parsed
     * notification extras through a single method.
     */
    public void onNotificationOpened(Context context, String title, String summary, Map<String, String> extraMap) {

    }
}
