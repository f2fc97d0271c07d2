package com.zalsabex.okey.game.model;

import com.zalsabex.okey.game.base.TilePool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One game at a table: bet, pot, pool, seats and the four discard piles (pile i holds what seat i
 * threw, the last element on top).
 */
public class GameData implements Serializable {
	public TableData table;
	public long betCount;
	public long potCount;
	public boolean isPotBroken;
	public TilePool tilePool;
	public List<SeatData> seats = new ArrayList<>();
	/**
	 * Empty until clearMovedTiles runs; index i is the pile of seat i.
	 */
	public List<List<TileData>> movedTileDataMap = new ArrayList<>();

	public SeatData getSeat(int index) {
		return seats.get(index);
	}

	/** Four empty piles. */
	public void clearMovedTiles() {
		movedTileDataMap.clear();
		// There are always four piles, one per seat, whatever seats holds.
		for (int i = 0; i < 4; i++)
			movedTileDataMap.add(new ArrayList<>());
	}
}
