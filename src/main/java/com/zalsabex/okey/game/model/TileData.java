package com.zalsabex.okey.game.model;

import java.io.Serializable;

/**
 * One tile. color is "red", "blue", "yellow" or "black" and value 1..13. A false joker
 * (isJoker) carries the okey tile's color and value and is not itself an okey. Equality is
 * identity: the two copies of a tile are different tiles.
 */
public class TileData implements Serializable {
	public int value;
	public String color;
	public boolean isOkey;
	public boolean isJoker;
	public TilePlace place = TilePlace.POOL;
	/**
	 * -1 until the tile is placed on a rack; RackData.removeTile does not reset it.
	 */
	public int rackIndex = -1;

	public TileData(String color, int value) {
		this.color = color;
		this.value = value;
	}

	public void setPlace(TilePlace place) {
		this.place = place;
	}

	public void setRackIndex(int rackIndex) {
		this.rackIndex = rackIndex;
	}

	/** Same color and value. */
	public boolean isEqual(TileData other) {
		// A false joker compares by the okey colour and value it was given.
		return other != null && value == other.value && color.equals(other.color);
	}

	public enum TilePlace {
		POOL,
		GROUND,
		RACK
	}
}
