/*
 * Drives the table scene end to end through scripted touches on the running app and checks both
 * the screen and the game model after each move. Every test climbs the same path: home() to the
 * Start label, start() to a TableScene whose engine exists, after which the fields t, c and g give
 * the scene, its tile controller and its game data. Helpers move actors by their stage centres,
 * set hands through the shared rack notation, and read tiles shown inside any actor tree.
 * Turn-based steps must wait for the bots with waitForUser before the user acts again.
 */
package com.zalsabex.okey.game.ui.table;

import static com.zalsabex.okey.game.base.TableRulesTest.rack;
import static com.zalsabex.okey.game.base.TableRulesTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalsabex.okey.AppHarness;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.model.BotData;
import com.zalsabex.okey.game.model.GameData;
import com.zalsabex.okey.game.model.RackData;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.game.ui.table.component.Tile;
import com.zalsabex.okey.game.ui.table.component.TileController;
import com.zalsabex.okey.widget.ScrollPage;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The table's jobs, played by touches: rooms, a round, finishing, rounds' ends, double mode, help, saved game. */
public class TablePlayTest extends AppHarness {

    /**
     * Both hands are in TableRulesTest's rack notation. The tests expect VALID to finish a normal
     * game but not a double-mode one, and PAIRS to finish double mode.
     */
    static final String VALID = "r1 r2 r3 r4 . y7 b7 k7 r7 | b12 b13 b1 . k5 y3* k7 . . . y11";
    static final String PAIRS = "r1 r1 b2 b2 y3 y3 k4 k4 r5 r5 | b6 b6 y7* k9 . . . . . . b1";

    /**
     * These three are set only by start(). After a relaunch the saved-game test reassigns them by
     * hand, since the old references belong to the previous scene.
     */
    TableScene t;
    TileController c;
    GameData g;

    private void home() throws Exception {
        launch();
        tap("Accept");
        touches.run("wait 0.5; tap 370 190; wait 1");
        tap("Play");
        waitFor(() -> label("Start") != null);
        touches.run("wait 1");
    }

    private void table() throws Exception {
        home();
        start();
    }

    /**
     * The engine check matters because reading engine.gameData before the engine exists would
     * throw. The 10 extra frames let the scene run before its parts are cached.
     */
    private void start() throws Exception {
        tap("Start");
        waitFor(() -> scene() instanceof TableScene && ((TableScene) scene()).engine != null);
        frames(10);
        t = (TableScene) scene();
        c = t.tileController;
        g = t.engine.gameData;
    }

    /** Drags the actor by its centre to the centre of the place. */
    private void drag(Actor a, Rectangle to) throws Exception {
        frames(15);
        // localToStageCoordinates maps the actor's local centre through all its parents, giving
        // stage units, which are the world units the touch script takes.
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        Vector2 q = to.getCenter(new Vector2());
        touches.run("drag " + p.x + " " + p.y + " " + q.x + " " + q.y);
    }

    private TileData discard(int slot) throws Exception {
        // The tile is read before the drag because the slot no longer holds it afterwards.
        // movedTilePlaces[0] is seat 0's discard spot, as the first test checks against
        // movedTileDataMap.get(0).
        TileData d = c.rackTiles[slot].tileData;
        drag(c.rackTiles[slot], c.movedTilePlaces[0]);
        return d;
    }

    private int firstTile() {
        // This requires at least one tile in the rack; with every slot null the index runs past
        // the array and throws.
        int i = 0;
        while (c.rackTiles[i] == null) i++;
        return i;
    }

    private int emptySlot() {
        // This requires a free slot; with all slots full it runs past the array and throws.
        int i = 0;
        while (c.rackTiles[i] != null) i++;
        return i;
    }

    private void waitForUser() throws Exception {
        // The tests call this right after a discard. The turn must first move off seat 1 and then
        // the user's draw must be enabled, so the bots' turns fall in between.
        waitFor(() -> t.engine.nextPlayer != 1);
        waitFor(() -> c.isUserDrawActive);
    }

