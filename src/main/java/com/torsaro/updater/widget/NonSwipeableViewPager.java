/*
 * ViewPager that ignores user touches, so pages change only when code sets the current item. Its
 * constructor uses reflection to replace the pager's private scroller with one that forces every
 * animated page change to last 200 ms.
 */
package com.torsaro.updater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {
    public class FixedDurationScroller extends Scroller {
        public FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override // android.widget.Scroller
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignores the requested duration, so setCurrentItem(2, true) animates over 200 ms
            // however far the pages are apart.
            super.startScroll(startX, startY, dx, dy, 200);
        }
    }

    public NonSwipeableViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        try {
            // Swap the pager's scroller for one with a fixed duration
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(this, new FixedDurationScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.viewpager.widget.ViewPager
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Never intercepting leaves child views free to handle their own touches.
        return false;
    }

    @Override // androidx.viewpager.widget.ViewPager
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Reporting the event as unhandled means swipes never move pages and are passed back up to
        // the parent.
        return false;
    }
}
