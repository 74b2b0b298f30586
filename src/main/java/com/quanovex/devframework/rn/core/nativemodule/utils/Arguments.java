/*
 * Converts Java values into React Native bridge containers that native modules can pass to
 * JavaScript. createArgument sorts each value by its type. Numbers, strings, booleans and writable
 * containers pass through as they are. Maps, Lists and any other objects are converted by
 * NativeModuleUtils. Each nested builder wraps one WritableArray or WritableMap, and every chained
 * push or put changes it in place; build returns that same instance. Both builders store a Java
 * null value as an explicit bridge null, and the map builder drops any entry whose key is blank.
 */
package com.quanovex.devframework.rn.core.nativemodule.utils;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.quanovex.devframework.common.utils.lang3.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * @Description NativeModule中的入参创建工具
 */
public class Arguments {

    /**
     * 创建一个入参,可用来创建 参数
     */
    public static Object createArgument(Object arg) {
        // A null argument stays null and does not become an empty map.
        if (arg == null) {
            return null;
        }
        // These types can already cross the bridge, so the same object is returned with no
        // conversion.
        if (arg instanceof Number || arg instanceof String || arg instanceof Boolean || arg instanceof WritableMap || arg instanceof WritableArray) {
            return arg;
        } else if (arg instanceof Map) {
            return NativeModuleUtils.mapToWritableMap((Map) arg);
        } else if (arg instanceof List) {
            return NativeModuleUtils.listToWritableArray((List)arg);
        } else {
            // Any object that is not caught by the checks above, and is neither a Map nor a List,
            // is handed to bean conversion.
            return NativeModuleUtils.beanToWritableMap(arg);
        }
    }

    public static WritableMap createMap() {
        // The fully qualified name is needed because this class has the same simple name as React
        // Native's Arguments; a bare Arguments.createMap() here would call this method itself.
        return com.facebook.react.bridge.Arguments.createMap();
    }

    public static WritableArray createArray() {
        return com.facebook.react.bridge.Arguments.createArray();
    }

    public static WritableArrayBuilder createArrayBuilder() {
        return new WritableArrayBuilder();
    }

    public static WritableMapBuilder createMapBuilder() {
        return new WritableMapBuilder();
    }

    public static class WritableArrayBuilder {
        private WritableArray data = com.facebook.react.bridge.Arguments.createArray();

        /**
         * The private constructor leaves createArrayBuilder as the only way to get an instance.
         */
        private WritableArrayBuilder() {
        }

        public WritableArrayBuilder pushNull() {
            data.pushNull();
            return this;
        }

        public WritableArrayBuilder pushBoolean(boolean value) {
            data.pushBoolean(value);
            return this;
        }

        public WritableArrayBuilder pushDouble(double value) {
            data.pushDouble(value);
            return this;
        }

        public WritableArrayBuilder pushInt(int value) {
            data.pushInt(value);
            return this;
        }

        public WritableArrayBuilder pushString(String value) {
            // A null is pushed as a bridge null so later elements keep their positions; pushing
            // "a", null, "b" gives ["a", null, "b"] with length 3.
            if (value == null) {
                pushNull();
                return this;
            }
            data.pushString(value);
            return this;
        }

        public WritableArrayBuilder pushArray(ReadableArray value) {
            if (value == null) {
                pushNull();
                return this;
            }
            data.pushArray(value);
            return this;
        }

        public WritableArrayBuilder pushList(List<Object> value) {
            if (value == null) {
                pushNull();
                return this;
            }
            // The list is first converted to its own WritableArray and then added as one nested
            // element, so pushing a list of 2 items adds 1 element.
            data.pushArray(NativeModuleUtils.listToWritableArray(value));
            return this;
        }

        public WritableArrayBuilder pushMap(WritableMap value) {
            if (value == null) {
                pushNull();
                return this;
            }
            data.pushMap(value);
            return this;
        }

        public WritableArrayBuilder pushMap(Map<String, Object> value) {
            if (value == null) {
                pushNull();
                return this;
            }
            data.pushMap(NativeModuleUtils.mapToWritableMap(value));
            return this;
        }

