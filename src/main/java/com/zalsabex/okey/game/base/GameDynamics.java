/*
 * Holds the fixed game numbers: XP awards, the room table, and the formulas for bets, pots, level
 * XP and rewards. Bot gold is looked up from the room table by level. Most formulas use long
 * integer maths, so their results are truncated.
 */
package com.zalsabex.okey.game.base;

import com.badlogic.gdx.math.MathUtils;
import com.zalsabex.okey.game.model.RoomData;

import java.util.ArrayList;
import java.util.List;

public class GameDynamics {
    public static final int XP_FOR_OKEY = 40;
    public static final int XP_FOR_WIN = 12;
    public static final int XP_FOR_DRAW = 6;
    public static final int XP_FOR_LOSE = 4;
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, which is one hour.
     */
    public static final long BONUS_MILLIS = 1000 * 60 * 60;
    public static final int POT_PERCENTAGE = 30;


    /**
     * randomBotGolds matches on each entry's level field and uses its minBet, and getRoomList
     * writes into these same shared objects.
     */
    public static final RoomData[] ROOMS = {
        new RoomData(1, 10, 50, 10),
        new RoomData(2, 20, 100, 10),
        new RoomData(3, 30, 200, 10),

        new RoomData(4, 50, 300, 50),
        new RoomData(5, 100, 500, 50),
        new RoomData(7, 100, 800, 100),

        new RoomData(9, 200, 1000, 100),
        new RoomData(11, 200, 2000, 100),

        new RoomData(13, 500, 3000, 500),
        new RoomData(15, 1000, 5000, 500),
        new RoomData(17, 2000, 10000, 1000),
        new RoomData(20, 5000, 20000, 1000),
        new RoomData(25, 10000, 30000, 1000),

        new RoomData(30, 20000, 40000, 2000),
        new RoomData(35, 30000, 50000, 2000),
        new RoomData(40, 40000, 60000, 5000),
        new RoomData(45, 50000, 75000, 5000),
        new RoomData(50, 100000, 200000, 10000),
        new RoomData(60, 200000, 300000, 10000),
        new RoomData(70, 300000, 400000, 10000),
        new RoomData(80, 400000, 500000, 10000),
        new RoomData(90, 500000, 800000, 50000),
        new RoomData(100, 500000, 1000000, 50000),
        new RoomData(101, 500000, 2000000, 100000)
    };

    /**
     * Needs an exact level match. For level 6, no room matches, so index stays 0 and the first
     * room's minBet is used. The multiplier is a random whole number from 80 to 150, bounds
     * included.
     */
    public static long randomBotGolds(int level) {
        int index = 0;
        for (int i = 0; i < ROOMS.length; i++) {
            if (ROOMS[i].level == level) {
                index = i;
                break;
            }
        }
        return ROOMS[index].minBet * MathUtils.random(80, 150);
    }

    /**
     * Both bounds are inclusive, so level 5 gives 5, 6 or 7.
     */
    public static int randomBotLevel(int level) {
        return MathUtils.random(level, level + 2);
    }

    /**
     * 30% of the bet, truncated, then times 4: bet 1000 gives 300 * 4 = 1200, and bet 15 gives 4 *
     * 4 = 16.
     */
    public static long potCount(long bet) {
        return (bet * POT_PERCENTAGE / 100) * 4;
    }

    /**
     * 70% of the bet, truncated: bet 1000 gives 700, and totalBetCount then gives 2800.
     */
    public static long betCount(long bet) {
        return bet * 70 / 100;
    }

    public static long totalBetCount(long bet) {
        return betCount(bet) * 4;
    }

    public static List<RoomData> getRoomList(int level) {
        List<RoomData> list = new ArrayList<>();
        for (int i = 0; i < ROOMS.length; i++) {
            RoomData roomData = ROOMS[i];
            // Writes into the static ROOMS objects, so every list returned holds the same
            // instances, and a later call with another level changes the unlocked flags in earlier
            // lists too.
            roomData.roomId = i;
            roomData.unlocked = level >= roomData.level;
            list.add(roomData);
        }

        return list;
    }

    public static int totalXpToNextLevel(int currentLevel) {
        // Level 4 gives 50 * 2 = 100. Level 2 gives 70.71, which rounds up to 71.
        return (int) Math.ceil(50 * Math.sqrt(currentLevel));
    }

    public static long getBonus(int level) {
        // Level 1 picks from 20 to 29 inclusive, times 10, giving 200 to 290.
        return MathUtils.random(level + 19, 2 * level + 27) * 10;
    }

    public static long getVideoReward(int level) {
        // Level 1 picks from 20 to 30 inclusive, times 5, giving 100 to 150.
        return MathUtils.random(level + 19, 2 * level + 28) * 5;
    }
}
