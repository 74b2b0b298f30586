/*
 * Stores strings in one private SharedPreferences file named from the package; each call looks the
 * file up again through the given Context.
 */
package com.quanovex.devframework.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，使用应用的默认偏好文件(包名_preferences)
 */
public class PreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 不存在时返回 null
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
