/*
 * Stand-in for React Native's NoSuchKeyException: thrown by the ReadableMap getters for a key the
 * map does not hold, as React Native does.
 */
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {

    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
