/*
 * Native module exposed to JavaScript as RRNCommon, with two promise-based calls. getConfig
 * returns the host app's config map. downLoad fetches a URL once storage permissions are held: it
 * validates the url, uses the current activity as the permission host, and settles the promise
 * from whichever permission callback fires.
 */
package com.quanovex.devframework.rn.core.nativemodule;

import android.Manifest;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.common.permission.IPermissionCallBack;
import com.quanovex.devframework.common.utils.DownLoadUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.QuanovexCoreRnFramework;
import com.quanovex.devframework.rn.core.activity.ReactActivity;
import com.quanovex.devframework.rn.core.nativemodule.utils.Arguments;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;

import java.util.List;

public class CommonModule extends ReactContextBaseJavaModule {

    String storagePerms[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String TAG = "CommonModule";


    private static final String NAME = "RRNCommon";


    public CommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getConfig(Promise promise){
        if(null== QuanovexCoreRnFramework.getConfigListener()){
            // Resolves null rather than rejecting when the host app has registered no config
            // listener.
            promise.resolve(null);
        }else {
            promise.resolve(Arguments.createArgument(QuanovexCoreRnFramework.getConfigListener().getConfig()));
        }
    }

    @ReactMethod
    public void downLoad(ReadableMap options, Promise promise) {
        String url = NativeModuleUtils.getString(options, "url");
        String title = NativeModuleUtils.getString(options, "title");
        if (StringUtils.isBlank(url)) {
            NativeModuleUtils.returnErrorResult(promise, "url错误");
            return;
        }
        ReactActivity activity = (ReactActivity) getCurrentActivity();
        if (activity == null) {
            NativeModuleUtils.returnErrorResult(promise, "当前没有可用的Activity");
            return;
        }
        // Request code 102 is shared by every download call, so downloads started while the prompt
        // is open join one request and all get the same outcome.
        activity.requestPermissions("请开启\"读写手机存储\"权限", 102, storagePerms, new IPermissionCallBack<Object>() {
            @Override
            public void onAllPermissionsGranted(int requestCode, Object requestTag, List<String> perms) {
                // The promise resolves right after DownLoadUtils.downLoad returns, with no result
                // from the download itself.
                DownLoadUtils.downLoad(context, url, title);
                NativeModuleUtils.returnSuccessResult(promise);
            }

            @Override
            public void onPermissionsFinished(int requestCode, Object requestTag, List<String> perms, List<String> deniedPerms) {
                // A partial grant is treated the same as a full denial.
                onPermissionsDenied();
            }

            @Override
            public void onAllPermissionsDenied(int requestCode, Object requestTag, List<String> perms) {
                onPermissionsDenied();
            }

            // Shows a notice on the activity and rejects the promise; the dialog's only button
            // just closes it.
            private void onPermissionsDenied() {
                new AlertDialog.Builder(activity)
                        .setTitle("权限申请提示")
                        .setMessage("请开启\"读写手机存储\"权限")
                        .setNegativeButton("确定", null)
                        .create()
                        .show();

                NativeModuleUtils.returnErrorResult(promise, "无读写手机存储权限");
            }
        });
    }


    @Override
    public String getName() {
        return NAME;
    }
}
