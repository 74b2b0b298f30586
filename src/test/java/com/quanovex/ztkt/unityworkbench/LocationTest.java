/*
 * Exercises the AMapLocationView native view against the real location SDK, with Robolectric's
 * shadow LocationManager as the GPS source. Each test boots the app, enables location and the GPS
 * provider, and creates a view under the first React root. It then sends startLocation or
 * stopLocation through RRNUIManager and feeds GPS readings with simulateLocation. Results are
 * judged by what reached JS, read as receiveEvent lines from the ReactNativeJS log, and by the
 * SDK's GPS subscriptions on the shadow. The SDK works on its own looper thread and posts back to
 * the main one, so every wait goes through pump, which idles all loopers until a condition holds
 * or a timeout passes.
 */
package com.quanovex.ztkt.unityworkbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.quanovex.devframework.rn.core.nativemodule.UiManagerModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Issue 7: the AMapLocationView view manager, created through the UI manager and driven by
 * RRNUIManager.dispatchViewManagerCommand, over the real AMap SDK with Robolectric's GPS.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * React tag of the view under test. The expected event text begins with receiveEvent 3, which
     * is this same tag.
     */
    private static final int TAG = 3;
    /**
     * Order matters: answerPermissions passes its results in this order, coarse first and then
     * fine.
     */
    private static final String[] PERMS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /** GPS only and no address: the SDK then needs no network. */
    private static final Object[] GPS_ONLY = {"locationMode", "Device_Sensors", "needAddress", false};
    /**
     * What startLocation settles with when permission is missing. It is compared as text, so key
     * order and spacing must match exactly.
     */
    private static final String DENIED = "{\"code\":-1,\"msg\":\"启动失败:定位权限未开启\"}";

    private MainActivity activity;
    private LocationManager lm;
    private UIManagerModule ui;
    private int rootTag;

    @Before
    public void setUp() {
        // The resumed activity brings up the React root, which rootTag below depends on.
        activity = JsHost.startMain().get();
        lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on and the GPS provider enabled, so the SDK's GPS subscriptions
        // show up in gpsRequests.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ui = JsHost.reactContext().getNativeModule(UIManagerModule.class);
        // The first child of the content view is the ReactRootView, and its tag is the parent of
        // every view made by createView.
        rootTag = ((ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getRootViewTag();
    }

    @Test
    public void viewIsRegisteredAndItsOptionsReachTheClient() throws Exception {
        // The view manager is known to the instance manager by its JS name.
        assertTrue(JsHost.app().getReactNativeHost().getReactInstanceManager().getViewManagerNames().contains("AMapLocationView"));
        started("locationMode", "Device_Sensors", "needAddress", false, "interval", 5000, "onceLocation", true, "mockEnable", true);
        // interval 5000: a fix 2 s in is held back, one 6 s in is sent; mockEnable: Robolectric's
        // fix (no satellites) counts as a mock one and is still delivered
        assertFalse(sendFix(fix(false), 2));
        assertTrue(sendFix(fix(false), 4));
        // The logged call carries the tag 3 and the event name as literal text.
        assertTrue(events().get(0).startsWith("RCTEventEmitter.receiveEvent 3 onLocationChange: "));
        // onceLocation: the SDK stops listening to GPS after that fix
        assertTrue(gpsRequests().isEmpty());
    }

    @Test
    public void startLocationSendsEachFixToJs() throws Exception {
        started(GPS_ONLY);
        // Real readings are delivered even with mockEnable off. Readings 2 s apart match the
        // default interval of 2000 ms.
        assertTrue(sendFix(fix(true), 2));
        assertTrue(sendFix(fix(true), 2));
        // Exactly two events, one per reading, with none repeated.
        assertEquals(2, events().size());
        String event = events().get(1);
        assertTrue(event, event.startsWith("RCTEventEmitter.receiveEvent 3 onLocationChange: {"));
        // GCJ-02 of the WGS-84 fix, rounded to 8 places (the SDK gives 39.910119996899425)
        assertTrue(event, has(event, "latitude", "39.91012") && has(event, "longitude", "116.40373059"));
        // Accuracy 5 and altitude 50 come straight from the reading, and locationType is 1 for
        // this GPS reading.
        assertTrue(event, has(event, "provider", "\"gps\"") && has(event, "coordType", "\"GCJ02\"")
                && has(event, "accuracy", "5") && has(event, "altitude", "50") && has(event, "locationType", "1"));
    }

    @Test
    public void sdkErrorSendsLocationError() throws Exception {
        // mockEnable stays false (the view's default): the SDK reports repeated mock fixes as error 15
        started(GPS_ONLY);
        // Four readings produce no event at all before the error event appears on the fifth.
        for (int i = 0; i < 4; i++) {
            assertFalse(sendFix(fix(false), 2));
        }
        assertTrue(sendFix(fix(false), 2));
        String event = events().get(0);
        assertTrue(event, event.startsWith("RCTEventEmitter.receiveEvent 3 onLocationError: {\"code\":15,\"message\":\""));
        // The error event carries a non-empty message from the SDK.
        assertFalse(event, event.contains("\"message\":\"\""));
    }

    @Test
    public void startLocationAsksForPermissionsThenStarts() throws Exception {
        // Unlike started(), nothing is granted beforehand, so startLocation has to ask for
        // permission.
        create(TAG, GPS_ONLY);
        JsHost.Answer answer = startAsking(TAG);
        // The promise is still pending, because it is settled only after the permission result
        // arrives.
        assertFalse(answer.done);
        assertEquals(List.of(PERMS), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The app-wide grant is set before the result callback, so any checks made after the
        // callback also see both permissions.
        shadowOf(JsHost.app()).grantPermissions(PERMS);
        answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("{\"code\":0}", answer.await().toString());
        // GPS subscriptions appear only after the grant, and pump waits up to 5 s for the SDK's
        // thread.
        assertTrue(pump(() -> !gpsRequests().isEmpty(), 5000));
        // No dialog is shown when permission is granted.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedPermissionsResolveErrorAndShowOneDialog() throws Exception {
        create(TAG, GPS_ONLY);
        create(TAG + 2, GPS_ONLY);
        // two views start before the user answers: one request, both promises answered
        JsHost.Answer first = startAsking(TAG);
        JsHost.Answer second = startAsking(TAG + 2);
        // A single result answers both pending promises, because only one permission request was
        // made.
        answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals(DENIED, first.await().toString());
        assertEquals(DENIED, second.await().toString());
        // Two denials produce one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请开启定位权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog is dismissed and the looper idled, so the next denial's dialog counts as a
        // new one.
        dialog.dismiss();
        JsHost.idle();
        // coarse only: still a denial, with a new dialog
        JsHost.Answer partial = startAsking(TAG);
        // Coarse granted and fine denied still counts as a denial.
        answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(DENIED, partial.await().toString());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // No denial in this test ever leads to a GPS subscription.
        assertTrue(gpsRequests().isEmpty());
    }

    @Test
    public void stopLocationStopsTheClient() throws Exception {
        started(GPS_ONLY);
        // stopLocation resolves with code 0, after which the SDK drops its GPS subscription.
        assertEquals("{\"code\":0}", command(TAG, "stopLocation").toString());
        assertTrue(pump(() -> gpsRequests().isEmpty(), 5000));
        // A real reading after stopping produces no event.
        assertFalse(sendFix(fix(true), 2));
        // The same view can be started again after it was stopped.
        assertEquals("{\"code\":0}", command(TAG, "startLocation").toString());
        assertTrue(pump(() -> !gpsRequests().isEmpty(), 5000));
        assertTrue(sendFix(fix(true), 2));
    }

    @Test
    public void droppingTheViewDestroysTheClient() throws Exception {
        // A snapshot taken first, so that only the thread the SDK starts for this view is counted.
        Set<Thread> before = sdkThreads();
        started(GPS_ONLY);
        Set<Thread> threads = sdkThreads();
        threads.removeAll(before);
        assertEquals(1, threads.size());
        // The view is dropped through the UI manager without a stopLocation, and this alone ends
        // both the GPS subscription and that thread.
        ui.dropView(TAG);
        assertTrue(pump(() -> gpsRequests().isEmpty(), 5000));
        assertTrue(pump(() -> !threads.iterator().next().isAlive(), 5000));
        assertFalse(sendFix(fix(true), 2));
    }

    @Test
    public void locationOptionMapping() throws Exception {
        // Created with no options, so the option read back holds the view's defaults.
        create(TAG);
        AMapLocationClientOption option = option(TAG);
        // the view's defaults
        assertEquals(AMapLocationMode.Hight_Accuracy, option.getLocationMode());
        assertTrue(option.isNeedAddress() && option.isWifiScan() && option.isGpsFirst());
        assertFalse(option.isOnceLocation() || option.isOnceLocationLatest() || option.isLocationCacheEnable() || option.isMockEnable());
        assertEquals(2000, option.getInterval());
        // battery_saving in lower case still maps to Battery_Saving, and DEVICE_SENSORS below maps
        // the same way, so mode names match regardless of case.
        ui.updateView(TAG, "AMapLocationView", JavaOnlyMap.of("locationOption", JavaOnlyMap.of("needAddress", false,
                "locationMode", "battery_saving", "onceLocation", true, "onceLocationLatest", true, "wifiScan", false,
                "gpsFirst", false, "locationCacheEnable", true, "interval", 1000, "mockEnable", true)));
        option = option(TAG);
        assertEquals(AMapLocationMode.Battery_Saving, option.getLocationMode());
        assertFalse(option.isNeedAddress() || option.isWifiScan() || option.isGpsFirst());
        assertTrue(option.isOnceLocation() && option.isOnceLocationLatest() && option.isLocationCacheEnable() && option.isMockEnable());
        assertEquals(1000, option.getInterval());
        // JS spells High_Accuracy (the SDK Hight_Accuracy); an unknown mode, a missing key or a
        // value of the wrong type leaves the option as it was
        String[][] modes = {{"High_Accuracy", "Hight_Accuracy"}, {"DEVICE_SENSORS", "Device_Sensors"}, {"Fast", "Device_Sensors"}};
        // Each row gives the JS value and the expected SDK name. Rows depend on order: Fast is
        // unknown, so it keeps Device_Sensors from the row before. interval is sent as the string
        // "3000", which is the wrong type, so 1000 stays.
        for (String[] mode : modes) {
            ui.updateView(TAG, "AMapLocationView", JavaOnlyMap.of("locationOption", JavaOnlyMap.of("locationMode", mode[0], "interval", "3000")));
            assertEquals(mode[0], mode[1], option(TAG).getLocationMode().name());
        }
        assertEquals(1000, option(TAG).getInterval());
        // onceLocation is absent from these updates and keeps the true it was given earlier.
        assertTrue(option(TAG).isOnceLocation());
    }

    private void create(int tag, Object... option) {
        // Options are wrapped under the locationOption prop. With no arguments the inner map is
        // empty and the defaults apply.
        ui.createView(tag, "AMapLocationView", rootTag, JavaOnlyMap.of("locationOption", JavaOnlyMap.of(option)));
    }

    /** With both permissions granted: the view is made, startLocation resolves, the SDK listens to GPS. */
    private void started(Object... option) throws InterruptedException {
        // Both permissions are granted up front, so startLocation resolves without asking.
        shadowOf(JsHost.app()).grantPermissions(PERMS);
        create(TAG, option);
        assertEquals("{\"code\":0}", command(TAG, "startLocation").toString());
        assertTrue(pump(() -> !gpsRequests().isEmpty(), 5000));
    }

    private JsHost.Answer command(int tag, String name) {
        UiManagerModule module = JsHost.module("RRNUIManager");
        // The command name is passed as a Dynamic string, and the command takes no arguments.
        return JsHost.call(promise -> module.dispatchViewManagerCommand(tag, new DynamicFromObject(name), JavaOnlyArray.of(), promise));
    }

    /** startLocation without the permissions: the promise waits for the user's answer. */
    private JsHost.Answer startAsking(int tag) {
        JsHost.Answer answer = new JsHost.Answer();
        ((UiManagerModule) JsHost.module("RRNUIManager")).dispatchViewManagerCommand(tag, new DynamicFromObject("startLocation"), JavaOnlyArray.of(), answer.promise);
        JsHost.idle();
        return answer;
    }

    private void answerPermissions(int coarse, int fine) {
        // Reuses the request code of the last permission request, so the activity routes the
        // result back to the waiting views.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, PERMS, new int[]{coarse, fine});
        JsHost.idle();
    }

    private AMapLocationClientOption option(int tag) throws Exception {
        Object view = ui.resolveView(tag);
        // getMethod finds only public methods, and setAccessible lets the call go through even
        // when the view's class itself is not public.
        Method getter = view.getClass().getMethod("getLocationOption");
        getter.setAccessible(true);
        return (AMapLocationClientOption) getter.invoke(view);
    }

    private List<?> gpsRequests() {
        // One entry per active GPS subscription, so an empty list means the SDK has stopped
        // listening.
        return shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER);
    }

    /** The SDK's worker threads now running. */
    private static Set<Thread> sdkThreads() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only threads with the name the SDK gives its worker.
        threads.removeIf(thread -> !thread.getName().equals("amapLocManagerThread"));
        return threads;
    }

    /** A GPS fix; real: with satellites and altitude, so that the SDK takes it for no mock one. */
    private static Location fix(boolean real) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        // Fixed WGS-84 coordinates. Events report them converted to GCJ-02, as checked in
        // startLocationSendsEachFixToJs.
        loc.setLatitude(39.9087243512);
        loc.setLongitude(116.3974799);
        loc.setAccuracy(5f);
        if (real) {
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            loc.setExtras(extras);
            loc.setAltitude(50);
        }
        return loc;
    }

    /** Lets the seconds pass, gives the fix to the GPS provider; true: an event reached JS. */
    private boolean sendFix(Location loc, int seconds) throws InterruptedException {
        int before = events().size();
        // idleFor moves Robolectric's clock forward, so the time stamps set next fall that many
        // seconds after the previous reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The reading is stamped after the clock has moved and is then handed to the GPS provider.
        shadowOf(lm).simulateLocation(loc);
        // Returns true only if a new event arrives within 2.5 s.
        return pump(() -> events().size() > before, 2500);
    }

    private static boolean has(String event, String key, String value) {
        // The value must be followed by a comma or a closing brace, so it matches the whole value.
        // For example, accuracy 5 does not match 50 or 5.5.
        return event.contains("\"" + key + "\":" + value + ",") || event.contains("\"" + key + "\":" + value + "}");
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String message : JsHost.jsLog()) {
            // Keeps only event emissions and skips any other lines logged under the tag.
            if (message.startsWith("RCTEventEmitter.receiveEvent")) {
                events.add(message);
            }
        }
        return events;
    }

    /** The SDK works on its own HandlerThread and posts to the main looper: idles both. */
    private static boolean pump(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // The deadline is kept in nanoseconds, so a timeout of 5000 ms becomes 5,000,000,000 ns.
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is skipped here, because JsHost.idle runs it just below.
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            JsHost.idle();
            // The sleep gives the SDK's real threads time to post their work.
            Thread.sleep(20);
        }
        return true;
    }
}
