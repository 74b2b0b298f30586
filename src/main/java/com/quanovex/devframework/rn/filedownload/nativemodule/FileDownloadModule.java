/*
 * React Native module, exposed as RRNFileDownload, that opens the download screen.
 * openFileDownloadView reads url, name, size, type and extendName from the JavaScript map and
 * rejects a blank url. When no extension is given, it takes one from the url, then starts
 * FileDownLoadActivity with the resulting FileArg.
 */
package com.quanovex.devframework.rn.filedownload.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.common.utils.io.FilenameUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.nativemodule.ReactContextBaseJavaModule;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.devframework.rn.filedownload.pojo.FileArg;
import com.quanovex.devframework.rn.filedownload.ui.activity.FileDownLoadActivity;

/**
 * 文件下载原生接口类
 */
public class FileDownloadModule extends ReactContextBaseJavaModule {
    private String TAG = "NativeFileDownload";
    private static final String NAME = "RRNFileDownload";

    public FileDownloadModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void openFileDownloadView(ReadableMap map, Promise promise) {
        String url = NativeModuleUtils.getString(map, "url");
        String name = NativeModuleUtils.getString(map, "name");
        // Size falls back to 0 when the map omits it.
        long size = NativeModuleUtils.getLong(map, "size", 0L);
        String type = NativeModuleUtils.getString(map, "type");
        String extendName = NativeModuleUtils.getString(map, "extendName");
        if (StringUtils.isBlank(url)) {
            NativeModuleUtils.reject(promise, "url不能为空");
            return;
        }
        String handledExtendName = extendName;
        if (StringUtils.isBlank(extendName)) {
            // For a url ending in report.pdf with no extendName, the extension becomes pdf.
            handledExtendName = FilenameUtils.getExtension(url);
        }
        FileArg arg = new FileArg();
        arg.setUrl(url).setName(name).setSize(size).setType(type).setExtendName(handledExtendName);
        FileDownLoadActivity.start(getCurrentActivity(), arg);
        // Resolves with null right after starting the activity, without waiting for any download.
        promise.resolve(null);
    }

    @Override
    public String getName() {
        return NAME;
    }

}
