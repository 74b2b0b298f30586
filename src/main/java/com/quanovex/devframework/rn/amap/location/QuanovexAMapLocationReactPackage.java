/*
 * Exposes one LocationViewManager to React Native and no native modules. JS therefore uses it as a
 * native view component rather than calling methods on it.
 */
package com.quanovex.devframework.rn.amap.location;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quanovex.devframework.rn.amap.location.viewmanager.LocationViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the AMap location view manager (AMapLocationView) with React Native; no native
 * modules.
 */
public class QuanovexAMapLocationReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // Each call builds a new manager, so a recreated React context does not share the previous
        // one's state.
        viewManagers.add(new LocationViewManager());
        return viewManagers;
    }
}
