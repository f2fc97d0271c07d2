/*
 * Full-screen sub menu for the user's profile. The constructor only builds the layout. Each time
 * the panel starts opening, onOpenStart reads MApp.data.user and rewrites the avatar, the name and
 * one formatted statistics text, so changes made since the last opening appear.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.base.GameDynamics;
import com.zalsabex.okey.game.base.User;

/**
 * The user's figures, read again on every opening: avatar, name, level, experience toward the
 * next level, chips, games played and won, pots broken.
 */
public class ProfileMenu extends HomePanel {

	final TextureAtlas avatars = assetModule.getAtlas("avatars/avatars_user.atlas");
	final Image avatar;
	final Label name, stats;

	public ProfileMenu() {
		submenu(bundle.get("Profile"));
		image(this, new Image(commonAtlas.findRegion("avatar_bg")), sw / 2 - 160, sh / 2 - 20, 80, 80);
		avatar = image(this, new Image(), sw / 2 - 157, sh / 2 - 17, 74, 74);
		name = label(this, "", 16, sw / 2 - 200, sh / 2 - 52, 160, 28);
		stats = label(this, "", 13, sw / 2 - 20, 44, 200, sh - 90);
		stats.setAlignment(Align.left);
	}

	@Override
	public void onOpenStart() {
		User user = MApp.data.user;
		avatar.setDrawable(new TextureRegionDrawable(avatars.findRegion("avatar", user.avatarIndex)));
		name.setText(user.name);
		// The profileStats pattern gets seven arguments in this order: level, experience, the
		// experience total for the next level, chips, games played, games won and pots broken.
		stats.setText(bundle.format("profileStats", user.level, user.experience, GameDynamics.totalXpToNextLevel(user.level),
				user.chips, user.gamePlayCount, user.gameWinCount, user.brokenPotCount));
	}
}
