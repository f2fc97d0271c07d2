/*
 * Wraps the game title image in a clickable group: a click plays the click sound and toggles
 * homeScene.creditsMenu through navigate(). The nested Builder creates one for a scene, adds it to
 * a group and sets its bounds. with() must run first, since into() and bounds() use the instance
 * it makes.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.module.SoundModule;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.okey.widget.ImageButton;
import com.zalsabex.support.gdx.base.GdxGroup;

public class TitleButton extends GdxGroup implements ClickCallback {

	final SoundModule soundModule = MGam.sound;
	ImageButton titleButton;
	HomeScene homeScene;

	public TitleButton(HomeScene homeScene) {
		this.homeScene = homeScene;
		init();
	}

	public void init() {
		titleButton = new ImageButton.Builder()
				.create()
				.into(this)
				.buttonId("title")
				.bounds(0, 0, 220, 68)
				.imageEnabled(assetModule.getTexture("home/game_title.png"))
				.scaleAlign(Align.center | Align.top)
				.clickSize(90, 40)
				.click(this);
	}

	@Override
	public void onButtonClick(String buttonId) {
		// The sound plays for any id; only "title" has an action.
		soundModule.playClick();
		switch (buttonId) {
			case "title" -> homeScene.creditsMenu.navigate();
		}
	}

	/**
	 * Chain order is with, into, then bounds, which ends the chain by returning the built
	 * TitleButton.
	 */
	public static final class Builder {
		TitleButton ui;

		public Builder with(HomeScene scene) {
			ui = new TitleButton(scene);
			return this;
		}

		public Builder into(Group group) {
			group.addActor(ui);
			return this;
		}

		public TitleButton bounds(float x, float y, float w, float h) {
			ui.setBounds(x, y, w, h);
			return ui;
		}
	}

}
