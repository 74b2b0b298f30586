/*
 * Stand-in for the Aliyun push SDK's MiPushRegister (not served by any registry). There is no
 * xiaomi push cloud here: register only logs and records "vendor.xiaomi" = appId in the push
 * SharedPreferences ("alibaba_push"); the appKey is not kept.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MPS:MiPushRegister", "register, appId: " + appId);
        context.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE).edit()
                .putString("vendor.xiaomi", appId).apply();
    }
}
