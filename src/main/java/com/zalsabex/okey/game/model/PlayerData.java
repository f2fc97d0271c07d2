package com.zalsabex.okey.game.model;

import java.io.Serializable;

/**
 * A player at a table (the user or a bot) or a gift sender. avatarIndex is the "avatar" region
 * index in the atlas of its type.
 */
public class PlayerData implements Serializable {
	/**
	 * Null until setPlayerType is called; the type picks the avatar atlas.
	 */
	public PlayerType playerType;
	public String name;
	/**
	 * 1-based; bots get 1..20 from BotManager.
	 */
	public int avatarIndex;
	public int level;
	public long golds;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayerType(PlayerType playerType) {
		this.playerType = playerType;
	}

	public void setAvatarIndex(int avatarIndex) {
		this.avatarIndex = avatarIndex;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setGolds(long golds) {
		this.golds = golds;
	}

	public enum PlayerType {
		USER,
		BOT_MALE,
		BOT_FEMALE
	}
}
