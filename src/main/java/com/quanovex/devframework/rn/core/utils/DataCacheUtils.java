/*
 * Static facade over DataCacheBox for cached entries identified by a key and an optional subKey.
 * Writes pass straight through, optionally with an expiry. Reads return the stored DataCache, its
 * raw JSON, or that JSON parsed with GsonUtils into the type the caller names.
 */
package com.quanovex.devframework.rn.core.utils;

import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.objectbox.cache.DataCache;
import com.quanovex.devframework.rn.core.objectbox.cache.DataCacheBox;

import java.lang.reflect.Type;

/**
 * 缓存工具类
 */
public class DataCacheUtils {
    public static <T> T getData(String key,Type type) {
        return getData(key, null, type);
    }

    /**
     * Returns null when no entry exists or its JSON is blank, and otherwise the parsed value. The
     * value is typed by the caller's inferred T, so a mismatch between T and type only shows up
     * where the result is used.
     */
    public static <T> T getData(String key, String subKey,Type type) {
        DataCache data = DataCacheBox.getData(key, subKey);
        if (data!=null && !StringUtils.isBlank(data.getJsonData())) {
            return GsonUtils.parseJson(data.getJsonData(),type);
        }
        return null;
    }

    /**
     * Parses against Object.class, so the concrete type of the result depends on what GsonUtils
     * produces for plain JSON.
     */
    public static <T> T getData(String key) {
        return getData(key,null ,Object.class);
    }

    public static String getJson(String key) {
        return getJson(key, null);
    }

    /**
     * Unlike getData, an entry that exists but has blank JSON is returned as is rather than turned
     * into null.
     */
    public static String getJson(String key,String subKey) {
        DataCache data = DataCacheBox.getData(key, subKey);
        if (data==null) {
            return null;
        }
        return data.getJsonData();
    }


    public static DataCache getCacheData(String key) {
        return DataCacheBox.getData(key, null);
    }

    public static DataCache getCacheData(String key, String subKey) {
        return DataCacheBox.getData(key, subKey);
    }

    public static void saveData(String key, Object data){
        DataCacheBox.saveData(key, data);
    }

    public static void saveData(String key, Object data,long expire){
        DataCacheBox.saveData(key, data, expire);
    }

    public static void saveData(String key, Object data, String subKey, long expire) {
        DataCacheBox.saveData(key, data, subKey, expire);
    }

    public static void saveJson(String key, String json) {
        DataCacheBox.saveJson(key, json);
    }

    public static void saveJson(String key, String json, long expire) {
        DataCacheBox.saveJson(key, json, expire);
    }

    public static void saveJson(String key, String json, String subKey, long expire) {
        DataCacheBox.saveJson(key, json, subKey, expire);
    }

    public static void removeData(String key, String subKey) {
        DataCacheBox.removeData(key, subKey);
    }

    public static void removeAllData() {
        DataCacheBox.removeAllData();
    }
}
