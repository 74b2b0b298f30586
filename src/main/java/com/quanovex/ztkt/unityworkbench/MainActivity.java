/*
 * Launch activity hosting the React Native component "UnityWorkbench". A push message travels to
 * JS under "pushNotice" by one of two paths. On first creation it becomes a launch property. When
 * a running instance receives a new intent, it is sent as an "onPushNotice" event. start() builds
 * the intent that both paths read.
 */
package com.quanovex.ztkt.unityworkbench;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.rn.core.activity.ReactLaunchActivity;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.ztkt.unityworkbench.pojo.PushMessage;

import java.util.HashMap;

public class MainActivity extends ReactLaunchActivity {

    public static final String MAIN_COMPONENT_NAME = "UnityWorkbench";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context, PushMessage pushMessage)
    {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // With no message the intent carries no extra, and the launch properties map stays empty.
        if (pushMessage != null)
            mainIntent.putExtra("pushNotice", pushMessage);
        // With SINGLE_TOP and CLEAR_TOP, an existing MainActivity is brought forward and receives
        // this intent as a new intent instead of being recreated. NEW_TASK: the caller may be a receiver.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    @Override
    protected HashMap<String, Object> getLaunchOptions()
    {
        HashMap<String, Object> initialProperties = new HashMap<>();
        // Read when the React root is created, so only the intent that created the activity
        // contributes here.
        Intent intent = getIntent();
        if (intent != null)
        {
            PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("pushNotice");
            if (pushMessage != null)
            {
                initialProperties.put("pushNotice", pushMessage);
            }
        }
        return initialProperties;
    }

    @Override
    public void delegateOnNewIntent(Intent intent)
    {
        // Runs for an instance that is already alive. The message reaches JS as a JSON string,
        // while the launch path passes the object itself.
        PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("pushNotice");
        if (pushMessage != null)
        {
            NativeModuleUtils.sendEvent((ReactApplication) getApplication(), "onPushNotice", GsonUtils.toJson(pushMessage));
        }
    }

    @Override
    protected String getRegisterComponentName()
    {
        return MAIN_COMPONENT_NAME;
    }
}
