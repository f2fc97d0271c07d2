/*
 * Builds and runs the table screen of a tile game on libGDX scene2d. create() lays out the top
 * bar, seats, rack, buttons, menus and popups, then either resumes the engine stored in
 * database.gameState or starts a fresh GameEngine with this scene as its listener. Play then runs
 * in a loop: TileController reports the user's drags and draws here, this scene forwards them to
 * the engine, and the engine answers through the onEngine methods. Those methods animate bot
 * moves, switch the active seat, hand the turn to botPlay or open the user's draw, and finally
 * show the end-game popup. Rewarded-video features go through the event bus: a button sets
 * watchType, and a later NotifyEvent dispatches on it to changeIndicator or drawLuckyTile.
 */
package com.zalsabex.okey.game.ui.table;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.gson.Gson;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.event.AnalyticsEvent;
import com.zalsabex.okey.event.ClickAction;
import com.zalsabex.okey.event.ClickEvent;
import com.zalsabex.okey.event.GameAnalyticsEvent;
import com.zalsabex.okey.event.NotifyAction;
import com.zalsabex.okey.event.NotifyEvent;
import com.zalsabex.okey.event.RewardedAvailableEvent;
import com.zalsabex.okey.event.SaveSnapshotEvent;
import com.zalsabex.okey.game.MainGame;
import com.zalsabex.okey.game.base.GameDatabase;
import com.zalsabex.okey.game.base.GameDynamics;
import com.zalsabex.okey.game.base.GameEngine;
import com.zalsabex.okey.game.base.GameLogic;
import com.zalsabex.okey.game.model.GameData;
import com.zalsabex.okey.game.model.RackData;
import com.zalsabex.okey.game.model.SeatData;
import com.zalsabex.okey.game.model.TableData;
import com.zalsabex.okey.game.model.TableItemData;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.game.ui.common.HelpPanel;
import com.zalsabex.okey.game.ui.common.MessagePopup;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.game.ui.table.component.BotDialog;
import com.zalsabex.okey.game.ui.table.component.EndGamePopup;
import com.zalsabex.okey.game.ui.table.component.LuckyPileButton;
import com.zalsabex.okey.game.ui.table.component.SeatController;
import com.zalsabex.okey.game.ui.table.component.ShowTilesMenu;
import com.zalsabex.okey.game.ui.table.component.TableItemController;
import com.zalsabex.okey.game.ui.table.component.TableItemMenu;
import com.zalsabex.okey.game.ui.table.component.Tile;
import com.zalsabex.okey.game.ui.table.component.TileController;
import com.zalsabex.okey.game.ui.table.component.WatchChangeButton;
import com.zalsabex.okey.game.ui.table.component.WatchChangeButton2;
import com.zalsabex.okey.module.SoundModule;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGame;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.util.Colors;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the tile, seat, engine, item-menu and button listener interfaces, so callbacks from
 * the child components and from the engine all land in this class. The fields below hold the state
 * those callbacks share.
 */
