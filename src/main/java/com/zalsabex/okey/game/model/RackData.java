package com.zalsabex.okey.game.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A rack of 22 slots: 0..10 the top row, 11..21 the bottom row, null an empty slot. Adding a tile
 * puts it on the rack at that slot (place RACK, rackIndex); removing only empties the slot.
 */
public class RackData implements Serializable {
	public TileData[] tiles = new TileData[22];

	public RackData() {
	}

	/** A copy holding the same tiles in its own slots. */
	public RackData(RackData other) {
		// Shallow: the slots are independent, but the TileData objects are shared with other.
		tiles = other.tiles.clone();
	}

	public void addTile(TileData tile, int index) {
		tiles[index] = tile;
		tile.setPlace(TileData.TilePlace.RACK);
		tile.setRackIndex(index);
	}

	/** Into the first empty slot. */
	public void addTile(TileData tile) {
		// With all 22 slots full, the tile is not placed and keeps its place.
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] == null) {
				addTile(tile, i);
				return;
			}
		}
	}

	/**
	 * Matches by identity and leaves the tile's place and rackIndex as they were.
	 */
	public void removeTile(TileData tile) {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] == tile)
				tiles[i] = null;
		}
	}

	public void removeTile(int index) {
		tiles[index] = null;
	}

	public TileData getTile(int index) {
		return tiles[index];
	}

	public int tileCount() {
		int count = 0;
		for (TileData tile : tiles) {
			if (tile != null)
				count++;
		}
		return count;
	}

	public void clear() {
		Arrays.fill(tiles, null);
	}
}
