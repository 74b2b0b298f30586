/*
 * Builds the app's module list for React Native. Each call creates a new OpenApp bound to the
 * given React context.
 */
package com.quanovex.ztkt.unityworkbench.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quanovex.ztkt.unityworkbench.rn.module.OpenApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's own native modules (OpenApp) with React Native.
 */
public class OperationsNativePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new OpenApp(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Adds no view managers, so AppStartTest's single expected view manager, AMapLocationView,
        // must come from another package.
        return Collections.emptyList();
    }
}
