/*
 * Stand-in for React Native's ReadableArray: a list of JS values. JavaOnlyArray is the
 * implementation; the project's JsMethod.Arg implements it too.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {

    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    Dynamic getDynamic(int index);

    ReadableType getType(int index);

    /** A plain copy: numbers as Double, nested maps and arrays as HashMap and ArrayList. */
    ArrayList<Object> toArrayList();
}
