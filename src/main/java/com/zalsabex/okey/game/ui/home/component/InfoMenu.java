/*
 * Full-screen sub menu whose only content is the wrapped info text below the title.
 */
package com.zalsabex.okey.game.ui.home.component;

/**
 * The game's information text.
 */
public class InfoMenu extends HomePanel {

	public InfoMenu() {
		submenu(bundle.get("Info"));
		label(this, bundle.get("infoText"), 12, 40, 44, sw - 80, sh - 90);
	}
}
