package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.event.RewardedAvailableEvent;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.widget.FloatingGroup;
import com.zalsabex.support.gdx.util.Colors;

/**
 * The home menu: the title (credits), play (room selector), the menus, watch-and-earn, the
 * more-games popup and the social / studio pages. Button ids are string keys or ClickActions.
 */
public class HomeButtons extends HomePanel {

	/** The other games; it sits on the scene itself so it can be kept above the help panel. */
	public final FloatingGroup gamePopup;
	final HomeScene homeScene;

	public HomeButtons(HomeScene homeScene) {
		this.homeScene = homeScene;
		// Shown at once; the other home panels stay hidden until navigate().
		setVisible(true);

		new TitleButton.Builder().with(homeScene).into(this).bounds(sw / 2 - 110, sh - 72, 220, 68);
		button(this, "Play", bundle.get("Play"), 20, sw / 2 - 75, sh / 2 - 14, 150, 44);
		String[] row = {"Store", "WatchEarn", "MoreGames"};
		for (int i = 0; i < row.length; i++) {
			// Three 100-wide buttons 110 apart from sw / 2 - 160, so the row spans sw / 2 - 160 to
			// sw / 2 + 160, centred.
			button(this, row[i], bundle.get(row[i]), 12, sw / 2 - 160 + 110 * i, sh / 2 - 62, 100, 32);
		}
		String[] left = {"Settings", "Profile", "Help", "Info"};
		for (int i = 0; i < left.length; i++) {
			// Stacked down from the top left, 32 apart; the right column below mirrors it.
			button(this, left[i], bundle.get(left[i]), 12, 8, sh - 36 - 32 * i, 88, 28);
		}
		String[] right = {"OPEN_FACEBOOK_PAGE", "OPEN_SNG_PAGE"};
		for (int i = 0; i < right.length; i++) {
			button(this, right[i], bundle.get(right[i]), 12, sw - 96, sh - 36 - 32 * i, 88, 28);
		}

		// The buttons below are made by this panel's helpers, so their clicks come here, not to
		// games.
		HomePanel games = new HomePanel();
		gamePopup = games;
		Group box = games.popup(330, 130);
		label(box, bundle.get("MoreGames"), 16, 0, 96, 330, 24).setColor(Colors.COLOR_GOLD);
		String[] ids = {"OPEN_101_GAME", "OPEN_RUMMY_GAME", "OPEN_OKEY_CANLI_GAME"};
		for (int i = 0; i < ids.length; i++) {
			button(box, ids[i], bundle.get(ids[i]), 12, 20 + 100 * i, 40, 90, 36);
		}
		// Its id is "MoreGames", not "cancel": "cancel" would toggle HomeButtons itself, while
		// "MoreGames" toggles gamePopup.
		icon(box, "MoreGames", "cancel_btn", 296, 96, 28, 28);
		homeScene.addActor(gamePopup);
	}

	@Override
	public void onButtonClick(String id) {
		// super plays the sound and posts or dispatches first; only then is the games popup
		// closed.
		super.onButtonClick(id);
		// A game's page closes the games popup.
		if (id.endsWith("_GAME") && gamePopup.isOpened()) gamePopup.navigate();
	}

	@Override
	void clicked(String id) {
		switch (id) {
			case "Play" -> homeScene.roomSelector.navigate();
			case "Store" -> homeScene.storeMenu.navigate();
			case "WatchEarn" -> MAct.getBus().postToMain(new RewardedAvailableEvent(RewardedAvailableEvent.CheckStatus.CHECK));
			case "MoreGames" -> gamePopup.navigate();
			case "Settings" -> homeScene.settingsMenu.navigate();
			case "Profile" -> homeScene.profileMenu.navigate();
			case "Help" -> homeScene.helpPanel.navigate();
			case "Info" -> homeScene.infoMenu.navigate();
		}
	}
}
