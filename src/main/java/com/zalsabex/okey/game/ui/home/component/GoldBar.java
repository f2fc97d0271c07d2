/*
 * Bottom bar 140 units wide that shows the user's chip count beside a gold icon. Callers set the
 * count through setChip and attach their own handling to the invisible button that covers the
 * whole bar.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalsabex.support.common.util.StringUtil;

/**
 * Bottom bar with the user's chips; HomeScene opens the store from it.
 */
public class GoldBar extends HomePanel {

	final Actor button = bar(140);
	final Label chips = label(this, "", 16, 34, 0, 100, 36);

	public GoldBar() {
		image(this, new Image(commonAtlas.findRegion("gold")), 6, 6, 24, 24);
	}

	public Actor getInvisibleButton() {
		return button;
	}

	public void setChip(long chip) {
		chips.setText(StringUtil.reducedDecimal(chip));
	}
}
