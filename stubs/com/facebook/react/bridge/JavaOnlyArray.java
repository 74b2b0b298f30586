/*
 * Stand-in for React Native's JavaOnlyArray: the WritableArray behind Arguments.createArray(), a
 * plain Java list. Numbers are stored as Double (JS numbers), so getInt casts from the double.
 * toString renders JSON-like text. A test builds arguments with JavaOnlyArray.of(values...).
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * No equals or hashCode override, so two arrays with the same items are not equal, unlike React
 * Native's JavaOnlyArray, which compares its lists.
 */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    public JavaOnlyArray() {
    }

    /** Values may be plain Java: a Map or List becomes a nested map or array, a Number a Double. */
    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object value : values) {
            // Each value goes through fromJava, so an Integer becomes a Double and a Map or List a
            // nested map or array; React Native's of keeps the values as given.
            array.mBackingList.add(JavaOnlyMap.fromJava(value));
        }
        return array;
    }

    List<Object> backingList() {
        return mBackingList;
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public boolean isNull(int index) {
        return mBackingList.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBackingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return (int) ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public Dynamic getDynamic(int index) {
        return new DynamicFromObject(mBackingList.get(index));
    }

    @Override
    public ReadableType getType(int index) {
        return JsValues.typeOf(mBackingList.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBackingList) {
            list.add(JsValues.toPlain(value));
        }
        return list;
    }

    @Override
    public void pushNull() {
        mBackingList.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBackingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBackingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        mBackingList.add(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBackingList.add(map);
    }

    @Override
    public String toString() {
        return JsValues.render(this);
    }
}
