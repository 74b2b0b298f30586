/*
 * All calls share one default-configured Gson, which is thread-safe. The Type overload serves
 * generic targets, such as a List of Resource, that a Class object cannot express.
 */
package com.quanovex.devframework.common.utils.gson;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson 工具类：对象与 JSON 字符串互转。null 输入得到 null；无法解析的 JSON 记录日志并返回 null。
 */
public class GsonUtils {

    private static final String TAG = "GsonUtils";

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        return gson.toJson(object);
    }

    public static <T> T parseJson(String json, Type type) {
        if (json == null || type == null) {
            return null;
        }
        try {
            // Only JsonParseException, which includes malformed-syntax errors, becomes null; other
            // runtime failures still reach the caller.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e(TAG, "json解析失败", e);
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        if (json == null || clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e(TAG, "json解析失败", e);
            return null;
        }
    }
}
