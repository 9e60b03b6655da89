/*
 * Base for dashboard screens. On creation it either hides the action bar, or keeps it and stores
 * in selectedIndex the position in getActivityClasses() of the entry naming the running subclass.
 * It then shows a content banner when the subclass asks for one and reports the new screen to
 * AdManager. The options menu adds a share action to the inflated dashboard menu. Selection sends
 * share to ShareIntents; other items go to OptionsMenuHandler first and then to the base class.
 * Subclasses choose the action bar and banner behaviour through the two abstract flags.
 */
package com.peltarel.photos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends AndromoActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this returns true the index search below is skipped, so selectedIndex keeps its
        // previous value, -1 by default.
        if (hidesActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar() returns null when the theme supplies no action bar, so hide()
            // is only called on a real bar.
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // The search runs only while selectedIndex is unset (-1) and only when the action bar
            // is kept. Entries in getActivityClasses() are names relative to the package, so the
            // class com.peltarel.photos.Foo matches the entry "Foo". If nothing matches,
            // selectedIndex stays -1.
            if (selectedIndex == -1) {
                // Find the position of this activity in the list of activity classes
                String[] classes = getActivityClasses();
                boolean matchFound = false;
                String className = getClass().getName();
                String packageName = getPackageName() + ".";
                int counter = 0;
                final int max = classes.length;
                // The loop stops right after the first match, leaving counter one past it. With
                // entries {"Home", "Gallery"} and class com.peltarel.photos.Gallery, the match is
                // found at counter 1 and counter ends at 2.
                while (counter < max && !matchFound) {
                    matchFound = className.equals(packageName + classes[counter]);
                    counter++;
                }
                // Subtracting one turns the post-incremented counter back into the matched
                // position, 1 in that example. With duplicate entries the first one wins.
                if (matchFound)
                    selectedIndex = counter - 1;
            }


        }

        // The layout must contain R.id.contentAdLayout whenever hasContentAd() returns true,
        // because the view is only looked up then.
        if (hasContentAd()) {
            LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
            AdManager.showBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
        }
        // Runs on every creation, whether or not a banner was requested.
        AdManager.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after inflation. Its id R.id.share is what
        // onOptionsItemSelected matches first.
        MenuItem shareItem = menu.add(0, R.id.share,
                0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareItem
                    .setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both the image and background drawables drops the activity's references to
        // them. Nothing happens while the field is null.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Starts true so the share case reports handled. Only the default branch can make it
        // false, when neither OptionsMenuHandler nor the base class claims the item.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareIntent = ShareIntents.createShareIntent(this);
                startActivity(shareIntent);
                break;


            default:
                if (!OptionsMenuHandler.handleItem(this, item)) {
                    if (!super.onOptionsItemSelected(item)) {
                        handled = false;
                    }
                }
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {


        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean hasContentAd();

    protected abstract boolean hidesActionBar();

    /**
     * Position of this screen in getActivityClasses(), or -1 when unknown. It is package-private,
     * so other classes in the package can read it.
     */
    int selectedIndex = -1;

    private ImageView backgroundImage;

}
