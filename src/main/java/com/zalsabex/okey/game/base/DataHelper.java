package com.zalsabex.okey.game.base;

/**
 * volatile makes a write on one thread visible to readers on other threads.
 */
public class DataHelper {
	/** True once an end-game ad was asked for at the current table (MainGame keeps it). */
	public static volatile boolean IsAdsShowInEndGame;
}
