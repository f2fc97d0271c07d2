package com.zalsabex.okey.game.base;

import com.zalsabex.okey.game.model.PlayerData;

/**
 * The user's profile and settings, stored as (encrypted) JSON. Field defaults are a new user's.
 * experience counts the XP earned inside the current level.
 */
public class User {
	/**
	 * Gson builds the object with the implicit no-argument constructor, so fields absent from the
	 * stored JSON keep these defaults.
	 */
	public String name = "Oyuncu";
	public int avatarIndex = 1; // 1..52 in avatars_user.atlas
	public long chips = 1000;
	public int level = 1;
	public int experience;

	public boolean ads = true;
	public boolean hasGift;
	public PlayerData giftSender;
	public long lastGiftTime = -1; // server millis of the last gift, -1 = never

	public boolean botAvatarsEnabled = true;
	public boolean autoDrawDisabled;
	public boolean musicEnabled = true;
	public boolean sounds = true;

	public int gamePlayCount;
	public int gameWinCount;
	public int brokenPotCount;

	public int privacyPolicyState; // 0 not asked, -1 denied, 1 accepted

	public long getChips() {
		return chips;
	}

	public int getLevel() {
		return level;
	}

	public void incrementGolds(long amount) {
		chips += amount;
	}

	/**
	 * Takes amount off the chips (never below 0) and returns true when nothing is left.
	 */
	public boolean decrementGolds(long amount) {
		// E.g. 300 chips less 500 leaves 0 and returns true.
		chips = Math.max(0, chips - amount);
		return chips == 0;
	}

	/**
	 * This does not level up; call checkLevelUp afterwards.
	 */
	public void incrementExperience(int xp) {
		experience += xp;
	}

	/**
	 * Levels up when the XP of this level reaches xpForNextLevel; the rest carries over.
	 */
	public boolean checkLevelUp(int xpForNextLevel) {
		if (experience < xpForNextLevel)
			return false;
		// One level per call: 250 XP against 200 gives level + 1 with 50 left.
		experience -= xpForNextLevel;
		level++;
		return true;
	}

	public void incrementGamePlayCount() {
		gamePlayCount++;
	}

	public void incrementGameWinCount() {
		gameWinCount++;
	}

	public void incrementBrokenPotCount() {
		brokenPotCount++;
	}

	public int getPrivacyPolicyState() {
		return privacyPolicyState;
	}

	public void acceptPrivacyPolicy() {
		privacyPolicyState = 1;
	}

	public void denyPrivacyPolicy() {
		privacyPolicyState = -1;
	}
}
