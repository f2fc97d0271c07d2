/*
 * Builds a help panel with a background, a gold title and a paged scroll of rules text, set
 * between left and right arrows, plus a close button at the top right. Builder makes the panel,
 * adds it to a scene and sets its size and its start and end positions, then calls build().
 * build() lays out every child from that size, so bounds() must come before build(). Each button
 * plays the click sound before it runs its action, and the close button hands off to navigate().
 */
package com.zalsabex.okey.game.ui.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.widget.FloatingGroup;
import com.zalsabex.okey.widget.ScrollPage;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.util.Colors;

/**
 * The rules of okey on full-screen pages ("help1".."help<PAGES>" in the strings bundle), turned
 * with the arrows or a fling. It slides up from below the screen; navigate() opens and closes it.
 */
public class HelpPanel extends FloatingGroup {

	public static final int PAGES = 6;

	private void build() {
		// This is the size Builder.bounds() set. Built before bounds(), w and h would be 0 and
		// every child would collapse.
		float w = getWidth(), h = getHeight();
		I18NBundle bundle = assetModule.getBundle("strings");
		TextureAtlas commonAtlas = assetModule.getAtlas("common/common.atlas");

		Image bg = new Image(assetModule.getTexture("common/submenu_bg.png"));
		bg.setBounds(0f, 0f, w, h);
		addActor(bg);

		Label title = widgetModule.newLabel(bundle.get("helpTitle"), 18);
		title.setBounds(0f, h - 32f, w, 30f);
		title.setAlignment(Align.center);
		title.setColor(Colors.COLOR_GOLD);
		addActor(title);

		final ScrollPage scrollPage = new ScrollPage();
		// Leaves 56 px on each side for the arrows, 12 px below and 40 px above for the title.
		// With w 480 the pages are 368 wide.
		scrollPage.setBounds(56f, 12f, w - 112f, h - 52f);
		Actor[] pages = new Actor[PAGES];
		for (int i = 0; i < PAGES; i++) {
			// Keys run from help1 to help<PAGES>, so changing PAGES needs matching entries in the
			// strings bundle.
			Label page = widgetModule.newLabel(bundle.get("help" + (i + 1)), 11);
			page.setBounds(0f, 0f, scrollPage.getWidth(), scrollPage.getHeight());
			page.setWrap(true);
			page.setAlignment(Align.topLeft);
			pages[i] = page;
		}
		scrollPage.addPages(pages);
		addActor(scrollPage);

		// Centred vertically: y = h/2 - 40 for an 80-tall button.
		button(commonAtlas, "left_arrow", 6f, h / 2f - 40f, 40f, 80f, new Runnable() {
			@Override
			public void run() {
				scrollPage.changePrevPage();
			}
		});
		button(commonAtlas, "right_arrow", w - 46f, h / 2f - 40f, 40f, 80f, new Runnable() {
			@Override
			public void run() {
				scrollPage.changeNextPage();
			}
		});
		// Sits 10 px in from the right edge and 10 px below the top.
		button(commonAtlas, "cancel_btn", w - 44f, h - 46f, 36f, 36f, new Runnable() {
			@Override
			public void run() {
				navigate();
			}
		});
	}

	private void button(TextureAtlas atlas, String region, float x, float y, float w, float h, final Runnable onClick) {
		// The pressed image is the region name plus "_pressed" in the same atlas.
		ImageButton button = widgetModule.newImageButton(atlas.findRegion(region), atlas.findRegion(region + "_pressed"));
		button.setBounds(x, y, w, h);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MGam.sound.playClick();
				onClick.run();
			}
		});
		addActor(button);
	}

	/** with() first; bounds() gives the open place (it starts one height lower); build() ends. */
	public static final class Builder {
		HelpPanel ui;

		/**
		 * Must come first, since every later builder step works on the panel made here.
		 */
		public Builder with(GdxScene scene) {
			ui = new HelpPanel();
			return this;
		}

		public Builder into(GdxScene scene) {
			scene.addActor(ui);
			return this;
		}

		public Builder bounds(float x, float y, float w, float h) {
			ui.setSize(w, h);
			// Starts one height below the open place; y 40 with h 300 starts it at -260.
			ui.setStartPosition(x, y - h);
			ui.setEndPosition(x, y);
			return this;
		}

		public HelpPanel build() {
			ui.build();
			return ui;
		}
	}
}
