/*
 * Launcher dashboard: after DashboardActivity's setup it applies title and home state, then wires
 * its open control to start the photo index, with no interstitial since shouldShowInterstitial is
 * false.
 */
package com.peltarel.photos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: a dashboard with one control that opens the photo index.
 */
public class MainActivity extends DashboardActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which has already run setupLayout and so set the content
        // view.
        initScreen();
        findViewById(R.id.open_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentLauncher.launch(MainActivity.this, new Intent(MainActivity.this, Gallery133142.class));
            }
        });
    }

    @Override
    protected boolean hasContentAd() {
        return true;
    }

    @Override
    protected boolean hidesActionBar() {
        return false;
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        // OptionsMenuHandler.getScreenIndex looks this screen up in this array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldShowInterstitial() {
        // So tapping the control starts the index at once.
        return false;
    }

    @Override
    protected void setupLayout() {
        // Holds the open_gallery control wired in onCreate.
        setContentView(R.layout.dashboard_main);
    }
}
