/*
 * Stand-in for the Aliyun push SDK's VivoRegister (not served by any registry). There is no vivo
 * push cloud here: register only logs and records "vendor.vivo" in the push SharedPreferences
 * ("alibaba_push").
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class VivoRegister {

    public static void register(Context context) {
        Log.i("MPS:VivoRegister", "register");
        context.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE).edit()
                .putString("vendor.vivo", "registered").apply();
    }
}
