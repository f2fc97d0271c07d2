/*
 * Drives the home scene with simulated taps and checks that each menu entry opens its panel and
 * that each outside link starts an activity with the expected address. It also checks the profile
 * figures, the store link in the popup shown on arrival, and the quit dialog on back. Most tests
 * launch and then call dismissPopups, which accepts the policy and closes the arrival popup,
 * before they touch the menu. Addresses are read from Robolectric's queue of started intents, so
 * each page() call uses up one intent.
 */
package com.zalsabex.okey.game.ui.home.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.okey.AppHarness;
import com.zalsabex.okey.R;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.base.User;
import com.zalsabex.okey.game.ui.home.HomeScene;

import org.junit.Test;

public class HomeMenuTest extends AppHarness {

    /**
     * These are the expected addresses for two routes: the credits page buttons and the home menu
     * buttons of the same names.
     */
    static final String FACEBOOK = "https://www.facebook.com/examplegamespage", STUDIO = "http://www.studio.example";

    @Test
    public void homeMenuOpensThePanelsAndThePages() throws Exception {
        // The home menu only responds once both launch popups are gone.
        HomeScene home = dismissPopups(launch());
        openAndClose("Play", home.roomSelector);
        openAndClose("Settings", home.settingsMenu);
        openAndClose("Store", home.storeMenu);
        openAndClose("Info", home.infoMenu);
        openAndClose("Help", home.helpPanel);
        openAndClose("Profile", home.profileMenu);
        // The profile panel has two openers, its menu label and the profile bar's invisible
        // button, and each is checked.
        openAndClose(home.profileBar.getInvisibleButton(), home.profileMenu);

        // the title opens the credits: their page buttons, then the home menu's
        tap(home.homeButtons.getChild(0));
        // Waits until the credits have fully faded in (alpha 1) before tapping the page buttons at
        // fixed positions.
        waitFor(() -> home.creditsMenu.getColor().a == 1);
        touches.run("tap 180 65");
        assertEquals(FACEBOOK, page());
        touches.run("tap 300 65");
        assertEquals(STUDIO, page());
        // This position is the same cancel button that openAndClose uses to close panels.
        touches.run("tap 454 242");
        waitFor(() -> !shown(home.creditsMenu));
        tap("Facebook");
        assertEquals(FACEBOOK, page());
        tap("Studio");
        assertEquals(STUDIO, page());

        // Each row pairs a game label with the market address it must open.
        String[][] games = {{"Okey 101", "market://details?id=com.zalsabex.okey101"},
                {"Rummy", "market://details?id=com.zalsabex.rummy"},
                {"Okey Live", "market://details?id=com.zalsabex.okeyextra&referrer=utm_source%3Dokeyoffline"}};
        for (String[] game : games) {
            tap("More Games");
            waitFor(() -> home.homeButtons.gamePopup.getColor().a == 1);
            tap(game[0]);
            assertEquals(game[1], page());
            waitFor(() -> !shown(home.homeButtons.gamePopup));
        }
    }

    @Test
    public void profileMenuShowsTheUsersFigures() throws Exception {
        HomeScene home = dismissPopups(launch());
        User user = MApp.data.user;
        // The figures are set after launch and before the profile opens, so the menu shows these
        // values when it opens.
        user.name = "Ayse";
        user.avatarIndex = 9;
        user.level = 4;
        user.experience = 30;
        user.chips = 12345;
        user.gamePlayCount = 7;
        user.gameWinCount = 4;
        user.brokenPotCount = 2;

        tap(home.profileBar.getInvisibleButton());
        // Gold is expected with a thousands separator: 12345 shows as "12,345".
        assertNotNull(label("Level: 4\nXP: 30 / 100\nGold: 12,345\nGames played: 7\nGames won: 4\nPots broken: 2"));
        assertNotNull(label("Ayse"));
        assertEquals(9, avatarIndex(home.profileMenu.avatar));
    }

    @Test
    public void okeyLivePopupOnArrivalOpensItsStorePage() throws Exception {
        HomeScene home = launch();
        // The arrival popup is still shown, because accept() answers only the policy and leaves
        // this popup open for its Download button.
        assertTrue(shown(home.okeyLivePopUp));
        accept();
        tap("Download");
        assertEquals("market://details?id=com.zalsabex.okeyextra&referrer=utm_source%3Dokeyoffline", page());
    }

    @Test
    public void backAsksToQuitAndYesEndsTheActivity() throws Exception {
        dismissPopups(launch());
        String question = "Do you want to quit the game?";
        // Back opens the quit question; No must close it without finishing the activity.
        touches.run("back");
        assertNotNull(label(question));
        tap("No");
        assertNull(label(question));
        assertFalse(activity.isFinishing());

        touches.run("back");
        tap("Yes");
        // A few frames pass before the check, so the finish started by Yes has time to take
        // effect.
        frames(5);
        assertTrue(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gdx_view_container).getVisibility());
    }

    /** Accepts the privacy policy and closes the Okey Live popup. */
    HomeScene dismissPopups(HomeScene home) throws Exception {
        accept();
        touches.run("tap 370 190");
        waitFor(() -> !shown(home.okeyLivePopUp));
        return home;
    }

    void accept() throws Exception {
        tap("Accept");
        waitFor(() -> label("Accept") == null);
    }

    void openAndClose(String label, Actor panel) throws Exception {
        openAndClose(label(label), panel);
    }

    /** Taps the opener, waits for the panel to be fully on screen, closes it with its cancel button. */
    void openAndClose(Actor opener, Actor panel) throws Exception {
        tap(opener);
        // A panel counts as open only when it is visible, slid to y 0 and fully opaque.
        waitFor(() -> shown(panel) && panel.getY() == 0 && panel.getColor().a == 1);
        touches.run("tap 454 242");
        // Either condition counts as closed, because a panel may stay visible after sliding down
        // to y -270.
        waitFor(() -> !shown(panel) || panel.getY() == -270);
    }

    /** The address of the page the app opened last. */
    String page() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when no intent is waiting.
        return intent == null ? null : intent.getDataString();
    }

    static int avatarIndex(Image image) {
        // The casts require the image's drawable to be a TextureRegionDrawable holding an
        // AtlasRegion; any other drawable throws ClassCastException. The region's atlas index is
        // the avatar number compared in these tests.
        return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).index;
    }
}
