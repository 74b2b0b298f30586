/*
 * Stand-in for com.facebook.react.PackageList, which React Native's build generates with the
 * autolinked packages. Nothing is autolinked here, so the list starts empty; the app adds its own.
 */
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {

    /**
     * The host is ignored here, while React Native's generated PackageList keeps it to reach the
     * application.
     */
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /** A new mutable list on every call. */
    public ArrayList<ReactPackage> getPackages() {
        // Empty, unlike React Native, whose generated list starts with MainReactPackage.
        return new ArrayList<>();
    }
}
