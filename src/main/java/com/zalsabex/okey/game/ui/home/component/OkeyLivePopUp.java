/*
 * Centred popup with a title, a message, a cancel icon and a download button. The button's id is
 * also the title's string key, so HomePanel routes it the same way as the home menu's entry with
 * that id.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Advertises Okey Live; its button opens that game's store page.
 */
public class OkeyLivePopUp extends HomePanel {

	public OkeyLivePopUp() {
		Group box = popup(300, 150);
		label(box, bundle.get("OPEN_OKEY_CANLI_GAME"), 18, 0, 112, 300, 26).setColor(Colors.COLOR_GOLD);
		label(box, bundle.get("okeyLiveMessage"), 13, 24, 30, 252, 76);
		icon(box, "cancel", "cancel_btn", 266, 116, 28, 28);
		button(box, "OPEN_OKEY_CANLI_GAME", bundle.get("Download"), 14, 90, -12, 120, 28);
	}
}
