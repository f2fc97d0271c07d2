package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.base.GameDynamics;
import com.zalsabex.okey.game.model.RoomData;
import com.zalsabex.okey.game.model.TableData;
import com.zalsabex.okey.game.ui.table.TableScene;
import com.zalsabex.okey.widget.ImageTextButton;
import com.zalsabex.okey.widget.ScrollPage;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGame;
import com.zalsabex.support.gdx.util.Colors;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides up from below: the rooms in pages of eight (rooms above the user's level are locked), a
 * bet chooser for the selected room from its minimum to its maximum bet in its steps, and a start
 * button that opens the table. A bet above the user's chips is left to the engine, which makes the
 * table a training one.
 */
public class RoomSelector extends HomePanel {

	static final int PAGE_SIZE = 8;
	final GdxGame game;
	/**
	 * Built once from the level at construction; the unlocked flags do not change while this
	 * selector lives.
	 */
	final List<RoomData> rooms = GameDynamics.getRoomList(MApp.data.user.level);
	/**
	 * cards[i] is rooms.get(i), and a card's id is its index.
	 */
	final ImageTextButton[] cards = new ImageTextButton[rooms.size()];
	final ScrollPage pager = new ScrollPage();
	final Label betLabel;
	RoomData room;
	long bet;

	public RoomSelector(GdxGame game) {
		this.game = game;
		submenu(bundle.get("Rooms"));
		// Starts one screen height below, so opening slides it up.
		setStartPosition(0, -sh);

		pager.setBounds(32, sh - 176, sw - 64, 136);
		addActor(pager);
		// Four cards a row and two rows a page, eight in all.
		float cardWidth = pager.getWidth() / 4;
		List<Actor> pages = new ArrayList<>();
		for (int i = 0; i < rooms.size(); i++) {
			// A new page every eight rooms: ten rooms give pages of eight and two.
			if (i % PAGE_SIZE == 0) {
				Group page = new Group();
				page.setSize(pager.getWidth(), pager.getHeight());
				pages.add(page);
			}
			RoomData r = rooms.get(i);
			int place = i % PAGE_SIZE;
			cards[i] = button((Group) pages.get(pages.size() - 1), String.valueOf(i),
					bundle.get("Level") + " " + r.level + "\n" + StringUtil.reducedDecimal(r.minBet) + " - " + StringUtil.reducedDecimal(r.maxBet),
					11, cardWidth * (place % 4) + 4, place < 4 ? 72 : 8, cardWidth - 8, 56);
			// Locked cards are only dimmed and still take clicks; select() ignores them.
			if (!r.unlocked) cards[i].getColor().a = 0.4f;
		}
		pager.addPages(pages);
		icon(this, "prev", "left_arrow", 4, pager.getY() + 44, 24, 48);
		icon(this, "next", "right_arrow", sw - 28, pager.getY() + 44, 24, 48);

		icon(this, "minus", "left_arrow", sw / 2 - 170, 40, 24, 44);
		image(this, new Image(commonAtlas.findRegion("gold")), sw / 2 - 140, 52, 20, 20);
		betLabel = label(this, "", 16, sw / 2 - 118, 44, 80, 36);
		icon(this, "plus", "right_arrow", sw / 2 - 34, 40, 24, 44);
		button(this, "start", bundle.get("Start"), 16, sw / 2 + 10, 44, 150, 36);

		// ends on the highest unlocked room
		for (RoomData r : rooms) {
			if (r.unlocked) select(r);
		}
	}

	/** Selects an unlocked room at its minimum bet. */
	void select(RoomData r) {
		if (!r.unlocked) return;
		room = r;
		bet = r.minBet;
		for (int i = 0; i < cards.length; i++) {
			cards[i].setTextColor(rooms.get(i) == r ? Colors.COLOR_GOLD : Color.WHITE);
		}
		betLabel.setText(StringUtil.reducedDecimal(bet));
	}

	@Override
	void clicked(String id) {
		switch (id) {
			case "prev" -> pager.changePrevPage();
			case "next" -> pager.changeNextPage();
			// Clamped to the room's range: with a minimum of 100 and a step of 50, minus at 100
			// stays at 100.
			case "minus" -> bet = Math.max(room.minBet, bet - room.betStep);
			case "plus" -> bet = Math.min(room.maxBet, bet + room.betStep);
			case "start" -> game.goScene(new TableScene(game, new TableData(room, bet)), 0);
			// Every other id is taken as a card index; a new non-numeric id needs its own case or
			// parseInt throws.
			default -> select(rooms.get(Integer.parseInt(id)));
		}
		// Refreshed after every click, a page change included, where the bet is unchanged.
		betLabel.setText(StringUtil.reducedDecimal(bet));
	}
}
