package com.zalsabex.okey.game.model;

import java.io.Serializable;

/**
 * A room of GameDynamics.ROOMS: the level it opens at and its bets (minBet..maxBet by betStep).
 */
public class RoomData implements Serializable {
	public int roomId;
	public int level;
	public long minBet, maxBet, betStep;
	public boolean unlocked;

	/**
	 * roomId and unlocked keep their defaults here. E.g. bets 100..500 by 100 give five bets.
	 */
	public RoomData(int level, long minBet, long maxBet, long betStep) {
		this.level = level;
		this.minBet = minBet;
		this.maxBet = maxBet;
		this.betStep = betStep;
	}
}
