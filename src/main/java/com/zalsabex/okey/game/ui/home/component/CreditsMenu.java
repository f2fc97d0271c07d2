/*
 * Full-screen sub menu that holds the credits text and two page buttons placed side by side around
 * the centre. The class adds no click handling of its own, so HomePanel.onButtonClick routes both
 * ids.
 */
package com.zalsabex.okey.game.ui.home.component;

/**
 * Who made the game, with the studio's pages.
 */
public class CreditsMenu extends HomePanel {

	public CreditsMenu() {
		submenu(bundle.get("Credits"));
		label(this, bundle.get("creditsText"), 13, 40, 96, sw - 80, sh - 140);
		button(this, "OPEN_FACEBOOK_PAGE", bundle.get("OPEN_FACEBOOK_PAGE"), 12, sw / 2 - 110, 50, 100, 30);
		button(this, "OPEN_SNG_PAGE", bundle.get("OPEN_SNG_PAGE"), 12, sw / 2 + 10, 50, 100, 30);
	}
}
