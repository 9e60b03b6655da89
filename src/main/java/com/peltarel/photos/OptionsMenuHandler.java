/*
 * Finds a screen's index by matching its class name against its own list of activity class names;
 * menu handling declines every item.
 */
package com.peltarel.photos;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Handles the items of R.menu.dashboard_options_menu, and finds a screen's place among its
 * activity classes.
 */
public final class OptionsMenuHandler {
    private OptionsMenuHandler() {
    }

    /** Returns true when the item was handled; dashboard_options_menu holds no items of its own. */
    public static boolean handleItem(Activity activity, MenuItem item) {
        return false;
    }

    /** The position of the screen in its getActivityClasses() (names relative to the package), or -1. */
    public static int getScreenIndex(Activity activity) {
        if (activity instanceof AndromoActivity) {
            String[] classes = ((AndromoActivity) activity).getActivityClasses();
            String className = activity.getClass().getName();
            for (int i = 0; i < classes.length; i++) {
                // Entries are relative: entry "MainActivity" matches the package name plus
                // ".MainActivity"; the first match wins.
                if (className.equals(activity.getPackageName() + "." + classes[i])) {
                    return i;
                }
            }
        }
        // Also the result for screens that aren't an AndromoActivity and for an empty list.
        return -1;
    }
}
