/*
 * A command that a view manager runs on its view, with arguments from JavaScript and an optional
 * Promise for the reply. Arg packs the real arguments and the Promise into an object that is
 * itself a ReadableArray. This lets both pass through receiveCommand, whose signature only takes a
 * ReadableArray, and the managers here detect Arg and unwrap it.
 */
package com.quanovex.devframework.rn.core.viewmanagers;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;

public interface JsMethod<T> {
    /**
     * Used when no Promise is available, so implementations of the three-argument call must accept
     * a null promise.
     */
    default void call(T view, ReadableArray args) {
        call(view,args,null);
    }

    void call(T view, ReadableArray args, Promise promise);

    class Arg implements ReadableArray {
        private ReadableArray args;
        private Promise promise;

        public Arg(ReadableArray args, Promise promise) {
            this.args = args;
            this.promise = promise;
        }

        public ReadableArray getArgs() {
            return args;
        }

        public Promise getPromise() {
            return promise;
        }

        /**
         * Arg holds no elements itself: size is 0 and each getter returns a default, so the
         * payload is read only through getArgs.
         */
        @Override
        public int size() {
            return 0;
        }

        @Override
        public boolean isNull(int index) {
            return false;
        }

        @Override
        public boolean getBoolean(int index) {
            return false;
        }

        @Override
        public double getDouble(int index) {
            return 0;
        }

        @Override
        public int getInt(int index) {
            return 0;
        }

        @Override
        public String getString(int index) {
            return null;
        }

        @Override
        public ReadableArray getArray(int index) {
            return null;
        }

        @Override
        public ReadableMap getMap(int index) {
            return null;
        }

        @Override
        public Dynamic getDynamic(int index) {
            return null;
        }

        @Override
        public ReadableType getType(int index) {
            return null;
        }

        @Override
        public ArrayList<Object> toArrayList() {
            return null;
        }
    }
}
