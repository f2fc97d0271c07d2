/*
 * Consent popup built on the dimmed, centred box. Callers chain into(scene) and
 * withListener(listener) after construction. A click on link passes the fixed policy address to
 * onLink and leaves the popup open. Deny and accept both call close() first and then notify the
 * listener.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Asks for the privacy consent; accept and deny close it, the link asks for the policy page.
 */
public class PolicyPopup extends HomePanel {

	public interface PolicyPopupListener {
		void onAccept(PolicyPopup popup);

		void onDeny(PolicyPopup popup);

		void onLink(PolicyPopup popup, String link);
	}

	/**
	 * Passed unchanged to onLink; the popup itself opens nothing.
	 */
	static final String LINK = "http://www.studio.example/privacy-policy";
	PolicyPopupListener listener;

	public PolicyPopup() {
		Group box = popup(360, 200);
		label(box, bundle.get("PrivacyPolicy"), 16, 0, 164, 360, 24).setColor(Colors.COLOR_GOLD);
		label(box, bundle.get("policyMessage"), 11, 24, 64, 312, 96);
		button(box, "link", bundle.get("PrivacyPolicy"), 11, 110, 30, 140, 26);
		button(box, "deny", bundle.get("Deny"), 13, 60, -12, 100, 28);
		button(box, "accept", bundle.get("Accept"), 13, 200, -12, 100, 28);
	}

	public PolicyPopup into(GdxScene scene) {
		scene.addActor(this);
		return this;
	}

	public PolicyPopup withListener(PolicyPopupListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	void clicked(String id) {
		switch (id) {
			case "link" -> listener.onLink(this, LINK);
			case "deny" -> {
				close();
				listener.onDeny(this);
			}
			default -> {
				close();
				listener.onAccept(this);
			}
		}
	}
}
