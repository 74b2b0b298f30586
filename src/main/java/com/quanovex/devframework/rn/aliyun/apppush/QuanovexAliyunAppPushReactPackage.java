/*
 * Tells React Native which native code to expose: one PushModule built on the given application
 * context, and no view managers.
 */
package com.quanovex.devframework.rn.aliyun.apppush;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quanovex.devframework.rn.aliyun.apppush.nativemodule.PushModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the Aliyun push native module (RNAliYunPush) with React Native.
 */
public class QuanovexAliyunAppPushReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new mutable list with a new module on each call, so every React context gets its own
        // PushModule instance.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new PushModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
