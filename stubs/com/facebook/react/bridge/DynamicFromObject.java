/*
 * Stand-in for React Native's DynamicFromObject: a Dynamic over a plain Java value (null, Boolean,
 * Number, String, ReadableMap, ReadableArray). Numbers are JS numbers: asInt casts from the double.
 * The maps' and arrays' getDynamic return one; a test can build one to pass a Dynamic argument.
 */
package com.facebook.react.bridge;

public class DynamicFromObject implements Dynamic {
    private final Object mObject;

    public DynamicFromObject(Object obj) {
        mObject = obj;
    }

    @Override
    public ReadableType getType() {
        return JsValues.typeOf(mObject);
    }

    @Override
    public boolean asBoolean() {
        return (Boolean) mObject;
    }

    @Override
    public double asDouble() {
        return ((Number) mObject).doubleValue();
    }

    @Override
    public int asInt() {
        return (int) ((Number) mObject).doubleValue();
    }

    @Override
    public String asString() {
        return (String) mObject;
    }

    @Override
    public ReadableArray asArray() {
        return (ReadableArray) mObject;
    }

    @Override
    public ReadableMap asMap() {
        return (ReadableMap) mObject;
    }

    @Override
    public String toString() {
        return JsValues.render(mObject);
    }
}
