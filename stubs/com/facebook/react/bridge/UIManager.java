/*
 * Stand-in for React Native's UIManager: what UIManagerHelper.getUIManager returns; it finds views
 * by tag and routes view commands to their view manager's receiveCommand.
 * com.facebook.react.uimanager.UIManagerModule is the implementation.
 */
package com.facebook.react.bridge;

import android.view.View;

public interface UIManager {

    void dispatchCommand(int reactTag, int commandId, ReadableArray commandArgs);

    void dispatchCommand(int reactTag, String commandId, ReadableArray commandArgs);

    View resolveView(int reactTag);
}
