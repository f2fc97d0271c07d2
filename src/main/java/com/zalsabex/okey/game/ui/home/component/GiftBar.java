package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.model.PlayerData;

/**
 * Bottom-right bar of the hourly gift: the bot a pending gift comes from, or the gold icon.
 */
public class GiftBar extends HomePanel {

	/**
	 * Fields initialise in order: bar() sizes the panel and adds the full-size invisible button
	 * first, so icon and text draw above it; they take no touches, so taps still reach it.
	 */
	final Actor button = bar(143);
	final Image icon = image(this, new Image(), 4, 2, 32, 32);
	final Label text = label(this, "", 11, 40, 0, 100, 36);

	public GiftBar() {
		setNoGift();
	}

	public Actor getInvisibleButton() {
		return button;
	}

	/**
	 * As in the end-game popup, bots show a plain user avatar when bot avatars are off.
	 */
	public void setHaveGift(PlayerData sender) {
		// Any sender that is not BOT_FEMALE, a user included, gets the male bot atlas.
		boolean female = sender.playerType == PlayerData.PlayerType.BOT_FEMALE;
		icon.setDrawable(new TextureRegionDrawable(MApp.data.user.botAvatarsEnabled
				? assetModule.getAtlas(female ? "avatars/avatars_bot_female.atlas" : "avatars/avatars_bot_male.atlas").findRegion("avatar", sender.avatarIndex)
				: assetModule.getAtlas("avatars/avatars_user.atlas").findRegion("avatar", female ? 2 : 1)));
		text.setText(bundle.format("giftFrom", sender.getName()));
	}

	public void setNoGift() {
		icon.setDrawable(new TextureRegionDrawable(commonAtlas.findRegion("gold")));
		text.setText(bundle.get("hourlyGift"));
	}
}
