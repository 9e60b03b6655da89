package com.peltarel.photos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base for interstitial helpers. getStatus() decides whether the caller's callback runs before
 * display, after display, on finish or on dismissal.
 */
public abstract class InterstitialHelperBase
{
    /** Shared context for the helpers. */
    static Context appContext;
    /** True to display interstitials */
    boolean enabled = true;
    /** Loads ads */
    protected abstract void load();
    /** Indicates whether the ad is ready to be displayed */
    protected abstract boolean isReady();
    /** Causes the ad to be displayed */
    protected abstract boolean show(Activity activity);
    /**
     * Returns true if the ad will be shown.
     * @return True if the ad will be shown. Otherwise false.
     */
    protected abstract boolean isLoaded();
    /**
     * Returns an InterstitialState value that decides when the pending action runs.
     * @return The current status of the ad
     */
    protected abstract int getStatus();

    /** The method to use for executing actions when the ad has been shown or when it couldn't be shown. */
    private Runnable pendingAction;

    /** Performs any actions scheduled by the caller. */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Cleared after running, so each callback runs at most once.
            pendingAction = null;
        }
    }

    /**
     * Provides the capability to load and display the interstitial ad, and to run a callback after the ad has been handled.
     * This provides a way to connect an action with the end of the ad provided by this class, so that any actions that were
     * suspended when this ad showed can be resumed in a timely manner.
     * @param callback
     *        This provides the callback that will be called after the ad is no longer being displayed or in case it
     *        fails to display -- finished, dismissed, or otherwise.
     * @return True if the ad will be shown
     */
    public final boolean showWithCallback(Runnable callback)
    {
        // Replaces any earlier callback that has not run yet.
        pendingAction = callback;

        if (getStatus() == InterstitialState.IMMEDIATE)
        {
            runPendingAction();

            // Alert the ad machine
            AdManager.onInterstitialDone();
        }

        // With IMMEDIATE the callback has already been cleared, so it does not run again here.
        // Only isLoaded() is reported; show() is not called here.
        boolean willShow = isLoaded();
        if (!willShow || getStatus() == InterstitialState.AFTER_SHOW)
        {
            runPendingAction();

            // Alert the ad machine
            AdManager.onInterstitialDone();
        }

        return willShow;
    }

    protected void onHidden()
    {
    }

    /** Fires the pending callback if requested and alerts the ad machine. */
    protected final void onFinished()
    {
        // Only ON_FINISH runs the callback here; ON_DISMISS waits for onDismissed.
        // AdManager is notified on every call.
        if (getStatus() == InterstitialState.ON_FINISH)
        {
            runPendingAction();
        }
        AdManager.onInterstitialDone();
    }

    /** Fires the pending callback if requested and alerts the ad machine. */
    protected final void onDismissed()
    {
        if (getStatus() == InterstitialState.ON_DISMISS)
        {
            runPendingAction();
        }

        // Alert the ad machine
        AdManager.onInterstitialDone();
    }

    /** Relays audio state changes */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if ("".equals(intent.getAction()))
                {
                    String state = intent.getStringExtra("");
                    switch (AudioPlayer.PlaybackState.valueOf(state))
                    {
                        case Paused:
                            // The service has been paused.
                            if (audioPending)
                            {
                                currentAudio = intent.getParcelableExtra("");
                                audioPending = false;
                            }
                            break;
                    }
                }
            }
        }
    }

    /** The audio item reported when playback paused. */
    static AudioItem currentAudio;
    /** True while we are waiting for the audio player to report a pause. */
    static boolean audioPending;
    /** Used to listen for responses from our media player code. */
    static AudioServiceReceiver audioReceiver;
}
