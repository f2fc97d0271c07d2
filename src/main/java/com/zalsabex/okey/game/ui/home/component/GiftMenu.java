package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Small box above the gift bar with the time left until the next gift (or why it is unknown).
 */
public class GiftMenu extends HomePanel {

	final Label message;

	public GiftMenu() {
		setSize(196, 64);
		// It fades in and out where it stands.
		setStartPosition(sw - 200, 40);
		setEndPosition(sw - 200, 40);
		// Starts transparent so the opening fade begins at alpha 0, as submenu() and popup() do.
		getColor().a = 0;
		image(this, new Image(assetModule.getTexture("home/popup_small.png")), 0, 0, 196, 64);
		message = label(this, "", 11, 14, 8, 168, 48);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
