/*
 * Stand-in for React Native's UIManagerHelper: finds the UI manager of a type. Only the legacy one
 * (type 1, the "UIManager" native module) exists; other types give null.
 */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UIManager;

public class UIManagerHelper {

    public static UIManager getUIManager(ReactContext context, int uiManagerType) {
        if (uiManagerType != 1) {
            return null;
        }
        return context.getNativeModule(UIManagerModule.class);
    }
}
