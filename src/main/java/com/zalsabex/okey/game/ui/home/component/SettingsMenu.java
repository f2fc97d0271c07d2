/*
 * Builds a full-screen settings panel where the player picks an avatar, edits a name and toggles
 * bot avatars, auto-draw and music. Each control writes straight into MApp.data.user and, where
 * shown, mirrors the value to homeScene.profileBar. navigate() flips isOpened and calls show() or
 * close(), which slide and fade the whole group. close() hands MApp.data.user to the game
 * database. The sign-in and sign-out buttons report clicks through onButtonClick, which posts
 * events on the bus by button id.
 */
package com.zalsabex.okey.game.ui.home.component;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.event.GameAnalyticsEvent;
import com.zalsabex.okey.event.NotifyAction;
import com.zalsabex.okey.event.NotifyEvent;
import com.zalsabex.okey.event.SignInOutEvent;
import com.zalsabex.okey.game.MainGame;
import com.zalsabex.okey.game.ui.common.MessagePopup;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.module.SoundModule;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.okey.widget.ImageTitleButton;
import com.zalsabex.support.common.util.Encryption;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

public class SettingsMenu extends GdxGroup implements ClickCallback {

	/**
	 * Highest avatar index: nextAvatarIndex and prevAvatarIndex keep the index within
	 * 1..USER_AVATAR_SIZE by wrapping.
	 */
	public static int USER_AVATAR_SIZE = 52;
	final SoundModule soundModule = MGam.sound;
	final Encryption encryption = new Encryption();
	HomeScene homeScene;
	I18NBundle bundle;
	TextureAtlas commonAtlas;
	TextureAtlas avatarAtlas;
	TextureAtlas widgetAtlas;
	Image avatar;
	TextField textField;
	CheckBox botAvatarCheckBox;
	CheckBox autoDrawCheckBox;
	CheckBox musicCheckBox;
	ImageTitleButton signOutButton;
	ImageTitleButton signInButton;
	/**
	 * Starts false, so the first navigate() call shows the menu and the next one closes it.
	 */
	boolean isOpened;

