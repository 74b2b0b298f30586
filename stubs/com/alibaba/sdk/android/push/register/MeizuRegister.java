/*
 * Stand-in for the Aliyun push SDK's MeizuRegister (not served by any registry). There is no
 * meizu push cloud here: register only logs and records "vendor.meizu" = appId in the push
 * SharedPreferences ("alibaba_push"); the appKey is not kept.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MPS:MeizuRegister", "register, appId: " + appId);
        context.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE).edit()
                .putString("vendor.meizu", appId).apply();
    }
}
