/*
 * Keeps one static ObjectBox store for the process: init builds it, and getBoxStore hands that
 * same instance to every caller until init runs again.
 */
package com.quanovex.devframework.rn.core.objectbox;

import android.content.Context;

import io.objectbox.BoxStore;

/**
 * 框架核心数据库
 * Holds the process-wide BoxStore of the core entities (DataCache, UploadResourceCache), opened by
 * QuanovexCoreRnFramework.init in the app's files directory under ObjectBox's default name.
 */
public class CoreBoxStore {

    private static BoxStore boxStore;

    /**
     * Opens the store for this context. A store opened by an earlier init is closed first, since
     * ObjectBox allows only one open store per directory.
     */
    public static synchronized void init(Context context) {
        // A store already closed elsewhere is skipped, so init never closes twice and simply
        // builds a new one.
        if (boxStore != null && !boxStore.isClosed()) {
            boxStore.close();
        }
        // Using the application context keeps the store from holding an activity alive.
        boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
    }

    /**
     * Null until init has run.
     */
    public static BoxStore getBoxStore() {
        return boxStore;
    }
}