public class TableScene extends GdxScene implements
		TileController.OnTileControllerListener,
		SeatController.OnSeatControllerListener,
		GameEngine.OnEngineListener,
		TableItemMenu.TableItemMenuListener,
		ClickCallback {
	
	/**
	 * Taken once from MGam and used for every click, tile and end-game sound in the scene.
	 */
	final SoundModule soundModule = MGam.sound;

	/**
	 * Taken from MainGame in the constructor; it holds the saved game state (gameState) and the
	 * user record that this scene writes back.
	 */
	public GameDatabase database;
	public TableData tableData;
	public GameEngine engine;
	/**
	 * Chooses the resume path in create() and the saved-game branches in onEngineStartGame, which
	 * then sets it to false so later games in the same scene take the new-game path.
	 */
	public boolean isSavedGame;
	
	public boolean luckyPileFirstShow = false;

	// Background objects
	Texture backgroundTexture;
	TextureAtlas commonAtlas;
	TextureAtlas tileAtlas;
	TextureAtlas tableAtlas;
	Image transparentBg;

	// UI objects
	Label chifteGitLabel;
	Group chifteLabelGroup;
	Label betLabel;
	Label potLabel;
	SeatController seatController;
	TableItemController tableItemController;
	ImageButton doubleButton;
	ImageButton doubleActiveButton;
	ImageButton homeButton;
	ImageButton itemButton;
	com.zalsabex.okey.widget.ImageButton helpButton;
	ImageButton soundOnBtn;
	ImageButton soundOffBtn;
	TileController tileController;
	public WatchChangeButton watchChangeButton;
	public WatchChangeButton2 watchChangeButton2;
	public LuckyPileButton luckyPileButton;
	public ImageButton luckyPileIcon;
	/**
	 * A touchable overlay that is made visible to swallow input while a lucky draw plays out or a
	 * reward video is pending. It is hidden again by the draw's run step or by the bus handlers.
	 */
	public Group lockGroup;
	/**
	 * Set by onButtonClick just before a reward video is requested, and read once in
	 * onNotifyEvent, which sets it back to 0 after every event.
	 */
	public int watchType = 0; // 0 -> no watch, 1 -> watchChange, 2 -> luckyPile
	HelpPanel helpPanel;
	ShowTilesMenu showTilesMenu;
	TableItemMenu tableItemMenu;
	EndGamePopup endGamePopup;
	MessagePopup quitPopup;
	MessagePopup chifteGitPopup;

	I18NBundle bundle;

	/**
	 * The game passed in must be a MainGame, because its database is read through a cast; any
	 * other GdxGame throws ClassCastException.
	 */
	public TableScene(GdxGame gdxGame, TableData tableData) {
		super(gdxGame);
		this.database = ((MainGame) gdxGame).database;
		this.tableData = tableData;
		this.isSavedGame = false;
	}

	/**
	 * With isSaved true, create() takes the engine from database.gameState instead of building a
	 * new one, and onEngineStartGame restores the moved tiles and the current player from it.
	 */
	public TableScene(GdxGame gdxGame, TableData tableData, boolean isSaved) {
		super(gdxGame);
		this.database = ((MainGame) gdxGame).database;
		this.tableData = tableData;
		this.isSavedGame = isSaved;
	}

	@Override
	public void create() {
		super.create();

		Gdx.gl.glClearColor(0, 0, 0, 1);

		// The background is chosen by room level, so level 3 loads backgrounds/3.jpg under the
		// asset image path. The texture belongs to this scene and is released in dispose().
		backgroundTexture = new Texture(Gdx.files.internal(assetModule.getImagePath() + "backgrounds/" + tableData.room.level + ".jpg"));
		setBackgroundImage(backgroundTexture);

		bundle = assetModule.getBundle("strings");
		commonAtlas = assetModule.getAtlas("common/common.atlas");
		tileAtlas = assetModule.getAtlas("table/tiles.atlas");
		tableAtlas = assetModule.getAtlas("table/table.atlas");

		// Must run after bundle is loaded, because it reads a string from it.
		oyuncuResimleriKapaliAcik();

		// Ciftler Gitsin warning label
		chifteLabelGroup = new Group();
		// The group rests at x 290 on a 12-unit strip at the top edge; chifteGitWarning moves it
		// away and back to these exact coordinates, so both places must change together.
		chifteLabelGroup.setBounds(290f, displayModule.viewport.getWorldHeight() - 12f, 110f, 12f);
		chifteLabelGroup.setVisible(false);
		addActor(chifteLabelGroup);
		chifteGitLabel = widgetModule.newLabel(bundle.get("cifteGidiyosun"), 9);
		chifteGitLabel.setBounds(0f, 0f, 110f, 12f);
		chifteGitLabel.setColor(Colors.COLOR_LIGHT_GRAY);
		chifteGitLabel.setAlignment(Align.center);
		chifteLabelGroup.addActor(chifteGitLabel);

		// Top bar
		float topbarY = displayModule.viewport.getWorldHeight() - 28f;
		// bet
		Image betBg = new Image(tableAtlas.findRegion("bet_bg"));
		// The top bar is 28 units high, with the bet box on the left and the pot box mirrored at
		// the right edge (world width minus 80).
		betBg.setBounds(0f, topbarY, 80f, 28f);
		addActor(betBg);
		Image betIcon = new Image(commonAtlas.findRegion("gold"));
		betIcon.setBounds(8f, topbarY + 8f, 16f, 16f);
		addActor(betIcon);
		// Shows 0.0 until onEngineNewGame writes the real bet and pot.
		betLabel = widgetModule.newLabel(String.valueOf(0.0), 11, assetModule.getFont());
		betLabel.setBounds(28f, topbarY + 9f, 52f, 14f);
		addActor(betLabel);

		// pot
		Image potBg = new Image(tableAtlas.findRegion("pot_bg"));
		potBg.setBounds(displayModule.viewport.getWorldWidth() - 80f, topbarY, 80f, 28f);
		addActor(potBg);
		Image potIcon = new Image(tableAtlas.findRegion("pot"));
		potIcon.setBounds(displayModule.viewport.getWorldWidth() - 24f, topbarY + 7f, 16f, 18f);
		addActor(potIcon);
		potLabel = widgetModule.newLabel(String.valueOf(0.0), 11, assetModule.getFont());
		potLabel.setBounds(displayModule.viewport.getWorldWidth() - 80f, topbarY + 9f, 52f, 14f);
		potLabel.setAlignment(Align.right);
		addActor(potLabel);

		// help button
		helpButton = new com.zalsabex.okey.widget.ImageButton.Builder()
				.with(this)
				.into(this)
				.buttonId("help")
				.bounds(getViewport().getWorldWidth() - 26f, getViewport().getWorldHeight() - 28f - 26f, 24f, 24f)
				.imageEnabled(assetModule.getTexture("table/table_help_btn.png"))
				.click(this);

		// seat controller
		seatController = new SeatController(this);
		// Registers the scene for seat callbacks; seatController must exist before the watch
		// button below, which reads seatPoints.
		seatController.setOnSeatControllerListener(this);
		addActor(seatController);

		// item controller
		tableItemController = new TableItemController();
		// Covers the area above the 100-unit rack strip, from y 100 to the top edge.
		tableItemController.setBounds(0, 100, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight() - 100);
		addActor(tableItemController);

		// rack
		Image rackBg = new Image(assetModule.getTexture("table/rack.png"));
		// This 100-unit rack height is the same offset used for the item controller and the tiles
		// menu.
		rackBg.setBounds(0f, 0f, getViewport().getWorldWidth(), 100f);
		addActor(rackBg);

		// watch and change tile
		Vector2 ownerSeatPlace = seatController.seatPoints.get(0);

		// Placed one unit inside seat 0's point, which is the user's seat, so it sits over the
		// user's own seat.
		watchChangeButton = new WatchChangeButton.Builder()
				.with(this)
				.into(this)
				.animate(true)
				.onClick(this)
				.bounds(ownerSeatPlace.x + 1f, ownerSeatPlace.y + 1f, 98f, 40f);

		watchChangeButton.setVisible(false);

		// home button
		homeButton = widgetModule.newImageButton(
				tableAtlas.findRegion("home_btn"),
				tableAtlas.findRegion("home_btn_pressed")
		);
		homeButton.setBounds(3, 8, 36, 36);
		// The home button and backPress both bring the quit popup to the front and navigate it.
		homeButton.addListener(homeClickListener);
		addActor(homeButton);

		// ciftler gitsin button
		doubleActiveButton = widgetModule.newImageButton(
				tableAtlas.findRegion("double_btn_active"),
				tableAtlas.findRegion("double_btn_pressed")
		);
		// Both double buttons share these bounds. doubleButton is added later, so it draws on top;
		// once chifteGit(true) hides it, the active button underneath becomes visible and
		// tappable.
		doubleActiveButton.setBounds(3, 56, 36, 36);
		doubleActiveButton.addListener(doubleActiveClickListener);
		addActor(doubleActiveButton);
		doubleButton = widgetModule.newImageButton(
				tableAtlas.findRegion("double_btn"),
				tableAtlas.findRegion("double_btn_pressed")
		);
		doubleButton.setBounds(3, 56, 36, 36);
		doubleButton.addListener(doubleClickListener);
		addActor(doubleButton);

		// sound buttons
		soundOnBtn = widgetModule.newImageButton(
				tableAtlas.findRegion("sound_on"),
				tableAtlas.findRegion("sound_on_pressed")
		);
		soundOnBtn.setBounds(getViewport().getWorldWidth() - 39, 8, 36, 36);
		addActor(soundOnBtn);
		// Only one of the two sound buttons is visible at a time. Each tap swaps them, and the
		// first choice is made near the end of create() from the user's saved sound setting.
		soundOnBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				soundModule.setSoundOff();
				soundModule.playClick();
				soundOnBtn.setVisible(false);
				soundOffBtn.setVisible(true);
			}
		});

		soundOffBtn = widgetModule.newImageButton(
				tableAtlas.findRegion("sound_off"),
				tableAtlas.findRegion("sound_off_pressed")
		);
		// Sits exactly over the sound-on button so that the two can swap places.
		soundOffBtn.setBounds(soundOnBtn.getX(), soundOnBtn.getY(), 36, 36);
		addActor(soundOffBtn);
		soundOffBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				soundModule.setSoundOn(false);
				soundModule.playClick();
				soundOnBtn.setVisible(true);
				soundOffBtn.setVisible(false);
			}
		});

		// item button
		itemButton = widgetModule.newImageButton(
				tableAtlas.findRegion("item_btn"),
				tableAtlas.findRegion("item_btn_pressed")
		);
		itemButton.setBounds(displayModule.viewport.getWorldWidth() - 39, 56, 36, 36);
		itemButton.addListener(itemsClickListener);
		addActor(itemButton);

		// tile controller
		tileController = new TileController(this);
		// tileController must exist before the side buttons and the help button, which are placed
		// from its poolPlace and indicatorPlace.
		tileController.setOnTileControllerListener(this);
		addActor(tileController);

		// watch and change side button
		watchChangeButton2 = new WatchChangeButton2.Builder()
				.with(this)
				.into(this)
				.animate(true)
				.onClick(this)
				.bounds((tileController.poolPlace.x + TileController.TILE_WIDTH_M) + 5f, tileController.poolPlace.y - 2f, WatchChangeButton2.SIZE.x, WatchChangeButton2.SIZE.y);
		// Starts hidden; onEngineStartGame shows it only on a fresh game in which the user moves
		// first.
		watchChangeButton2.setVisible(false);

		// LUCKY PILE
		// + BUTTON
		luckyPileButton = new LuckyPileButton.Builder()
				.with(this)
				.into(this)
				.animate(true)
				.onClick(this)
				.bounds((tileController.poolPlace.x + TileController.TILE_WIDTH_M) + 6f, tileController.poolPlace.y, 31f, 58f);
		// Hidden until showLuckyTile fades it in.
		luckyPileButton.setVisible(false);
		// > ICON
		luckyPileIcon = widgetModule.newImageButton(tableAtlas.findRegion("item_btn"), tableAtlas.findRegion("item_btn_pressed"));
		// Uses the lucky button's bounds moved 4 units down; a tap goes through onClickLuckyIcon
		// to showLuckyTile.
		luckyPileIcon.setBounds(luckyPileButton.getX(), luckyPileButton.getY() - 4f, luckyPileButton.getWidth(), luckyPileButton.getHeight());
		luckyPileIcon.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClickLuckyIcon();
			}
		});
		addActor(luckyPileIcon);
		luckyPileIcon.setVisible(false);

		// LOCK OVERLAY
		lockGroup = new GdxGroup();
		// Sized from the screen rather than the world, and set touchable so that, while visible,
		// it catches touches meant for actors added before it. Menus and popups added after it
		// still draw above it.
		lockGroup.setBounds(
				0f,
				0f,
				displayModule.viewport.getScreenWidth(),
				displayModule.viewport.getScreenHeight()
		);
		lockGroup.setTouchable(Touchable.enabled);
		addActor(lockGroup);
		lockGroup.setVisible(false);

		// help panel
		helpPanel = new HelpPanel.Builder().with(this).into(this)
				.bounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight()).build();
		// The help button is moved to 32 units left of the indicator and centred on it vertically;
		// for an indicator 40 high the offset is (40 - 24) / 2 = 8.
		Rectangle indicatorPlace = tileController.indicatorPlace;
		helpButton.setPosition(indicatorPlace.getX()  - 32f, indicatorPlace.getY() + (indicatorPlace.getHeight() - 24f) * 0.5f);

		// SHOW TILES MENU
		showTilesMenu = new ShowTilesMenu();
		// Starts with its bottom at the top edge, outside the view, and spans the height above the
		// rack.
		showTilesMenu.setBounds(0f, getViewport().getWorldHeight(), getViewport().getWorldWidth(), getViewport().getWorldHeight() - 100f);
		addActor(showTilesMenu);

		// TABLE ITEM MENU
		tableItemMenu = new TableItemMenu();
		tableItemMenu.setBounds(0f, 0f, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
		addActor(tableItemMenu);
		tableItemMenu.setTableItemMenuListener(this);
		// TRANSPARENT BACKGROUND
		transparentBg = new Image(assetModule.skin.getDrawable("transparent_black"));
		transparentBg.setBounds(0f, 0f, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
		transparentBg.setVisible(false);
		addActor(transparentBg);

		// END GAME UI
		endGamePopup = new EndGamePopup(this);
		endGamePopup.setBounds(0f, 0f, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
		addActor(endGamePopup);

		// QUIT POPUP
		quitPopup = new MessagePopup();
		// The quit popup is built once and reused by both the home button and backPress.
		quitPopup.setIsPermanent(true);
		quitPopup.setMessage(bundle.get("QuitAsk"));
		quitPopup.setPopupListener(new MessagePopup.MessagePopupListener() {
			@Override
			public void onMessagePopupAccept(MessagePopup popup) {
				// Oyundan cik
				database.gameState.dispose();
				// The stored game state is cleared before saving, so the abandoned game is not
				// offered for resume, and only then does the scene switch to the home scene.
				database.saveGame();
				getGame().goScene(new HomeScene(getGame(), MainGame.SceneNames.TABLE), 1);
			}

			@Override
			public void onMessagePopupCancel(MessagePopup popup) {

			}
		});
		addActor(quitPopup);


		// Start game with game engine
		if (isSavedGame) {
			// continue saved game
			engine = database.gameState.engine;
			// The listener is set before continueSavedGame and startSavedGame, and before newGame
			// and startGame in the other branch, so that the engine's first callbacks already
			// reach this scene.
			engine.init();
			engine.setListener(this);
			engine.continueSavedGame();
			engine.startSavedGame();
		} else {
			// start new game
			engine = new GameEngine();
			engine.setListener(this);
			engine.newGame(tableData);
			engine.startGame();
		}

		// Sound button
		if (MApp.data.user.sounds) {
			// Hides whichever sound button does not match the user's stored setting.
			soundOffBtn.setVisible(false);
		} else {
			soundOnBtn.setVisible(false);
		}

		// Register event bus
		MAct.getBus().register(this);

		// Analytics
		MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_TABLE_SCREEN));
		// This local Bundle hides the I18NBundle field of the same name for the rest of create().
		Bundle bundle = new Bundle();
		bundle.putString("label", "Level " + tableData.room.level);
		MAct.getBus().postToMain(new NotifyEvent(
			NotifyAction.ANALYTICS_TABLE_LEVEL,
			bundle
		));

		// GA
		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Scene:Table:Start"));
		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Game:TableLevel:" + tableData.room.level));
	}

	@Override
	public void show() {
		super.show();

		// The table plays no background music while it is shown.
		soundModule.pauseMusic();
	}

	@Override
	public void resume() {
		// Blocks until any queued assets have finished loading before the scene resumes, then
		// registers on the bus again because pause() unregistered it.
		if (assetModule.manager != null) {
			assetModule.manager.finishLoading();
		}
		super.resume();
		if (MAct.getBus() != null) {
			MAct.getBus().register(this);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (MAct.getBus() != null) {
			MAct.getBus().unregister(this);
		}
	}

	/**
	 * Releases the background texture. If an engine is still attached, the game is reloaded from
	 * the database before the engine is disposed and the reference cleared.
	 */
	@Override
	public void dispose() {
		super.dispose();
		backgroundTexture.dispose();
		backgroundTexture = null;

		if (engine != null) {
			database.loadGame();
			engine.dispose();
			engine = null;
		}
	}

	@Override
	public void backPress() {
		// The back key behaves like the home button: it raises the quit popup above all other
		// actors.
		quitPopup.toFront();
		quitPopup.navigate();
	}

	private final ClickListener homeClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			soundModule.playClick();
			quitPopup.toFront();
			quitPopup.navigate();
		}
	};

	private final ClickListener doubleClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			soundModule.playClick();

			// A new confirmation popup is built on each tap; only accepting it turns the mode on
			// through chifteGit(true), and cancelling does nothing.
			MessagePopup warningPopup = new MessagePopup();
			addActor(warningPopup);
			warningPopup.setLabelSize(15);
			warningPopup.showWithMessage(bundle.get("DoublePersFinish"));
			warningPopup.setPopupListener(new MessagePopup.MessagePopupListener() {
				@Override
				public void onMessagePopupAccept(MessagePopup popup) {
					chifteGit(true);
				}

				@Override
				public void onMessagePopupCancel(MessagePopup popup) {

				}
			});
		}
	};

	private final ClickListener doubleActiveClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			soundModule.playClick();
			// Removing the menu and adding it again puts it last in draw order, above everything
			// else. Its tiles are refreshed from movedTilesMap only while it is closed, so an open
			// menu is not rebuilt before it closes.
			showTilesMenu.getParent().removeActor(showTilesMenu);
			addActor(showTilesMenu);
			if (!showTilesMenu.isOpened()) {
				showTilesMenu.updateTiles(tileController.movedTilesMap);
			}
			showTilesMenu.navigate();
		}
	};

	private final ClickListener itemsClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			soundModule.playClick();
			tableItemMenu.navigate();
		}
	};

	/*
	Bot avatarlari kapali ise uyari yazisi
	 */
	private void oyuncuResimleriKapaliAcik() {
		// The warning label is added only when bot avatars are disabled.
		if (MApp.data.user.botAvatarsEnabled) {
			return;
		}

		Label label = widgetModule.newLabel(bundle.get("botAvatarsDisabled"), 9);
		// Placed on the same 12-unit top strip as the chifte label, but at x 84.
		label.setBounds(84f, displayModule.viewport.getWorldHeight() - 12f, 110f, 12f);
		label.setColor(Colors.COLOR_GRAY);
		label.setAlignment(Align.center);
		addActor(label);
	}

	private void sortRack() {
		tileController.updateRackDataWithRack();
		RackData rack = engine.gameData.getSeat(0).rack;
		GameLogic.sortRack(rack);
		tileController.setRackWithRackData(rack);
	}

	/**
	 * A single switch for the mode: it shows or hides the tile holders, hides doubleButton while
	 * the mode is on, stores the flag on the engine (read by onEngineFinish and onEngineNoFinish),
	 * and shows the warning label. Every game end calls it with false.
	 */
	private void chifteGit(boolean chifteGit) {
		tileController.showTileHoldersForShowingTiles(chifteGit);

		doubleButton.setVisible(!chifteGit);
		engine.chifteGit = chifteGit;
		chifteLabelGroup.setVisible(chifteGit);
	}

	private void chifteGitWarning() {
		// Over 0.3 s the label moves to (160, height - 65) while scaling to 1.5x, holds for 1 s,
		// then moves back to its resting bounds at scale 1, so the whole animation takes 1.6 s.
		chifteLabelGroup.addAction(Actions.sequence(
			Actions.parallel(Actions.moveTo(160, getViewport().getWorldHeight() - 65f, 0.3f), Actions.scaleTo(1.5f, 1.5f, 0.3f)),
			Actions.delay(1),
			Actions.parallel(Actions.moveTo(290f, displayModule.viewport.getWorldHeight() - 12f, 0.3f), Actions.scaleTo(1, 1, 0.3f))
		));
	}

	/**
	 * Check used for diagnosis. It gathers the pool, every rack and the indicator, then reports
	 * any tile that appears more than twice, because each tile identity should occur at most
	 * twice.
	 */
	public void debugTiles() {
		Gson gson = new Gson();

		// A new list is built so that adding rack tiles and the indicator does not change the
		// pool's own list.
		List<TileData> list = new ArrayList<>(engine.gameData.tilePool.getTiles());
		// rack
		for (SeatData seatData : engine.gameData.seats) {
			for (TileData tileData : seatData.rack.tiles) {
				// Empty rack slots are null and are skipped.
				if (tileData != null)
					list.add(tileData);
			}
		}
		// indicator
		list.add(engine.gameData.tilePool.getIndicator());

		Gdx.app.log("TableScene", "allTiles -> " + list.size());

		// check
		for (int i = 0; i < list.size(); i++) {
			TileData t1 = list.get(i);
			int sameCount = 0;

			// The inner loop also compares a tile with itself, so every tile counts at least 1. A
			// tile present three times counts 3 and passes the greater-than-2 test, and each of
			// its three copies is reported once.
			for (int j = 0; j < list.size(); j++) {
				TileData t2 = list.get(j);
				if (t1.isOkey == t2.isOkey &&
					t1.isJoker == t2.isJoker &&
					t1.value == t2.value &&
					t1.color.equalsIgnoreCase(t2.color)) {
					sameCount++;
				}
			}

			if (sameCount > 2) {
				Gdx.app.log("TableScene", "there is more than two same tiles -> " + gson.toJson(t1));
				Bundle bundle = new Bundle();
				bundle.putString("action", "WatchChangeIndicator");
				bundle.putString("label", "there is more than two same tiles! All tiles size:" + list.size());
				MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_DEBUG, bundle));
			}
		}

		list.clear();
	}

	public void changeIndicator() {
		// change indicator tile
		if (engine.nextPlayer == 0 && tileController.isUserMoveActive) {
			Gdx.app.log("TABLE", "changeIndicator YES!");

			watchChangeButton.setVisible(false);
			watchChangeButton2.setVisible(false);
			// Input stays locked while the indicator swap animates. The callback rebuilds the rack
			// actors from seat 0's data, unlocks, and then runs the duplicate check.
			lockScreen(true);

			tileController.changeIndicatorTileWithAnim(new Runnable() {
				@Override
				public void run() {
					tileController.setRackWithRackData(tileController.gameData.getSeat(0).rack);
					lockScreen(false);

					debugTiles();
				}
			});

			// GA
			MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:ClickDone:WatchChangeIndicator"));
		} else {
			Gdx.app.log("TABLE", "changeIndicator NO!");
		}

	}

	public void watchAndChange() {
		Gdx.app.log("TABLE", "WatchAndChange / FIRST CALL");

		// Connectivity is checked before a video is requested. If there is no connection, only a
		// message is shown and watchType keeps the value set by onButtonClick until the next
		// NotifyEvent.
		MAct.getRest().checkGoogleConnection(new RestModule.ConnectionCallback() {
			@Override
			public void onResult(boolean isConnected) {
				if (isConnected) {
					MAct.getBus().postToMain(new ClickEvent(ClickAction.SHOW_REWARD_VIDEO));
					Gdx.app.log("TABLE", "WatchAndChange / SHOW_REWARD_VIDEO");
				} else {
					MessagePopup warningPopup = new MessagePopup();
					warningPopup.setLabelSize(14);
					addActor(warningPopup);
					warningPopup.showMessageOnly(bundle.get("needInternetToWatchEarn"));
				}
			}
		});
	}

	public void onClickLuckyIcon() {
		showLuckyTile();
	}

	public void showLuckyTile() {
		// luckyPileUsage is set to 1 at the start of each new game and lowered by drawLuckyTile,
		// so the pile can be shown once per game; a resumed game keeps its stored count.
		if (engine.luckyPileUsage <= 0)
			return;

		// ICON
		luckyPileIcon.setVisible(false);

		// LUCKY PILE
		luckyPileButton.setVisible(true);
		luckyPileButton.setOrigin(Align.center);
		// Fades in over 0.4 s and then pulses between 0.95x and 1x every 0.6 s without end; the
		// pulse stops only when closeLuckyTile's final step or drawLuckyTile clears the actions.
		luckyPileButton.addAction(Actions.fadeIn(0.4f, Interpolation.smooth));
		luckyPileButton.addAction(Actions.forever(
			Actions.sequence(
				Actions.scaleTo(0.95f, 0.95f, 0.6f, Interpolation.smooth),
				Actions.scaleTo(1f, 1f, 0.6f, Interpolation.smooth)
			)
		));
	}

	public void closeLuckyTile() {
		// ICON
		luckyPileIcon.setVisible(false);

		// LUCKY PILE
		luckyPileButton.addAction(
			Actions.sequence(
				Actions.fadeOut(0.4f, Interpolation.smooth),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						luckyPileButton.setVisible(false);
						luckyPileButton.clearActions();
					}
				})
			)
		);
	}

	public void watchLuckyTile() {
		// Only requests the video; its result comes back through onNotifyEvent, where watchType 2
		// leads to drawLuckyTile.
		MAct.getBus().postToMain(new ClickEvent(ClickAction.SHOW_REWARD_VIDEO));
	}

	public void drawLuckyTile() {
		// If the user is not in the draw phase, the pile just closes and no use is spent.
		if (!tileController.isUserDrawActive) {
			closeLuckyTile();
			return;
		}

		// One use is spent and input is locked before the animation starts.
		engine.luckyPileUsage--;
		lockGroup.setVisible(true);

		// The slow pulse is replaced by a fast 0.1 s shake. After 1.5 s the pile closes, input
		// unlocks and the user draws from the lucky pool.
		luckyPileButton.clearActions();
		luckyPileButton.addAction(Actions.forever(
			Actions.sequence(
				Actions.scaleTo(0.95f, 0.95f, 0.1f, Interpolation.smoother),
				Actions.scaleTo(1.05f, 1.05f, 0.1f, Interpolation.smoother)
			)
		));
		luckyPileButton.addAction(
			Actions.sequence(
				Actions.delay(1.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						closeLuckyTile();
						lockGroup.setVisible(false);

						tileController.userDrawsTileFromLuckyPool();
					}
				})
			)
		);

		// GA
		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:ClickDone:WatchLuckyDash"));
	}

	@Subscribe
	public void onRewardedAvailable(RewardedAvailableEvent event) {
		// Only an available result shows the lucky pile; every other status or an unavailable
		// result just releases the input lock.
		if (event.checkStatus == RewardedAvailableEvent.CheckStatus.RESULT && event.isAvailable) {
			showLuckyTile();
		} else {
			lockGroup.setVisible(false);
		}
	}

	@Subscribe
	public void onNotifyEvent(NotifyEvent event) {
		// Events that arrive after the scene is destroyed are ignored.
		if (isDestroyed()) return;

		switch (event.getAction()) {
			// A completed video runs the reward chosen by watchType; every other action releases
			// the lock. Both paths set watchType back to 0, so a reward runs at most once per
			// request.
			case REWARDED_VIDEO_COMPLETED:
				switch (watchType) {
					case 1:
						changeIndicator();
						break;
					case 2:
						drawLuckyTile();
						break;
				}
				watchType = 0;
				break;
			default:
				lockGroup.setVisible(false);
				watchType = 0;
				break;
		}
	}

	//------------------------------------------------------------------------/

	// ButtonClickListener
	@Override
	public void onButtonClick(String id) {
		// The ids come from the builder buttons; "watch" and "watch2" take the same path, and an
		// unknown id does nothing.
		switch (id) {
			case "watch":
			case "watch2":
				watchType = 1;
				watchAndChange();

				// Analytics
				MAct.getBus().postToMain(new AnalyticsEvent("Table","TablePressWatchChange", null));
				break;
			case "lucky":
				watchType = 2;
				watchLuckyTile();

				// Analytics
				MAct.getBus().postToMain(new AnalyticsEvent("Table","TablePressLuckyTile", null));
				break;
			case "help":
				helpPanel.toFront();
				helpPanel.navigate();

				// Analytics
				MAct.getBus().postToMain(new AnalyticsEvent("Table", "TablePressedHelpButton", null));
				break;
		}
	}

	@Override
	public void onTableItemClicked(TableItemData tableItemData) {
		tableItemMenu.navigate();
		// A purchase fails only when chips are strictly below the price; 100 chips for a 100 item
		// is enough and leaves 0.
		if (MApp.data.user.chips < tableItemData.itemPrice) {
			MessagePopup warningPopup = new MessagePopup();
			addActor(warningPopup);
			warningPopup.setLabelSize(14);
			warningPopup.showMessageOnly(bundle.get("insufficientGoldsForItem"));
		} else {
			tableItemController.newItem(tableItemData);
			// After the deduction, the new chip count is copied to seat 0's player data and its
			// label, so the engine and the display show the same balance.
			MApp.data.user.decrementGolds(tableItemData.itemPrice);
			engine.gameData.getSeat(0).playerData.golds = MApp.data.user.chips;
			seatController.seats.get(0).setChipCountLabel(MApp.data.user.chips);

			// Analytics
			Bundle bundle = new Bundle();
			bundle.putString("label", tableItemData.itemName);
			MAct.getBus().postToMain(new NotifyEvent(
					NotifyAction.ANALYTICS_TABLE_ITEM,
					bundle
			));

			// Bot dialog
			seatController.showBotDialogs(BotDialog.MessageType.FOOD_MESSAGE);

			// GA
			MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource, GameAnalyticsEvent.GAEventAction.Sink, "Gold", tableItemData.itemPrice, "Gameplay", "FoodDrinkItem"));
		}
	}

	//----------------------------------------------------------------------------/

	// TileControllerListener
	@Override
	public void onTileMove(Tile tile, int fromIndex, RackData rackData) {
		// Forwarded to the engine, whose reply arrives as onEngineMoveTile.
		engine.moveTile(tile.tileData, fromIndex);
	}

	@Override
	public void onTileNoMove(int index) {
		// When the user could not move, the tiles they are allowed to draw are highlighted.
		tileController.glowDrawableTilesForUser();
	}

	@Override
	public void onTileReplace(Tile tile, int index) {
	}

	@Override
	public void onTileDraw(Tile tile, TileData.TilePlace pickedTilePlace, int seat) {
		// After each user draw the move phase opens and the game state is saved, so a resume
		// restarts from this point.
		tileController.activateUserMove();

		database.gameState.update(tableData, engine);
		database.saveGame();
		Gdx.app.log(TAG, "draw tile & save game");
	}

	@Override
	public void onTileTryToFinish(Tile tile) {
		// The engine replies with onEngineFinish if the rack closes the game, or with
		// onEngineNoFinish listing the wrong tiles.
		engine.checkUserFinish(0, tile.tileData);
	}

	//----------------------------------------------------------------------------/

	// Engine EventListener
	@Override
	public void onEngineNewGame(GameData gameAndTableData) {
		// Returns without effect if called before create() has built the seat controller.
		if (seatController == null) return;

		transparentBg.setVisible(false);

		// ilk taslari dagit
		tileController.setGameData(gameAndTableData);
		tileController.setPoolCountLabel(gameAndTableData.tilePool.size());

		// bet
		long totalBet = GameDynamics.totalBetCount(gameAndTableData.betCount);
		// Shows the total bet computed from betCount, in the shortened decimal form used for the
		// pot as well.
		betLabel.setText(StringUtil.reducedDecimal(totalBet));
		potLabel.setText(StringUtil.reducedDecimal(gameAndTableData.potCount));

		// Golds warning
		if (tableData.isTraining) {
			// Training tables show a warning and do not count toward the play count; other tables
			// increment it.
			MessagePopup warningPopup = new MessagePopup();
			addActor(warningPopup);
			warningPopup.setLabelSize(13);
			warningPopup.showMessageOnly(bundle.format("insufficientGoldsButContinue"));
		} else {
			MApp.data.user.incrementGamePlayCount();
		}
	}

	@Override
	public void onEngineStartGame(GameData gameData, int nextPlayer) {
		transparentBg.setVisible(false);

		// update seats
		seatController.updateSeats(gameData.seats);

		// update locations of tiles
		tileController.setIndicatorTile(gameData.tilePool.getIndicator());
		tileController.setRackWithRackData(gameData.getSeat(0).rack);
		tileController.updatePoolCount(gameData.tilePool.size());
		tileController.clearMovedTiles();
		// Moved tiles are cleared, and on a resume they are restored from the saved map.
		if (isSavedGame) tileController.replaceSavedMovedTiles(gameData.movedTileDataMap);

		// A resumed game takes the current player from the engine rather than from the parameter.
		if (isSavedGame) {
			seatController.activateSeat(engine.nextPlayer);
		} else {
			seatController.activateSeat(nextPlayer);
		}

		// start game
		if (isSavedGame && engine.nextPlayer != 0) {
			// Bots take their turn straight away; otherwise the user's move opens, and on a fresh
			// game the side watch button shows the indicator.
			engine.botPlay(engine.nextPlayer);
		} else if (!isSavedGame && nextPlayer != 0) {
			engine.botPlay(nextPlayer);
		} else {
			tileController.activateUserMove();

			if (!isSavedGame) {
				Gdx.app.log(TAG, "isSavedGame: " + isSavedGame);
				watchChangeButton2.setEnabled(true);
				watchChangeButton2.setVisible(true);
				watchChangeButton2.setIndicator(gameData.tilePool.getIndicator());
			}
		}

		// Hosgeldin mesaji botlardan gelsin
		if (isSavedGame) {
			// The welcome line depends on whether the game is resumed, the first game (gameCount
			// 0), or a follow-up in which the user (seat 0) won the last game.
			seatController.showBotDialogs(BotDialog.MessageType.RESUME_MESSAGE);
		} else {
			if (engine.gameCount == 0) {
				seatController.showBotDialogs(BotDialog.MessageType.STARTING_MESSAGE);
			} else {
				// Game devamlilik yapariken kazanan oyuncu hosgeldin mesajini kendi versin
				if (engine.winner == 0)
					seatController.showBotDialogs(BotDialog.MessageType.WIN_MESSAGE);
				else
					seatController.showBotDialogs(BotDialog.MessageType.CONTINUE_MESSAGE);
			}
		}

		// Bot avatarlari kapali ise botlari gizle
		if (!MApp.data.user.botAvatarsEnabled) {
			seatController.fadeOutBotAvatars();
		}

		// show ads on end game
		if (engine.gameCount > 0 && MApp.data.user.ads) {
			// The end-game ad is requested only from the second game on, and only when the user
			// has ads enabled.
			MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ADS_SHOW_ENDGAME));
		}

		// Initialize lucky pile usage when the new game is started and not from saved game
		if (!isSavedGame) {
			// A fresh game gets one lucky-pile use; a resumed game keeps its saved count.
			engine.luckyPileUsage = 1;
		}

		// Cleared so that the next game started in this scene follows the new-game branches.
		isSavedGame = false;

		// Saves both the game state and the user, then posts an encrypted snapshot of the user
		// data.
		database.gameState.update(tableData, engine);
		database.saveGame();

		// Analytics
		MAct.getBus().postToMain(new AnalyticsEvent("Table","TableGameStart", null));

		((MainGame) getGame()).database.user = MApp.data.user;
		((MainGame) getGame()).database.saveUser();

		MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));
	}

	@Override
	public void onEngineMoveTile(TileData tileData, int seat, int nextPlayer) {
		// The seat that just moved is deactivated first; the next seat is activated further down.
		seatController.deactivateSeat(seat);

		// run move action or replace action at tile controller
		if (seat != 0) {
			// Bot discards are animated here, while the user's discard has already been placed by
			// dragging, so only the sound plays and the watch buttons hide.
			tileController.moveTileActor(tileData, seat);

			soundModule.playTileMoveBot();
		} else {
			soundModule.playTileMove();

			watchChangeButton.setVisible(false);
			watchChangeButton2.setVisible(false);
		}

		// tile pool is empty, game ends
		if (engine.gameData.tilePool.size() == 0) {
			// An empty pool ends the game as a draw. Draw data is updated and level-up is checked
			// before setInfo receives endGameXp.
			engine.updateDataOnDraws();
			soundModule.playTilesFinish();
			transparentBg.setVisible(true);

			endGamePopup.showTilesFinished();
			engine.isUserLevelUp();
			endGamePopup.setInfo(engine.gameData, engine.endGameXp);

			// chifte git closes
			chifteGit(false);

			// Menu
			showTilesMenu.closeImmediate();
			// All menus and placed items are closed so that nothing stays over the end-game popup.
			tableItemMenu.hide();
			tableItemController.clearItems();

			// The saved state is cleared so that a finished game is never resumed.
			database.gameState.dispose();
			database.saveGame();
		} else {
			// A discarded okey tile plays a laugh and a bot line.
			if (tileData.isOkey) {
				soundModule.playLaugh();
				seatController.showBotDialogs(BotDialog.MessageType.KIDDING_MESSAGE);
			}
			// Sonraki oyuncuyu aktif hale getir
			tileController.activateTileHolder(seat);
			// Turn handoff: a bot plays at once, while the user gets the draw phase.
			seatController.activateSeat(nextPlayer);
			// Sonraki oyuncu kendisi degil ise bot playini cagir
			if (nextPlayer != 0) {
				engine.botPlay(nextPlayer);
			} else {
				tileController.activateUserDraw();
			}
			// Cifte git gosteriliyor ise discard listesini update et
			if (engine.chifteGit) {
				// While the mode is on, the discard list in the tiles menu is refreshed after
				// every move.
				showTilesMenu.updateTiles(tileController.movedTilesMap);
			}
		}
	}

	@Override
	public void onEngineDrawTile(TileData tileData, TileData.TilePlace pickedPlace, int seat) {
		// Only bot draws are animated here; for any seat the tile holders are then deactivated.
		if (seat != 0) {
			tileController.drawTile(pickedPlace, seat);

			soundModule.playTileDrawBot();
		}

		tileController.deactivateTileHolders();
	}

	@Override
	public void onEngineFinish(int seat, TileData finishingTile, boolean pairFinish) {
		// Update game and user data
		engine.updateDataOnWin(seat, finishingTile);

		// No more actions for players
		tileController.deactivateTileHolders();
		// After a win the user can neither draw nor move, and the winner's seat is deactivated.
		tileController.deactivateUserMove();
		seatController.deactivateSeat(seat);

		// Remove the winner's finishing tile from his rack data
		engine.gameData.getSeat(seat).rack.removeTile(finishingTile);

		// Dims the table under the end-game popup.
		transparentBg.setVisible(true);
		soundModule.playFinishGame();

		// A user win counts toward stats only on non-training tables.
		if (seat == 0) {
			if (!tableData.isTraining) {
				MApp.data.user.incrementGameWinCount();
			}

			tileController.removeTileFromRack(finishingTile);

			// The user breaks the pot by finishing with an okey, with the mode on, or with a pair
			// finish; a bot breaks it only by finishing with an okey.
			if (finishingTile.isOkey || engine.chifteGit || pairFinish) {
				soundModule.playPot();
				if (!tableData.isTraining) {
					MApp.data.user.incrementBrokenPotCount();
				}
				endGamePopup.showBrokeThePot(finishingTile);
			} else {
				endGamePopup.showYouWon(finishingTile);
			}
			soundModule.playApplause(true);

			// Analytics
			MAct.getBus().postToMain(new AnalyticsEvent("Table","TableGameWin", null));
		} else {
			if (finishingTile.isOkey) {
				endGamePopup.showBotBrokeThePot(seat, finishingTile);
			} else {
				endGamePopup.showBotWon(seat, finishingTile);
			}

			// Analytics
			MAct.getBus().postToMain(new AnalyticsEvent("Table","TableGameLose", null));
		}

		// Called before setInfo, so the endGameXp passed to it is read after the level check.
		engine.isUserLevelUp();

		endGamePopup.setInfo(engine.gameData, engine.endGameXp);

		// chifte git kapalimi kontrol
		chifteGit(false);

		// Menu
		showTilesMenu.closeImmediate();
		tableItemMenu.hide();
		tableItemController.clearItems();

		// Game bitince database de kaydetme kaldirisin
		database.gameState.dispose();

		// The save follows the clearing of the game state, so the stored file holds no game in
		// progress.
		database.saveGame();

		// Analytics
		MAct.getBus().postToMain(new AnalyticsEvent("Table","TableGameEnd", null));

		((MainGame) getGame()).database.user = MApp.data.user;
		((MainGame) getGame()).database.saveUser();

		MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));
	}

	@Override
	public void onEngineNoFinish(int seat, List<TileData> notFinishedTiles) {
		// glow the wrong tiles at rack
		for (TileData tileData : notFinishedTiles) {
			// Each wrong tile is looked up by its rackIndex in rackTiles; empty slots are skipped.
			Tile tile = tileController.rackTiles[tileData.rackIndex];
			if (tile != null)
				tile.showWrongGlow();
		}

		// With the mode on, a failed finish also plays the label's warning animation.
		if (engine.chifteGit) {
			chifteGitWarning();
		}
	}
}
