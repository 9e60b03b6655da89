/*
 * A ViewPager with a package-visible field holding the swipe lock; it adds no behaviour of its
 * own.
 */
package com.peltarel.photos;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /** The page whose swipe is locked, if any; cleared when a page is selected. */
    Object swipeLock;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
