/*
 * Drives the full app through AppHarness to check the services wired around the game: analytics
 * lines from the home screen, table and privacy policy, the rating dialog's launch count, the
 * install referrer read at start, the connectivity broadcast's gift check, and the return to
 * immersive full screen. Each test launches GameActivity, steers it with taps, frames and bus
 * events posted with MAct.getBus().postToMain, then reads Robolectric's log capture, the
 * GameAnalytics event list, shadow dialogs or the decor view's flags.
 */
package com.zalsabex.okey;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.gameanalytics.sdk.GameAnalytics;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.device.TimeServer;
import com.zalsabex.okey.event.NotifyAction;
import com.zalsabex.okey.event.NotifyEvent;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.game.ui.table.TableScene;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import hotchemi.android.rate.AppRate;

public class ActivityServicesTest extends AppHarness {

    /**
     * The exact flag set of sticky immersive full screen; the waits below compare the decor's
     * visibility to it with ==, so a missing or extra flag keeps them looping until they time out.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static List<String> logs(String tag) {
        // Keeps only the message text of each entry captured for the tag, in logging order; the
        // contains and containsAll checks below then ignore order and extra lines.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Accepts the privacy policy and closes the Okey Live popup. */
    private void answerPopups(HomeScene home) throws Exception {
        tap("Accept");
        // The wait keeps the fixed-point tap below from going out while the policy prompt is still
        // up.
        waitFor(() -> label("Accept") == null);
        touches.run("tap 370 190");
        waitFor(() -> !home.okeyLivePopUp.isVisible());
    }

    @Test
    public void analyticsOfHomeTableAndPolicyReachAnalyticsModuleAndGameAnalytics() throws Exception {
        answerPopups(launch());
        tap("Play");
        tap("Level 1\n10 - 50");
        tap("Start");
        waitFor(() -> scene() instanceof TableScene && scene().isCreated());
        // Thirty more frames after creation before the item button is tapped at its fixed stage
        // point.
        frames(30);
        touches.run("tap 459 74; wait 0.5; tap 274 164"); // the item button, then tea
        Bundle debug = new Bundle();
        debug.putString("action", "WatchChangeIndicator");
        debug.putString("label", "same tiles");
        // The bundle's action and label reappear as the middle and last parts of the Debug log
        // line checked below.
        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_DEBUG, debug));
        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_POLICY_DENY));
        // Five frames let the posted events be handled before the logs are read.
        frames(5);

        // Each line reads category / action / label, with null where none is given and
        // (non-interaction) on some; containsAll passes whatever else was logged.
        assertTrue(logs("AnalyticsModule").containsAll(Arrays.asList(
                "Screen / Home / null (non-interaction)", "PrivacyPolicy / Policy_Accept / null",
                "Screen / Table / null (non-interaction)", "Table / TableLevel / Level 1 (non-interaction)",
                "Table / TableGameStart / null", "Table / TableItem / tea",
                "Debug / WatchChangeIndicator / same tiles (non-interaction)", "PrivacyPolicy / Policy_Deny / null")));
        // EVENTS is cleared before each test, so these come from this run: the home screen, the
        // chosen level, the game start and two gold sinks, for the bet and for the tea item.
        assertTrue(GameAnalytics.EVENTS.containsAll(Arrays.asList("design Scene:Home:Start",
                "design Game:TableLevel:1", "progression Start Game null null",
                "resource Sink Gold 10.0 Gameplay Bet", "resource Sink Gold 20.0 Gameplay FoodDrinkItem")));
    }

    @Test
    public void rateDialogNeedsFiveLaunches() throws Exception {
        for (int i = 0; i < 3; i++)
            AppRate.with(RuntimeEnvironment.getApplication()).monitor(); // three earlier launches
        launch();
        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.APP_RATE));
        frames(5);
        // Checked after five frames so the posted APP_RATE event has been handled.
        assertNull(ShadowDialog.getLatestDialog()); // four launches

        relaunch(); // the fifth: the home screen's connection check asks for the rating
        // This dialog comes from the relaunched start on its own; no APP_RATE event is posted this
        // time.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void installReferrerIsReadAtStart() throws Exception {
        launch();
        // startsWith lets the logged message carry more after the referrer URL.
        assertTrue(logs("GdxActivity").stream().anyMatch(m ->
                m.startsWith("Play Install Referrer -> referrerUrl:utm_source=google-play&utm_medium=organic")));
    }

    @Test
    public void connectivityChangeChecksTheConnectionAndThenTheGift() throws Exception {
        HomeScene home = launch();
        waitFor(() -> MApp.data.user.hasGift); // the first check gives the first gift
        // Clearing the gift and stamping lastGiftTime with now means a gift seen after the
        // broadcast can only come from the check it starts.
        MApp.data.user.hasGift = false;
        MApp.data.user.lastGiftTime = System.currentTimeMillis();
        home.giftBar.setNoGift();
        TimeServer.offsetMillis = 2 * 3600000L; // the server's clock is two hours on

        // The system connectivity broadcast; it starts the connection check logged as isConnected
        // and then the gift check asserted below.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitFor(() -> MApp.data.user.hasGift);
        assertTrue(logs("GdxActivity").contains("isConnected: true"));
        // The gift label is looked up by the home bundle's giftFrom text formatted with the new
        // sender's name.
        assertNotNull(label(home.bundle.format("giftFrom", MApp.data.user.giftSender.getName())));
    }

    @Test
    public void nameFieldEnterAndAClosedAdRestoreImmersiveFullScreen() throws Exception {
        HomeScene home = launch();
        answerPopups(home); // accepting starts the ads
        View decor = activity.getWindow().getDecorView();
        // With this listener gone, only the app's own handlers can bring the flags back to
        // IMMERSIVE, which the waits below test.
        decor.setOnSystemUiVisibilityChangeListener(null); // libGDX's own re-hiding of the bars
        decor.setSystemUiVisibility(0); // the keyboard showed the system bars
        tap("Settings");
        // No running actions means the settings menu has finished moving in and takes taps.
        waitFor(() -> !home.settingsMenu.hasActions());
        TextField field = null;
        // The name field is picked as the TextField among the menu's direct children.
        for (Actor actor : home.settingsMenu.getChildren())
            if (actor instanceof TextField) field = (TextField) actor;
        tap(field);
        // The libGDX view is the container's first child; the Enter keys go straight to it as a
        // hardware key press would.
        View gdxView = ((ViewGroup) activity.findViewById(R.id.gdx_view_container)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        gdxView.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
        // Down and up carry the same times, making one complete Enter press.
        gdxView.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        waitFor(() -> decor.getSystemUiVisibility() == IMMERSIVE);

        touches.run("tap 454 242"); // the settings' close button
        waitFor(() -> !home.settingsMenu.hasActions());
        decor.setSystemUiVisibility(0); // an ad showed the system bars
        tap("Watch & Earn");
        // Waits for the rewarded popup's Watch label and for its opening actions to end before
        // tapping it.
        waitFor(() -> label("Watch") != null && !home.rewardedPopup.hasActions());
        tap("Watch");
        // The flags were cleared just before, so they must come back to IMMERSIVE after the Watch
        // tap.
        waitFor(() -> decor.getSystemUiVisibility() == IMMERSIVE);
    }
}
