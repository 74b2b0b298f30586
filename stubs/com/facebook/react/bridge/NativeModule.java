/*
 * Stand-in for React Native's NativeModule: a Java object whose @ReactMethod methods JS calls,
 * registered under getName().
 */
package com.facebook.react.bridge;

public interface NativeModule {

    /** The name JS uses to reach this module (NativeModules.<name>). */
    String getName();
}
