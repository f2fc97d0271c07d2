/*
 * Tests the table rules directly on the engine classes, without launching the app: the 106-tile
 * pool and its okeys, rack sorting, the normal and pairs finish checks, the engine's finish
 * callback, and the gold, pot and experience flow over several rounds. Hands are written as short
 * text specs that rack and tile turn into RackData and TileData, and engine callbacks are caught
 * by a Proxy listener that records each call's method name and arguments.
 */
package com.zalsabex.okey.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.model.GameData;
import com.zalsabex.okey.game.model.RackData;
import com.zalsabex.okey.game.model.SeatData;
import com.zalsabex.okey.game.model.TableData;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.module.DataModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the table rests on: pool, rack sorting, finish checks, bets and pot. */
@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {

    /** A hand, slot by slot: "r1" red 1 (b blue, y yellow, k black), "*" okey, "." empty, "|" to slot 11. */
    public static RackData rack(String spec) {
        // Tokens fill slots from 0 upward; "." leaves a slot empty and "|" jumps to slot 11. For
        // example, "r1 . b2 | y3" puts r1 in 0, b2 in 2 and y3 in 11.
        RackData rack = new RackData();
        int i = 0;
        for (String s : spec.trim().split("\\s+")) {
            if (s.equals("|")) {
                i = 11;
                continue;
            }
            if (!s.equals(".")) rack.addTile(tile(s), i);
            i++;
        }
        return rack;
    }

    public static TileData tile(String s) {
        // The first letter picks the colour through its index in "rbyk" into TilePool.COLORS, and
        // every non-digit is stripped for the value, so "y3*" becomes yellow 3 with isOkey set.
        TileData t = new TileData(TilePool.COLORS["rbyk".indexOf(s.charAt(0))], Integer.parseInt(s.replaceAll("\\D", "")));
        t.isOkey = s.endsWith("*");
        return t;
    }

    /**
     * Top row: the run r1 to r4 and the sevens in four colours; bottom row: b12 b13 b1 wrapping
     * past 13, and k5 y3* k7 with the okey filling the gap. That is 14 tiles, with y11 alone in
     * slot 21 as the finishing tile.
     */
    static final String VALID = "r1 r2 r3 r4 . y7 b7 k7 r7 | b12 b13 b1 . k5 y3* k7 . . . y11";
    /**
     * Six plain pairs plus y7* paired with k9 make seven pairs; b1 in slot 21 finishes.
     */
    static final String PAIRS = "r1 r1 b2 b2 y3 y3 k4 k4 r5 r5 | b6 b6 y7* k9 . . . . . . b1";
    /**
     * Slots 4 to 6 hold y5 b5 y5, yellow twice, and slots 8 and 9 the two-tile run k9 k10; the
     * other sets are sound.
     */
    static final String BAD = "r1 r2 r3 . y5 b5 y5 . k9 k10 | b1 b2 b3 . r10 r11 r12 . . . y1";

    /**
     * Each entry holds the listener method's name, then its arguments in order.
     */
    final List<Object[]> calls = new ArrayList<>();

    @Before
    public void world() {
        // Fresh data and a fresh user for each test, since the engine reads and changes
        // MApp.data.user.
        MApp.data = new DataModule();
        MApp.data.user = new User();
        MAct.initialize();
        // the engine's timers want an app to hand their tasks to; no bot plays here
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Application.class}, (p, m, a) -> null);
    }

    @Test
    public void poolHolds106TilesAndMarksTheOkeysFromTheIndicator() {
        boolean wrapped = false;
        // Pools are built until an indicator of 13 turns up, at most 3000 times, so the wrap from
        // 13 to okey 1 is covered; indicator 5 gives okey 6, indicator 13 gives okey 1.
        for (int n = 0; n < 3000 && !wrapped; n++) {
            TilePool pool = TilePool.newPool();
            TileData ind = pool.getIndicator();
            int okey = ind.value == 13 ? 1 : ind.value + 1;
            wrapped = ind.value == 13;
            List<TileData> all = new ArrayList<>(pool.getTiles());
            all.add(ind);
            assertEquals(106, all.size());
            assertFalse(ind.isJoker);
            Map<String, Integer> count = new HashMap<>();
            int jokers = 0, okeys = 0;
            for (TileData t : all) {
                // Jokers are not okeys themselves but equal the okey tile: indicator colour, okey
                // value.
                if (t.isJoker) {
                    jokers++;
                    assertFalse(t.isOkey);
                    assertTrue(t.isEqual(new TileData(ind.color, okey)));
                    continue;
                }
                // Keyed by colour and value over the 104 non-joker tiles; 52 keys with no count of
                // 1 or 3 leaves each key at least 2, and 104 over 52 keys then forces exactly 2
                // each.
                count.merge(t.color + t.value, 1, Integer::sum);
                assertEquals(t.color.equals(ind.color) && t.value == okey, t.isOkey);
                if (t.isOkey) okeys++;
            }
            assertEquals(2, jokers);
            assertEquals(2, okeys);
            assertEquals(52, count.size());
            assertFalse(count.containsValue(1) || count.containsValue(3));
            // drawableTile shows the tile that drawTile then takes: 106 less the indicator is 105,
            // and one draw leaves 104.
            assertEquals(pool.drawableTile(), pool.drawTile());
            assertEquals(104, pool.size());
        }
        assertTrue(wrapped);
    }

    @Test
    public void sortingPutsSetsInOneRowWithGapsSoTheSortedRackFinishes() {
        // The VALID tiles in shuffled order, all starting in slots 0 to 14.
        RackData rack = rack("y11 k7 r3 b13 r1 y7 k5 y3* b7 r2 r4 b1 k7 r7 b12");
        GameLogic.sortRack(rack);
        TileData odd = null;
        for (int i = 0; i < 22; i++) {
            TileData t = rack.getTile(i);
            if (t == null) continue;
            assertEquals(i, t.rackIndex);
            if (t.isEqual(tile("y11"))) odd = t;
        }
        assertEquals(15, rack.tileCount());
        // y11 joins no set, so sorting sends it to slot 21, and the sorted rest finishes with it.
        assertEquals(21, odd.rackIndex);
        assertTrue(GameLogic.checkFinishNormalForUser(rack.tiles, odd).isEmpty());
    }

    @Test
    public void normalFinishNeedsRunsAndGroupsOnly() {
        RackData valid = rack(VALID);
        assertTrue(GameLogic.checkFinishNormalForUser(valid.tiles, valid.getTile(21)).isEmpty());
        // two rows that only fail when read as one set
        RackData rows = rack("r1 r2 r3 . b4 b5 b6 . k7 k8 k9 | y10 y11 y12 . r5 r6 r7 . . . b1");
        // Sets are read per row and split at empty slots; b1 in slot 21 finishes.
        assertTrue(GameLogic.checkFinishNormalForUser(rows.tiles, rows.getTile(21)).isEmpty());
        // a group with a colour twice and a two-tile run are the tiles that glow
        RackData bad = rack(BAD);
        // The list holds the offending tiles in slot order: the group in 4 to 6, then the run in 8
        // and 9.
        assertEquals(Arrays.asList(bad.getTile(4), bad.getTile(5), bad.getTile(6), bad.getTile(8), bad.getTile(9)),
                GameLogic.checkFinishNormalForUser(bad.tiles, bad.getTile(21)));
        // the finishing tile itself may not be part of the hand
        assertFalse(GameLogic.checkFinishNormalForUser(valid.tiles, valid.getTile(0)).isEmpty());
    }

    @Test
    public void pairsFinishNeedsSevenPairsWithTheOkeyMatchingAny() {
        RackData pairs = rack(PAIRS);
        assertTrue(GameLogic.checkFinishCiftForUser(pairs.tiles, pairs.getTile(21)).isEmpty());
        RackData wrong = rack("r1 r1 b2 b3 y3 y3 k4 k4 r5 r5 | b6 b6 y7* k9 . . . . . . b1");
        // b2 and b3 in slots 2 and 3 pair with nothing, and only they are returned.
        assertEquals(Arrays.asList(wrong.getTile(2), wrong.getTile(3)),
                GameLogic.checkFinishCiftForUser(wrong.tiles, wrong.getTile(21)));
        RackData valid = rack(VALID);
        assertFalse(GameLogic.checkFinishCiftForUser(valid.tiles, valid.getTile(21)).isEmpty());
    }

    @Test
    public void userFinishCheckTellsPairsAndObeysDoubleMode() {
        assertEquals("onEngineFinish", finish(VALID, false)[0]);
        // Index 3 is the listener's third argument: false for a normal finish, true for a pairs
        // one.
        assertEquals(false, calls.get(0)[3]);
        assertEquals(true, finish(PAIRS, false)[3]);
        // In double mode (chifteGit) a normal hand no longer finishes, while the pairs hand still
        // reports true.
        assertEquals("onEngineNoFinish", finish(VALID, true)[0]);
        assertEquals(true, finish(PAIRS, true)[3]);
        Object[] bad = finish(BAD, false);
        assertEquals("onEngineNoFinish", bad[0]);
        // For a failed hand the second argument is the list of five glowing tiles from the BAD
        // check.
        assertEquals(5, ((List<?>) bad[2]).size());
    }

    /** Drops slot 21 on the finish spot of an engine holding this hand; the listener call it gives. */
    private Object[] finish(String hand, boolean doubleMode) {
        // A bare engine with a single seat at index 0, so checkUserFinish(0, last) reads this
        // hand.
        GameEngine engine = new GameEngine();
        engine.gameData = new GameData();
        SeatData seat = new SeatData();
        seat.rack = rack(hand);
        engine.gameData.seats.add(seat);
        engine.chifteGit = doubleMode;
        engine.setListener((GameEngine.OnEngineListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GameEngine.OnEngineListener.class}, (p, m, a) -> {
                    // Method name first, then the arguments, so callers read argument n at index
                    // n.
                    Object[] call = new Object[a.length + 1];
                    call[0] = m.getName();
                    System.arraycopy(a, 0, call, 1, a.length);
                    calls.add(call);
                    return null;
                }));
        // Emptied so the check below counts only this call.
        calls.clear();
        TileData last = seat.rack.getTile(21);
        engine.checkUserFinish(0, last);
        assertEquals(1, calls.size());
        // A finish takes the slot-21 tile off the rack, leaving 14; any other answer keeps all 15.
        assertEquals(calls.get(0)[0].equals("onEngineFinish") ? 14 : 15, seat.rack.tileCount());
        return calls.get(0);
    }

    @Test
    public void betsPotAndXpFollowWinsDrawsAndRounds() {
        User user = MApp.data.user;
        GameEngine e = new GameEngine();
        // Room 4 with a 100 stake: starting the game takes 100 of the user's 1000 chips.
        e.newGame(new TableData(GameDynamics.ROOMS[4], 100));
        e.startGame();
        GameData g = e.gameData;
        assertEquals(900, user.chips);
        assertEquals(120, g.potCount);
        assertEquals(15, g.getSeat(0).rack.tileCount());
        assertEquals(14, g.getSeat(3).rack.tileCount());
        // 48 follows from 106 tiles less the indicator, 15 for the starter and 14 each for the
        // three others.
        assertEquals(48, g.tilePool.size());

        e.updateDataOnWin(0, tile("r1"));
        // A plain win brings 280 on top of the 900, making 1180, and the pot is kept.
        assertEquals(1180, user.chips);
        assertEquals(1180, g.getSeat(0).playerData.golds);
        assertEquals(12, user.experience);
        assertFalse(g.isPotBroken);

        e.continueGame();
        e.startGame();
        // The unbroken pot carries over: 120 plus 120 is 240, the start moves to seat 1 and the
        // stake brings chips to 1080.
        assertEquals(240, g.potCount);
        assertEquals(1, e.starter);
        assertEquals(1, e.nextPlayer);
        assertEquals(15, g.getSeat(1).rack.tileCount());
        assertEquals(1080, user.chips);
        e.updateDataOnWin(0, tile("r1*"));
        // A win on the okey breaks the pot: 1080 plus 280 plus the 240 pot is 1600.
        assertEquals(1600, user.chips);
        assertTrue(g.isPotBroken);
        assertTrue(e.isUserLevelUp());
        assertEquals(2, user.level);
        // The level-up leaves 2 experience over into level 2.
        assertEquals(2, user.experience);
        assertEquals(2, g.getSeat(0).playerData.level);

        e.continueGame();
        e.startGame();
        assertEquals(120, g.potCount);
        long bot = g.getSeat(2).playerData.golds;
        e.updateDataOnDraws();
        // A draw: 1600 less the 100 stake, then 70 back, is 1570, and the bot in seat 2 also gets
        // 70.
        assertEquals(1570, user.chips);
        assertEquals(bot + 70, g.getSeat(2).playerData.golds);
        assertEquals(-1, e.winner);

        e.continueGame();
        e.startGame();
        bot = g.getSeat(3).playerData.golds;
        e.updateDataOnWin(3, tile("k2*"));
        assertEquals(1470, user.chips);
        // Seat 3 wins on the okey k2*: 280 plus the 240 pot carried over the draw, while the user
        // only loses the stake, 1570 to 1470.
        assertEquals(bot + 280 + 240, g.getSeat(3).playerData.golds);
        // The 2 left after the level-up, plus the gains of the drawn and the lost round.
        assertEquals(2 + 6 + 4, user.experience);

        // too few chips for the bet: a training round, nothing staked, less xp
        user.chips = 50;
        e.continueGame();
        e.startGame();
        assertTrue(g.table.isTraining);
        assertEquals(0, g.potCount);
        e.updateDataOnWin(0, tile("r1"));
        assertEquals(50, user.chips);
        // The training win adds 4 experience and no chips, against 12 for the staked win in the
        // first round.
        assertEquals(16, user.experience);
    }
}
