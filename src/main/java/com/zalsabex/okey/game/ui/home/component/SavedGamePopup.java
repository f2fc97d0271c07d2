/*
 * Shows a small preview of a saved okey table over the home scene and lets the player resume or
 * drop it. The constructor builds the fixed frame (dimmed backdrop, popup panel, Close and
 * Continue buttons, title) and, through initBounds, the rack and four discard holders with their
 * slot rectangles, then leaves the popup hidden. showState fills the frame from a GameState: the
 * first seat's rack, the last tile of each moved-tile list, the room background, the indicator and
 * draw-pile count, the three other seats' avatars, and the bet and pot, then makes the popup
 * visible. Continue opens a TableScene on the saved table data; Close hides the popup, disposes
 * the state and saves.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.event.GameAnalyticsEvent;
import com.zalsabex.okey.event.SignInOutEvent;
import com.zalsabex.okey.game.MainGame;
import com.zalsabex.okey.game.base.GameDynamics;
import com.zalsabex.okey.game.base.GameState;
import com.zalsabex.okey.game.model.PlayerData;
import com.zalsabex.okey.game.model.SeatData;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.game.ui.table.TableScene;
import com.zalsabex.okey.game.ui.table.component.Tile;
import com.zalsabex.okey.module.SoundModule;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.util.List;

public class SavedGamePopup extends GdxGroup implements ClickCallback {

    /**
     * One tile slot is 22 by 30 units, so 11 slots side by side fill the 242-unit rack width
     * exactly.
     */
    public static final float TILE_WIDTH = 22f;
    public static final float TILE_HEIGHT = 30f;
    /**
     * Static and reassigned by every initBounds call, so it holds the bounds of the most recently
     * built popup.
     */
    public static Rectangle RACK_BOUNDS;
    final SoundModule soundModule = MGam.sound;
    I18NBundle bundle;
    TextureAtlas commonAtlas;
    TextureAtlas tileAtlas;
    TextureAtlas tableAtlas;
    HomeScene homeScene;
    boolean is189;
    Group tableContainer;
    Group bgImageHolder;
    Image rack;
    /**
     * Tile slot rectangles in tableContainer coordinates, indexed the same way as the rack tile
     * array passed to setTiles.
     */
    public Rectangle[] rackTilePlaces;
    /**
     * One discard slot per seat, indexed like the lists in movedTileDataMap.
     */
    public Rectangle[] movedTilePlaces;
    Tile[] tiles;
    Tile[] movedTiles;
    ClickListener backClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // hide runs before the state is disposed and saved, so the popup is already invisible
            // when those calls run; saveGame comes after dispose and so sees the state as dispose
            // left it.
            soundModule.playClick();
            hide();
            ((MainGame) homeScene.getGame()).database.gameState.dispose();
            ((MainGame) homeScene.getGame()).database.saveGame();
        }
    };
    ClickListener continueClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            soundModule.playClick();

            GameState gameState = ((MainGame) homeScene.getGame()).database.gameState;
            // When the state is not available, the click only plays the sound and the popup stays
            // open.
            if (gameState.isAvailable()) {
                TableScene tableScene = new TableScene(homeScene.getGame(), gameState.tableData, true);
                homeScene.getGame().goScene(tableScene, 0);
            }
        }
    };

    public SavedGamePopup(HomeScene owner) {
        homeScene = owner;

        // Assets are fetched once here; showState reuses these atlases for tiles, avatars and the
        // bet and pot badges.
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        tileAtlas = assetModule.getAtlas("table/tiles.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        Image bgOutside = new Image(assetModule.skin.getDrawable("transparent_light"));
        // Covers the whole world area so the backdrop lies behind the entire popup.
        bgOutside.setBounds(0, 0, owner.getViewport().getWorldWidth(), owner.getViewport().getWorldHeight());
        addActor(bgOutside);

        Image bgImage = new Image(assetModule.getTexture("table/end_bg.png"));
        bgImage.setBounds(-100, -100, owner.getViewport().getWorldWidth() + 200, owner.getViewport().getWorldHeight() + 100);

        is189 = updateAspectRatio();

        tableContainer = new Group();
        // The 360 by 220 panel is centred horizontally and sits 10 units above vertical centre: on
        // a 640 by 360 world it starts at (140, 80).
        tableContainer.setBounds(owner.getViewport().getWorldWidth() / 2 - 180, owner.getViewport().getWorldHeight() / 2 - 100, 360, 220);
        addActor(tableContainer);

        Image bgPopup = new Image(assetModule.getTexture("home/popup_small.png"));
        bgPopup.setBounds(0, 0, tableContainer.getWidth(), tableContainer.getHeight());
        tableContainer.addActor(bgPopup);

        bgImageHolder = new Group();
        // The background area is inset 35 units on each side, 16 at the bottom and 30 at the top,
        // leaving room for the title; with the 360 by 220 panel it is 290 by 174.
        bgImageHolder.setBounds(bgPopup.getX() + 35, bgPopup.getY() + 16, bgPopup.getWidth() - 70, bgPopup.getHeight() - 46);
        tableContainer.addActor(bgImageHolder);

        TextButton buttonBack = widgetModule.newTextButton(bundle.get("Close"), 14, assetModule.getFont(),
                commonAtlas.findRegion("red_btn"), commonAtlas.findRegion("red_btn_pressed"));
        // Both buttons are 24 high and start 14 below the panel, so their top 10 units overlap its
        // lower edge; Close sits 110 units left of centre and Continue 40 units right of it.
        buttonBack.setBounds(owner.getViewport().getWorldWidth() / 2 - 110, tableContainer.getY() - 14 + (is189 ? 0 : 0), 64, 24);
        buttonBack.addListener(backClickListener);
        addActor(buttonBack);

        TextButton buttonContinue = widgetModule.newTextButton(bundle.get("Continue"), 14, assetModule.getFont(),
                commonAtlas.findRegion("red_btn"), commonAtlas.findRegion("red_btn_pressed"));
        buttonContinue.setBounds(owner.getViewport().getWorldWidth() / 2 + 40, tableContainer.getY() - 14 + (is189 ? 0 : 0), 72, 24);
        buttonContinue.addListener(continueClickListener);
        addActor(buttonContinue);

        Label labelTitle = widgetModule.newLabel(bundle.get("ContinuePreviousGame"), 14);
        labelTitle.setBounds(0, tableContainer.getHeight() - 24, tableContainer.getWidth(), 16);
        labelTitle.setAlignment(Align.center);
        tableContainer.addActor(labelTitle);

        // Must run before any showState call, since it creates the tile arrays and slot rectangles
        // setTiles writes into.
        initBounds();

        setVisible(false);
        // With transform off, scene2d draws the children without applying a group matrix, so any
        // scale or rotation set on this group is not drawn.
        setTransform(false);
    }

    /**
     * Uses screen pixels, not world units; a 2340 by 1080 screen gives about 2.17, above 16/9
     * (about 1.78), so it returns true.
     */
    private boolean updateAspectRatio() {
        float screenWidth = displayModule.viewport.getScreenWidth();
        float screenHeight = displayModule.viewport.getScreenHeight();
        return screenWidth / screenHeight > 16f / 9f;
    }

    private void initBounds() {
        rack = new Image(assetModule.getTexture("home/rack_small.png"));
        rack.setBounds(39, 16, 282, 72);
        tableContainer.addActor(rack);
        // The inner tile area is inset 20 units left and right and 6 at the bottom: (59, 22, 242,
        // 62), which fits two 30-high rows with a 2-unit gap.
        RACK_BOUNDS = new Rectangle(rack.getX() + 20, rack.getY() + 6, 242, 62);

        tiles = new Tile[22];
        movedTiles = new Tile[4];
        rackTilePlaces = new Rectangle[22];

        // Upper row of the rack holds places 0-10, lower row holds 11-21
        float tileX = RACK_BOUNDS.getX();
        // The upper row sits one tile height plus the 2-unit gap above the lower row, at y = 54
        // with the bounds above.
        float tileY = RACK_BOUNDS.getY() + TILE_HEIGHT + 2;
        int i;
        for (i = 0; i < 11; i++) {
            rackTilePlaces[i] = new Rectangle(tileX, tileY, TILE_WIDTH, TILE_HEIGHT);
            tileX += TILE_WIDTH;
        }
        tileX = RACK_BOUNDS.getX();
        tileY = RACK_BOUNDS.getY();
        for (; i < 22; i++) {
            rackTilePlaces[i] = new Rectangle(tileX, tileY, TILE_WIDTH, TILE_HEIGHT);
            tileX += TILE_WIDTH;
        }

        float margin = 40;
        movedTilePlaces = new Rectangle[4];
        // All four discard slots sit above the rack top (y = 84), in a right and a left column 40
        // units in from the rack edges; slot 0 is at (239, 92) and slot 1 at (239, 146).
        movedTilePlaces[0] = new Rectangle(RACK_BOUNDS.x + RACK_BOUNDS.width - TILE_WIDTH - margin, RACK_BOUNDS.y + RACK_BOUNDS.height + 8, TILE_WIDTH, TILE_HEIGHT);
        movedTilePlaces[1] = new Rectangle(RACK_BOUNDS.x + RACK_BOUNDS.width - TILE_WIDTH - margin, RACK_BOUNDS.y + RACK_BOUNDS.height + 62, TILE_WIDTH, TILE_HEIGHT);
        // Slots 2 and 3 mirror slots 1 and 0 on the left side, at x = 99.
        movedTilePlaces[2] = new Rectangle(RACK_BOUNDS.x + margin, RACK_BOUNDS.y + RACK_BOUNDS.height + 62, TILE_WIDTH, TILE_HEIGHT);
        movedTilePlaces[3] = new Rectangle(RACK_BOUNDS.x + margin, RACK_BOUNDS.y + RACK_BOUNDS.height + 8, TILE_WIDTH, TILE_HEIGHT);

        for (Rectangle movedTilePlace : movedTilePlaces) {
            Image empty = new Image(tableAtlas.findRegion("tile_holder_default"));
            // Each holder frame is 4 units larger on every side and is added before any tile, so
            // tiles placed later are drawn above it.
            empty.setBounds(movedTilePlace.x - 4, movedTilePlace.y - 4, movedTilePlace.width + 8, movedTilePlace.height + 8);
            tableContainer.addActor(empty);
        }
    }

    /**
     * Any type other than the two bot types, including USER, uses the user atlas.
     */
    private TextureAtlas getAvatarAtlasForType(PlayerData.PlayerType playerType) {
        if (playerType == PlayerData.PlayerType.BOT_FEMALE) {
            return assetModule.getAtlas("avatars/avatars_bot_female.atlas");
        } else if (playerType == PlayerData.PlayerType.BOT_MALE) {
            return assetModule.getAtlas("avatars/avatars_bot_male.atlas");
        } else {
            return assetModule.getAtlas("avatars/avatars_user.atlas");
        }
    }

    private TextureAtlas.AtlasRegion getAvatarRegion(PlayerData.PlayerType playerType, int avatarIndex) {
        // When bot avatars are turned off, bots get a fixed avatar from the user atlas whatever
        // their stored index: index 2 for female bots, index 1 otherwise.
        if (playerType == PlayerData.PlayerType.USER || MApp.data.user.botAvatarsEnabled) {
            return getAvatarAtlasForType(playerType).findRegion("avatar", avatarIndex);
        } else {
            if (playerType == PlayerData.PlayerType.BOT_FEMALE) {
                return getAvatarAtlasForType(PlayerData.PlayerType.USER).findRegion("avatar", 2);
            } else {
                return getAvatarAtlasForType(PlayerData.PlayerType.USER).findRegion("avatar", 1);
            }
        }
    }

    private void setTiles(TileData[] rackTiles, List<List<TileData>> allMovedTiles) {
        // Actors from an earlier call are removed first so that tiles from two saves do not
        // overlap in the slots.
        for (int i = 0; i < 22; i++) {
            if (tiles[i] != null) {
                tableContainer.removeActor(tiles[i]);
                tiles[i] = null;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (movedTiles[i] != null) {
                tableContainer.removeActor(movedTiles[i]);
                movedTiles[i] = null;
            }
        }

        for (int i = 0; i < 22; i++) {
            // A null entry is an empty rack slot and is left blank; the array needs at least 22
            // entries.
            if (rackTiles[i] != null) {
                Rectangle tilePlace = rackTilePlaces[i];
                Tile tile = Tile.newTile(rackTiles[i]);
                tile.setBounds(tilePlace.x, tilePlace.y, tilePlace.width, tilePlace.height);
                tiles[i] = tile;
                tableContainer.addActor(tile);
                // Okey tiles are switched with close() right after being added, so they are not
                // shown like the other rack tiles.
                if (tile.tileData.isOkey) {
                    tile.close();
                }
            }
        }

        for (int i = 0; i < 4; i++) {
            // Needs at least four non-null lists; only the last element of each is shown, in the
            // slot of the same index.
            List<TileData> movedTileList = allMovedTiles.get(i);
            if (!movedTileList.isEmpty()) {
                TileData tileData = movedTileList.get(movedTileList.size() - 1);
                Rectangle tilePlace = movedTilePlaces[i];
                movedTiles[i] = Tile.newTile(tileData);
                movedTiles[i].setBounds(tilePlace.x, tilePlace.y, tilePlace.width, tilePlace.height);
                tableContainer.addActor(movedTiles[i]);
            }
        }
    }

    public void showState(GameState gameState) {
        // On an unavailable state the popup is neither filled nor shown.
        if (!gameState.isAvailable()) return;

        // Seat 0 is the one whose rack is shown, so it gets no avatar; seats 1, 2 and 3 are drawn
        // right, top and left below.
        TileData[] tileDataList = gameState.engine.gameData.seats.get(0).rack.tiles;
        List<List<TileData>> movedTileDataList = gameState.engine.gameData.movedTileDataMap;
        setTiles(tileDataList, movedTileDataList);

        // The background of the room level comes from the asset module, which keeps one texture
        // per file and disposes it with the game. Each call adds an image to bgImageHolder
        // without removing earlier ones, so repeated calls stack backgrounds. The file name is the
        // level value, e.g. level 3 loads "backgrounds/3.jpg".
        Image bgImage = new Image(assetModule.getTexture("backgrounds/" + gameState.tableData.room.level + ".jpg"));
        bgImage.setBounds(0, 0, bgImageHolder.getWidth(), bgImageHolder.getHeight());
        bgImageHolder.addActor(bgImage);

        Tile indicatorTile = Tile.newTile(gameState.engine.gameData.tilePool.getIndicator());
        // The indicator and the face-down pile stand side by side, 26 units apart, leaving a
        // 4-unit gap.
        indicatorTile.setBounds(154, 115, TILE_WIDTH, TILE_HEIGHT);
        tableContainer.addActor(indicatorTile);

        Tile backTile = Tile.newBackTile();
        backTile.setBounds(180, 115, TILE_WIDTH, TILE_HEIGHT);
        tableContainer.addActor(backTile);

        // The remaining pool size is written over the face-down tile, in black and centred on it.
        Label labelMainTileCount = widgetModule.newLabel(gameState.engine.gameData.tilePool.size() + "", 13);
        labelMainTileCount.setBounds(backTile.getX(), backTile.getY(), backTile.getWidth(), backTile.getHeight());
        labelMainTileCount.setAlignment(Align.center);
        labelMainTileCount.setColor(Colors.COLOR_BLACK);
        tableContainer.addActor(labelMainTileCount);

        List<SeatData> seats = gameState.engine.gameData.seats;
        Image imgLeftBg = new Image(commonAtlas.findRegion("avatar_bg"));
        imgLeftBg.setBounds(44, 120, 32, 32);
        tableContainer.addActor(imgLeftBg);
        Image imgLeft = new Image(new TextureRegionDrawable(getAvatarRegion(seats.get(3).playerData.playerType, seats.get(3).getPlayerData().avatarIndex)));
        imgLeft.setBounds(imgLeftBg.getX() + 1, imgLeftBg.getY() + 1, imgLeftBg.getWidth() - 2, imgLeftBg.getHeight() - 2);
        tableContainer.addActor(imgLeft);
        Image imgTopBg = new Image(commonAtlas.findRegion("avatar_bg"));
        imgTopBg.setBounds(164, 154, 32, 32);
        tableContainer.addActor(imgTopBg);
        Image imgTop = new Image(new TextureRegionDrawable(getAvatarRegion(seats.get(2).playerData.playerType, seats.get(2).getPlayerData().avatarIndex)));
        imgTop.setBounds(imgTopBg.getX() + 1, imgTopBg.getY() + 1, imgTopBg.getWidth() - 2, imgTopBg.getHeight() - 2);
        tableContainer.addActor(imgTop);
        Image imgRightBg = new Image(commonAtlas.findRegion("avatar_bg"));
        imgRightBg.setBounds(284, 120, 32, 32);
        tableContainer.addActor(imgRightBg);
        Image imgRight = new Image(new TextureRegionDrawable(getAvatarRegion(seats.get(1).playerData.playerType, seats.get(1).getPlayerData().avatarIndex)));
        imgRight.setBounds(imgRightBg.getX() + 1, imgRightBg.getY() + 1, imgRightBg.getWidth() - 2, imgRightBg.getHeight() - 2);
        tableContainer.addActor(imgRight);

        Image betBg = new Image(tableAtlas.findRegion("bet_bg"));
        betBg.setBounds(0, bgImageHolder.getHeight() - 14, 40, 14);
        bgImageHolder.addActor(betBg);

        Image betIcon = new Image(commonAtlas.findRegion("gold"));
        betIcon.setBounds(2, betBg.getY() + 4, 8, 8);
        bgImageHolder.addActor(betIcon);
        // The bet badge is anchored to the top-left corner of the background area, and its figure
        // is the total computed from betCount by GameDynamics.
        Label labelBetCount = widgetModule.newLabel(StringUtil.reducedDecimal(GameDynamics.totalBetCount(gameState.engine.gameData.betCount)), 8, assetModule.getFont());
        labelBetCount.setBounds(12, betBg.getY() + 4, 28, 9);
        bgImageHolder.addActor(labelBetCount);

        Image potBg = new Image(tableAtlas.findRegion("pot_bg"));
        // The pot badge mirrors the bet badge at the top-right corner; its icon sits 10 units from
        // the right edge.
        potBg.setBounds(bgImageHolder.getWidth() - 40, bgImageHolder.getHeight() - 14, 40, 14);
        bgImageHolder.addActor(potBg);

        Image potIcon = new Image(tableAtlas.findRegion("pot"));
        potIcon.setBounds(bgImageHolder.getWidth() - 10, potBg.getY() + 4, 8, 8);
        bgImageHolder.addActor(potIcon);
        Label labelPotCount = widgetModule.newLabel(StringUtil.reducedDecimal(gameState.engine.gameData.potCount), 8, assetModule.getFont());
        // The 28-unit label ends 4 units left of the icon and is right-aligned, so the number
        // grows leftward toward the badge start.
        labelPotCount.setBounds(potIcon.getX() - 32, potBg.getY() + 4, 28, 9);
        labelPotCount.setAlignment(Align.right);
        bgImageHolder.addActor(labelPotCount);

        setVisible(true);
        // Re-add to the parent so the popup is drawn on top
        Group parent = getParent();
        // scene2d draws children in list order, so moving this group to the end of its parent puts
        // it above siblings added after it.
        parent.removeActor(this);
        parent.addActor(this);
    }

    public void hide() {
        setVisible(false);
    }

    @Override
    public void onButtonClick(String action) {
        // Only "signIn" is handled; it posts the sign-in request and then an analytics design
        // event to the main bus, and any other action is ignored.
        switch (action) {
            case "signIn":
                MAct.getBus().postToMain(new SignInOutEvent(SignInOutEvent.SignAction.IN));
                MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:Click:SignInButton:EndGame"));
                break;
        }
    }
}
