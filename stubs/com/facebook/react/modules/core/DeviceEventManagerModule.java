/*
 * Stand-in for React Native's DeviceEventManagerModule: only its RCTDeviceEventEmitter JS module is
 * used. getJSModule(RCTDeviceEventEmitter.class).emit(name, data) is written to the ReactNativeJS
 * log, where JS's DeviceEventEmitter listeners would get it.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }
}
