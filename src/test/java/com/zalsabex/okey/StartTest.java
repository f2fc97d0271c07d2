/*
 * Checks that a first launch creates a new user and opens the home screen with the name, gold,
 * gift bar, play button and privacy prompt showing.
 */
package com.zalsabex.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.ui.home.HomeScene;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void firstLaunchReachesTheHomeScreenWithANewUser() throws Exception {
        HomeScene home = launch();

        assertNotNull(MApp.data.user);
        assertEquals(0, MApp.data.user.getPrivacyPolicyState());
        assertNotNull(label(MApp.data.user.name));
        // 1K is the starting gold of 1000 in short form.
        assertNotNull(label("1K"));
        assertTrue(shown(home.giftBar));
        assertNotNull(label("Play"));
        assertNotNull(label("Accept"));
    }
}
