/*
 * Stand-in for React Native's ViewGroupManager: a ViewManager of views that may hold children.
 */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> {
}
