package com.zalsabex.okey.game.base;

import com.badlogic.gdx.math.MathUtils;
import com.zalsabex.okey.game.model.GameData;
import com.zalsabex.okey.game.model.SeatData;
import com.zalsabex.okey.game.model.TileData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The face-down pool and the indicator. The okey is the indicator's color with value + 1 (13 is
 * followed by 1); both copies of it have isOkey set and the two false jokers take its color and
 * value.
 */
public class TilePool implements Serializable {
	public static final String[] COLORS = {"red", "blue", "yellow", "black"};

	private final List<TileData> tiles = new ArrayList<>();
	private TileData indicator;

	/** 106 shuffled tiles (4 colors x 1..13 x 2 and two false jokers) less the indicator. */
	public static TilePool newPool() {
		TilePool pool = new TilePool();
		for (int copy = 0; copy < 2; copy++) {
			for (String color : COLORS) {
				for (int value = 1; value <= 13; value++)
					pool.tiles.add(new TileData(color, value));
			}
			// The colour and value are placeholders; applyOkey overwrites them with the okey's.
			TileData joker = new TileData(COLORS[0], 1);
			joker.isJoker = true;
			pool.tiles.add(joker);
		}
		Collections.shuffle(pool.tiles);
		// This takes the first non-joker after the shuffle, so the indicator is never a false
		// joker.
		for (TileData tile : pool.tiles) {
			if (!tile.isJoker) {
				pool.indicator = tile;
				break;
			}
		}
		// Removes that very tile, because TileData equality is identity.
		pool.tiles.remove(pool.indicator);
		// Only the pool and the indicator exist at this point, so no gameData is passed.
		pool.applyOkey(null);
		return pool;
	}

	/** Takes the next tile (the one drawableTile shows). */
	public TileData drawTile() {
		// The pool must not be empty; the end of the list is the top.
		return tiles.remove(tiles.size() - 1);
	}

	public TileData drawableTile() {
		return tiles.get(tiles.size() - 1);
	}

	public int size() {
		return tiles.size();
	}

	public boolean isEmpty() {
		return tiles.isEmpty();
	}

	public List<TileData> getTiles() {
		return tiles;
	}

	public TileData getIndicator() {
		return indicator;
	}

	/** Any tile of the pool (the indicator when it is empty). */
	public TileData getRandomTile() {
		return tiles.isEmpty() ? indicator : tiles.get(MathUtils.random(tiles.size() - 1));
	}

	/** An okey tile still in the pool, or null. */
	public TileData isContainsOkeyTile() {
		for (TileData tile : tiles) {
			if (tile.isOkey)
				return tile;
		}
		return null;
	}

	/**
	 * A random pool tile that differs from the indicator becomes the new indicator, the old one
	 * goes back into the pool, and the okey of every tile in the pool, the racks and the discard
	 * piles of gameData is worked out again.
	 */
	public void changeIndicator(GameData gameData) {
		List<TileData> candidates = new ArrayList<>();
		for (TileData tile : tiles) {
			// Tiles equal to the indicator are skipped so that the okey really changes.
			if (!tile.isJoker && !tile.isEqual(indicator))
				candidates.add(tile);
		}
		if (candidates.isEmpty())
			return;
		TileData old = indicator;
		indicator = candidates.get(MathUtils.random(candidates.size() - 1));
		tiles.remove(indicator);
		// random(n) is inclusive, so old may land at the very end and be drawn next.
		tiles.add(MathUtils.random(tiles.size()), old);
		applyOkey(gameData);
	}

	private void applyOkey(GameData gameData) {
		List<TileData> all = new ArrayList<>(tiles);
		all.add(indicator);
		if (gameData != null) {
			for (SeatData seat : gameData.seats) {
				for (TileData tile : seat.rack.tiles) {
					if (tile != null)
						all.add(tile);
				}
			}
			for (List<TileData> pile : gameData.movedTileDataMap)
				all.addAll(pile);
		}
		String color = indicator.color;
		// E.g. indicator 5 gives okey 6, and 13 wraps to 1.
		int value = indicator.value % 13 + 1;
		for (TileData tile : all) {
			if (tile.isJoker) {
				tile.color = color;
				tile.value = value;
			} else {
				// The indicator itself never matches, since its value differs from value.
				tile.isOkey = tile.value == value && tile.color.equals(color);
			}
		}
	}
}
