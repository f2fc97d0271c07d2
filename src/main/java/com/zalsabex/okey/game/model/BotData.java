package com.zalsabex.okey.game.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A bot player. privateTiles are the tiles it was dealt or drew from the pool.
 */
public class BotData extends PlayerData {
	/**
	 * Starts empty and is serialised with the bot.
	 */
	public List<TileData> privateTiles = new ArrayList<>();
}