    private void setRack(int seat, String hand) {
        RackData r = rack(hand);
        // Every seat's model rack is replaced, but only seat 0's is pushed to the on-screen rack.
        // Other seats change in the game data alone.
        g.getSeat(seat).rack = r;
        if (seat == 0) c.setRackWithRackData(r);
    }

    private static List<TileData> tiles(Actor a) {
        List<TileData> list = new ArrayList<>();
        // Only each Tile's own visibility is checked, so a visible Tile inside a hidden group is
        // still listed, and a Group's children are always walked.
        if (a instanceof Tile && a.isVisible()) list.add(((Tile) a).tileData);
        if (a instanceof Group) for (Actor child : ((Group) a).getChildren()) list.addAll(tiles(child));
        return list;
    }

    private boolean lit(int seat) {
        // The seat's private highlight field is read by reflection; its visibility is taken as the
        // turn marker.
        return ((Actor) ReflectionHelpers.getField(t.seatController.seats.get(seat), "highlight")).isVisible();
    }

    @Test
    public void roomSelectorStartsTheRoomAndBetChosenOrATrainingTable() throws Exception {
        home();
        // level 2 is locked for a new user; the bet goes 10..50 by 10; 30 chips cannot cover 40
        tap("Level 2\n20 - 100");
        assertNotNull(label("10"));
        // Starting from 10, four taps reach 50 (10, 20, 30, 40, 50); the fifth leaves it at 50,
        // which the next assertion expects.
        for (int i = 0; i < 5; i++) touches.run("tap 218 62");
        assertNotNull(label("50"));
        // This tap lowers the bet one step to 40, the betCount asserted after start().
        touches.run("tap 82 62");
        MApp.data.user.chips = 30;
        start();
        assertEquals(1, t.tableData.room.level);
        assertEquals(40, t.tableData.betCount);
        // With 30 chips the table is still opened, but as training: no bet is taken (g.betCount 0)
        // and the chips stay at 30.
        assertTrue(t.tableData.isTraining);
        assertEquals(0, g.betCount);
        assertEquals(30, MApp.data.user.chips);
        assertNotNull(label(t.bundle.get("insufficientGoldsButContinue")));
    }

