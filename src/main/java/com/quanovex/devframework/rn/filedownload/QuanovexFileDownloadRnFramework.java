/*
 * init forwards the Context to FileBoxStore.init; it is the only setup this entry point performs.
 */
package com.quanovex.devframework.rn.filedownload;

import android.content.Context;

import com.quanovex.devframework.rn.filedownload.objectbox.FileBoxStore;

/**
 * 文件下载框架
 */
public class QuanovexFileDownloadRnFramework {

    public static void init(Context context){
        FileBoxStore.init(context);
    }

}
