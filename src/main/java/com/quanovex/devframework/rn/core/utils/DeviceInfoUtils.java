/*
 * Builds an ordered map that describes the device and, once init has stored a context, the app and
 * the screen. The Build fields are read on every call. The context-dependent entries come from
 * Settings.Secure, PackageManager and the display metrics at the moment of the call, so a second
 * call can differ if the display changes.
 */
package com.quanovex.devframework.rn.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备信息
 * Describes this device and app for the "__deviceInfo" request header (sent as JSON). init keeps
 * the application context; the values are read from the system on every createDeviceInfo call.
 */
public class DeviceInfoUtils {

    /**
     * Holds the application context rather than the caller's, so the static reference does not
     * keep a screen alive; it stays null until init runs.
     */
    private static Context context;

    public static void init(Context context) {
        DeviceInfoUtils.context = context.getApplicationContext();
    }

    /**
     * Device values always; the app's package, version, device id and screen only after init.
     * A value the system cannot give is left out.
     */
    public static Map<String, Object> createDeviceInfo() {
        // A LinkedHashMap keeps the insertion order, so the JSON built from it lists the keys in
        // the order they are put here.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("os", "Android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        // Without init, only the six Build entries above are returned.
        if (context == null) {
            return info;
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            info.put("deviceId", deviceId);
        }
        info.put("appPackage", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appVersionName", packageInfo.versionName);
            // getLongVersionCode exists from API 28 (P) on; older systems use the int versionCode
            // widened to long, so the value is a Long on every version.
            info.put("appVersionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, only the two version entries are missing; the screen
            // entries below are still added.
            e.printStackTrace();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("screenWidth", metrics.widthPixels);
        info.put("screenHeight", metrics.heightPixels);
        info.put("density", metrics.density);
        return info;
    }
}
