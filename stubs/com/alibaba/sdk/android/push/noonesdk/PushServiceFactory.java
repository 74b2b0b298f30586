/*
 * Stand-in for the Aliyun push SDK's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk,
 * not served by any registry): init keeps the application context, getCloudPushService gives the
 * one local CloudPushService, which keeps its state in the app's SharedPreferences.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static final LocalCloudPushService SERVICE = new LocalCloudPushService();

    public static void init(Context context) {
        SERVICE.setContext(context.getApplicationContext());
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
