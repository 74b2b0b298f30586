/*
 * Converts values between React Native bridge containers and plain Java objects, and packs results
 * for promises and device events. Reading goes through typed getters that catch any exception and
 * return null or a caller default, with fixType turning whole-number Double and Float values
 * inside maps and lists into Long. Writing walks Java Lists, Maps and beans recursively:
 * beanToWritableMap calls get/is methods that parseBeanMethodList finds once per class and caches
 * in beanMethodMap, while beansInProgress ends cycles on the current thread. createResult builds a
 * {code, msg, data} map that the returnX methods resolve on a Promise and the sendX methods emit
 * through RCTDeviceEventEmitter, using code 0 for success and -1 for error unless a caller passes
 * its own code.
 */
package com.quanovex.devframework.rn.core.nativemodule.utils;

import android.os.Build;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.pojo.BeanMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static members; the getter cache is process-wide, so an entry lives as long as the
 * class is loaded.
 */
public class NativeModuleUtils {

    // getter methods per class name, filled lazily
    private static final Map<String, List<BeanMethod>> beanMethodMap = new ConcurrentHashMap<>();

    // beans that beanToWritableMap is converting on this thread, compared by identity
    private static final ThreadLocal<Set<Object>> beansInProgress =
            ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

    /**
     * Returns the getter list for obj's runtime class and builds it on first use with check, lock,
     * check. The unlocked get serves the common case, and the second get inside synchronized stops
     * two threads from both scanning the class. Only methods declared by that class itself are
     * scanned, not inherited ones. The cached list is returned directly to every caller, so
     * callers must not modify it.
     */
    private static List<BeanMethod> parseBeanMethodList(Object obj) {
        if (obj == null) {
            return null;
        }
        String className = obj.getClass().getName();
        List<BeanMethod> list = beanMethodMap.get(className);
        if (list != null) {
            return list;
        }
        synchronized (beanMethodMap) {
            list = beanMethodMap.get(className);
            if (list != null) {
                return list;
            }
            list = new ArrayList<>();
            Method[] methods = obj.getClass().getDeclaredMethods();
            if (methods.length > 0) {
                for (Method method : methods) {
                    // Method.getParameterCount exists only from API 26, so below that level the
                    // parameter count is not checked and every get or is method passes; from API
                    // 26 on, only methods with no parameters qualify.
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O) || (method.getParameterCount() <= 0)) {
                        String methodName = method.getName();
                        String propertyName = null;
                        // getUserName yields property UserName and isActive yields Active, each
                        // then uncapitalized into the field name. A method named exactly get or is
                        // leaves an empty property, which the isNotBlank check drops. The return
                        // type is not checked, so a void method starting with get is kept and its
                        // invocation gives null.
                        if (methodName.startsWith("get")) {
                            try {
                                propertyName = methodName.substring(3);
                            } catch (Exception e) {
                                propertyName = null;
                            }
                        } else if (methodName.startsWith("is")) {
                            try {
                                propertyName = methodName.substring(2);
                            } catch (Exception e) {
                                propertyName = null;
                            }
                        }
                        if (StringUtils.isNotBlank(propertyName)) {
                            String fieldName = StringUtils.uncapitalize(propertyName);
                            list.add(new BeanMethod(fieldName, method));
                        }
                    }
                }
            }
            // An empty list is cached too, so a class with no getters is scanned only once.
            beanMethodMap.put(className, list);
            return list;
        }
    }

    // whole-number Double/Float values are replaced by Long
    private static Map fixType(Map map) {
        if (map == null || map.isEmpty()) {
            return map;
        }
        // Works in place and returns the same map. Replacing a value with put on an existing key
        // is not a structural change, so iterating keySet while doing it raises no
        // ConcurrentModificationException. Example: 3.0 becomes 3L and 2.5 stays; NaN and infinity
        // stay because their remainder is NaN.
        for (Object key : map.keySet()) {
            Object val = map.get(key);
            if (val == null) {
                continue;
            }
            if (val instanceof Map) {
                fixType((Map) val);
            } else if (val instanceof List) {
                fixType((List) val);
            } else if (val instanceof Double) {
                Double real = (Double) val;
                if ((real % 1) == 0) {
                    map.put(key, real.longValue());
                }
            } else if (val instanceof Float) {
                Float real = (Float) val;
                if ((real % 1) == 0) {
                    map.put(key, real.longValue());
                }
            }
        }
        return map;
    }

    /**
     * List counterpart of the map version: it replaces elements by index with set, which keeps the
     * size, and recurses into nested lists and maps. Example: [1.0, [2.0, 0.5]] becomes [1L, [2L,
     * 0.5]].
     */
    private static List fixType(List list) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            Object val = list.get(i);
            if (val == null) {
                continue;
            }
            if (val instanceof List) {
                fixType((List) val);
            } else if (val instanceof Map) {
                fixType((Map) val);
            } else if (val instanceof Double) {
                Double real = (Double) val;
                if ((real % 1) == 0) {
                    list.set(i, real.longValue());
                }
            } else if (val instanceof Float) {
                Float real = (Float) val;
                if ((real % 1) == 0) {
                    list.set(i, real.longValue());
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the key yields no array; otherwise returns each element's toString text in
     * order, with null elements kept as null.
     */
    public static List<String> getListString(ReadableMap param, String key) {
        ReadableArray array = getReadableArray(param, key);
        if (array == null) {
            return null;
        }
        List<Object> objectList = array.toArrayList();
        List<String> stringList = new ArrayList<>();
        for (Object val : objectList) {
            stringList.add(val == null ? null : val.toString());
        }
        return stringList;
    }

    /**
     * Any exception from the lookup, such as the NullPointerException from a null param, is
     * swallowed and null is returned.
     */
    public static String getString(ReadableMap param, String key) {
        String value = null;
        try {
            value = param.getString(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * A blank string, as judged by StringUtils.isBlank, is replaced by defaultValue, just as a
     * thrown lookup is.
     */
    public static String getString(ReadableMap param, String key, String defaultValue) {
        String value = null;
        try {
            value = param.getString(key);
            value = StringUtils.isBlank(value) ? defaultValue : value;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Unlike the map version, a failed read here gives an empty string rather than null.
     */
    public static String getString(ReadableArray param, int index) {
        String value = null;
        try {
            value = param.getString(index);
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public static String getString(ReadableArray param, int index, String defaultValue) {
        String value = null;
        try {
            value = param.getString(index);
            value = StringUtils.isBlank(value) ? defaultValue : value;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * The array and map readers share one rule: an exception from the bridge call leaves the value
     * null, or at the default in the overloads that take one.
     */
    public static Boolean getBoolean(ReadableArray param, int index) {
        Boolean value = null;
        try {
            value = param.getBoolean(index);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * The default is used only when the read throws; a value that is read normally is returned as
     * is.
     */
    public static Boolean getBoolean(ReadableArray param, int index, boolean defaultValue) {
        Boolean value = null;
        try {
            value = param.getBoolean(index);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static Boolean getBoolean(ReadableMap param, String key) {
        Boolean value = null;
        try {
            value = param.getBoolean(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * The result is a primitive, so the default is set first and is overwritten only if getBoolean
     * succeeds.
     */
    public static boolean getBoolean(ReadableMap param, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            value = param.getBoolean(key);
        } catch (Exception e) {

        }
        return value;
    }

    public static Integer getInt(ReadableArray param, int index) {
        Integer value = null;
        try {
            value = param.getInt(index);
        } catch (Exception e) {

        }
        return value;
    }

    public static Integer getInt(ReadableArray param, int index, int defaultValue) {
        Integer value = null;
        try {
            value = param.getInt(index);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static Integer getInt(ReadableMap param, String key) {
        Integer value = null;
        try {
            value = param.getInt(key);
        } catch (Exception e) {

        }
        return value;
    }

    public static int getInt(ReadableMap param, String key, int defaultValue) {
        int value = defaultValue;
        try {
            value = param.getInt(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Longs are read as a double and cast, which truncates toward zero: 3.9 gives 3 and -3.9 gives
     * -3.
     */
    public static Long getLong(ReadableArray param, int index) {
        Long value = null;
        try {
            value = (long) param.getDouble(index);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * The boxed default is set before the read, so a thrown read leaves defaultValue in place.
     */
    public static Long getLong(ReadableArray param, int index, long defaultValue) {
        Long value = defaultValue;
        try {
            value = (long) param.getDouble(index);
        } catch (Exception e) {

        }
        return value;
    }

    public static Long getLong(ReadableMap param, String key) {
        Long value = null;
        try {
            value = (long) param.getDouble(key);
        } catch (Exception e) {

        }
        return value;
    }

    public static long getLong(ReadableMap param, String key, long defaultValue) {
        long value = defaultValue;
        try {
            value = (long) param.getDouble(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * The number is read as a double and narrowed to float, so digits beyond float precision are
     * dropped.
     */
    public static Float getFloat(ReadableArray param, int index) {
        Float value = null;
        try {
            value = (float) param.getDouble(index);
        } catch (Exception e) {
        }
        return value;
    }

    public static Float getFloat(ReadableArray param, int index, float defaultValue) {
        Float value = defaultValue;
        try {
            value = (float) param.getDouble(index);
        } catch (Exception e) {

        }
        return value;
    }

    public static Float getFloat(ReadableMap param, String key) {
        Float value = null;
        try {
            value = (float) param.getDouble(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static float getFloat(ReadableMap param, String key, float defaultValue) {
        float value = defaultValue;
        try {
            value = (float) param.getDouble(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * The Double readers return the bridge number unchanged, with no whole-number conversion.
     */
    public static Double getDouble(ReadableArray param, int index) {
        Double value = null;
        try {
            value = param.getDouble(index);
        } catch (Exception e) {
        }
        return value;
    }

    public static Double getDouble(ReadableArray param, int index, double defaultValue) {
        Double value = defaultValue;
        try {
            value = param.getDouble(index);
        } catch (Exception e) {

        }
        return value;
    }

    public static Double getDouble(ReadableMap param, String key) {
        Double value = null;
        try {
            value = param.getDouble(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static double getDouble(ReadableMap param, String key, double defaultValue) {
        double value = defaultValue;
        try {
            value = param.getDouble(key);
        } catch (Exception e) {

        }
        return value;
    }

    public static ReadableMap getReadableMap(ReadableArray param, int index) {
        ReadableMap value = null;
        try {
            value = param.getMap(index);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * The Dynamic is handed back as is; the result is null only when the lookup throws.
     */
    public static Dynamic getDynamic(ReadableArray param, int index) {
        Dynamic value = null;
        try {
            value = param.getDynamic(index);
        } catch (Exception e) {

        }
        return value;
    }

    public static ReadableMap getReadableMap(ReadableMap param, String key) {
        ReadableMap value = null;
        try {
            value = param.getMap(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * fixType updates the HashMap from toHashMap in place, so nested whole numbers arrive as Long:
     * {"n": 2.0} returns {"n": 2L}.
     */
    public static HashMap<String, Object> getHashMap(ReadableMap param, String key) {
        ReadableMap map = getReadableMap(param, key);
        if (map == null) {
            return null;
        }
        return (HashMap<String, Object>) fixType(map.toHashMap());
    }

    /**
     * Each top-level value is stored as its toString text without passing through fixType; null
     * values stay null.
     */
    public static HashMap<String, String> getHashMapString(ReadableMap param, String key) {
        ReadableMap map = getReadableMap(param, key);
        if (map == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = map.getEntryIterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            hashMap.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return hashMap;
    }

    public static ReadableArray getReadableArray(ReadableMap param, String key) {
        ReadableArray value = null;
        try {
            value = param.getArray(key);
        } catch (Exception e) {

        }
        return value;
    }

    public static ReadableArray getReadableArray(ReadableArray param, int index) {
        ReadableArray value = null;
        try {
            value = param.getArray(index);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Array form of getHashMap: the list from toArrayList is fixed in place, so [1.0, 1.5] returns
     * [1L, 1.5].
     */
    public static ArrayList<Object> getArrayList(ReadableMap param, String key) {
        ReadableArray array = getReadableArray(param, key);
        if (array == null) {
            return null;
        }
        return (ArrayList<Object>) fixType(array.toArrayList());
    }

    /**
     * Elements are read one by one with getString outside any try, so an exception from an element
     * reaches the caller; null comes back only when the key yields no array.
     */
    public static ArrayList<String> getArrayListString(ReadableMap param, String key) {
        ReadableArray array = getReadableArray(param, key);
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * Returns a plain Java value for any bridge type: null, Boolean, Double, String, or a HashMap
     * or ArrayList whose nested whole numbers are Long. If getDynamic throws, null is returned.
     */
    public static Object getObject(ReadableMap param, String key) {
        Dynamic dynamic = null;
        try {
            dynamic = param.getDynamic(key);
        } catch (Exception e) {
            return null;
        }
        ReadableType type = dynamic.getType();
        Object val = null;
        double number = 0;
        switch (type) {
            case Null:
                val = null;
                break;
            case Boolean:
                val = dynamic.asBoolean();
                break;
            case Number:
                number = dynamic.asDouble();
                // Both branches give a Double; a whole number passes through long first, so 7.0
                // gives 7L and then 7.0, while 7.5 is kept. Top-level numbers therefore stay
                // Double, unlike nested ones fixed by fixType.
                val = (number % 1) == 0 ? (double) ((long) number) : number;
                break;
            case String:
                val = dynamic.asString();
                break;
            case Map:
                val = fixType(dynamic.asMap().toHashMap());
                break;
            case Array:
                val = fixType(dynamic.asArray().toArrayList());
                break;
        }
        return val;
    }

    /**
     * Converts a bean by calling each cached getter and writing the result under its field name;
     * nested values recurse through listToWritableArray, mapToWritableMap and this method.
     */
    public static WritableMap beanToWritableMap(Object obj) {
        // A bean already being converted on this thread (a parent link or a static self-instance
        // getter leading back to it) is written as null, so the recursion ends.
        if (obj == null || !beansInProgress.get().add(obj)) {
            return null;
        }
        // The finally removes obj only after all its getters have run, so the set holds just the
        // chain of beans above this call. A bean reached again through a sibling rather than an
        // ancestor is converted in full. Example: if A's children b and c both return A from
        // getParent, then b.parent and c.parent are written as null.
        try {
            WritableMap map = Arguments.createMap();
            List<BeanMethod> list = parseBeanMethodList(obj);
            // A class that declares no getters also gives an empty map, and the finally still
            // clears obj.
            if (list == null || list.isEmpty()) {
                return map;
            }
            for (BeanMethod beanMethod : list) {
                Object val = null;
                try {
                    // A getter that throws, including one that is not accessible or needs
                    // arguments, leaves val null, so its field is written as null.
                    val = beanMethod.getMethod().invoke(obj);
                } catch (Exception e) {

                }
                String fieldName = beanMethod.getFieldName();
                if (val == null) {
                    map.putNull(fieldName);
                } else if ((val instanceof Integer) || (val instanceof Short)) {
                    map.putInt(fieldName, ((Number) val).intValue());
                } else if ((val instanceof Double) || (val instanceof Float) || (val instanceof Long)) {
                    map.putDouble(fieldName, ((Number) val).doubleValue());
                } else if (val instanceof Boolean) {
                    map.putBoolean(fieldName, (Boolean) val);
                } else if (val instanceof String) {
                    map.putString(fieldName, (String) val);
                } else if (val instanceof List) {
                    map.putArray(fieldName, listToWritableArray((List) val));
                } else if (val instanceof Map) {
                    map.putMap(fieldName, mapToWritableMap((Map) val));
                } else {
                    map.putMap(fieldName, beanToWritableMap(val));
                }
            }
            return map;
        } finally {
            beansInProgress.get().remove(obj);
        }
    }

    /**
     * Keys that are not Strings are skipped. Values follow the same type dispatch as
     * beanToWritableMap, and only nested beans pass through the per-thread cycle check.
     */
    public static WritableMap mapToWritableMap(Map param) {
        if (param == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        for (Object key : param.keySet()) {
            if (!(key instanceof String)) {
                continue;
            }
            Object val = param.get(key);
            if (val == null) {
                map.putNull((String) key);
            } else if ((val instanceof Integer) || (val instanceof Short)) {
                map.putInt((String) key, ((Number) val).intValue());
            } else if ((val instanceof Double) || (val instanceof Float) || (val instanceof Long)) {
                map.putDouble((String) key, ((Number) val).doubleValue());
            } else if (val instanceof Boolean) {
                map.putBoolean((String) key, (Boolean) val);
            } else if (val instanceof String) {
                map.putString((String) key, (String) val);
            } else if (val instanceof List) {
                map.putArray((String) key, listToWritableArray((List) val));
            } else if (val instanceof Map) {
                map.putMap((String) key, mapToWritableMap((Map) val));
            } else {
                map.putMap((String) key, beanToWritableMap(val));
            }
        }
        return map;
    }

    /**
     * Null gives null and an empty array gives an empty list; otherwise each element's toString
     * text is added in order, with nulls kept.
     */
    public static List<String> readableArrayToListString(ReadableArray param) {
        if (param == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        if (param.size() == 0) {
            return list;
        }
        List<Object> objectList = param.toArrayList();
        for (Object val : objectList) {
            if (val == null) {
                list.add(null);
            } else {
                list.add(val.toString());
            }
        }
        return list;
    }

    /**
     * Same as the list form but into a HashSet, so duplicates collapse and order is lost: ["a",
     * "b", "a"] gives {"a", "b"}. A null element is kept as a single null entry.
     */
    public static Set<String> readableArrayToSetString(ReadableArray param) {
        if (param == null) {
            return null;
        }
        Set<String> set = new HashSet<>();
        if (param.size() == 0) {
            return set;
        }
        List<Object> objectList = param.toArrayList();
        for (Object val : objectList) {
            if (val == null) {
                set.add(null);
            } else {
                set.add(val.toString());
            }
        }
        return set;
    }

    /**
     * Pushes the elements in order: Integer and Short as int; Long, Float and Double as double;
     * nested List and Map recursively; anything else as a bean.
     */
    public static WritableArray listToWritableArray(List param) {
        if (param == null) {
            return null;
        }
        WritableArray array = Arguments.createArray();
        for (Object val : param) {
            if (val == null) {
                array.pushNull();
            } else if ((val instanceof Integer) || (val instanceof Short)) {
                array.pushInt(((Number) val).intValue());
            } else if ((val instanceof Double) || (val instanceof Float) || (val instanceof Long)) {
                array.pushDouble(((Number) val).doubleValue());
            } else if (val instanceof Boolean) {
                array.pushBoolean((Boolean) val);
            } else if (val instanceof String) {
                array.pushString((String) val);
            } else if (val instanceof List) {
                array.pushArray(listToWritableArray((List) val));
            } else if (val instanceof Map) {
                array.pushMap(mapToWritableMap((Map) val));
            } else {
                array.pushMap(beanToWritableMap(val));
            }
        }
        return array;
    }

    /**
     * Resolves with just {code: 0}, because createResult drops the blank message and the null
     * object.
     */
    public static void returnSuccessResult(Promise promise) {
        returnSuccessResult(promise, null);
    }

    public static void returnSuccessResult(Promise promise, Object obj) {
        returnResult(promise, 0, "", obj);
    }

    /**
     * Rejects with the string code "-1", the same text as the numeric code in resolved error
     * results.
     */
    public static void reject(Promise promise, String msg) {
        promise.reject("-1", msg);
    }

    public static void reject(Promise promise, String status, String msg) {
        promise.reject(status, msg);
    }

    /**
     * Resolves rather than rejects, so the JavaScript side gets a fulfilled promise with code -1
     * and must check code.
     */
    public static void returnErrorResult(Promise promise, String msg) {
        returnResult(promise, -1, msg, null);
    }

    /**
     * true maps to code 0 and false to -1; msg and obj are passed through in both cases.
     */
    public static void returnBoolResult(Promise promise, boolean res, String msg, Object obj) {
        if (res) {
            returnResult(promise, 0, msg, obj);
        } else {
            returnResult(promise, -1, msg, obj);
        }
    }

    /**
     * The map is built even when promise is null, and then nothing is resolved. An exception from
     * resolve is printed and not rethrown.
     */
    private static void returnResult(Promise promise, int code, String msg, Object obj) {
        WritableMap map = createResult(code, msg, obj);
        if (promise != null) {
            try {
                promise.resolve(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendSuccessEvent(ReactContext context, String type, Object obj) {
        sendResultEvent(context, type, 0, "", obj);
    }

    public static void sendErrorEvent(ReactContext context, String type, int code, String msg) {
        sendResultEvent(context, type, code, msg, null);
    }

    public static void sendErrorEvent(ReactContext context, String type, String msg) {
        sendResultEvent(context, type, -1, msg, null);
    }

    /**
     * Wraps code, msg and obj in the result map before emitting, unlike the public sendEvent
     * overloads, which emit obj unchanged.
     */
    private static void sendResultEvent(ReactContext context, String type, int code, String msg, Object obj) {
        WritableMap map = createResult(code, msg, obj);
        sendEvent(context, type, map);
    }

    public static void sendEvent(ReactApplication reactApplication, String type) {
        sendEvent(reactApplication, type, null);
    }

    /**
     * Reaches the current context through the host's ReactInstanceManager. That context can be
     * null before the React instance has started, and the context overload then returns without
     * emitting.
     */
    public static void sendEvent(ReactApplication reactApplication, String type, Object obj) {
        sendEvent(reactApplication.getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), type, obj);
    }

    public static void sendEvent(ReactContext context, String type) {
        sendEvent(context, type, null);
    }

    /**
     * Emits obj as the payload of the event named type; any exception from getJSModule or emit is
     * printed and swallowed, so callers never see a failure.
     */
    public static void sendEvent(ReactContext context, String type, Object obj) {
        if (context == null) {
            return;
        }
        try {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(type, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {code, msg, data}, with msg present only when not blank and data only for the listed
     * types. Long and Float become doubles, Short becomes an int, and a List or Map is converted
     * recursively. A bean or any other type is left out, so createResult(0, "", someBean) gives
     * just {code: 0}.
     */
    private static WritableMap createResult(int code, String msg, Object obj) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        if (StringUtils.isNotBlank(msg)) {
            map.putString("msg", msg);
        }
        if (obj != null) {
            if (obj instanceof String) {
                map.putString("data", (String) obj);
            } else if (obj instanceof WritableMap) {
                map.putMap("data", (WritableMap) obj);
            } else if (obj instanceof WritableArray) {
                map.putArray("data", (WritableArray) obj);
            } else if (obj instanceof Integer) {
                map.putInt("data", (Integer) obj);
            } else if (obj instanceof Long) {
                map.putDouble("data", (Long) obj);
            } else if (obj instanceof Short) {
                map.putInt("data", (Short) obj);
            } else if (obj instanceof Boolean) {
                map.putBoolean("data", (Boolean) obj);
            } else if (obj instanceof Double) {
                map.putDouble("data", (Double) obj);
            } else if (obj instanceof Float) {
                map.putDouble("data", (Float) obj);
            } else if (obj instanceof List) {
                map.putArray("data", listToWritableArray((List<?>) obj));
            } else if (obj instanceof Map) {
                map.putMap("data", mapToWritableMap((Map<?, ?>) obj));
            }
        }
        return map;
    }

}