	public SettingsMenu(HomeScene homeScene) {
		this.homeScene = homeScene;
		this.bundle = assetModule.getBundle("strings");
		this.commonAtlas = assetModule.getAtlas("common/common.atlas");
		this.avatarAtlas = assetModule.getAtlas("avatars/avatars_user.atlas");
		this.widgetAtlas = assetModule.getAtlas("common/widgets.atlas");

		//background panel
		Image bg = new Image(assetModule.getTexture("common/submenu_bg.png"));
		bg.setBounds(0, 0, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
		addActor(bg);

		//title label
		Label title = widgetModule.newLabel(bundle.format("Settings"), 18, assetModule.getFont());
		// Title strip sits 32 units below the top edge, 30 high, across the full width so center
		// alignment centers it on screen.
		title.setBounds(0, displayModule.viewport.getWorldHeight() - 32, displayModule.viewport.getWorldWidth(), 30);
		title.setColor(Colors.COLOR_GOLD);
		title.setAlignment(Align.center);
		addActor(title);

		//avatar background
		Image avatarBg = new Image(commonAtlas.findRegion("avatar_bg"));
		// Places the 64x64 frame 132 units left of the horizontal center and 24 below the vertical
		// center.
		avatarBg.setBounds(displayModule.viewport.getWorldWidth() / 2 - 132, displayModule.viewport.getWorldHeight() / 2 - 24, 64, 64);
		addActor(avatarBg);

		//user avatar
		avatar = new Image(avatarAtlas.findRegion("avatar", MApp.data.user.avatarIndex));
		// A 2-unit inset inside the 64-unit frame leaves a 60x60 avatar centered in it.
		avatar.setBounds(avatarBg.getX() + 2, avatarBg.getY() + 2, 60, 60);
		addActor(avatar);

		//left arrow
		ImageButton leftButton = widgetModule.newImageButton(commonAtlas.findRegion("left_arrow"), commonAtlas.findRegion("left_arrow_pressed"));
		// Starts 12 below the frame and is 80 high, so it spans the frame's 64-unit height with 4
		// to spare above.
		leftButton.setBounds(avatarBg.getX() - 52, avatarBg.getY() - 12, 40, 80);
		addActor(leftButton);
		leftButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				soundModule.playClick();
				// The index changes first so the redraw and the profile bar both read the new
				// value.
				prevAvatarIndex();
				avatar.setDrawable(new TextureRegionDrawable(avatarAtlas.findRegion("avatar", MApp.data.user.avatarIndex)));
				homeScene.profileBar.setAvatar(MApp.data.user.avatarIndex);
			}
		});

		//right arrow
		ImageButton rightButton = widgetModule.newImageButton(commonAtlas.findRegion("right_arrow"), commonAtlas.findRegion("right_arrow_pressed"));
		// Mirrors the left arrow: 12 units past the frame's right edge, same vertical span.
		rightButton.setBounds(avatarBg.getX() + avatarBg.getWidth() + 12, avatarBg.getY() - 12, 40, 80);
		addActor(rightButton);
		rightButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				soundModule.playClick();
				nextAvatarIndex();
				avatar.setDrawable(new TextureRegionDrawable(avatarAtlas.findRegion("avatar", MApp.data.user.avatarIndex)));
				homeScene.profileBar.setAvatar(MApp.data.user.avatarIndex);
			}
		});

		//textfield
		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		style.background = new TextureRegionDrawable(commonAtlas.findRegion("textfield_selection"));
		style.selection = new TextureRegionDrawable(widgetAtlas.findRegion("textfield_selection"));
		TextureRegionDrawable cursorD = new TextureRegionDrawable(widgetAtlas.findRegion("textfield_cursor"));
		// Narrows the cursor drawable's region to a 2-pixel-wide strip.
		cursorD.getRegion().setRegionWidth(2);
		style.cursor = cursorD;
		style.font = assetModule.getFont();
		style.font.getData().setScale(displayModule.fontScaleSize * 16);    // dynamic scaling
		style.fontColor = Color.WHITE;

		textField = new TextField(MApp.data.user.name, style);
		textField.setAlignment(Align.center);
		// Shares the left arrow's x and sits 8 units above its top edge.
		textField.setBounds(leftButton.getX(), leftButton.getY() + leftButton.getHeight() + 8, 164, 26);
		addActor(textField);
		textField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				// Runs on every key, so the name and profile bar follow the text as typed; no
				// length or content check is applied here.
				MApp.data.user.name = textField.getText();
				homeScene.profileBar.setUserName(MApp.data.user.name);
				// Enter hides the on-screen keyboard and announces it on the bus.
				if (c == '\n') {
					textField.getOnscreenKeyboard().show(false);
					MAct.getBus().postToMain(new NotifyEvent(NotifyAction.KEYBOARD_HIDDEN));
				}
			}
		});

		//botAvatarsEnabled checkbox
		CheckBox.CheckBoxStyle cbstyle = new CheckBox.CheckBoxStyle();
		cbstyle.checkboxOn = new TextureRegionDrawable(widgetAtlas.findRegion("checkbox_on"));
		cbstyle.checkboxOff = new TextureRegionDrawable(widgetAtlas.findRegion("checkbox_off"));
		cbstyle.font = assetModule.getFont();

		botAvatarCheckBox = new CheckBox(null, cbstyle);
		// Checkbox column begins 210 units right of the text field at its height; each later box
		// is 40 units lower.
		botAvatarCheckBox.setBounds(textField.getX() + 210, textField.getY(), 220, 20);
		botAvatarCheckBox.getLabel().setFontScale(displayModule.fontScaleSize * 10);    // dynamic scaling
		botAvatarCheckBox.align(Align.left);
		// Cell 0 holds the checkbox image, sized here to 25x20 so the label follows it.
		botAvatarCheckBox.getCells().get(0).size(25, 20);
		botAvatarCheckBox.setText(bundle.get("showBotAvatars"));
		// The listener is attached only after this, so setting the saved state plays no click and
		// opens no popup.
		botAvatarCheckBox.setChecked(MApp.data.user.botAvatarsEnabled);
		botAvatarCheckBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				boolean checked = botAvatarCheckBox.isChecked();
				MApp.data.user.botAvatarsEnabled = checked;
				soundModule.playClick();
				// Only turning bot avatars off shows a notice; adding it to this group keeps it
				// inside the panel as it moves.
				if (!checked) {
					MessagePopup messagePopup = new MessagePopup();
					messagePopup.setLabelSize(13);
					SettingsMenu.this.addActor(messagePopup);
					messagePopup.showMessageOnly(bundle.get("botAvatarsDisabledMessage"));
				}
			}
		});
		addActor(botAvatarCheckBox);

		//autoDrawDisabled checkbox
		cbstyle = new CheckBox.CheckBoxStyle();
		cbstyle.checkboxOn = new TextureRegionDrawable(widgetAtlas.findRegion("checkbox_on"));
		cbstyle.checkboxOff = new TextureRegionDrawable(widgetAtlas.findRegion("checkbox_off"));
		cbstyle.font = assetModule.getFont();

		autoDrawCheckBox = new CheckBox(null, cbstyle);
		autoDrawCheckBox.setBounds(botAvatarCheckBox.getX(), botAvatarCheckBox.getY() - 40, 220, 20);
		autoDrawCheckBox.getLabel().setFontScale(displayModule.fontScaleSize * 10);    // dynamic scaling
		autoDrawCheckBox.align(Align.left);
		autoDrawCheckBox.getCells().get(0).size(25, 20);
		autoDrawCheckBox.setText(bundle.get("autoDrawTile"));
		// The box shows the inverse of the stored flag: autoDrawDisabled false means checked, i.e.
		// auto-draw on.
		autoDrawCheckBox.setChecked(!MApp.data.user.autoDrawDisabled);
		autoDrawCheckBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				boolean checked = autoDrawCheckBox.isChecked();
				// Stored back inverted, so checked saves autoDrawDisabled = false.
				MApp.data.user.autoDrawDisabled = !checked;
				soundModule.playClick();
			}
		});
		addActor(autoDrawCheckBox);

		//music checkbox
		cbstyle = new CheckBox.CheckBoxStyle();
		cbstyle.checkboxOn = new TextureRegionDrawable(widgetAtlas.findRegion("checkbox_on"));
		cbstyle.checkboxOff = new TextureRegionDrawable(widgetAtlas.findRegion("checkbox_off"));
		cbstyle.font = assetModule.getFont();

		musicCheckBox = new CheckBox(null, cbstyle);
		musicCheckBox.setBounds(autoDrawCheckBox.getX(), autoDrawCheckBox.getY() - 40, 220, 20);
		musicCheckBox.getLabel().setFontScale(displayModule.fontScaleSize * 10);    // dynamic scaling
		musicCheckBox.align(Align.left);
		musicCheckBox.getCells().get(0).size(25, 20);
		musicCheckBox.setText(bundle.get("musicEnabled"));
		musicCheckBox.setChecked(MApp.data.user.musicEnabled);
		musicCheckBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				boolean checked = musicCheckBox.isChecked();
				MApp.data.user.musicEnabled = checked;
				// Music starts or pauses at once rather than waiting for the menu to close.
				if (checked) {
					soundModule.playMusic();
				} else {
					soundModule.pauseMusic();
				}
				soundModule.playClick();
			}
		});
		addActor(musicCheckBox);

		//cancel button
		ImageButton cancel = widgetModule.newImageButton(commonAtlas.findRegion("cancel_btn"), commonAtlas.findRegion("cancel_btn_pressed"));
		// A 36x36 button inset 8 from the right edge and 10 from the top.
		cancel.setBounds(displayModule.viewport.getWorldWidth() - 36 - 8, displayModule.viewport.getWorldHeight() - 36 - 10, 36, 36);
		addActor(cancel);
		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				soundModule.playClick();
				// The button is reached while the menu is open, so the toggle closes it.
				navigate();
			}
		});

		// Sign-out and sign-in share the top-left slot (x 6 and 10); show() makes just one
		// visible. Both send clicks to onButtonClick by buttonId.
		signOutButton = new ImageTitleButton.Builder()
				.create()
				.into(this)
				.buttonId("signOut")
				.bounds(6, displayModule.viewport.getWorldHeight() - 55, 60, 60)
				.text(bundle.get("SignOutSwitchUser"), 10)
				.textSize(80, 32)
				.imageEnabled(new TextureRegion(assetModule.getTexture("common/signout_icon.png")))
				.imageSize(24, 24)
				.space(7)
				.click(this);

		signInButton = new ImageTitleButton.Builder()
				.create()
				.into(this)
				.buttonId("signIn")
				.bounds(10, displayModule.viewport.getWorldHeight() - 55, 60, 60)
				.text(bundle.get("SignInCloudSaving"), 10)
				.textSize(80, 32)
				.imageEnabled(new TextureRegion(assetModule.getTexture("common/save_icon2.png")))
				.imageSize(28, 28)
				.space(4)
				.click(this);
	}

	/**
	 * Wraps past the top: 52 goes to 1.
	 */
	private void nextAvatarIndex() {
		MApp.data.user.avatarIndex++;
		if (MApp.data.user.avatarIndex > USER_AVATAR_SIZE) {
			MApp.data.user.avatarIndex = 1;
		}
	}

	/**
	 * Wraps below the bottom: 1 goes to USER_AVATAR_SIZE (52).
	 */
	private void prevAvatarIndex() {
		MApp.data.user.avatarIndex--;
		if (MApp.data.user.avatarIndex < 1) {
			MApp.data.user.avatarIndex = USER_AVATAR_SIZE;
		}
	}

	/**
	 * Shows the sign-out button to a signed-in user and the sign-in button otherwise, as the
	 * sign-in stands at each show.
	 */
	public void show() {
		// Slides to the origin and fades in together over 0.3 seconds.
		this.addAction(parallel(moveTo(0, 0, 0.3f), fadeIn(0.3f)));
		if (((MainGame) homeScene.getGame()).database.isUserSignedIn) {
			signInButton.setVisible(false);
			signOutButton.setVisible(true);
		} else {
			signOutButton.setVisible(false);
			signInButton.setVisible(true);
		}
	}

	public void close() {
		// Moves one world height below the origin, off screen, while fading out; the database user
		// is then set to the edited user object.
		this.addAction(parallel(moveTo(0, -displayModule.viewport.getWorldHeight(), 0.3f), fadeOut(0.3f)));
		((MainGame) homeScene.getGame()).database.user = MApp.data.user;
	}

	/**
	 * Toggles visibility; each call reverses the previous one.
	 */
	public void navigate() {
		if (!isOpened) {
			isOpened = true;
			show();
		} else {
			isOpened = false;
			close();
		}
	}

	@Override
	public void onButtonClick(String buttonId) {
		switch (buttonId) {
			// Requests sign-in, then logs the click as an analytics design event.
			case "signIn" -> {
				MAct.getBus().postToMain(new SignInOutEvent(SignInOutEvent.SignAction.IN));
				MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:Click:SignInButton:SettingsMenu"));
			}
			// The database user is set and saved before the sign-out event is posted, so the
			// current settings are stored first. Any other id does nothing.
			case "signOut" -> {
				((MainGame) homeScene.getGame()).database.user = MApp.data.user;
				((MainGame) homeScene.getGame()).database.saveUser();
				MAct.getBus().postToMain(new SignInOutEvent(SignInOutEvent.SignAction.OUT));
			}
		}
	}

}
