/*
 * Keeps one process-wide ObjectBox store for download records. init builds it from the application
 * context under a fixed name, and callers read it afterward through getBoxStore.
 */
package com.quanovex.devframework.rn.filedownload.objectbox;

import android.content.Context;

import io.objectbox.BoxStore;

/**
 * 文件下载数据库
 * Holds the BoxStore of downloaded attachments. It is named "filedownload" so it gets its own
 * directory beside the core store: two stores cannot share one directory.
 */
public class FileBoxStore {

    private static final String NAME = "filedownload";

    private static BoxStore boxStore;

    /**
     * Opens the store for this context; a store opened by an earlier init is closed first.
     */
    public static synchronized void init(Context context) {
        if (boxStore != null && !boxStore.isClosed()) {
            boxStore.close();
        }
        // Uses the application context so the static store does not hold on to whatever object
        // called init.
        boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).name(NAME).build();
    }

    /**
     * Null until init has run.
     */
    public static BoxStore getBoxStore() {
        return boxStore;
    }
}