    @Test
    public void aRoundOfDrawsRearrangesAndDiscardsWhileTheBotsPlayInTurn() throws Exception {
        table();
        // With 106 tiles in all, the hands take 3 × 14 + 15 = 57 and the indicator takes 1, which
        // leaves 48 in the pool.
        assertEquals(48, g.tilePool.size());
        assertNotNull(label("48"));
        assertSame(g.tilePool.getIndicator(), c.indicatorTile.tileData);
        assertTrue(lit(0));
        // the discard pairs bot 1's single blue 13: it takes it from the ground and throws black 1
        setRack(0, "r13 y1 y2 y3 y4 y5 y6 | k2 k3 k4 k5 k6 k7 k8 k9");
        setRack(1, "r1 r2 r3 . b4 b5 b6 . k7 k8 k9 | y10 y11 y12 . b13 k1");
        // In the notation, '.' is an empty slot and '|' takes no slot, so bot 1's k1 sits at index
        // 16. It is read before the turn because the bot throws it away.
        TileData red13 = discard(0), black1 = g.getSeat(1).rack.getTile(16);
        assertTrue(lit(1) && !lit(0));
        waitForUser();
        assertTrue(lit(0));
        List<TileData> bot1 = Arrays.asList(g.getSeat(1).rack.tiles);
        assertTrue(bot1.contains(red13) && !bot1.contains(black1));
        // This conserves tiles: the indicator, plus the pool, plus every rack and discard pile
        // must add back up to 106.
        int held = 1 + g.tilePool.size();
        for (int s = 0; s < 4; s++) {
            held += g.getSeat(s).rack.tileCount() + g.movedTileDataMap.get(s).size();
            List<Tile> pile = c.movedTilesMap.get(s);
            assertEquals(g.movedTileDataMap.get(s).size(), pile.size());
            if (s > 0) assertEquals(14, g.getSeat(s).rack.tileCount());
            // Each pile's top actor must carry the same TileData object as the model pile's last
            // entry.
            if (s > 0 && !pile.isEmpty()) assertSame(g.movedTileDataMap.get(s).get(pile.size() - 1), pile.get(pile.size() - 1).tileData);
        }
        assertEquals(106, held);

        // the pool tile into free slot 7; yellow 1 onto slot 3's left half shifts 3..7 right; the drawn tile discarded
        int pool = g.tilePool.size();
        // The pool's next tile is read before the drag so the test can follow it into slot 7.
        TileData drawn = g.tilePool.drawableTile();
        drag(c.poolTile, c.rackTilePlaces[7]);
        assertEquals(pool - 1, g.tilePool.size());
        assertSame(drawn, g.getSeat(0).rack.getTile(7));
        TileData yellow1 = g.getSeat(0).rack.getTile(1);
        drag(c.rackTiles[1], new Rectangle(158, 50, 14, 46));
        RackData r = g.getSeat(0).rack;
        // Dropping on slot 3's left half shifts slots 3 to 7 right by one, so the drawn tile moves
        // from 7 to 8 and slot 1 is left empty.
        assertNull(r.getTile(1));
        assertSame(yellow1, r.getTile(3));
        assertSame(drawn, r.getTile(8));
        // All 22 slots of the model and the actor rack must agree, empty slots included.
        for (int i = 0; i < 22; i++) assertSame(r.getTile(i), c.rackTiles[i] == null ? null : c.rackTiles[i].tileData);
        assertSame(drawn, discard(8));
        assertSame(drawn, g.movedTileDataMap.get(0).get(g.movedTileDataMap.get(0).size() - 1));
        assertEquals(14, r.tileCount());

        // next turn: the top of the left pile
        waitForUser();
        List<TileData> left = g.movedTileDataMap.get(3);
        TileData top = left.get(left.size() - 1);
        int size = left.size();
        drag(c.movedTilesMap.get(3).get(size - 1), c.rackTilePlaces[10]);
        assertSame(top, r.getTile(10));
        // Taking the top shrinks seat 3's model pile by one and makes the rack 15 tiles, as after
        // a pool draw.
        assertEquals(size - 1, left.size());
        assertEquals(15, r.tileCount());

        // a turn later, a rack tile dropped on the discard spot takes the left pile's top first
        discard(10);
        waitForUser();
        // The left pile needs at least two tiles, so that after its top is taken the pile is not
        // empty for the count check.
        assertTrue(left.size() > 1);
        discard(firstTile());
        assertEquals(left.size(), c.movedTilesMap.get(3).size());
    }

    @Test
    public void aValidRackFinishesTheGameAndAWrongOneGlows() throws Exception {
        table();
        setRack(0, "r1 r2 r3 . y5 b5 y5 . k9 k10 | b1 b2 b3 . r10 r11 r12 . . . y1");
        drag(c.rackTiles[21], c.finishPlace);
        // The wrong hand is not accepted: tiles at slots 4 and 9 get actions (the glow), slot 0
        // does not, and no end popup opens.
        assertTrue(c.rackTiles[4].hasActions() && c.rackTiles[9].hasActions() && !c.rackTiles[0].hasActions());
        assertFalse(t.endGamePopup.isVisible());

        // Starting at 45 experience, the win's +12 xp gives 57 and the expected level 2.
        MApp.data.user.experience = 45;
        setRack(0, VALID);
        TileData last = c.rackTiles[21].tileData;
        drag(c.rackTiles[21], c.finishPlace);
        assertNotNull(label(t.bundle.get("YOUWON")));
        // 990 + 28 = 1018, which the screen shows as "1.018".
        assertEquals(990 + 28, MApp.data.user.chips);
        assertNotNull(label("1.018"));
        assertNotNull(label("+12 xp"));
        assertEquals(2, MApp.data.user.level);
        // The popup lists the 14 rack tiles plus the tile dropped on the finish spot, 15 in all.
        assertTrue(tiles(t.endGamePopup).contains(last));
        assertEquals(15, tiles(t.endGamePopup).size());
        // A won game leaves no saved state behind.
        assertFalse(t.database.gameState.isAvailable());
    }

