package com.zalsabex.okey.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.okey.game.model.PlayerData;
import com.zalsabex.okey.game.model.SeatData;
import com.zalsabex.okey.game.ui.table.TableScene;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The four seats around the table, each 100 x 42 with avatar, name and chips: 0 the user above
 * the rack, 1 right, 2 top, 3 left (the points TileController flies tiles to). The seat whose
 * turn it is gets a highlight frame.
 */
public class SeatController extends GdxGroup {

	public static final float SEAT_WIDTH = 100f, SEAT_HEIGHT = 42f;

	public final List<Vector2> seatPoints;
	public final List<Seat> seats = new ArrayList<>();

	/** TableScene listens; the seats report nothing yet. */
	public interface OnSeatControllerListener {
	}

	public SeatController(TableScene tableScene) {
		// Taken once from the scene's world size.
		seatPoints = points(tableScene.getViewport().getWorldWidth(), tableScene.getViewport().getWorldHeight());
		for (int i = 0; i < 4; i++) {
			Seat seat = new Seat();
			// Seat i sits at point i, so the seat indexes follow the points' order.
			seat.setPosition(seatPoints.get(i).x, seatPoints.get(i).y);
			seats.add(seat);
			addActor(seat);
		}
	}

	/** Seat places for a world of this size, index = seat. */
	public static List<Vector2> points(float w, float h) {
		float rackTop = TileController.RACK_BOUNDS.y + TileController.RACK_BOUNDS.height;
		// Halfway between the rack top and the top edge, less 21 (half of SEAT_HEIGHT), so the
		// seat is centred there: h 480 and rackTop 100 give 269.
		float side = (h + rackTop) / 2f - 21f;
		List<Vector2> points = new ArrayList<>();
		// Less 50, half of SEAT_WIDTH, to centre it; 4 px above the rack.
		points.add(new Vector2(w / 2f - 50f, rackTop + 4f));
		// SEAT_WIDTH plus a 4 px margin from the right edge.
		points.add(new Vector2(w - 104f, side));
		// SEAT_HEIGHT plus 3 px below the top edge.
		points.add(new Vector2(w / 2f - 50f, h - 45f));
		points.add(new Vector2(4f, side));
		return points;
	}

	/** Nothing is reported yet, so the listener is not kept. */
	public void setOnSeatControllerListener(OnSeatControllerListener listener) {
	}

	public void updateSeats(List<SeatData> seatDatas) {
		// Needs at least four entries, in seat order.
		for (int i = 0; i < seats.size(); i++) {
			seats.get(i).setPlayer(seatDatas.get(i).getPlayerData());
		}
	}

	/** Highlights this seat only. */
	public void activateSeat(int index) {
		// An index outside 0 to 3 hides every highlight.
		for (int i = 0; i < seats.size(); i++) {
			seats.get(i).highlight.setVisible(i == index);
		}
	}

	public void deactivateSeat(int index) {
		seats.get(index).highlight.setVisible(false);
	}

	/**
	 * One random bot speaks for sure, each other bot with a 30% chance, a little after one
	 * another. The bubbles sit above the side seats and right of the top one, over the scene.
	 */
	public void showBotDialogs(BotDialog.MessageType type) {
		// The bubbles go on the stage, not on this group, so they draw above everything added
		// before them.
		if (getStage() == null) return;
		// Seats 1 to 3, both ends included: the bots; seat 0 is the user.
		int first = MathUtils.random(1, 3);
		float delay = 0f;
		for (int i = 1; i < 4; i++) {
			if (i != first && !MathUtils.randomBoolean(0.3f)) continue;
			Vector2 p = seatPoints.get(i);
			// The top seat is 3 px under the screen edge, so its bubble goes to its right, with 7
			// = (42 - 28) / 2 to centre it vertically.
			getStage().addActor(i == 2 ? new BotDialog(type, p.x + SEAT_WIDTH + 4f, p.y + 7f, delay)
					: new BotDialog(type, p.x, p.y + SEAT_HEIGHT + 2f, delay));
			// Raised only for bubbles shown, so they appear at 0, 0.8 and 1.6 seconds.
			delay += 0.8f;
		}
	}

	/** Used when the user turned bot avatars off: only the empty frames stay. */
	public void fadeOutBotAvatars() {
		// Starts at 1: the user's avatar in seat 0 stays.
		for (int i = 1; i < seats.size(); i++) {
			seats.get(i).avatar.addAction(Actions.fadeOut(1f));
		}
	}

	/**
	 * One seat: frame, avatar, name and chip count; the highlight shows while it is its turn.
	 */
	public class Seat extends Group {
		final Image highlight, avatar = new Image();
		final Label nameLabel, chipLabel;

		Seat() {
			setSize(SEAT_WIDTH, SEAT_HEIGHT);
			setTouchable(Touchable.disabled);
			TextureAtlas commonAtlas = assetModule.getAtlas("common/common.atlas");

			Image bg = new Image(assetModule.skin.getDrawable("transparent_black"));
			bg.setSize(SEAT_WIDTH, SEAT_HEIGHT);
			addActor(bg);

			highlight = new Image(assetModule.getAtlas("table/table.atlas").findRegion("tile_holder_active"));
			// 3 px larger on every side, drawn above the background but under the avatar.
			highlight.setBounds(-3f, -3f, SEAT_WIDTH + 6f, SEAT_HEIGHT + 6f);
			highlight.setVisible(false);
			addActor(highlight);

			Image avatarBg = new Image(commonAtlas.findRegion("avatar_bg"));
			avatarBg.setBounds(1f, 1f, 40f, 40f);
			addActor(avatarBg);
			avatar.setBounds(2f, 2f, 38f, 38f);
			addActor(avatar);

			nameLabel = widgetModule.newLabel("", 9);
			nameLabel.setBounds(44f, 22f, 54f, 16f);
			nameLabel.setEllipsis(true);
			addActor(nameLabel);

			Image gold = new Image(commonAtlas.findRegion("gold"));
			gold.setBounds(44f, 6f, 11f, 11f);
			addActor(gold);
			chipLabel = widgetModule.newLabel("", 9, assetModule.getFont());
			chipLabel.setBounds(58f, 4f, 40f, 14f);
			addActor(chipLabel);
		}

		void setPlayer(PlayerData player) {
			// Any player that is neither USER nor BOT_FEMALE gets the male bot atlas.
			String atlas = player.playerType == PlayerData.PlayerType.USER ? "avatars_user"
					: player.playerType == PlayerData.PlayerType.BOT_FEMALE ? "avatars_bot_female" : "avatars_bot_male";
			avatar.setDrawable(new TextureRegionDrawable(
					assetModule.getAtlas("avatars/" + atlas + ".atlas").findRegion("avatar", player.avatarIndex)));
			// Stops a running fadeOutBotAvatars and restores full alpha, so a new player always
			// shows.
			avatar.clearActions();
			avatar.getColor().a = 1f;
			nameLabel.setText(player.getName());
			setChipCountLabel(player.golds);
		}

		public void setChipCountLabel(long chips) {
			chipLabel.setText(StringUtil.reducedDecimal(chips));
		}
	}
}
