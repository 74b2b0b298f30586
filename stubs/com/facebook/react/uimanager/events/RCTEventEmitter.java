/*
 * Stand-in for React Native's RCTEventEmitter JS module: a view's event to JS. Through
 * ReactContext.getJSModule each receiveEvent is written to the ReactNativeJS log with the view tag,
 * event name and payload.
 */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
