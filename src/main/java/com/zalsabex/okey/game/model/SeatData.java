package com.zalsabex.okey.game.model;

import java.io.Serializable;

/**
 * A seat (0 = the user, 1..3 the bots) with its player and rack.
 */
public class SeatData implements Serializable {
	public int seatId;
	public PlayerData playerData;
	/**
	 * Every seat starts with its own empty 22-slot rack.
	 */
	public RackData rack = new RackData();

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	public PlayerData getPlayerData() {
		return playerData;
	}

	public void setPlayerData(PlayerData playerData) {
		this.playerData = playerData;
	}
}
