/*
 * Stand-in for React Native's JavaOnlyMap: the WritableMap behind Arguments.createMap(), a plain
 * insertion-ordered Java map. Numbers are stored as Double (JS numbers), so getInt casts from the
 * double; getters throw NoSuchKeyException for a missing key. toString renders JSON-like text.
 * A test builds arguments with JavaOnlyMap.of(key, value, ...) or Arguments.createMap().
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No equals or hashCode override, so two maps with the same entries are not equal, unlike React
 * Native's JavaOnlyMap, which compares its backing maps.
 */
public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    public JavaOnlyMap() {
    }

    /**
     * keysAndValues alternate key, value. Values may be plain Java: a Map or List becomes a nested
     * JavaOnlyMap or JavaOnlyArray, a Number a Double.
     */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.mBackingMap.put((String) keysAndValues[i], fromJava(keysAndValues[i + 1]));
        }
        return map;
    }

    static Object fromJava(Object value) {
        if (value instanceof Map) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.mBackingMap.put(String.valueOf(entry.getKey()), fromJava(entry.getValue()));
            }
            return map;
        } else if (value instanceof List) {
            return JavaOnlyArray.of(((List<?>) value).toArray());
        }
        return JsValues.normalize(value);
    }

    private Object value(String name) {
        if (!mBackingMap.containsKey(name)) {
            // Every getter throws here for a missing key; React Native's JavaOnlyMap reads its
            // backing map directly, so getString, getMap and getArray give null there.
            throw new NoSuchKeyException(name);
        }
        return mBackingMap.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return mBackingMap.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return (int) ((Number) value(name)).doubleValue();
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) value(name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        return new DynamicFromObject(value(name));
    }

    @Override
    public ReadableType getType(String name) {
        return JsValues.typeOf(value(name));
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return mBackingMap.entrySet().iterator();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            map.put(entry.getKey(), JsValues.toPlain(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        mBackingMap.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        Iterator<Map.Entry<String, Object>> it = source.getEntryIterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            mBackingMap.put(entry.getKey(), JsValues.normalize(entry.getValue()));
        }
    }

    @Override
    public String toString() {
        return JsValues.render(this);
    }
}
