/*
 * Gives JavaScript UI helpers: finishing the current activity, showing and hiding a loading
 * dialog, short and long toasts, and launching activities through a configured IntentListener.
 * Each of these methods resolves its promise as soon as the UI action has been started.
 * startActivityForResult is the only one that waits for an outcome; it resolves with whatever the
 * listener makes of the activity result.
 */
package com.quanovex.devframework.rn.core.nativemodule;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.QuanovexCoreRnFramework;
import com.quanovex.devframework.rn.core.nativemodule.utils.Arguments;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.devframework.rn.core.ui.utils.ToastUtils;
import com.quanovex.devframework.rn.core.ui.widget.dialog.SimpleProgressDialog;

public class UiModule extends ReactContextBaseJavaModule {

    private final static String NAME = "RRNUI";

    public UiModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private String TAG = "UiModule";

    @ReactMethod
    public void finishCurrentNativeActivity(Promise promise) {
        Activity currentActivity = getCurrentActivity();
        // The activity is finished first and the promise resolved after; the JS side gets no sign
        // of when the activity is actually gone.
        currentActivity.finish();
        NativeModuleUtils.returnSuccessResult(promise);
    }

    public void showLoadingIndicator(Promise promise) {
        // Passing "" falls through to the default message in the overload below. Only that overload
        // is a JS method: the bridge takes one method per name.
        this.showLoadingIndicator("", promise);
    }

    @ReactMethod
    public void showLoadingIndicator(String msg, Promise promise) {
        if (StringUtils.isBlank(msg)) {
            msg = "加载中...";
        }
        // The dialog is started and stopped through static calls, so closeLoadingIndicator needs
        // no activity reference to hide it.
        SimpleProgressDialog.startDialog(getCurrentActivity(), msg);
        NativeModuleUtils.returnSuccessResult(promise);
    }

    @ReactMethod
    public void closeLoadingIndicator(Promise promise) {
        // Resolves whether or not a dialog was showing.
        SimpleProgressDialog.stopProgressDialog();
        NativeModuleUtils.returnSuccessResult(promise);
    }

    @ReactMethod
    public void showToastShort(String msg, Promise promise) {
        ToastUtils.showShort(getCurrentActivity(), msg);
        NativeModuleUtils.returnSuccessResult(promise);
    }

    @ReactMethod
    public void showToastLong(String msg, Promise promise) {
        ToastUtils.showLong(getCurrentActivity(), msg);
        NativeModuleUtils.returnSuccessResult(promise);
    }

    @ReactMethod
    public void startActivity(String action, ReadableMap bundle, Promise promise) {
        // Launching needs an IntentListener configured on QuanovexCoreRnFramework. It maps the JS
        // action and bundle to an Intent.
        QuanovexCoreRnFramework.IntentListener intentListener = QuanovexCoreRnFramework.getIntentListener();
        if (intentListener == null) {
            NativeModuleUtils.returnErrorResult(promise, "IntentListener未配置");
            return;
        }
        Intent activityIntent = intentListener.getActivityIntent(action, bundle);
        if (activityIntent == null) {
            NativeModuleUtils.returnErrorResult(promise, "IntentListener返回Intent为null");
            return;
        }
        // Both error cases above return before this point, so an activity is launched only with a
        // non-null Intent from the listener.
        getCurrentActivity().startActivity(activityIntent);
        NativeModuleUtils.returnSuccessResult(promise);
    }

    @ReactMethod
    public void startActivityForResult(String action, ReadableMap bundle, Promise promise) {
        QuanovexCoreRnFramework.IntentListener intentListener = QuanovexCoreRnFramework.getIntentListener();
        if (intentListener == null) {
            NativeModuleUtils.returnErrorResult(promise, "IntentListener未配置");
            return;
        }
        Intent activityIntent = intentListener.getActivityIntent(action, bundle);
        if (activityIntent == null) {
            NativeModuleUtils.returnErrorResult(promise, "IntentListener返回Intent为null");
            return;
        }
        startActivityForResult(activityIntent, (activity, resultCode, intent) -> {
            // The promise is always resolved, never rejected, even when the user cancels. The
            // listener's getActivityResult decides what a cancel returns, and the framework's own
            // Arguments.createArgument turns that into a bridge value.
            Object result = Arguments.createArgument(intentListener.getActivityResult(action, activity, resultCode, intent));
            NativeModuleUtils.returnSuccessResult(promise, result);
        });
    }
}
