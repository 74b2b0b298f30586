/*
 * Part of the stand-in for the Aliyun push SDK (not served by any registry): the CloudPushService
 * behind PushServiceFactory. No push cloud: the device id, channel state, account, tags and phone
 * number live in the SharedPreferences file "alibaba_push", and every callback is answered at once,
 * on the calling thread, from that state.
 * - register: makes the device id once (32 hex digits from a random UUID), keeps it, answers it.
 * - every other call fails with "not_registered" while no device id exists, and with
 *   "invalid_param" for a blank account, phone number or tag list.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

class LocalCloudPushService implements CloudPushService {
    private static final String TAG = "MPS:PushService";
    private static final String PREFS = "alibaba_push";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_CHANNEL_ON = "channelOn";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PHONE = "phoneNumber";
    private static final String KEY_TAGS = "tags.";
    private static final String SUCCESS = "success";

    private Context context;

    synchronized void setContext(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The preferences when a device id is registered; otherwise answers onFailed and gives null.
     */
    private SharedPreferences registered(CommonCallback callback) {
        SharedPreferences prefs = prefs();
        if (prefs == null || prefs.getString(KEY_DEVICE_ID, null) == null) {
            callback.onFailed("not_registered", "push service is not registered");
            return null;
        }
        return prefs;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    @Override
    public synchronized void register(Context context, CommonCallback callback) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            callback.onFailed("no_context", "PushServiceFactory.init was not called");
            return;
        }
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        Log.i(TAG, "registered, deviceId: " + deviceId);
        callback.onSuccess(deviceId);
    }

    @Override
    public synchronized String getDeviceId() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_DEVICE_ID, null);
    }

    @Override
    public synchronized void turnOnPushChannel(CommonCallback callback) {
        setChannel(true, callback);
    }

    @Override
    public synchronized void turnOffPushChannel(CommonCallback callback) {
        setChannel(false, callback);
    }

    private void setChannel(boolean on, CommonCallback callback) {
        SharedPreferences prefs = registered(callback);
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean(KEY_CHANNEL_ON, on).apply();
        callback.onSuccess(SUCCESS);
    }

    @Override
    public synchronized void checkPushChannelStatus(CommonCallback callback) {
        SharedPreferences prefs = registered(callback);
        if (prefs == null) {
            return;
        }
        // A registered device starts with its channel on.
        callback.onSuccess(prefs.getBoolean(KEY_CHANNEL_ON, true) ? "on" : "off");
    }

    @Override
    public synchronized void bindAccount(String account, CommonCallback callback) {
        putValue(KEY_ACCOUNT, account, callback);
    }

    @Override
    public synchronized void unbindAccount(CommonCallback callback) {
        removeValue(KEY_ACCOUNT, callback);
    }

    @Override
    public synchronized void bindPhoneNumber(String phoneNumber, CommonCallback callback) {
        putValue(KEY_PHONE, phoneNumber, callback);
    }

    @Override
    public synchronized void unbindPhoneNumber(CommonCallback callback) {
        removeValue(KEY_PHONE, callback);
    }

    private void putValue(String key, String value, CommonCallback callback) {
        SharedPreferences prefs = registered(callback);
        if (prefs == null) {
            return;
        }
        if (isBlank(value)) {
            callback.onFailed("invalid_param", key + " is blank");
            return;
        }
        prefs.edit().putString(key, value).apply();
        callback.onSuccess(SUCCESS);
    }

    private void removeValue(String key, CommonCallback callback) {
        SharedPreferences prefs = registered(callback);
        if (prefs == null) {
            return;
        }
        prefs.edit().remove(key).apply();
        callback.onSuccess(SUCCESS);
    }

    @Override
    public synchronized void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        changeTags(target, tags, true, callback);
    }

    @Override
    public synchronized void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        changeTags(target, tags, false, callback);
    }

    private void changeTags(int target, String[] tags, boolean bind, CommonCallback callback) {
        SharedPreferences prefs = registered(callback);
        if (prefs == null) {
            return;
        }
        if (tags == null || tags.length == 0) {
            callback.onFailed("invalid_param", "tags is empty");
            return;
        }
        for (String tag : tags) {
            // A comma would split the tag in listTags' answer.
            if (isBlank(tag) || tag.contains(",")) {
                callback.onFailed("invalid_param", "invalid tag: " + tag);
                return;
            }
        }
        // getStringSet's set must not be changed in place: copy it.
        Set<String> bound = new HashSet<>(prefs.getStringSet(KEY_TAGS + target, new HashSet<>()));
        if (bind) {
            bound.addAll(Arrays.asList(tags));
        } else {
            bound.removeAll(Arrays.asList(tags));
        }
        prefs.edit().putStringSet(KEY_TAGS + target, bound).apply();
        callback.onSuccess(SUCCESS);
    }

    @Override
    public synchronized void listTags(int target, CommonCallback callback) {
        SharedPreferences prefs = registered(callback);
        if (prefs == null) {
            return;
        }
        Set<String> bound = new TreeSet<>(prefs.getStringSet(KEY_TAGS + target, new HashSet<>()));
        callback.onSuccess(String.join(",", bound));
    }
}
