/*
 * Base for React Native simple view managers that lets subclasses register named commands and
 * event names. getCommandsMap and getExportedCustomDirectEventTypeConstants build their maps from
 * these registrations on each call. receiveCommand looks commands up by name and runs them, and
 * sendNativeEvent pushes an event for a view to JavaScript. Registration should therefore happen
 * before React Native reads those maps, for example in the subclass constructor.
 */
package com.quanovex.devframework.rn.core.viewmanagers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class SimpleViewManager<T extends View> extends com.facebook.react.uimanager.SimpleViewManager<T> {
    /**
     * A second registration under the same name replaces the first.
     */
    private final Map<String, JsMethod<T>> jsMethodMap = new HashMap<>();
    private final Set<String> jsEventSet = new HashSet<>();

    protected SimpleViewManager<T> registerJsMethod(String commandName, JsMethod<T> jsMethod) {
        jsMethodMap.put(commandName, jsMethod);
        return this;
    }

    /**
     * A null varargs array is ignored, and duplicate names collapse in the set.
     */
    protected SimpleViewManager<T> registerJsEvent(String... eventName) {
        if (eventName != null) {
            for (String eventItem : eventName) {
                jsEventSet.add(eventItem);
            }
        }
        return this;
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        MapBuilder.Builder<String, Integer> builder = MapBuilder.builder();
        // Ids run from 1 to n in HashMap key order, not registration order; with two commands,
        // either one may get 1.
        int index = 0;
        for (String key : jsMethodMap.keySet()) {
            index++;
            builder.put(key, index);
        }
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (String key : jsEventSet) {
            // registrationName equals the event name, so an event named onTap is received through
            // an onTap prop.
            builder.put(
                    key,
                    MapBuilder.of("registrationName", key));
        }
        return builder.build();
    }

    @Override
    public void receiveCommand(@NonNull T view, String commandId, @Nullable ReadableArray args) {
        // Unknown command names are silently ignored.
        JsMethod<T> jsMethod = jsMethodMap.get(commandId);
        if (jsMethod != null) {
            if(args instanceof JsMethod.Arg) {
                JsMethod.Arg arg=(JsMethod.Arg) args;
                jsMethod.call(view, arg.getArgs(),arg.getPromise());
            }else{
                jsMethod.call(view, args);
            }
        }
    }

    protected void sendNativeEvent(@NonNull View view, @NonNull String eventName) {
        sendNativeEvent(view, eventName, null);
    }

    protected void sendNativeEvent(@NonNull View view, @NonNull String eventName, @Nullable WritableMap data) {
        // Missing data becomes an empty map. The view's context must be a ReactContext, or the
        // cast fails.
        if (data == null) {
            data = Arguments.createMap();
        }
        ((ReactContext) view.getContext())
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(
                        view.getId(), eventName, data);
    }

}
