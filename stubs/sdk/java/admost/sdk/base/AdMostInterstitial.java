// Stand-in for an AdMost interstitial / rewarded zone: loads at once after init, and a shown ad
// completes (rewarded) and closes at once. AdMost.failAds makes loads and shows fail.
package admost.sdk.base;

import android.app.Activity;

public class AdMostInterstitial {

    private final AdMostAdListener listener;
    private final boolean rewarded;
    private boolean loaded;

    public AdMostInterstitial(Activity activity, String zoneId, boolean rewarded, AdMostAdListener listener) {
        this.rewarded = rewarded;
        this.listener = listener;
    }

    public void refreshAd() {
        loaded = AdMost.getInstance().initialized && !AdMost.failAds;
        listener.onAction(loaded ? AdMostAdListener.LOADED : AdMostAdListener.FAILED);
    }

    public boolean isLoaded() {
        return loaded && !AdMost.failAds;
    }

    public void show() {
        if (!isLoaded()) {
            listener.onAction(AdMostAdListener.FAILED);
            return;
        }
        loaded = false;
        if (rewarded)
            listener.onAction(AdMostAdListener.COMPLETED);
        listener.onAction(AdMostAdListener.CLOSED);
    }

    public void destroy() {
        loaded = false;
    }
}
