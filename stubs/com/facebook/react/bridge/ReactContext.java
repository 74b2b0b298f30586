/*
 * Stand-in for React Native's ReactContext: the Android Context of the React instance. It keeps the
 * native modules (looked up by class or by their JS name), the current (resumed) activity and the
 * ActivityEventListeners, which the ReactInstanceManager tells about activity results and new
 * intents. getJSModule returns a proxy that writes each call to the Android log under the tag
 * "ReactNativeJS" - that is where JS would get it:
 *   RCTDeviceEventEmitter.emit <eventName>: <payload>
 *   RCTEventEmitter.receiveEvent <viewTag> <eventName>: <payload>
 * The payload is JSON-like text (a String payload is written as it is).
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    public static final String JS_LOG_TAG = "ReactNativeJS";

    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    /**
     * A list, so a listener added twice hears each event twice, and there is no remove method;
     * React Native keeps a set and offers removeActivityEventListener.
     */
    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Host side: the ReactInstanceManager registers the modules of every package. Two modules with
     * one name, or two @ReactMethod methods with one name in a module, fail, as in React Native.
     */
    public void registerNativeModules(Collection<? extends NativeModule> modules) {
        for (NativeModule module : modules) {
            Set<String> methodNames = new HashSet<>();
            for (Method method : module.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(ReactMethod.class) && !methodNames.add(method.getName())) {
                    throw new IllegalArgumentException("Java Module " + module.getName()
                            + " method name already registered: " + method.getName());
                }
            }
            NativeModule old = mNativeModules.put(module.getName(), module);
            // A second module under a taken name always fails here; React Native lets it replace
            // the first when its canOverrideExistingModule returns true.
            if (old != null) {
                throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                        + " tried to override " + old.getClass().getSimpleName() + " for module name " + module.getName());
            }
        }
    }

    /** The registered module of this type, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    /** The module JS knows under this name, or null. */
    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    /** Every registered module, in registration order. */
    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(new ArrayList<>(mNativeModules.values()));
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return "JS module " + jsInterface.getSimpleName();
                        }
                    }
                    Log.i(JS_LOG_TAG, describeJsCall(jsInterface, method.getName(), args));
                    return null;
                });
    }

    private static String describeJsCall(Class<?> jsInterface, String methodName, Object[] args) {
        StringBuilder sb = new StringBuilder(jsInterface.getSimpleName()).append('.').append(methodName);
        if (args == null || args.length == 0) {
            return sb.toString();
        }
        for (int i = 0; i < args.length - 1; i++) {
            sb.append(' ').append(args[i]);
        }
        Object payload = args[args.length - 1];
        sb.append(args.length > 1 ? ": " : " ");
        sb.append(payload instanceof String ? payload : JsValues.render(payload));
        return sb.toString();
    }

    /** The resumed React activity, kept until it is destroyed; null when there is none. */
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    /** Host side: the React activity was resumed. */
    public void onHostResume(Activity activity) {
        // Only stores the activity; React Native also changes its lifecycle state and tells its
        // LifecycleEventListeners, which this context lacks.
        mCurrentActivity = new WeakReference<>(activity);
    }

    /** Host side: the React activity was destroyed. */
    public void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }

    /** Host side: passes an activity result to every ActivityEventListener. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A listener that throws ends the loop and the exception reaches the caller; React Native
        // catches a RuntimeException per listener and hands it to its exception handler.
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** Host side: passes a new intent of the React activity to every ActivityEventListener. */
    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }
}
