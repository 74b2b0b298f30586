/*
 * React Native module, registered under the name OpenApp, that launches a chosen activity of
 * another installed app and passes a user name and password as intent extras. The promise always
 * resolves and never rejects. It resolves "ok" once startActivity returns, and "fail" when the
 * package has no launch intent or the start throws.
 */
package com.quanovex.ztkt.unityworkbench.rn.module;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class OpenApp extends ReactContextBaseJavaModule {

    /**
     * Kept so open() can reach the package manager and start activities from the application
     * context.
     */
    private ReactApplicationContext reactContext;
    public OpenApp(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * 打开App
     * @param packageName 包名
     * @param component 组件指定哪个Activity打开
     * @param userName 带指定的payload去打开app
     * @param userPwd 用户密码
     * @param promise 成功返回"ok" 失败返回"fail"
     */
    @ReactMethod
    public void open(String packageName, String component, String userName, String userPwd,Promise promise) {
        //指定组件
        ComponentName appComponent = new ComponentName(packageName, component);
        try {
            // Null when the package is missing or has no launcher activity; here it serves only as
            // that check, since setComponent replaces its target.
            Intent appIntent = reactContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (appIntent != null) {
                // Needed because the start comes from an application context rather than an
                // activity.
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A wrong component name shows up as ActivityNotFoundException and resolves
                // "fail".
                appIntent.setComponent(appComponent);
                appIntent.putExtra("userName", userName);
                appIntent.putExtra("userPwd", userPwd);
                reactContext.startActivity(appIntent);
                promise.resolve("ok");
            } else {
                promise.resolve("fail");
            }
        } catch (IllegalViewOperationException | ActivityNotFoundException e) {
            promise.resolve("fail");
        }
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this string, so renaming it breaks those callers.
        return "OpenApp";
    }
}
