/*
 * ViewPager whose touch interception and touch handling swallow IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the superclass and report the event as not consumed.
 */
package com.quanovex.devframework.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 忽略触摸事件处理中抛出的异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Returning false leaves the gesture with the child views instead of the pager.
            return false;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Any other exception type still propagates to the caller.
            return false;
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
    }
}
