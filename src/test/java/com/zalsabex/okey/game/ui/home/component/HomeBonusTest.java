package com.zalsabex.okey.game.ui.home.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;
import com.zalsabex.okey.AppHarness;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.device.TimeServer;
import com.zalsabex.okey.event.SaveSnapshotEvent;
import com.zalsabex.okey.game.base.GameDatabase;
import com.zalsabex.okey.game.base.User;
import com.zalsabex.okey.game.model.BotData;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.game.ui.table.TableScene;
import com.zalsabex.support.common.module.RestModule;

import org.junit.Test;

import java.net.ServerSocket;

import admost.sdk.base.AdMost;

public class HomeBonusTest extends AppHarness {

    /**
     * Counts saves posted on the bus once the test is registered; assertBonus expects exactly one
     * per bonus.
     */
    int snapshots;

    @Subscribe
    public void onSnapshot(SaveSnapshotEvent event) {
        snapshots++;
    }

    @Test
    public void hourlyGiftIsRedeemedThenTheMenuTellsTheTimeLeftOrNoConnection() throws Exception {
        HomeScene home = start();
        User user = MApp.data.user;
        // never given: the first check gives a gift from a bot
        waitFor(() -> user.hasGift);
        assertTrue(user.giftSender instanceof BotData);
        frames(2);
        assertNotNull(label("Gift from " + user.giftSender.getName() + "!"));

        touches.run("tap 408 18");
        // The first launch starts with 1000 chips, so the bonus is what the gift added on top of
        // that.
        assertBonus(home, user, 1000, 200, 290);
        assertFalse(user.hasGift);
        assertNotNull(label("Hourly gift"));
        collect(home);
        // 1000 plus a gift of 200 to 290 gives 1200 to 1290, which the bar shows as 1.2K.
        assertNotNull(label("1.2K"));

        // no gift: the bar opens the gift menu with the time left (the server's clock 90 s on)
        TimeServer.offsetMillis = 90000;
        touches.run("tap 408 18");
        // An hour less 90 s is 58 min 30 s, which shows as "0 h 58 min".
        waitFor(() -> home.giftMenu.message.getText().toString().startsWith("Your next gift is ready in 0 h 58 min"));
        touches.run("wait 0.5; tap 408 18");
        waitFor(() -> !shown(home.giftMenu));

        // or, without the server, that there is no connection
        try (ServerSocket socket = new ServerSocket(0)) {
            RestModule.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        touches.run("tap 408 18");
        waitFor(() -> home.giftMenu.message.getText().toString().equals("Connect to the internet to collect your gift."));
        assertFalse(user.hasGift);
    }

    @Test
    public void watchAndEarnAfterATableGivesTheVideoRewardOrTellsTheError() throws Exception {
        start();
        // a table and back home first: the scenes left behind must be off the bus
        tap("Play");
        tap("Level 1\n10 - 50");
        tap("Start");
        waitFor(() -> scene() instanceof TableScene && scene().isCreated());
        touches.run("wait 1; tap 21 26"); // the table's home button
        tap("Yes");
        waitFor(() -> scene() instanceof HomeScene && scene().isCreated());
        HomeScene home = (HomeScene) scene();
        User user = MApp.data.user;
        long chips = user.chips;
        // Saves from the table visit are dropped so that only the bonus's own save is counted.
        snapshots = 0;
        tap("Watch & Earn");
        waitFor(() -> home.rewardedPopup.getColor().a == 1);
        tap("Watch");
        assertBonus(home, user, chips, 100, 150);
        assertFalse(home.rewardedPopup.isOpened());
        collect(home);

        tap("Watch & Earn");
        waitFor(() -> home.rewardedPopup.getColor().a == 1);
        // From here every ad fails, which is what produces the error message.
        AdMost.failAds = true;
        tap("Watch");
        assertNotNull(label("No video is available right now. Please try again later."));
        tap("OK");
        touches.run("tap 360 180");
        waitFor(() -> !shown(home.rewardedPopup));
        // no video available: nothing is offered
        tap("Watch & Earn");
        // Gives the popup time to appear if it were going to.
        frames(20);
        assertFalse(shown(home.rewardedPopup));
    }

    /** Launches, accepts the policy (the ads start), closes the Okey Live popup, listens for snapshots. */
    HomeScene start() throws Exception {
        HomeScene home = launch();
        tap("Accept");
        waitFor(() -> label("Accept") == null);
        touches.run("tap 370 190");
        waitFor(() -> !shown(home.okeyLivePopUp));
        // Registered only after launch, so saves made during start-up are not counted.
        MAct.getBus().register(this);
        return home;
    }

    void collect(HomeScene home) throws Exception {
        tap("Collect");
        waitFor(() -> !shown(home.bonusPopup));
    }

    /** A bonus in the range was added, shown, saved and sent to the cloud snapshot. */
    void assertBonus(HomeScene home, User user, long chips, long min, long max) throws Exception {
        long bonus = user.chips - chips;
        assertTrue(bonus >= min && bonus <= max);
        // The bonus label, the single save and the fully opaque popup can arrive in any order, so
        // all three are awaited together.
        waitFor(() -> label("+" + bonus) != null && snapshots == 1 && home.bonusPopup.getColor().a == 1);
        // A new GameDatabase reads what was stored, so this proves the chips were saved and not
        // only held in memory.
        assertEquals(user.chips, new GameDatabase().user.chips);
    }
}
