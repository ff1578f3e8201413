/*
 * Two constructors cover creation in code and XML inflation; neither touch override calls super.
 */
package com.dorlelia.calleridthame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// pages change only through setCurrentItem (the bottom buttons): swiping is off
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false never takes touches away from the child pages, so their own clicks and
     * scrolls still work.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false leaves every touch on the pager itself unconsumed, so no drag or fling ever
     * starts.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
