/*
 * Stand-in for the Aliyun push SDK's CloudPushService (com.alibaba.sdk.android.push, not served by
 * any registry). Only the members the project calls. The local implementation behind
 * PushServiceFactory keeps the registration and bindings on the device; no push cloud is involved.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /**
     * Registers this device; onSuccess gets the device id.
     */
    void register(Context context, CommonCallback callback);

    /**
     * The registered device id, or null before the first registration.
     */
    String getDeviceId();

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);

    /**
     * onSuccess gets "on" or "off".
     */
    void checkPushChannelStatus(CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    /**
     * target: 1 device, 2 account, 3 alias. The stand-in keeps one tag set per target.
     */
    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void unbindTag(int target, String[] tags, String alias, CommonCallback callback);

    /**
     * onSuccess gets the tags bound for the target, comma-separated ("" when none).
     */
    void listTags(int target, CommonCallback callback);

    void bindPhoneNumber(String phoneNumber, CommonCallback callback);

    void unbindPhoneNumber(CommonCallback callback);
}
