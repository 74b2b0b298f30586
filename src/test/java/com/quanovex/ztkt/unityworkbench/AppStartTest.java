/*
 * Starts the app under Robolectric through JsHost, then reads back what React Native was given:
 * the root view's component name and launch options, and the names of the registered native
 * modules and view managers. It also calls RRNCommon.getConfig as JS would and compares the
 * resolved map with the framework's config listener.
 */
package com.quanovex.ztkt.unityworkbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.rn.core.QuanovexCoreRnFramework;
import com.quanovex.devframework.rn.core.nativemodule.CommonModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's start (README): the real MainApplication from the manifest and MainActivity, as Android
 * starts them. Prints what the React side got.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() {
        MainActivity activity = JsHost.startMain().get();
        // MainActivity's content view must hold the ReactRootView as its first child; the cast
        // fails if another view comes first.
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> modules = new ArrayList<>();
        for (NativeModule module : JsHost.reactContext().getNativeModules()) {
            modules.add(module.getName());
        }
        List<String> viewManagers = ((ReactApplication) JsHost.app()).getReactNativeHost().getReactInstanceManager().getViewManagerNames();
        System.out.println("component: " + root.getJSModuleName());
        // launchOptions travels as a JSON string, and a plain start like this one yields "{}".
        System.out.println("launch options: " + GsonUtils.toJson(Map.of("launchOptions", root.getAppProperties().getString("launchOptions"))));
        System.out.println("native modules: " + modules);
        System.out.println("view managers: " + viewManagers);

        assertEquals("UnityWorkbench", root.getJSModuleName());
        assertEquals("{}", root.getAppProperties().getString("launchOptions"));
        // Uses containsAll rather than equals, so modules added by other packages do not break the
        // check; only these names must be present.
        assertTrue(modules.containsAll(List.of("RRNCommon", "RRNPhoto", "RRNHttp", "RRNHttpUpload", "RRNDataCache", "RRNLogin",
                "RRNUI", "RRNUIManager", "RRNFileDownload", "OpenApp", "RNAliYunPush")));
        // View managers are compared exactly, so adding one to any package changes this result.
        assertEquals(List.of("AMapLocationView"), viewManagers);
        // getConfig answers through a promise. JsHost.call captures the resolved ReadableMap,
        // which is turned into a HashMap so it can be compared with the listener's map.
        Map<String, Object> config = ((ReadableMap) JsHost.call(promise -> ((CommonModule) JsHost.module("RRNCommon")).getConfig(promise)).resolved).toHashMap();
        assertEquals(QuanovexCoreRnFramework.getConfigListener().getConfig(), config);
        assertEquals("online_", config.get("pushPrev"));
    }
}
