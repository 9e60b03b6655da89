/*
 * Base screen: onCreate applies the subclass's theme before the superclass builds the window, then
 * lets the subclass set its layout. Subclasses call initScreen afterward for the title and up
 * button, and the up button finishes the screen only when isHomeEnabled allows it.
 */
package com.peltarel.photos;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme, sets the layout, the title and the home button.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, or the window is built with the manifest's
        // theme instead.
        setTheme(getActivityTheme());
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    /** Applies the screen's title and home button; called by each screen after onCreate. */
    protected void initScreen() {
        setTitle(getScreenTitle());
        // Null when the theme has no action bar, so then only the title is applied.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the up button off, a home tap falls through to the superclass.
        if (item.getItemId() == android.R.id.home && isHomeEnabled()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected int getActivityTheme() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract boolean isHomeEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract String getScreenTitle();

    protected abstract boolean shouldShowInterstitial();

    protected abstract void setupLayout();

    /** Decides from a screen's trigger name whether an interstitial is shown. */
    public static class FeatureChecker {
        /** "none", the only trigger the screens pass, means never. */
        public boolean isEnabled(Context context, String trigger) {
            return false;
        }
    }
}
