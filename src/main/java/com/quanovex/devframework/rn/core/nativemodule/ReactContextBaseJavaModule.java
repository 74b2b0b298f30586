/*
 * Base for the framework's native modules; it lets a module start an activity and get its result
 * in a per-call lambda. One shared static listener is added once to each React context.
 * startActivityForResult pushes the lambda onto a static list that all modules share and launches
 * with request code 80. When a code-80 result arrives, the listener pops the newest lambda and
 * runs it. Results are therefore matched to calls last-in-first-out, which pairs them correctly
 * while only one such activity is open at a time.
 */
package com.quanovex.devframework.rn.core.nativemodule;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactContextBaseJavaModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    /**
     * Kept so subclasses can use the ReactApplicationContext directly, for example for its content
     * resolver or package name.
     */
    protected ReactApplicationContext context;
    /**
     * Static and shared across all modules; every add and remove is done while holding its own
     * lock.
     */
    private static final List<ActivityResultCall> activityResultCallList = new ArrayList<>();

    private static final ActivityEventListener activityEventListener = new UnifyActivityEventListener();

    // The React context the listener was last added to; a reload builds the modules on a new one.
    private static volatile ReactApplicationContext listenedContext = null;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // Double-checked so only one listener is added to each React context, by the first module
        // constructed on it.
        if (listenedContext != reactContext) {
            synchronized (ReactContextBaseJavaModule.class) {
                if (listenedContext != reactContext) {
                    reactContext.addActivityEventListener(activityEventListener);
                    listenedContext = reactContext;
                }
            }
        }
    }

    /**
     * The lambda is registered before the launch so it is already waiting when the result arrives.
     */
    protected void startActivityForResult(Intent intent, ActivityResultCall activityResultCall) {
        synchronized (activityResultCallList) {
            activityResultCallList.add(activityResultCall);
        }
        getCurrentActivity().startActivityForResult(intent, 80);
    }

    static class UnifyActivityEventListener implements ActivityEventListener {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            if (requestCode == 80) {
                // A code-80 result with no waiting lambda is dropped.
                if (activityResultCallList.isEmpty()) {
                    return;
                }
                // The most recently registered callback receives the result
                ActivityResultCall activityResultCall;
                synchronized (activityResultCallList) {
                    activityResultCall = activityResultCallList.remove(activityResultCallList.size() - 1);
                }
                // Runs after the lock is released, and the lambda has already been removed, so it
                // is called only once.
                activityResultCall.onCall(activity, resultCode, intent);
            }
        }

        @Override
        public void onNewIntent(Intent intent) {

        }
    }

    public interface ActivityResultCall {

        void onCall(Activity activity, int resultCode, Intent intent);
    }
}
