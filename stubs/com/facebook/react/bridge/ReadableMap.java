/*
 * Stand-in for React Native's ReadableMap: a string-keyed map of JS values. The getters throw
 * NoSuchKeyException for a missing key. JavaOnlyMap is the implementation.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {

    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    Dynamic getDynamic(String name);

    ReadableType getType(String name);

    /** Entries with their stored values: numbers as Double, nested maps and arrays as they are. */
    Iterator<Map.Entry<String, Object>> getEntryIterator();

    /** A plain copy: numbers as Double, nested maps and arrays as HashMap and ArrayList. */
    HashMap<String, Object> toHashMap();
}
