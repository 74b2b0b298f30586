/*
 * Stand-in for React Native's Arguments: creates the maps and arrays sent to JS. Here they are the
 * plain JavaOnlyMap / JavaOnlyArray (React Native's own loads a native library).
 */
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** A Bundle as a map; the host uses it for the root view's initial properties. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else {
                // Any other value, an array or a List included, is kept as its string form; React
                // Native turns arrays and lists into arrays and throws for other types.
                map.putString(key, String.valueOf(value));
            }
        }
        return map;
    }
}
