/*
 * Stand-in for the Aliyun push SDK's OppoRegister (not served by any registry). There is no
 * oppo push cloud here: register only logs and records "vendor.oppo" = appKey in the push
 * SharedPreferences ("alibaba_push"); the appSecret is not kept.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("MPS:OppoRegister", "register, appKey: " + appKey);
        context.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE).edit()
                .putString("vendor.oppo", appKey).apply();
    }
}
