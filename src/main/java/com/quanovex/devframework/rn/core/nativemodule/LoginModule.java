/*
 * Lets JS store a login user given as a JSON string, clear it, and read it back as a string, all
 * through LoginUtils on the module's context; each method settles its promise before returning.
 */
package com.quanovex.devframework.rn.core.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.rn.core.utils.LoginUtils;

import java.util.HashMap;

public class LoginModule extends ReactContextBaseJavaModule {
    /**
     * native module name
     */
    private static final String NAME = "RRNLogin";

    private String TAG = "LoginModule";

    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 登录接口
     * @param user 需要登陆的用户json字符串格式
     * @param promise 请求回调
     */
    @ReactMethod
    public void login(String user, Promise promise) {
        // Only a null string is rejected here; any other text is parsed and the outcome is left to
        // LoginUtils.login.
        if (user == null) {
            promise.reject("-1", "user参数不能为空");
            return;
        }

        // Parsed into a raw HashMap, so nested JSON objects become Gson's own map and list types.
        HashMap userMap = GsonUtils.parseJson(user, HashMap.class);

        if (LoginUtils.login(context, userMap)) {
            // Resolves with null; JS should check only for resolve or reject.
            promise.resolve(null);
        } else {
            promise.reject("-1", "登录失败(user不能为null,只能为map结构)");
        }
    }

    /**
     * 退出登录
     * @param promise 请求回调
     */
    @ReactMethod
    public void loginOut(Promise promise) {
        LoginUtils.loginOut(context);
        promise.resolve(null);
    }

    /**
     * 获取登陆用户
     * @param promise 请求回调
     */
    @ReactMethod
    public void getLoginUser(Promise promise) {
        // Resolves with whatever string LoginUtils returns, which may be null when no user is
        // stored.
        promise.resolve(LoginUtils.getLoginUserString(context));
    }

    /**
     * 获取module 名称
     * @return NAME
     */
    @Override
    public String getName() {
        return NAME;
    }
}
