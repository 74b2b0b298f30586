/*
 * Abstract base for native modules exposed to React Native, which passes the React application
 * context up to the framework's module class.
 */
package com.quanovex.ztkt.unityworkbench.rn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.quanovex.devframework.rn.core.nativemodule.ReactContextBaseJavaModule;

/**
 * @Description java原生方法的父类 处理一些公共操作
 */
public abstract class BaseJavaModule extends ReactContextBaseJavaModule {

    public BaseJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Pair of a Promise and a string tag, both fixed in the constructor with no setters. Being
     * static and package-private, it can be created in this package without an outer module
     * instance.
     */
    static class HttpTag {
        private Promise promise;
        private String tag;

        public HttpTag(Promise promise, String tag) {
            this.promise = promise;
            this.tag = tag;
        }

        public Promise getPromise() {
            return promise;
        }

        public String getTag() {
            return tag;
        }
    }
}
