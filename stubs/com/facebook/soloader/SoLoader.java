/*
 * Stand-in for Facebook's SoLoader: there is no native library to load on the JVM, so init only
 * records that it ran.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static boolean sInitialized;

    public static void init(Context context, boolean nativeExopackage) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
