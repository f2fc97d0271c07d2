/*
 * Plays scripted games at the table and checks table items, the watch-and-change indicator, the
 * lucky pile, sound and music, the bots' lines and the interstitial ads. home() launches, accepts
 * the policy, closes the arrival popup and registers this object on the bus. onNotify then records
 * every posted NotifyAction in posted, which the ad checks read. openTable starts a table. The
 * helpers discard, endRound and win change gameData and the rack directly and then drive the
 * result with drags. The lucky draw is steered by seeding MathUtils.random.
 */
package com.zalsabex.okey.game.ui.table;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.squareup.otto.Subscribe;
import com.zalsabex.okey.AppHarness;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.event.NotifyAction;
import com.zalsabex.okey.event.NotifyEvent;
import com.zalsabex.okey.event.RewardedAvailableEvent;
import com.zalsabex.okey.game.base.DataHelper;
import com.zalsabex.okey.game.model.RackData;
import com.zalsabex.okey.game.model.SeatData;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.game.ui.table.component.BotDialog;
import com.zalsabex.okey.game.ui.table.component.Tile;
import com.zalsabex.support.common.module.RestModule;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import admost.sdk.base.AdMost;

public class TableExtrasTest extends AppHarness {

    /**
     * Actions are collected for as long as this object is registered, and nothing clears the list
     * on its own. Tests clear it before any check that must see only new events.
     */
    final List<NotifyAction> posted = new ArrayList<>();

    @Subscribe
    public void onNotify(NotifyEvent event) {
        posted.add(event.getAction());
    }

    /** Launches, accepts the policy (the ads start), closes the Okey Live popup, opens a table. */
    private TableScene table() throws Exception {
        home();
        return openTable();
    }

    private void home() throws Exception {
        launch();
        tap("Accept");
        touches.run("wait 1; tap 370 190; wait 0.5");
        MAct.getBus().register(this);
    }

    private TableScene openTable() throws Exception {
        tap("Play");
        touches.run("wait 1");
        tap("Start");
        // The scene only counts as ready once its engine exists. The extra frames let the deal
        // settle before tiles are read.
        waitFor(() -> scene() instanceof TableScene && ((TableScene) scene()).engine != null);
        frames(10);
        return (TableScene) scene();
    }

