/*
 * Checks the push setup that runs when the app starts, the JS push module, and the path of an
 * opened notification to JS. A notification-opened broadcast reaches the app's receiver, which
 * starts MainActivity with a PushMessage extra. A fresh MainActivity turns that into its
 * launchOptions, while a running one gets it through onNewIntent and emits an onPushNotice event.
 * Results are read from the push SDK's preferences and from the intents Robolectric records.
 * openNotification idles the looper so the receiver has run before mainStarted takes the start it
 * asked for.
 */
package com.quanovex.ztkt.unityworkbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.quanovex.devframework.rn.aliyun.apppush.QuanovexAliyunAppPush;
import com.quanovex.devframework.rn.aliyun.apppush.activity.PushPopupActivity;
import com.quanovex.devframework.rn.aliyun.apppush.nativemodule.PushModule;
import com.quanovex.ztkt.unityworkbench.pojo.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Issue 6: Aliyun push from the app's start, and opened notifications reaching JS through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The launchOptions JSON expected for a notification titled "T" with summary "S" and extra
     * {"id":"7"}: the extra is parsed into an object and alert is true.
     */
    private static final String OPENED = "{\"pushNotice\":{\"title\":\"T\",\"summary\":\"S\",\"extra\":{\"id\":\"7\"},\"alert\":true}}";

    /**
     * The push SDK keeps its state in these preferences: vendor registrations, the bound account
     * and the bound phone number.
     */
    private static SharedPreferences pushPrefs() {
        return JsHost.app().getSharedPreferences("alibaba_push", Context.MODE_PRIVATE);
    }

    /** The SDK's notification-opened broadcast, as the push SDK sends it to the app. */
    private static void openNotification(String extraMap) {
        // The extra map is passed as a raw JSON string; a blank or null value is allowed and
        // tested in extraMapParsing.
        Intent intent = new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(JsHost.app().getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "T").putExtra(MessageReceiver.EXTRA_SUMMARY, "S")
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extraMap);
        JsHost.app().sendBroadcast(intent);
        // Idling lets the receiver handle the broadcast, so its activity start is recorded.
        JsHost.idle();
    }

    /** The MainActivity start the receiver asked for. */
    private static Intent mainStarted() {
        Intent started = shadowOf(JsHost.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK must be set, because the receiver starts MainActivity from outside an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private static String launchOptions(Intent started) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // The React root view is the first child of the content view; launchOptions is one of its
        // app properties.
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getAppProperties().getString("launchOptions");
    }

    @Test
    public void initCreatesChannelAndRegisters() {
        // Channel "1" was created at app start with high importance.
        NotificationChannel channel = JsHost.app().getSystemService(NotificationManager.class).getNotificationChannel("1");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // Registering at app start gave a 32-character device id.
        assertEquals(32, PushServiceFactory.getCloudPushService().getDeviceId().length());
        assertEquals("registered", pushPrefs().getString("vendor.huawei", null));
        assertEquals("registered", pushPrefs().getString("vendor.vivo", null));
        // No vendor keys in the manifest's meta-data: xiaomi, oppo and meizu are skipped.
        assertFalse(pushPrefs().contains("vendor.xiaomi") || pushPrefs().contains("vendor.oppo") || pushPrefs().contains("vendor.meizu"));
    }

    @Test
    public void vendorKeysFromMetaData() {
        Bundle metaData = new Bundle();
        metaData.putString("xiaomi.appid", "appid=2882");
        metaData.putString("xiaomi.appkey", "appkey=5");
        metaData.putString("oppo.appkey", "no-equals-sign");
        // Replaces the app's meta-data, then runs init again so it reads the new vendor keys.
        shadowOf(JsHost.app().getPackageManager()).getInternalMutablePackageInfo(JsHost.app().getPackageName()).applicationInfo.metaData = metaData;
        QuanovexAliyunAppPush.init(JsHost.app());
        // The value after '=' is the key; a vendor whose key is missing or malformed is skipped alone.
        assertEquals("2882", pushPrefs().getString("vendor.xiaomi", null));
        assertFalse(pushPrefs().contains("vendor.oppo") || pushPrefs().contains("vendor.meizu"));
    }

    @Test
    public void pushModuleMethods() {
        JsHost.startMain();
        PushModule push = JsHost.module("RNAliYunPush");
        // JsHost.call hands the method a promise and returns its answer; resolved holds the raw
        // value.
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), JsHost.call(push::getDeviceId).resolved);
        // Turning the channel off and then on is seen by isPushChannelOn each time.
        assertEquals("{\"code\":0}", JsHost.call(push::turnOffPushChannel).toString());
        assertEquals(false, JsHost.call(push::isPushChannelOn).resolved);
        assertEquals("{\"code\":0}", JsHost.call(push::turnOnPushChannel).toString());
        assertEquals(true, JsHost.call(push::isPushChannelOn).resolved);

        // Binding stores the value in the SDK's preferences and unbinding removes the key.
        assertEquals("{\"code\":0}", JsHost.call(p -> push.bindAccount("u1", p)).toString());
        assertEquals("u1", pushPrefs().getString("account", null));
        assertEquals("{\"code\":0}", JsHost.call(push::unbindAccount).toString());
        assertFalse(pushPrefs().contains("account"));
        assertEquals("{\"code\":0}", JsHost.call(p -> push.bindPhoneNumber("13800000000", p)).toString());
        assertEquals("13800000000", pushPrefs().getString("phoneNumber", null));
        assertEquals("{\"code\":0}", JsHost.call(push::unbindPhoneNumber).toString());
        assertFalse(pushPrefs().contains("phoneNumber"));

        // After binding a, b and c and unbinding a, the list holds b and c; unbinding all leaves
        // an empty string.
        assertEquals("{\"code\":0}", JsHost.call(p -> push.bindDeviceTag(JavaOnlyArray.of("a", "b", "c"), p)).toString());
        assertEquals("{\"code\":0}", JsHost.call(p -> push.unbindDeviceTag(JavaOnlyArray.of("a"), p)).toString());
        assertEquals("b,c", listTags());
        assertEquals("{\"code\":0}", JsHost.call(push::unbindAllDeviceTag).toString());
        assertEquals("", listTags());
    }

    private static String listTags() {
        // A one-element array lets the anonymous callback hand back its value. The value is read
        // right after listTags returns, so the callback must have run by then.
        String[] tags = new String[1];
        PushServiceFactory.getCloudPushService().listTags(1, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                tags[0] = response;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                tags[0] = errorCode;
            }
        });
        return tags[0];
    }

    @Test
    public void blankArgumentsAnswerError() {
        JsHost.startMain();
        PushModule push = JsHost.module("RNAliYunPush");
        // A whitespace-only account counts as empty and is refused with code -1.
        assertEquals("{\"code\":-1,\"msg\":\"account不能为空\"}", JsHost.call(p -> push.bindAccount(" ", p)).toString());
        assertEquals("{\"code\":-1,\"msg\":\"phoneNumber不能为空\"}", JsHost.call(p -> push.bindPhoneNumber("", p)).toString());
        assertEquals("{\"code\":-1,\"msg\":\"tag不能为空\"}", JsHost.call(p -> push.bindDeviceTag(JavaOnlyArray.of(), p)).toString());
        // A null tag list is refused the same way as an empty one.
        assertEquals("{\"code\":-1,\"msg\":\"tag不能为空\"}", JsHost.call(p -> push.unbindDeviceTag(null, p)).toString());
        // Refused calls store nothing.
        assertFalse(pushPrefs().contains("account") || pushPrefs().contains("phoneNumber"));
    }

    @Test
    public void openedNotificationStartsMainWithLaunchOption() {
        // With no MainActivity running, the opened notification becomes the new activity's
        // launchOptions.
        openNotification("{\"id\":\"7\"}");
        assertEquals(OPENED, launchOptions(mainStarted()));
    }

    @Test
    public void openedNotificationReachesRunningMainAsEvent() {
        ActivityController<MainActivity> main = JsHost.startMain();
        openNotification("{\"id\":\"7\"}");
        // A running MainActivity gets the start through onNewIntent and emits onPushNotice with
        // the same payload as launchOptions' pushNotice.
        main.newIntent(mainStarted());
        String event = "RCTDeviceEventEmitter.emit onPushNotice: {\"title\":\"T\",\"summary\":\"S\",\"extra\":{\"id\":\"7\"},\"alert\":true}";
        assertTrue(JsHost.jsLog().toString(), JsHost.jsLog().contains(event));
    }

    @Test
    public void popupActivityRebroadcastsToReceiver() {
        Intent notice = new Intent(JsHost.app(), PushPopupActivity.class).putExtra(MessageReceiver.EXTRA_TITLE, "T")
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "S").putExtra(MessageReceiver.EXTRA_EXTRA_MAP, "{\"id\":\"7\"}");
        // The popup activity finishes at once and re-sends the notice as a broadcast.
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class, notice).setup().get();
        assertTrue(popup.isFinishing());
        // Android 8+ delivers to a manifest receiver only a broadcast that names the package.
        assertEquals(JsHost.app().getPackageName(), shadowOf(JsHost.app()).getBroadcastIntents().get(0).getPackage());
        // Idling delivers that broadcast to the receiver, which then starts MainActivity as
        // before.
        JsHost.idle();
        assertEquals(OPENED, launchOptions(mainStarted()));
    }

    @Test
    public void extraMapParsing() {
        openNotification("{\"id\":\"7\",\"n\":8}");
        // Every extra value becomes a string: the number 8 arrives as "8".
        Map<String, String> extra = ((PushMessage) mainStarted().getSerializableExtra("pushNotice")).getExtra();
        assertEquals(Map.of("id", "7", "n", "8"), extra);
        // A blank extra map still gives a PushMessage, with a null extra; a null map does the
        // same.
        openNotification("  ");
        PushMessage blank = (PushMessage) mainStarted().getSerializableExtra("pushNotice");
        assertNotNull(blank);
        assertNull(blank.getExtra());
        openNotification(null);
        assertNull(((PushMessage) mainStarted().getSerializableExtra("pushNotice")).getExtra());
    }
}
