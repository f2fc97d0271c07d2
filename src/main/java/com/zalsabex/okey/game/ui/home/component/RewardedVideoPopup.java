package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalsabex.okey.game.ui.home.HomeScene;

/**
 * Offers a rewarded video once one is available; its button asks for the video.
 */
public class RewardedVideoPopup extends HomePanel {

	/**
	 * homeScene is not kept; the Watch button does something only as a ClickAction named
	 * SHOW_REWARD_VIDEO.
	 */
	public RewardedVideoPopup(HomeScene homeScene) {
		Group box = popup(280, 130);
		label(box, bundle.get("watchEarnMessage"), 14, 24, 30, 232, 80);
		icon(box, "cancel", "cancel_btn", 246, 96, 28, 28);
		button(box, "SHOW_REWARD_VIDEO", bundle.get("Watch"), 14, 90, -12, 100, 28);
	}
}
