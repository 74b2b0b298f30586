/*
 * Supplies React Native with this library's native modules. Each call to createNativeModules
 * builds a fresh instance of eight modules bound to the given application context, and
 * createViewManagers adds no views. JavaScript reaches each module under the name its getName
 * returns, so this package must be registered with the React host before any of them can be
 * called.
 */
package com.quanovex.devframework.rn.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quanovex.devframework.rn.core.nativemodule.CommonModule;
import com.quanovex.devframework.rn.core.nativemodule.DataCacheModule;
import com.quanovex.devframework.rn.core.nativemodule.HttpModule;
import com.quanovex.devframework.rn.core.nativemodule.HttpUploadModule;
import com.quanovex.devframework.rn.core.nativemodule.LoginModule;
import com.quanovex.devframework.rn.core.nativemodule.PhotoModule;
import com.quanovex.devframework.rn.core.nativemodule.UiManagerModule;
import com.quanovex.devframework.rn.core.nativemodule.UiModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuanovexCoreReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new CommonModule(reactContext));
        modules.add(new PhotoModule(reactContext));
        modules.add(new HttpModule(reactContext));
        modules.add(new HttpUploadModule(reactContext));
        modules.add(new DataCacheModule(reactContext));
        modules.add(new LoginModule(reactContext));
        modules.add(new UiModule(reactContext));
        modules.add(new UiManagerModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means this package contributes native modules only, so any custom view
        // managers must come from another package.
        return Collections.emptyList();
    }
}
