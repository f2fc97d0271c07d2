/*
 * Short-lived speech bubble that the caller positions. The constructor picks the text and builds a
 * 100 x 28 dark box with a centred, wrapped label that ignores touches. It then starts fully
 * transparent and queues its whole lifetime as one action sequence, so no other code has to remove
 * it.
 */
package com.zalsabex.okey.game.ui.table.component;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.support.gdx.base.GdxGroup;

import java.util.Locale;

/**
 * A bot's speech bubble: a random line of its message type ("bot_<type>_<1..LINES>" in the
 * strings bundle). It fades in after a delay, stays three seconds and removes itself.
 */
public class BotDialog extends GdxGroup {

	public enum MessageType {
		FOOD_MESSAGE, RESUME_MESSAGE, STARTING_MESSAGE, WIN_MESSAGE, CONTINUE_MESSAGE, KIDDING_MESSAGE
	}

	public static final int LINES = 3;

	public BotDialog(MessageType type, float x, float y, float delay) {
		setBounds(x, y, 100f, 28f);
		setTouchable(Touchable.disabled);

		Image bg = new Image(assetModule.skin.getDrawable("transparent_black"));
		bg.setSize(getWidth(), getHeight());
		addActor(bg);

		// For example, WIN_MESSAGE with a draw of 2 gives the key bot_win_message_2. Locale.ROOT
		// keeps the lowercasing independent of the device language.
		String key = "bot_" + type.name().toLowerCase(Locale.ROOT) + "_" + MathUtils.random(1, LINES);
		Label label = widgetModule.newLabel(assetModule.getBundle("strings").get(key), 9);
		label.setBounds(4, 2, getWidth() - 8, getHeight() - 4);
		label.setWrap(true);
		label.setAlignment(Align.center);
		addActor(label);

		getColor().a = 0f;
		addAction(sequence(delay(delay), fadeIn(0.3f), delay(3f), fadeOut(0.3f), Actions.removeActor()));
	}
}
