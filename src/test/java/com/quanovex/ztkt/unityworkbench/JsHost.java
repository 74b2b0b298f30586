/*
 * Plays the part of the JS side and the device under Robolectric: it boots the app's activity and
 * React host, hands native modules a PromiseImpl, and spins the main looper until that promise
 * settles. Tests call startMain first, because reactContext, module and call all depend on the
 * React context that the resumed activity brings up. jsLog reads back what the app logged for JS,
 * so tests can inspect the events that were emitted.
 */
package com.quanovex.ztkt.unityworkbench;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Test helper: does what JS and the device would do. Starts the real MainApplication (from the
 * manifest) and MainActivity, calls modules with a PromiseImpl, and reads what reached JS.
 */
public final class JsHost {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private JsHost() {
    }

    public static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds and resumes MainActivity, which starts the React host, on a device whose shared
     * storage is mounted. Robolectric gives each test new folders, while FileProvider keeps the
     * folders it saw first for the whole process: its cache is emptied here.
     */
    public static ActivityController<MainActivity> startMain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            // Reads FileProvider's private static cache by reflection. If the field is missing,
            // the test fails at once with an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // setup() drives the activity through create, start and resume, which brings up the React
        // host.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static ReactContext reactContext() {
        // Goes through the application's ReactNativeHost, so it returns the context of the
        // instance the activity started.
        return ((ReactApplication) app()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(String jsName) {
        // The cast is unchecked: the caller's target type decides T, and a wrong type fails with
        // ClassCastException at the assignment.
        return (T) reactContext().getNativeModule(jsName);
    }

    /** Calls a module method with a promise and waits (main looper and worker threads) for its answer. */
    public static Answer call(Consumer<Promise> method) {
        Answer answer = new Answer();
        // The method may settle the promise right away, and await then returns after a single
        // idle.
        method.accept(answer.promise);
        return answer.await();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was sent to JS (the stand-in host logs it under ReactNativeJS). */
    public static List<String> jsLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static final class Answer {
        public volatile boolean done;
        public volatile Object resolved;
        public volatile Object rejected;
        /**
         * Only the first argument of resolve or reject is kept. done is written last and is
         * volatile, so a thread that sees done also sees the value.
         */
        public final Promise promise = new PromiseImpl(args -> {
            resolved = args[0];
            done = true;
        }, args -> {
            rejected = args[0];
            done = true;
        });

        public Answer await() {
            // After 20 s it gives up without failing, and the caller then sees done as false and
            // null values.
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                // Runs tasks posted to the main looper, where replies are delivered. The 10 ms
                // sleep leaves time for worker threads to post.
                idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // One last idle, so that tasks posted along with the answer also run before the caller
            // checks.
            idle();
            return this;
        }

        /** The resolved or rejected value as text (maps and arrays print as JSON-like text). */
        @Override
        public String toString() {
            return String.valueOf(rejected != null ? rejected : resolved);
        }
    }
}
