/*
 * Bottom bar 146 units wide that shows the user's avatar, name and level. setUser fills all three
 * from a User. setAvatar and setUserName each update one part, and the avatar is taken from the
 * user atlas by index.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey.game.base.User;

/**
 * Bottom-left bar: the user's avatar, name and level.
 */
public class ProfileBar extends HomePanel {

	/**
	 * Field initialisers run before the constructor body. So bar() has already sized the group and
	 * laid down its background before the images and labels are added on top.
	 */
	final Actor button = bar(146);
	final TextureAtlas avatars = assetModule.getAtlas("avatars/avatars_user.atlas");
	final Image avatar;
	final Label name, level;

	public ProfileBar() {
		image(this, new Image(commonAtlas.findRegion("avatar_bg")), 2, 2, 32, 32);
		avatar = image(this, new Image(), 3, 3, 30, 30);
		name = label(this, "", 12, 38, 18, 104, 16);
		// Keeps the name on one line and cuts it with an ellipsis, overriding the wrapped, centred
		// defaults set by label().
		name.setWrap(false);
		name.setEllipsis(true);
		name.setAlignment(Align.left);
		image(this, new Image(commonAtlas.findRegion("level_bg")), 38, 2, 60, 14);
		level = label(this, "", 10, 38, 2, 60, 14);
	}

	public Actor getInvisibleButton() {
		return button;
	}

	public void setUser(User user) {
		setAvatar(user.avatarIndex);
		setUserName(user.name);
		level.setText(bundle.get("Level") + " " + user.level);
	}

	public void setAvatar(int avatarIndex) {
		avatar.setDrawable(new TextureRegionDrawable(avatars.findRegion("avatar", avatarIndex)));
	}

	public void setUserName(String userName) {
		name.setText(userName);
	}
}
