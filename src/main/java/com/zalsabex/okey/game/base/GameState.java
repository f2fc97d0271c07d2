package com.zalsabex.okey.game.base;

import com.zalsabex.okey.game.model.TableData;

import java.io.Serializable;

/**
 * The saved game: the table and its engine, or nothing (both null).
 */
public class GameState implements Serializable {
	public TableData tableData;
	public GameEngine engine;

	/**
	 * Stores references, not copies.
	 */
	public void update(TableData tableData, GameEngine engine) {
		this.tableData = tableData;
		this.engine = engine;
	}

	/** No saved game any more. */
	public void dispose() {
		tableData = null;
		engine = null;
	}

	public boolean isAvailable() {
		// An engine without gameData counts as no saved game.
		return tableData != null && engine != null && engine.gameData != null;
	}
}
