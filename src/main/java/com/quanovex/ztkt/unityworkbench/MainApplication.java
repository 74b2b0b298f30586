/*
 * Application class that sets up the React Native host and initializes the framework modules in
 * order in onCreate. SoLoader comes first. The core framework follows, with its user mapper,
 * configuration and intent listeners, then the push and file-download modules. A lifecycle
 * callback keeps mainActivityStart in step with whether a MainActivity exists.
 */
package com.quanovex.ztkt.unityworkbench;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.soloader.SoLoader;
import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.rn.aliyun.apppush.QuanovexAliyunAppPush;
import com.quanovex.devframework.rn.aliyun.apppush.QuanovexAliyunAppPushReactPackage;
import com.quanovex.devframework.rn.amap.location.QuanovexAMapLocationReactPackage;
import com.quanovex.devframework.rn.core.QuanovexCoreReactPackage;
import com.quanovex.devframework.rn.core.QuanovexCoreRnFramework;
import com.quanovex.devframework.rn.core.application.ActivityLifecycleCallBack;
import com.quanovex.devframework.rn.core.pojo.User;
import com.quanovex.devframework.rn.filedownload.QuanovexFileDownloadReactPackage;
import com.quanovex.devframework.rn.filedownload.QuanovexFileDownloadRnFramework;
import com.quanovex.ztkt.unityworkbench.rn.OperationsNativePackage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

public class MainApplication extends MultiDexApplication implements ReactApplication {

    /**
     * Written only by the lifecycle callback registered in onCreate: true after a MainActivity is
     * created, false after one is destroyed.
     */
    private boolean mainActivityStart = false;

    public boolean isMainActivityStart() {
        return mainActivityStart;
    }

    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // Developer support is off, so there is no dev menu or dev-server bundle
                    // loading.
                    return false;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    @SuppressWarnings("UnnecessaryLocalVariable")
                    List<ReactPackage> packages = new PackageList(this).getPackages();
                    packages.add(new QuanovexFileDownloadReactPackage());
                    packages.add(new OperationsNativePackage());
                    packages.add(new QuanovexCoreReactPackage());
                    packages.add(new QuanovexAMapLocationReactPackage());
                    packages.add(new QuanovexAliyunAppPushReactPackage());
                    return packages;
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }
            };

    @Override
    public ReactNativeHost getReactNativeHost() {
      return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the native library loader before any React Native code needs it.
        SoLoader.init(this, /* native exopackage */ false);
        // Runs before the framework and module init calls below.
        disableHttpLogging(this);

        QuanovexCoreRnFramework.init(this,(map) -> {
            // String.valueOf turns a missing key into the text "null": a map without "name" yields
            // a user named "null", not a null name.
            return new User().setUserId(String.valueOf(map.get("id")))
                    .setUserName(String.valueOf(map.get("name")))
                    .setAccount(String.valueOf(map.get("account")));
        });

        // The framework calls this on demand; each call builds a fresh map with the same keys.
        QuanovexCoreRnFramework.setConfigListener(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("appWeb", "http://api.example:81/appWeb");
            map.put("appApi", "http://api.example:81/appapi");
            map.put("appApiKey", "YOUR_APP_API_KEY");
            map.put("resApi", "http://api.example/resource");
            map.put("product", "");
            map.put("pushPrev", "online_");
            return map;
        });

        // RRNUI.startActivity names an activity by its intent action: the bundle's entries go as
        // extras, and the result intent's extras come back to JS as a map.
        QuanovexCoreRnFramework.setIntentListener(new QuanovexCoreRnFramework.IntentListener() {
            @Override
            public Intent getActivityIntent(String name, ReadableMap map) {
                // The name from JS is used as the intent action, so the target activity must
                // declare a matching filter.
                Intent intent = new Intent(name);
                if (map != null) {
                    for (Map.Entry<String, Object> entry : map.toHashMap().entrySet()) {
                        // Every value in the map must be Serializable; otherwise the cast throws
                        // ClassCastException and no intent is returned.
                        intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
                    }
                }
                return intent;
            }

            @Override
            public Object getActivityResult(String name, Activity activity, int resultCode, Intent data) {
                // resultCode is not copied. A null result intent or one without extras gives an
                // empty map.
                Map<String, Object> result = new HashMap<>();
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        result.put(key, extras.get(key));
                    }
                }
                return result;
            }
        });

        QuanovexAliyunAppPush.init(this);

        QuanovexFileDownloadRnFramework.init(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallBack() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                if (activity instanceof MainActivity)
                {
                    // Also set when MainActivity is recreated, for example after a configuration
                    // change, because each new instance passes through onActivityCreated.
                    mainActivityStart =true;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                if (activity instanceof MainActivity)
                {
                    mainActivityStart =false;
                }
            }
        });
    }

    /**
     * Turns off HTTP client request logging.
     *
     * @param context
     */
    private static void disableHttpLogging(Context context) {
        // Builds a client configuration with the log level set to NONE.
        HttpClient.getInstance()
                .newBuilder()
                .setLogLevel(HttpLoggingInterceptor.Level.NONE)
                .build();
    }
}
