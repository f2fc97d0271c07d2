/*
 * Checks the privacy popup on first launch: Accept or Deny stores a policy state and starts the ad
 * SDK with the matching consent. A relaunch must keep that state and consent and must not ask
 * again. The consent is read from the last log line under the AdMost tag.
 */
package com.zalsabex.okey.game.ui.home.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.zalsabex.okey.AppHarness;
import com.zalsabex.okey.base.MApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PrivacyConsentTest extends AppHarness {

    @Test
    public void firstLaunchAsksAndAcceptStartsTheAdsWithConsentThenAndLater() throws Exception {
        launch();
        // State 0 means the popup has not been answered yet, and no ad start has been logged.
        assertEquals(0, MApp.data.user.getPrivacyPolicyState());
        assertNull(adsStarted());
        // Tapping this position opens the policy page.
        touches.run("tap 240 78");
        assertEquals("http://www.studio.example/privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());
        answer("Accept", 1, "consent:true");
    }

    @Test
    public void denyIsStoredAndStartsTheAdsWithoutConsentThenAndLater() throws Exception {
        launch();
        answer("Deny", -1, "consent:false");
    }

    /** Answers the popup, then checks the stored state and the ads' start now and on a new launch. */
    void answer(String button, int state, String consent) throws Exception {
        tap(button);
        assertEquals(state, MApp.data.user.getPrivacyPolicyState());
        waitFor(() -> adsStarted() != null);
        assertEquals(consent, adsStarted());

        // Clears the log so the check after relaunch sees only the new start, not the one from the
        // first launch.
        ShadowLog.clear();
        relaunch();
        waitFor(() -> adsStarted() != null);
        assertEquals(consent, adsStarted());
        assertEquals(state, MApp.data.user.getPrivacyPolicyState());
        assertNull(label("Accept"));
    }

    /** The consent the ad SDK was started with, or null. */
    static String adsStarted() {
        // The greedy pattern drops everything up to the last space, so a message ending in "
        // consent:true" gives "consent:true". The reduce keeps the last log line.
        return ShadowLog.getLogsForTag("AdMost").stream().map(log -> log.msg.replaceAll(".* ", ""))
                .reduce((first, last) -> last).orElse(null);
    }
}
