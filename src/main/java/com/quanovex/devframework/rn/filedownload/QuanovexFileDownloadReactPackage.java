/*
 * Hands React Native a fresh FileDownloadModule, bound to the given React application context,
 * each time the package's modules are created.
 */
package com.quanovex.devframework.rn.filedownload;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quanovex.devframework.rn.filedownload.nativemodule.FileDownloadModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the file download native module (RRNFileDownload) with React Native.
 */
public class QuanovexFileDownloadReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new FileDownloadModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package adds no view managers, only the one native module.
        return Collections.emptyList();
    }
}
