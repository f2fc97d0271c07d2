// Stand-in for the AdMost ad SDK (admost.sdk.base.AdMost): no ads are fetched or drawn.
package admost.sdk.base;

import android.app.Activity;
import android.util.Log;

/** Holds the init state; the lifecycle calls do nothing but onDestroy, which ends it. */
public class AdMost {

    /** A test sets this to make every ad load and show fail. */
    public static boolean failAds;

    private static final AdMost INSTANCE = new AdMost();
    boolean initialized;

    public static AdMost getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, boolean userConsent) {
        initialized = true;
        Log.d("AdMost", "init " + appId + " consent:" + userConsent);
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        initialized = false;
    }

    public void onBackPressed(Activity activity) {
    }
}
