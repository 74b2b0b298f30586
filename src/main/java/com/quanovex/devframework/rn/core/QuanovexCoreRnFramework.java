/*
 * Holds the process-wide hooks that the native modules call back into: a login listener that init
 * requires, plus optional config and intent listeners that the host app sets. init stores the
 * login listener, installs a StrictMode VM policy, initialises the object store, clears cached
 * upload-resource records and initialises device info, so it has to run before the modules use the
 * store or device info. All three listeners are static fields with no synchronisation, so they are
 * meant to be set once at startup and only read afterwards.
 */
package com.quanovex.devframework.rn.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.rn.core.objectbox.CoreBoxStore;
import com.quanovex.devframework.rn.core.objectbox.cache.UploadResourceCacheBox;
import com.quanovex.devframework.rn.core.pojo.User;
import com.quanovex.devframework.rn.core.utils.DeviceInfoUtils;

import java.util.Map;

/**
 * desc:框架初始化入口
 */
public class QuanovexCoreRnFramework {

    /**
     * May stay null; CommonModule.getConfig checks for that case and resolves null to JavaScript.
     */
    private static ConfigListener configListener;

    private static IntentListener intentListener;

    private static LoginUserListener loginUserListener;

    //初始化方法
    public static void init(Context context, LoginUserListener loginUserListener) {
        // Failing fast here guarantees that getLoginUserListener returns a non-null listener once
        // init has completed.
        if(null==loginUserListener) throw new RuntimeException("loginUserListener can not be null");
        QuanovexCoreRnFramework.loginUserListener = loginUserListener;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        CoreBoxStore.init(context);
        UploadResourceCacheBox.clearCacheData();//清空所有上传资源缓存信息

        DeviceInfoUtils.init(context);
    }

    public static void setConfigListener(ConfigListener configListener) {
        QuanovexCoreRnFramework.configListener = configListener;
    }

    public static ConfigListener getConfigListener() {
        return configListener;
    }

    public static IntentListener getIntentListener() {
        return intentListener;
    }

    public static void setIntentListener(IntentListener intentListener) {
        QuanovexCoreRnFramework.intentListener = intentListener;
    }

    public static LoginUserListener getLoginUserListener() {
        return loginUserListener;
    }

    public static interface ConfigListener{
        /**
         * 获取配置数据
         */
        public Map<String,Object> getConfig();
    }

    public static interface IntentListener{
        /**
         * 获取跳转activity的Intent
         */
        public Intent getActivityIntent(String name,ReadableMap map);

        /**
         * 获取跳转activity返回的结果
         */
        public Object getActivityResult(String name, Activity activity, int requestCode, Intent data);

    }

    public static interface LoginUserListener{
        /**
         * 从结果中解析出登录用户信息
         */
        public User parseLoginUser(Map<String,Object> result);
    }


}