    @Test
    public void aBotFinishAndAnEmptyPoolEndRoundsAgainCarriesThePotQuitGoesHome() throws Exception {
        table();
        // bot 1 holds four runs and draws black 1 from the pool: it throws it and finishes
        setRack(0, "r13 y1 y2 y3 y4 y5 y6 | k2 k3 k4 k5 k6 k7 k8 k9");
        setRack(1, "r1 r2 r3 r4 . b4 b5 b6 | k7 k8 k9 . y10 y11 y12 y13");
        List<TileData> pool = g.tilePool.getTiles();
        // The list's last element is the tile bot 1 draws next, so the bot is handed black 1.
        pool.set(pool.size() - 1, tile("k1"));
        discard(0);
        waitFor(() -> t.endGamePopup.isVisible());
        assertNotNull(label(t.bundle.format("playerWonThisGame", g.getSeat(1).playerData.getName())));
        assertTrue(((Actor) ReflectionHelpers.getField(t.endGamePopup, "avatarImage")).isVisible());
        List<TileData> shown = tiles(t.endGamePopup), rack = new ArrayList<>(Arrays.asList(g.getSeat(1).rack.tiles));
        // Empty rack slots are null in the array and are dropped before comparing.
        rack.removeAll(Arrays.asList((TileData) null));
        assertEquals(15, shown.size());
        // The popup shows the bot's 14 rack tiles with the finishing black 1 last, at index 14.
        assertTrue(shown.containsAll(rack) && rack.size() == 14 && shown.get(14).isEqual(tile("k1")));
        assertEquals(990, MApp.data.user.chips);
        assertEquals(4, MApp.data.user.experience);

        // The level is changed here and checked after "again", so the next round must keep the
        // same player objects.
        g.getSeat(1).playerData.level = 7;
        tap(t.bundle.get("again"));
        assertEquals(1, t.engine.starter);
        assertEquals(7, g.getSeat(1).playerData.level);
        assertNotNull(label("24"));
        // Starting the next round costs the user 10 chips (990 to 980).
        assertEquals(980, MApp.data.user.chips);
        waitForUser();
        // Emptying the pool means the user's next discard ends the round with no tiles left.
        g.tilePool.getTiles().clear();
        List<Tile> left = c.movedTilesMap.get(3);
        int slot = emptySlot();
        drag(left.get(left.size() - 1), c.rackTilePlaces[slot]);
        discard(slot);
        assertNotNull(label(t.bundle.get("TILESFINISHED")));
        // The round ended by the empty pool returns 7 chips (980 to 987), and experience goes from
        // 4 to 10.
        assertEquals(987, MApp.data.user.chips);
        assertNotNull(label("987"));
        assertNotNull(label("24"));
        assertEquals(10, MApp.data.user.experience);

        tap(t.bundle.get("quit"));
        waitFor(() -> scene() instanceof HomeScene);
        frames(10);
        // Quitting after a finished round leaves no saved game to offer on the home scene.
        assertFalse(((HomeScene) scene()).savedGamePopup.isVisible());
    }

    @Test
    public void doubleModeFinishesOnlyWithPairsAndShowsEveryDiscard() throws Exception {
        table();
        tap(t.doubleButton);
        tap(t.bundle.get("popupYes"));
        // Once double mode is confirmed, its label shows and the button that turned it on is
        // hidden.
        assertTrue(t.engine.chifteGit && shown(t.chifteGitLabel) && !shown(t.doubleButton));
        discard(firstTile());
        waitForUser();
        tap(t.doubleActiveButton);
        frames(30);
        int discards = 0;
        for (int s = 0; s < 4; s++) discards += g.movedTileDataMap.get(s).size();
        assertTrue(t.showTilesMenu.isOpened());
        // The opened menu must list exactly the tiles in all four discard piles.
        assertEquals(discards, tiles(t.showTilesMenu).size());
        tap(t.showTilesMenu);
        frames(30);
        assertFalse(t.showTilesMenu.isOpened());

        // Drawing first gives the rack its 15th tile, so that setRack and the finish drop act on a
        // full hand.
        drag(c.poolTile, c.rackTilePlaces[emptySlot()]);
        setRack(0, VALID);
        drag(c.rackTiles[21], c.finishPlace);
        assertFalse(t.endGamePopup.isVisible());
        // In double mode the valid normal hand is refused, and the double-mode label group is
        // animated instead of a popup opening.
        assertTrue(t.chifteLabelGroup.hasActions());
        setRack(0, PAIRS);
        drag(c.rackTiles[21], c.finishPlace);
        assertNotNull(label(t.bundle.get("BROKETHEPOT")));
        // The double-mode win pays 28 + 12 on top of 990.
        assertEquals(990 + 28 + 12, MApp.data.user.chips);
        assertEquals(40, MApp.data.user.experience);
    }

