/*
 * Stand-in for React Native's Dynamic: a JS value of any type, read after checking getType().
 * DynamicFromObject is the plain implementation.
 */
package com.facebook.react.bridge;

/**
 * Lacks React Native's isNull and recycle.
 */
public interface Dynamic {

    ReadableType getType();

    boolean asBoolean();

    double asDouble();

    int asInt();

    String asString();

    ReadableArray asArray();

    ReadableMap asMap();
}
