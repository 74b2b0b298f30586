/*
 * Stand-in for React Native's AppRegistry JS module: the ReactInstanceManager calls
 * runApplication(componentName, {rootTag, initialProps}) when a root view starts, which the
 * getJSModule proxy writes to the ReactNativeJS log.
 */
package com.facebook.react.modules.appregistry;

import com.facebook.react.bridge.WritableMap;

public interface AppRegistry {

    void runApplication(String appKey, WritableMap appParameters);
}
