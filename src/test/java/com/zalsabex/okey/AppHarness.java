package com.zalsabex.okey;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.SnapshotsClient;
import com.android.vending.billing.BillingService;
import com.zalsabex.okey.base.GameActivity;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.device.TimeServer;
import com.zalsabex.okey.device.TouchScript;
import com.zalsabex.okey.game.MainGame;
import com.zalsabex.okey.game.base.DataHelper;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.gdx.base.GdxGame;
import com.zalsabex.support.gdx.base.GdxScene;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import admost.sdk.base.AdMost;

/**
 * Runs the app as the start does: GameActivity under Robolectric, frames, touches through the
 * libGDX view, RestModule pointed at the TimeServer on this machine. Stand-in switches are reset
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Set by launch and null until then. stopApp clears controller so a second stop does nothing.
     */
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected TouchScript touches;

    @Before
    public void resetWorld() throws Exception {
        // Gives every media source a duration of 1000 ms and no preparation delay, so the game's
        // sounds can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowLog.stream = System.out;
        // Every test talks to a freshly started local TimeServer. The clock offset goes back to
        // zero.
        RestModule.baseUrl = TimeServer.start();
        TimeServer.offsetMillis = 0;
        // Static state lasts between tests. Clearing it makes launch load the user as on a cold
        // start.
        MApp.data = null;
        MApp.file = null;
        DataHelper.IsAdsShowInEndGame = false;
        AdMost.failAds = false;
        BillingService.available = true;
        SnapshotsClient.failOpen = false;
        GoogleSignIn.signedInAccount = null;
        GameAnalytics.EVENTS.clear();
    }

    @After
    public void stopApp() {
        // Nothing to stop when no launch happened. relaunch relies on this too.
        if (controller == null) return;
        if (!activity.isFinishing()) activity.finish();
        // Lifecycle steps run in order, so the pause that saves the user data runs before destroy.
        controller.pause().stop().destroy();
        controller = null;
    }

    /** Starts GameActivity and waits for the home screen. */
    protected HomeScene launch() throws Exception {
        // Full lifecycle up to visible, so the libGDX view is attached and can take touches.
        controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        activity = controller.get();
        ViewGroup container = activity.findViewById(R.id.gdx_view_container);
        // Touches go to the container's first child, the libGDX view, and stage coordinates are
        // worked out against the current scene.
        touches = new TouchScript(activity, container.getChildAt(0), this::scene);
        waitFor(() -> scene() instanceof HomeScene && scene().isCreated());
        frames(20);
        return (HomeScene) scene();
    }

    /** Stops the activity (the user data is saved on pause) and starts it again. */
    protected HomeScene relaunch() throws Exception {
        stopApp();
        // Dropping the in-memory data makes the next launch read the user back from what the pause
        // saved.
        MApp.data = null;
        return launch();
    }

    protected GdxScene scene() {
        // Null before the game exists, so waits can poll while the start is still running.
        return GdxGame.getInstance() == null ? null : GdxGame.getInstance().getScene();
    }

    protected MainGame game() {
        return (MainGame) GdxGame.getInstance();
    }

    protected void frames(int n) throws InterruptedException {
        touches.frames(n);
    }

    /** Runs frames until the condition holds, failing after about ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 600 frames at 60 frames a second is the ten seconds in the doc.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            touches.frames(1);
        }
        // Checked once more, so a condition that turns true on the last frame still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A finger tap on the centre of the actor, through the Android view. */
    protected void tap(Actor actor) throws InterruptedException {
        // Converts the actor's local centre to stage coordinates, the units the touch script
        // expects.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        touches.run("tap " + p.x + " " + p.y);
    }

    /** Taps the visible label that shows this text (the button under it takes the touch). */
    protected void tap(String text) throws InterruptedException {
        // A missing label gives null, and tap(Actor) then throws a NullPointerException.
        tap(label(text));
    }

    /** The visible label showing this text, or null. */
    protected Label label(String text) {
        return find(scene().getRoot(), text);
    }

    private static Label find(Actor actor, String text) {
        // An invisible actor hides its whole subtree, so nothing under it can match.
        if (!actor.isVisible()) return null;
        // Exact text match. The search is depth-first, and the first match in child order wins.
        if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return (Label) actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Label found = find(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** True when the actor and all its parents are visible. */
    protected static boolean shown(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) return false;
        }
        // A visible chain that is not on a stage does not count as shown.
        return actor.getStage() != null;
    }
}
