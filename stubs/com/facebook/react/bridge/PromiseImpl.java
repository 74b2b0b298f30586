/*
 * Stand-in for React Native's PromiseImpl: the promise the host hands to a @ReactMethod, over two
 * callbacks. resolve(value) calls resolve.invoke(value); reject(code, message) calls
 * reject.invoke({code, message}). Only the first answer counts, later ones are dropped.
 */
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            Callback resolve = mResolve;
            mResolve = null;
            mReject = null;
            resolve.invoke(value);
        }
    }

    @Override
    public void reject(String code, String message) {
        if (mReject != null) {
            Callback reject = mReject;
            mResolve = null;
            mReject = null;
            // Only code and message go into the error map; React Native's PromiseImpl also adds
            // userInfo and nativeStackAndroid.
            WritableMap error = new JavaOnlyMap();
            error.putString("code", code);
            error.putString("message", message);
            reject.invoke(error);
        }
    }
}
