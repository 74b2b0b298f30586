/*
 * Stand-in for React Native's IllegalViewOperationException: a UI manager operation on a view that
 * does not exist or cannot be made.
 */
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {

    public IllegalViewOperationException(String msg) {
        super(msg);
    }
}