    @Test
    public void helpShowsTheRulesPagedByAFlingAndTheQuitPopupDropsTheGame() throws Exception {
        table();
        tap(t.helpButton);
        touches.run("wait 1");
        assertNotNull(label(t.bundle.get("help1")));
        // A leftward drag flings the pager from help1 to help2.
        touches.run("drag 350 140 150 140; wait 1");
        assertNotNull(label(t.bundle.get("help2")));
        assertNull(label(t.bundle.get("help1")));
        // a second press while the page slides is ignored
        ScrollPage pager = (ScrollPage) label(t.bundle.get("help2")).getParent();
        pager.changeNextPage();
        pager.changeNextPage();
        touches.run("wait 1");
        assertNotNull(label(t.bundle.get("help3")));
        assertNull(label(t.bundle.get("help2")));
        assertNull(label(t.bundle.get("help4")));
        touches.run("tap 454 242; wait 0.5");

        // The game is saved while it is running, and confirming the home popup removes the save.
        assertTrue(game().database.gameState.isAvailable());
        tap(t.homeButton);
        tap(t.bundle.get("popupYes"));
        waitFor(() -> scene() instanceof HomeScene);
        assertFalse(game().database.gameState.isAvailable());
    }

    @Test
    public void aSavedGameShowsAfterARestartContinuesWithTheBotsOrIsClosed() throws Exception {
        table();
        discard(firstTile());
        waitForUser();
        drag(c.poolTile, c.rackTilePlaces[emptySlot()]);
        // The rack is recorded by face, not identity, so that it can be compared after the
        // restore.
        String rack = Arrays.toString(faces(g.getSeat(0).rack.tiles));
        int pool = g.tilePool.size();

        // The relaunch recreates the app, and the home scene offers the saved game.
        HomeScene home = relaunch();
        assertTrue(shown(home.savedGamePopup));
        assertNotNull(label("28"));
        assertNotNull(label("12"));
        assertEquals(17, tiles(home.savedGamePopup).size() - nonEmptyPiles());
        tap("Continue");
        waitFor(() -> scene() instanceof TableScene && ((TableScene) scene()).engine != null);
        // Continuing builds a new TableScene, so all three fields are taken again from it.
        t = (TableScene) scene();
        c = t.tileController;
        g = t.engine.gameData;
        assertEquals(rack, Arrays.toString(faces(g.getSeat(0).rack.tiles)));
        assertEquals(pool, g.tilePool.size());
        // Seat 2 comes back as a bot, and play continues with it.
        assertTrue(g.getSeat(2).playerData instanceof BotData);
        discard(firstTile());
        waitForUser();

        home = relaunch();
        assertTrue(shown(home.savedGamePopup));
        // Closing the popup drops the save, so the next relaunch offers nothing.
        tap("Close");
        assertFalse(home.savedGamePopup.isVisible());
        home = relaunch();
        assertFalse(home.savedGamePopup.isVisible());
    }

    private int nonEmptyPiles() {
        int n = 0;
        // Counts the seats whose discard pile holds at least one tile.
        for (List<TileData> pile : g.movedTileDataMap) if (!pile.isEmpty()) n++;
        return n;
    }

    private static String[] faces(TileData[] tiles) {
        String[] f = new String[tiles.length];
        // Each slot becomes "." when empty, or else colour, value and the okey flag joined, so
        // equal hands compare equal as strings.
        for (int i = 0; i < tiles.length; i++) f[i] = tiles[i] == null ? "." : tiles[i].color + tiles[i].value + tiles[i].isOkey;
        return f;
    }
}