    private void discard(TableScene t) throws Exception {
        Tile tile = null;
        // The loop keeps the first non-null rack tile. If every slot is empty, tile stays null and
        // the next line throws.
        for (Tile rackTile : t.tileController.rackTiles) if (tile == null) tile = rackTile;
        Vector2 p = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2));
        // The tile is dragged from its centre in stage coordinates to the centre of the first
        // moved-tile place, which counts as a discard.
        Vector2 to = t.tileController.movedTilePlaces[0].getCenter(new Vector2());
        touches.run("drag " + p.x + " " + p.y + " " + to.x + " " + to.y);
        frames(5);
    }

    /** The pool runs out with the user's discard: the game ends. */
    private void endRound(TableScene t) throws Exception {
        // With the pool emptied, the user's next discard ends the game with "NO TILES LEFT".
        t.engine.gameData.tilePool.getTiles().clear();
        discard(t);
        assertNotNull(label("NO TILES LEFT"));
    }

    /** Groups split by empty slots, red 9 dropped on the finish place. */
    private void win(TableScene t) throws Exception {
        RackData rack = t.engine.gameData.getSeat(0).rack;
        rack.clear();
        // Each "-" leaves an empty slot, so the tiles land in slots 0–2, 4–6, 8–10 and 12–16, and
        // red 9 lands in slot 18.
        String[] tiles = "red1 red2 red3 - blue1 blue2 blue3 - yellow1 yellow2 yellow3 - black1 black2 black3 black4 black5 - red9".split(" ");
        for (int i = 0; i < tiles.length; i++) if (!tiles[i].equals("-")) rack.addTile(tile(tiles[i]), i);
        t.tileController.setRackWithRackData(rack);
        Vector2 to = t.tileController.finishPlace.getCenter(new Vector2());
        // The drag starts inside slot 18, which holds red 9.
        Rectangle from = t.tileController.rackTilePlaces[18];
        touches.run("drag " + (from.x + 17) + " " + (from.y + 23) + " " + to.x + " " + to.y);
        assertNotNull(label("Play again"));
    }

    private void goHome() throws Exception {
        tap(((TableScene) scene()).homeButton);
        tap("Yes");
        waitFor(() -> scene() instanceof HomeScene);
        frames(10);
    }

    /** True when a bot bubble on the table shows a line of this message type. */
    private boolean said(String type) {
        TableScene t = (TableScene) scene();
        for (Actor a : t.getActors()) {
            if (!(a instanceof BotDialog)) continue;
            // Assumes the bubble's second child is its text Label.
            String text = ((Label) ((Group) a).getChildren().get(1)).getText().toString();
            // Checks the message keys numbered from 1 up to BotDialog.LINES. For type "win", these
            // are "bot_win_message_1" onward.
            for (int i = 1; i <= BotDialog.LINES; i++)
                if (text.equals(t.bundle.get("bot_" + type + "_message_" + i))) return true;
        }
        return false;
    }

    @Test
    public void itemCostsItsPriceShowsAtTheSeatsAndGoesWhenTheGameEnds() throws Exception {
        TableScene t = table();
        // This is the user's balance once the table has opened.
        assertEquals(990, MApp.data.user.chips);
        tap(t.itemButton);
        assertNotNull(label("Tea"));
        touches.run("tap 274 164");
        frames(5);

        // The item cost 990 − 970 = 20 chips, and the new balance appears in the user, the seat's
        // player data and a label.
        assertEquals(970, MApp.data.user.chips);
        assertEquals(970, t.engine.gameData.getSeat(0).playerData.golds);
        assertNotNull(label("970"));
        assertEquals(4, t.tableItemController.getChildren().size);
        assertTrue(said("food"));

        // too few chips: the warning, nothing taken, nothing added
        MApp.data.user.chips = 100;
        tap(t.itemButton);
        touches.run("tap 430 164");
        frames(5);
        assertNotNull(label(t.bundle.get("insufficientGoldsForItem")));
        assertEquals(100, MApp.data.user.chips);
        assertEquals(4, t.tableItemController.getChildren().size);
        tap("OK");

        endRound(t);
        // Ending the round removes every table item.
        assertEquals(0, t.tableItemController.getChildren().size);
    }

    @Test
    public void watchAndChangeSwapsTheIndicatorAndItsOkeys() throws Exception {
        TableScene t = table();
        assertTrue(shown(t.watchChangeButton2));
        TileData old = t.engine.gameData.tilePool.getIndicator();

        // no connection: the message, no video, the same indicator
        String server = RestModule.baseUrl;
        // Binding a loopback port and then closing it gives an address that refuses connections,
        // so the connection check fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        RestModule.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        tap(t.watchChangeButton2);
        waitFor(() -> label(t.bundle.get("needInternetToWatchEarn")) != null);
        assertSame(old, t.engine.gameData.tilePool.getIndicator());
        tap("OK");

        // Restores the server address so the second tap can succeed.
        RestModule.baseUrl = server;
        tap(t.watchChangeButton2);
        // the animation ends on the new indicator
        waitFor(() -> t.engine.gameData.tilePool.getIndicator() != old
                && t.tileController.indicatorTile.tileData == t.engine.gameData.tilePool.getIndicator());
        TileData ind = t.engine.gameData.tilePool.getIndicator();
        assertFalse(ind.isEqual(old));
        assertFalse(shown(t.watchChangeButton2));

        // every tile's okey follows the new indicator, the rack shows the seat's data
        List<TileData> all = new ArrayList<>(t.engine.gameData.tilePool.getTiles());
        for (SeatData seat : t.engine.gameData.seats)
            for (TileData tile : seat.rack.tiles) if (tile != null) all.add(tile);
        for (TileData tile : all) {
            // The okey is the indicator's colour with the next value, wrapping after 13. Indicator
            // 5 gives 6, and indicator 13 gives 13 % 13 + 1 = 1. A tile's joker or okey flag must
            // be set exactly for these tiles.
            boolean okey = tile.color.equals(ind.color) && tile.value == ind.value % 13 + 1;
            assertEquals(okey, tile.isJoker || tile.isOkey);
        }
        RackData rack = t.engine.gameData.getSeat(0).rack;
        // Every one of the 22 rack slots must show the very TileData object the seat's rack holds,
        // or be empty in both.
        for (int i = 0; i < 22; i++) {
            Tile tile = t.tileController.rackTiles[i];
            assertSame(rack.getTile(i), tile == null ? null : tile.tileData);
        }
    }

    @Test
    public void luckyPileDrawsOnceAfterARewardedVideo() throws Exception {
        TableScene t = table();
        discard(t);
        waitFor(() -> t.engine.nextPlayer == 3);
        // After the discard and the bots' turns, the user's draw is active again with the lucky
        // pile offered.
        waitFor(() -> shown(t.luckyPileButton));
        assertTrue(t.tileController.isUserDrawActive);
        int pool = t.engine.gameData.tilePool.size();

        tap(t.luckyPileButton);
        waitFor(() -> t.tileController.isUserMoveActive);
        frames(40);
        // Exactly one tile moved from the pool to the user's rack, giving 15 tiles, and the pile's
        // usage count dropped to 0.
        assertEquals(pool - 1, t.engine.gameData.tilePool.size());
        assertEquals(15, t.engine.gameData.getSeat(0).rack.tileCount());
        assertEquals(0, t.engine.luckyPileUsage);
        assertFalse(shown(t.luckyPileButton));

        // once per game: a later available video shows no pile
        RewardedAvailableEvent result = new RewardedAvailableEvent(RewardedAvailableEvent.CheckStatus.RESULT);
        result.isAvailable = true;
        MAct.getBus().postToGdx(result);
        frames(10);
        assertFalse(shown(t.luckyPileButton));
    }

    private static TileData tile(String s) {
        // Splits a name such as "red12" into colour "red" and value 12 by stripping digits and
        // then non-digits.
        return new TileData(s.replaceAll("\\d", ""), Integer.parseInt(s.replaceAll("\\D", "")));
    }

    /** A rack without yellow 6's neighbours, a pool of the given tile and yellow 6 on top. */
    private TileData luckyDraw(TableScene t, TileData improver, boolean roll80) {
        RackData rack = t.engine.gameData.getSeat(0).rack;
        rack.clear();
        // This rack lacks yellow 5 and 7, so yellow 6 builds nothing with it.
        for (String s : "red1 red4 red7 blue2 blue5 blue10 yellow3 yellow11 black9 black12".split(" "))
            rack.addTile(tile(s));
        t.tileController.setRackWithRackData(rack);
        List<TileData> pool = t.engine.gameData.tilePool.getTiles();
        pool.clear();
        pool.add(improver);
        pool.add(tile("yellow6"));
        // Takes the smallest seed from 1 for which a new RandomXS128 gives a first nextInt(100)
        // below 80 exactly when roll80 is true. MathUtils.random is then reseeded to that seed.
        long seed = 1;
        while ((new RandomXS128(seed).nextInt(100) < 80) != roll80) seed++;
        MathUtils.random.setSeed(seed);
        t.tileController.userDrawsTileFromLuckyPool();
        // One of the two pool tiles has been drawn, and the drawn tile is read from rack slot 21.
        assertEquals(1, pool.size());
        return t.tileController.rackTiles[21].tileData;
    }

    @Test
    public void luckyTileIsAnImproverOrAnOkeyInEightyOfAHundred() throws Exception {
        TableScene t = table();
        TileData red8 = tile("red8");
        // On the 80 roll, an improver (red 8 next to red 7) or an okey is drawn. On the other
        // roll, the top tile yellow 6 is drawn, compared by value because tile() builds a new
        // object.
        assertSame(red8, luckyDraw(t, red8, true));
        TileData okey = tile("black6");
        okey.isOkey = true;
        assertSame(okey, luckyDraw(t, okey, true));
        assertTrue(tile("yellow6").isEqual(luckyDraw(t, tile("red8"), false)));
    }

    private Music music() {
        // Reads the private music field of MGam.sound by reflection.
        return ReflectionHelpers.getField(MGam.sound, "music");
    }

    @Test
    public void soundButtonsSwitchEffectsAndTheMusicPausesAtTheTable() throws Exception {
        home();
        assertTrue(music().isPlaying());
        TableScene t = openTable();
        assertFalse(music().isPlaying());

        // The soundPool's shadow records each sound effect played, so the list size counts
        // effects.
        List<?> played = ReflectionHelpers.getField(Shadow.extract(ReflectionHelpers.getField(Gdx.audio, "soundPool")), "playedSounds");
        int n = played.size();
        tap(t.soundOnBtn);
        assertFalse(MApp.data.user.sounds);
        assertTrue(shown(t.soundOffBtn));
        // Switching sound off plays nothing, and switching it back on plays exactly one effect.
        assertEquals(n, played.size());
        tap(t.soundOffBtn);
        assertTrue(MApp.data.user.sounds);
        assertTrue(shown(t.soundOnBtn));
        assertEquals(n + 1, played.size());

        // With music disabled before going home, the home scene must not restart the music.
        MApp.data.user.musicEnabled = false;
        goHome();
        assertFalse(music().isPlaying());
    }

    @Test
    public void botsTalkAtStartOkeyDiscardAndResume() throws Exception {
        TableScene t = table();
        assertTrue(said("starting"));
        // Every rack tile is marked as an okey, so the tile discarded next is an okey and triggers
        // the bots' "kidding" line.
        for (Tile tile : t.tileController.rackTiles) if (tile != null) tile.tileData.isOkey = true;
        discard(t);
        assertTrue(said("kidding"));

        // A relaunch during a game offers Continue, and resuming triggers the "resume" line.
        relaunch();
        tap("Continue");
        waitFor(() -> scene() instanceof TableScene && ((TableScene) scene()).engine != null);
        frames(5);
        assertTrue(said("resume"));
    }

    @Test
    public void interstitialsAfterFurtherRoundsAndOnTheWayHomeForUsersWithAds() throws Exception {
        TableScene t = table();
        // The first ad log ends with consent:true because home() accepted the policy.
        assertTrue(ShadowLog.getLogsForTag("AdMost").get(0).msg.endsWith("consent:true"));

        // a rewarded video that fails: the error, no change
        AdMost.failAds = true;
        TileData indicator = t.engine.gameData.tilePool.getIndicator();
        tap(t.watchChangeButton2);
        waitFor(() -> posted.contains(NotifyAction.REWARDED_VIDEO_ERROR));
        frames(10);
        assertSame(indicator, t.engine.gameData.tilePool.getIndicator());
        AdMost.failAds = false;

        // home after one round: the back-to-home ad
        goHome();
        waitFor(() -> posted.contains(NotifyAction.AD_CLOSED));

        // the user wins, a further round: the end-game ad, the bots' word; the home ad is skipped
        t = openTable();
        win(t);
        // Cleared so that only the ad after Play again counts.
        posted.clear();
        tap("Play again");
        waitFor(() -> posted.contains(NotifyAction.AD_CLOSED));
        // After the end-game ad this flag is set, and the next trip home shows no ad.
        assertTrue(DataHelper.IsAdsShowInEndGame);
        assertTrue(said("win"));
        posted.clear();
        goHome();
        assertFalse(posted.contains(NotifyAction.AD_CLOSED));

        // a user who paid: no ads
        MApp.data.user.ads = false;
        t = openTable();
        endRound(t);
        tap("Play again");
        frames(10);
        assertTrue(said("continue"));
        goHome();
        assertFalse(posted.contains(NotifyAction.AD_CLOSED));
    }
}
