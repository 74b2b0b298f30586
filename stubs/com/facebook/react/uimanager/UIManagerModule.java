/*
 * Stand-in for React Native's UIManagerModule (native module "UIManager"), the legacy UI manager:
 * what JS's React renderer calls. createView makes a view through the view manager named
 * className (createViewInstance with a ThemedReactContext over the root view's context, the tag as
 * view id) and applies its @ReactProp setters from props; updateView applies props again;
 * dispatchCommand routes a command to the view manager's receiveCommand; dropView and
 * removeRootView call onDropViewInstance. Views are not laid out in the root view.
 */
package com.facebook.react.uimanager;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class UIManagerModule extends ReactContextBaseJavaModule implements UIManager {
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final Map<Integer, View> mRootViews = new HashMap<>();
    private final Map<Integer, CreatedView> mViews = new LinkedHashMap<>();
    // Root tags are 1, 11, 21...; JS numbers its other views apart from these.
    private int mNextRootTag = 1;

    private static class CreatedView {
        final View view;
        final ViewManager manager;
        final int rootTag;

        CreatedView(View view, ViewManager manager, int rootTag) {
            this.view = view;
            this.manager = manager;
            this.rootTag = rootTag;
        }
    }

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager viewManager : viewManagers) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public int addRootView(View rootView) {
        int tag = mNextRootTag;
        mNextRootTag += 10;
        mRootViews.put(tag, rootView);
        return tag;
    }

    /** Drops every view created under the root, then forgets the root. */
    public void removeRootView(int rootViewTag) {
        for (Integer tag : new ArrayList<>(mViews.keySet())) {
            if (mViews.get(tag).rootTag == rootViewTag) {
                dropView(tag);
            }
        }
        mRootViews.remove(rootViewTag);
    }

    /**
     * rootViewTag names the root view whose context the view gets; with no such root (no React
     * activity) the view gets the application's React context.
     */
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        if (mViews.containsKey(tag)) {
            throw new IllegalViewOperationException("View with tag " + tag + " already exists");
        }
        ViewManager viewManager = mViewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalViewOperationException("No ViewManager found for class " + className);
        }
        View rootView = mRootViews.get(rootViewTag);
        Context base = rootView != null ? rootView.getContext() : getReactApplicationContext();
        // The view is made and its props are applied at once on the calling thread, where React
        // Native only queues the operation for the UI thread.
        View view = viewManager.createView(tag, new ThemedReactContext(getReactApplicationContext(), base));
        mViews.put(tag, new CreatedView(view, viewManager, rootViewTag));
        if (props != null) {
            viewManager.updateProperties(view, props);
        }
    }

    public void updateView(int tag, String className, ReadableMap props) {
        // The className argument is ignored here, and the manager that created the tag is used;
        // React Native looks the manager up by className and throws for an unknown one.
        CreatedView created = created(tag, "updateView");
        created.manager.updateProperties(created.view, props);
    }

    /** What unmounting the view's component leads to: onDropViewInstance, and the tag is free. */
    public void dropView(int tag) {
        CreatedView created = created(tag, "dropView");
        mViews.remove(tag);
        created.manager.onDropViewInstance(created.view);
    }

    @Override
    public View resolveView(int reactTag) {
        CreatedView created = mViews.get(reactTag);
        if (created != null) {
            return created.view;
        }
        View rootView = mRootViews.get(reactTag);
        if (rootView == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + reactTag + " which doesn't exist");
        }
        return rootView;
    }

    @Override
    public void dispatchCommand(int reactTag, int commandId, ReadableArray commandArgs) {
        CreatedView created = created(reactTag, "dispatchCommand");
        // receiveCommand runs at once on the calling thread, where React Native queues view
        // commands and runs them on the UI thread.
        created.manager.receiveCommand(created.view, commandId, commandArgs);
    }

    @Override
    public void dispatchCommand(int reactTag, String commandId, ReadableArray commandArgs) {
        CreatedView created = created(reactTag, "dispatchCommand");
        created.manager.receiveCommand(created.view, commandId, commandArgs);
    }

    private CreatedView created(int tag, String operation) {
        CreatedView created = mViews.get(tag);
        if (created == null) {
            throw new IllegalViewOperationException("Unable to execute operation " + operation + " on view with tag: " + tag + ", since the view does not exist");
        }
        return created;
    }
}
