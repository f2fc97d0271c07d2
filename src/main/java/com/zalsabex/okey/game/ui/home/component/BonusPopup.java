/*
 * Popup that reports a granted gold amount. show(long) writes the amount and then opens the panel
 * through HomePanel.show. The collect button's click reaches clicked(), which closes the panel
 * first and only then notifies the listener, if one was set.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Shows the gold just given; collecting closes it and tells the listener.
 */
public class BonusPopup extends HomePanel {

	public interface BonusPopupListener {
		void onBonusPopupClosed();
	}

	final Label amount;
	BonusPopupListener listener;

	public BonusPopup(HomeScene homeScene) {
		Group box = popup(260, 140);
		label(box, bundle.get("CONGRATULATIONS"), 16, 0, 102, 260, 24).setColor(Colors.COLOR_GOLD);
		image(box, new Image(commonAtlas.findRegion("gold")), 70, 54, 32, 32);
		amount = label(box, "", 22, 106, 54, 90, 32);
		button(box, "collect", bundle.get("Collect"), 14, 80, -12, 100, 28);
	}

	public void setBonusPopupListener(BonusPopupListener listener) {
		this.listener = listener;
	}

	/**
	 * The text is written before show() runs, so the popup opens with the new amount. If the popup
	 * is already open, the text still changes and the popup only comes to the front.
	 */
	public void show(long amount) {
		this.amount.setText("+" + StringUtil.reducedDecimal(amount));
		show();
	}

	@Override
	void clicked(String id) {
		close();
		if (listener != null) listener.onBonusPopupClosed();
	}
}
