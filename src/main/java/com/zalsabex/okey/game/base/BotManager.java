/*
 * Builds bots whose names never repeat. Each pass picks a gender at random, then a name from that
 * gender's list, and retries when the name is taken. The bot then gets the matching type, a random
 * avatar, a level from 1 to 30 and golds in whole hundreds.
 */
package com.zalsabex.okey.game.base;

import com.badlogic.gdx.math.MathUtils;
import com.zalsabex.okey.game.model.BotData;
import com.zalsabex.okey.game.model.PlayerData;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes bot players with distinct Turkish first names.
 */
public class BotManager {
	/** Bot avatars are "avatar" 1..BOT_AVATAR_COUNT in each bot atlas. */
	private static final int BOT_AVATAR_COUNT = 20;

	/**
	 * Twenty names in each list, so 40 distinct names in all, which caps the count generateBots
	 * can reach.
	 */
	private static final String[] MALE = ("Ahmet Mehmet Mustafa Ali Hüseyin Hasan İbrahim Murat Emre Burak "
			+ "Kemal Osman Yusuf Ömer Serkan Cem Tolga Volkan Erkan Selim").split(" ");
	private static final String[] FEMALE = ("Ayşe Fatma Emine Hatice Zeynep Elif Merve Esra Özlem Derya "
			+ "Selin Gül Sevgi Ebru Yasemin Aylin Deniz Burcu Melek Canan").split(" ");

	/** count (at most 40) bots of random gender, avatar, level and golds. */
	public static List<PlayerData> generateBots(int count) {
		List<PlayerData> bots = new ArrayList<>();
		List<String> names = new ArrayList<>();
		// A duplicate pick only costs another pass, and passes grow longer as names run out. With
		// 39 names taken, only 1 pick in 40 succeeds.
		while (bots.size() < count) {
			boolean female = MathUtils.randomBoolean();
			String[] list = female ? FEMALE : MALE;
			String name = list[MathUtils.random(list.length - 1)];
			if (names.contains(name))
				continue;
			names.add(name);

			BotData bot = new BotData();
			bot.setPlayerType(female ? PlayerData.PlayerType.BOT_FEMALE : PlayerData.PlayerType.BOT_MALE);
			bot.setName(name);
			// Both bounds of MathUtils.random(int, int) are inclusive.
			bot.setAvatarIndex(MathUtils.random(1, BOT_AVATAR_COUNT));
			bot.setLevel(MathUtils.random(1, 30));
			// Golds run from 1,000 to 50,000 in steps of 100; a draw of 37 gives 3,700.
			bot.setGolds(MathUtils.random(10, 500) * 100L);
			bots.add(bot);
		}
		return bots;
	}
}
