/*
 * Stand-in for the Aliyun push SDK's HuaWeiRegister (not served by any registry). There is no
 * Huawei push cloud here: register only logs and records "vendor.huawei" in the push
 * SharedPreferences ("alibaba_push").
 */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {

    public static void register(Application application) {
        Log.i("MPS:HuaWeiRegister", "register");
        application.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE).edit()
                .putString("vendor.huawei", "registered").apply();
    }
}
