/*
 * Stand-in for React Native's ViewUtil: which UI manager owns a view tag. Only the legacy UI manager
 * exists here (no Fabric), so every tag belongs to it.
 */
package com.facebook.react.uimanager.common;

public class ViewUtil {

    /** UIManagerType.DEFAULT (1), the legacy UI manager. */
    public static int getUIManagerType(int viewTag) {
        // React Native gives Fabric (2) for even tags.
        return 1;
    }
}
