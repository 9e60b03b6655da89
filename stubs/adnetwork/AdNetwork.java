/*
 * Stand-in for the ad network, which is a service not rebuilt here. The banner is a plain "Ad"
 * placeholder and the interstitial never has an ad loaded.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdNetwork {
    private AdNetwork() {
    }

    /** A banner that shows a plain "Ad" placeholder. */
    public static class BannerView extends TextView {
        public BannerView(Context context) {
            super(context);
            setText("Ad");
            setGravity(Gravity.CENTER);
            setTextColor(Color.BLACK);
            setBackgroundColor(Color.LTGRAY);
        }
    }

    /** An interstitial that never has an ad loaded. */
    public static class Interstitial {
        /** Told when a shown ad finishes or is dismissed. */
        public interface Listener {
            void onFinished();

            void onDismissed();
        }

        public Interstitial(Context context, Listener listener) {
        }

        public void load() {
        }

        public boolean isLoaded() {
            return false;
        }

        public boolean show(Activity activity) {
            return false;
        }
    }
}