        /**
         * Returns the live array and not a copy, so pushes made after build still change what the
         * caller received.
         */
        public WritableArray build() {
            return data;
        }

    }

    public static class WritableMapBuilder {
        /**
         * Unlike the array builder, this class keeps the implicit public constructor, so it can
         * also be created with new.
         */
        private WritableMap data = com.facebook.react.bridge.Arguments.createMap();

        public WritableMapBuilder putNull(String key) {
            // Each keyed put skips a blank key without any error, leaves the map unchanged and
            // still returns the builder for chaining.
            if (StringUtils.isBlank(key)) {
                return this;
            }
            data.putNull(key);
            return this;
        }

        public WritableMapBuilder putBoolean(String key, Boolean value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                data.putNull(key);
            } else {
                data.putBoolean(key, value);
            }
            return this;
        }

        public WritableMapBuilder putFloat(String key, Float value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                data.putNull(key);
            } else {
                // The Float is widened to double because the map has no float slot, so 0.1f is
                // stored as about 0.10000000149.
                data.putDouble(key, value);
            }
            return this;
        }

        public WritableMapBuilder putDouble(String key, Double value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                data.putNull(key);
            } else {
                data.putDouble(key, value);
            }
            return this;
        }

        public WritableMapBuilder putInt(String key, Integer value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                data.putNull(key);
            } else {
                data.putInt(key, value);
            }
            return this;
        }

        public WritableMapBuilder putDynamic(String key, Dynamic value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                this.putNull(key);
            } else {
                // Each Dynamic type is written with the matching put, and Map and Array values are
                // inserted as the Dynamic returns them.
                switch (value.getType()) {
                    case Boolean:
                        data.putBoolean(key, value.asBoolean());
                        break;
                    case Number:
                        double asDouble = value.asDouble();
                        // Whole numbers in the int range are stored as int and others as double,
                        // so 3.0 arrives as 3 while 2.5 and a millisecond timestamp stay doubles.
                        if (asDouble % 1 == 0 && asDouble == (int) asDouble) {
                            // asInt returns the same whole value that the check just confirmed, so
                            // nothing is lost here.
                            data.putInt(key, value.asInt());
                        } else {
                            // NaN and infinities fail the whole-number test because their
                            // remainder is NaN, so they are stored as doubles.
                            data.putDouble(key, asDouble);

                        }
                        break;
                    case String:
                        data.putString(key, value.asString());
                        break;
                    case Map:
                        data.putMap(key, value.asMap());
                        break;
                    case Array:
                        data.putArray(key, value.asArray());
                        break;
                    // A Dynamic of Null type falls through to here and writes nothing, so the key
                    // stays absent, while a Java null above stores an explicit null.
                    default:
                        break;
                }
            }
            return this;
        }

        public WritableMapBuilder putString(String key, String value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                putNull(key);
            } else {
                data.putString(key, value);
            }
            return this;
        }

        public WritableMapBuilder putArray(String key, ReadableArray value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                putNull(key);
            } else {
                data.putArray(key, value);
            }
            return this;
        }

        public WritableMapBuilder putList(String key, List<Object> value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                putNull(key);
            } else {
                data.putArray(key, NativeModuleUtils.listToWritableArray(value));
            }
            return this;
        }

        public WritableMapBuilder putMap(String key, WritableMap value) {
            if (StringUtils.isBlank(key)) {
                return this;
            }
            if (value == null) {
                putNull(key);
            } else {
                data.putMap(key, value);
            }
            return this;
        }

        /**
         * With no key, the converted entries are merged into this map's top level and are not
         * nested; a null map is ignored and does not become a null entry.
         */
        public WritableMapBuilder putMap(Map<String, Object> value) {
            if (value == null) {
                return this;
            }
            data.merge(NativeModuleUtils.mapToWritableMap(value));
            return this;
        }

        /**
         * As with the keyless putMap, a null source is ignored; otherwise its entries are merged
         * into the builder's map.
         */
        public WritableMapBuilder merge(ReadableMap value) {
            if (value == null) {
                return this;
            }
            data.merge(value);
            return this;
        }

        /**
         * Returns the live map, so later puts through the builder still change the result.
         */
        public WritableMap build() {
            return data;
        }
    }
}
