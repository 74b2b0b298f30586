/*
 * Native module exposed to JavaScript as RRNDataCache: a key-value store over DataCacheUtils with
 * get, set, remove-one and remove-all calls. Entries are addressed by a key and an optional domain
 * that defaults to the empty string. setStorage saves the data string with an expire value that
 * defaults to 0. Writes and removals resolve null. setStorage and removeStorage reject with code
 * -1 when options are missing, and setStorage also rejects when the key is blank.
 */
package com.quanovex.devframework.rn.core.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.devframework.rn.core.utils.DataCacheUtils;

public class DataCacheModule extends ReactContextBaseJavaModule {
    private String TAG = "NativeDataCache";
    private static final String NAME = "RRNDataCache";


    public DataCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 查询缓存数据
     */
    @ReactMethod
    public void getStorage(String key, Promise promise) {
        // A blank key resolves null without touching the cache, instead of rejecting.
        if (StringUtils.isBlank(key)) {
            promise.resolve(null);
        } else {
            promise.resolve(DataCacheUtils.getJson(key));
        }
    }

    /**
     * 保存数据
     */
    @ReactMethod
    public void setStorage(ReadableMap options, Promise promise) {
        if (null == options) {
            promise.reject("-1","options参数不能为空");
            return;
        }

        String key = NativeModuleUtils.getString(options, "key");
        if (StringUtils.isBlank(key)) {
            promise.reject("-1","key不能为空");
            return;
        }

        String domain = NativeModuleUtils.getString(options, "domain", "");
        long expire = NativeModuleUtils.getLong(options, "expire", 0l);
        String data = NativeModuleUtils.getString(options, "data");
        // Blank data resolves null without calling saveJson, so the call succeeds but stores
        // nothing.
        if (StringUtils.isBlank(data)) {
            promise.resolve(null);
            return;
        }

        DataCacheUtils.saveJson(key, data, domain, expire);//存储json数据
        promise.resolve(null);
    }

    /**
     * 移除某个key
     */
    @ReactMethod
    public void removeStorage(ReadableMap options, Promise promise) {
        if (null == options) {
            promise.reject("-1","options参数不能为空");
            return;
        }

        String key = NativeModuleUtils.getString(options, "key");
        // The domain defaults to the same empty string that setStorage uses, keeping the two calls
        // consistent when JavaScript omits it.
        String domain = NativeModuleUtils.getString(options, "domain", "");
        DataCacheUtils.removeData(key, domain);
        promise.resolve(null);
    }

    /**
     * 移除所有storage数据
     * 该方法慎用
     */
    @ReactMethod
    public void removeAllStorage(Promise promise) {
        DataCacheUtils.removeAllData();
        promise.resolve(null);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
