/*
 * Keeps the signed-in user as one JSON string in preferences under APP_LOGIN_USER. login
 * serializes the object there and loginOut removes it. The getters read it back raw or parsed to a
 * given type. getUser and getLoginUserId hand a Map to the login-user listener from
 * QuanovexCoreRnFramework, which builds the User.
 */
package com.quanovex.devframework.rn.core.utils;

import android.content.Context;

import com.quanovex.devframework.common.utils.PreferencesUtils;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.rn.core.QuanovexCoreRnFramework;
import com.quanovex.devframework.rn.core.pojo.User;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * 登录工具类
 */
public class LoginUtils {
    private static final String KEY = "APP_LOGIN_USER";

    /**
     * Returns null when nothing parses from the stored string; otherwise the listener decides the
     * User, so this relies on getLoginUserListener returning a listener.
     */
    public static User getUser(Context context) {
        Map loginUser = getLoginUser(context, Map.class);
        if (loginUser == null) {
            return null;
        }
        return QuanovexCoreRnFramework.getLoginUserListener().parseLoginUser(loginUser);
    }

    /**
     * Turns each missing case (null map, null User or null id) into an empty string, so callers
     * never get null.
     */
    public static String getLoginUserId(Map map) {
        if (map == null) {
            return "";
        }
        User user = QuanovexCoreRnFramework.getLoginUserListener().parseLoginUser(map);
        if (user == null) {
            return "";
        }
        String userId = user.getUserId();
        if (userId == null) {
            return "";
        }
        return userId;
    }

    /**
     * 登录，需要登录用户对象
     * @param userData 用户对象
     * @return 是否成功
     */
    public static <T> boolean login(Context context,T userData) {
        // Rejects null, collections, arrays and numbers. Any other object, a String included, is
        // serialized and overwrites whatever user was stored before.
        if (userData == null) {
            return false;
        } else if ((userData instanceof Collection)) {
            return false;
        } else if (userData.getClass().isArray()) {
            return false;
        } else if ((userData instanceof Number)) {
            return false;
        }
        PreferencesUtils.setString(context, KEY, GsonUtils.toJson(userData));
        return true;
    }

    public static void loginOut(Context context) {
        PreferencesUtils.remove(context, KEY);
    }

    public static <T> T getLoginUser(Context context,Type type) {
        return GsonUtils.parseJson(PreferencesUtils.getString(context, KEY), type);
    }

    public static Map getLoginUser(Context context) {
        return GsonUtils.parseJson(PreferencesUtils.getString(context, KEY), Map.class);
    }

    public static String getLoginUserString(Context context){
        return PreferencesUtils.getString(context, KEY);
    }
}
