/*
 * Stand-in for React Native's Promise: how a @ReactMethod answers JS. PromiseImpl is the
 * implementation.
 */
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    /**
     * React Native has more reject overloads.
     */
    void reject(String code, String message);
}
