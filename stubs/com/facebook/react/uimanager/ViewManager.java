/*
 * Stand-in for React Native's ViewManager: makes and updates the native views of one JS component
 * type (getName()). The UI manager calls createView (createViewInstance, then the tag as view id),
 * updateProperties (the @ReactProp setters by reflection), receiveCommand and onDropViewInstance.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    private Map<String, Method> mPropSetters;

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public void onDropViewInstance(T view) {
    }

    /** Command names to ids, for JS; null: none. */
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    /** Direct event names to their registration names, for JS; null: none. */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /** Calls the @ReactProp setter of each prop; props without a setter are ignored. */
    public void updateProperties(T view, ReadableMap props) {
        Iterator<Map.Entry<String, Object>> it = props.getEntryIterator();
        while (it.hasNext()) {
            String name = it.next().getKey();
            Method setter = propSetters().get(name);
            if (setter == null) {
                continue;
            }
            try {
                setter.invoke(this, view, propValue(setter, props, name));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Error while updating property '" + name + "' of a view managed by: " + getName(), e.getCause());
            }
        }
    }

    private Map<String, Method> propSetters() {
        if (mPropSetters == null) {
            mPropSetters = new HashMap<>();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && method.getParameterTypes().length == 2) {
                    // the view manager class itself need not be public
                    method.setAccessible(true);
                    mPropSetters.put(prop.name(), method);
                }
            }
        }
        return mPropSetters;
    }

    private static Object propValue(Method setter, ReadableMap props, String name) {
        Class<?> type = setter.getParameterTypes()[1];
        ReactProp prop = setter.getAnnotation(ReactProp.class);
        boolean isNull = props.isNull(name);
        if (type == boolean.class) {
            return isNull ? prop.defaultBoolean() : props.getBoolean(name);
        } else if (type == int.class) {
            return isNull ? prop.defaultInt() : props.getInt(name);
        } else if (type == float.class) {
            return isNull ? prop.defaultFloat() : (float) props.getDouble(name);
        } else if (type == double.class) {
            return isNull ? prop.defaultDouble() : props.getDouble(name);
        } else if (isNull) {
            return null;
        } else if (type == String.class) {
            return props.getString(name);
        } else if (type == ReadableMap.class) {
            return props.getMap(name);
        } else if (type == ReadableArray.class) {
            return props.getArray(name);
        } else if (type == Dynamic.class) {
            return props.getDynamic(name);
        }
        // React Native also accepts Boolean and Integer parameters and passes null to them for a
        // null prop; here such setters end in this exception.
        throw new IllegalArgumentException("Unsupported type of prop '" + name + "': " + type.getName());
    }
}
