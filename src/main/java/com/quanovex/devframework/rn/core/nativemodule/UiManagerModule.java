/*
 * Lets JS send a view-manager command to the view with a given react tag. The argument array and
 * the promise are wrapped together in a JsMethod.Arg, so the view manager receiving the command
 * can settle the promise itself. The UIManager is the one ViewUtil picks for the tag.
 */
package com.quanovex.devframework.rn.core.nativemodule;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.common.ViewUtil;
import com.quanovex.devframework.rn.core.viewmanagers.JsMethod;

public class UiManagerModule extends ReactContextBaseJavaModule {
    private final static String NAME = "RRNUIManager";
    private String TAG = "NativeUIManager";

    public UiManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void dispatchViewManagerCommand(int reactTag, Dynamic command, ReadableArray array, Promise promise) {
        // A numeric command id and a string command id need different dispatchCommand overloads,
        // so the Dynamic's type picks the branch.
        if (command.getType() == ReadableType.Number) {
            int commandId = command.asInt();
            UIManagerHelper.getUIManager(getReactApplicationContext(), ViewUtil.getUIManagerType(reactTag)).dispatchCommand(reactTag, commandId, new JsMethod.Arg(array, promise));
        } else if (command.getType() == ReadableType.String) {
            String commandId = command.asString();
            UIManagerHelper.getUIManager(getReactApplicationContext(), ViewUtil.getUIManagerType(reactTag)).dispatchCommand(reactTag, commandId, new JsMethod.Arg(array, promise));
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
