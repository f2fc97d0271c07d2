/*
 * Shows the end-of-hand overlay on the okey table: a tile rack with 22 slots and an optional extra
 * tilted tile, a result banner, pot, balance, level and xp readouts, and quit and play-again
 * buttons. The constructor builds every actor once and leaves the group hidden. Each show method
 * fills the rack from a seat, moves this group to the top of its parent, and makes its own banner
 * or avatar actors visible. setInfo fills the numbers and starts the xp zoom animation. hide()
 * turns the variant actors off again and stops their looping actions, so each show starts clean.
 */
package com.zalsabex.okey.game.ui.table.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.zalsabex.okey.event.AnalyticsEvent;
import com.zalsabex.okey.event.GameAnalyticsEvent;
import com.zalsabex.okey.event.SignInOutEvent;
import com.zalsabex.okey.game.MainGame;
import com.zalsabex.okey.game.model.GameData;
import com.zalsabex.okey.game.model.PlayerData;
import com.zalsabex.okey.game.model.SeatData;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.game.ui.table.TableScene;
import com.zalsabex.okey.module.SoundModule;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.okey.widget.ImageTitleButton;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.text.NumberFormat;
import java.util.Locale;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class EndGamePopup extends GdxGroup implements ClickCallback {
    /**
     * Size of one tile slot in world units. The rack is 11 slots wide, so it is 11 * 22 = 242
     * units across.
     */
    public static final float TILE_WIDTH = 22;
    public static final float TILE_HEIGHT = 30;

    /**
     * Static, so it is shared by every popup. Each construction replaces it in initBounds, and the
     * last popup built wins.
     */
    public static Rectangle RACK_BOUNDS;

    /**
     * Indexed the same way as rackTilePlaces: slots 0-10 are the top row and slots 11-21 are the
     * bottom row. A null entry is an empty slot.
     */
    Tile[] tiles;
    public Rectangle[] rackTilePlaces;

    /**
     * The extra tile passed to the show methods. It is drawn at movedTilePlace, outside the rack,
     * and is null when no tile was given.
     */
    Tile movedTile;
    public Rectangle movedTilePlace;

    final SoundModule soundModule = MGam.sound;

    TableScene tableScene;

    I18NBundle bundle;

    TextureAtlas commonAtlas, tileAtlas, tableAtlas;

    /**
     * Set once in the constructor from updateAspectRatio. When true, several offsets and sizes
     * below shrink to fit the wider screen.
     */
    boolean is189;

    Image winnerImage;
    Image popupImage;
    Label wonLabel;
    Group wonLabelContainer;
    Label congratulations, tilesFinishedLabel;
    /**
     * Start Y of the label. showTilesFinished resets to it, because its bobbing animation leaves
     * the label wherever hide() stopped it.
     */
    float tilesFinishedLabelY;
    Image avatarBgImage;
    Image avatarImage;
    Label nameLabel;

    Label potLabel, balanceLabel, levelLabel, xpLabel;
    Group xpLabelContainer;
    /**
     * Snapshot of the xp container's layout bounds, so setInfo can restore them before each zoom
     * animation.
     */
    Rectangle xpLabelBounds;
    ImageTitleButton signInButton;

    public EndGamePopup(final TableScene tableScene) {
        this.tableScene = tableScene;
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        tileAtlas = assetModule.getAtlas("table/tiles.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        Image bgImage = new Image(assetModule.getTexture("table/end_bg.png"));
        // Stretched over the whole viewport world, so it dims the entire table behind the popup.
        bgImage.setBounds(0, 0, tableScene.getViewport().getWorldWidth(), tableScene.getViewport().getWorldHeight());
        addActor(bgImage);

        is189 = updateAspectRatio();

        winnerImage = new Image(assetModule.getTexture("table/end_winner.png"));
        winnerImage.setBounds(0, 0, tableScene.getViewport().getWorldWidth(), 54);
        winnerImage.setVisible(false);
        addActor(winnerImage);

        popupImage = new Image(assetModule.getTexture("table/end_popup.png"));
        // Centres the 282x176 panel and then lowers it by 10 units. The halves 141 and 88 divide
        // exactly, so integer division loses nothing.
        popupImage.setBounds(tableScene.getViewport().getWorldWidth() / 2 - 282 / 2, tableScene.getViewport().getWorldHeight() / 2 - 176 / 2 - 10, 282, 176);
        addActor(popupImage);

        TextButton backButton = widgetModule.newTextButton(bundle.get("quit"), 16, assetModule.getFont(), commonAtlas.findRegion("red_btn"), commonAtlas.findRegion("red_btn_pressed"));
        // Starts 90 units left of centre with width 80, which ends 10 units left of centre. The
        // continue button starts 10 units right of centre, leaving a 20-unit gap.
        backButton.setBounds(tableScene.getViewport().getWorldWidth() / 2 - 90, popupImage.getY() - 30 + (is189 ? 10 : 0), 80, is189 ? 30 : 40);
        backButton.addListener(backClickListener);
        addActor(backButton);

        TextButton continueButton = widgetModule.newTextButton(bundle.get("again"), 16, assetModule.getFont(), commonAtlas.findRegion("red_btn"), commonAtlas.findRegion("red_btn_pressed"));
        continueButton.setBounds(tableScene.getViewport().getWorldWidth() / 2 + 10, popupImage.getY() - 30 + (is189 ? 10 : 0), 80, is189 ? 30 : 40);
        continueButton.addListener(continueClickListener);
        addActor(continueButton);

        wonLabel = widgetModule.newLabel("", 22, assetModule.getFont("adam_gorry_lights.otf"));
        wonLabel.setBounds(0, 0, popupImage.getWidth() + 20, 42);
        wonLabel.setColor(Colors.COLOR_GOLD);
        wonLabel.setAlignment(Align.center);

        wonLabelContainer = new Group();
        // Ten units wider than the popup on each side. The centre origin set next makes the pulse
        // in showYouWon scale around its middle.
        wonLabelContainer.setBounds(popupImage.getX() - 10, popupImage.getY() + popupImage.getHeight() - (is189 ? 10 : 0), popupImage.getWidth() + 20, 42);
        wonLabelContainer.setOrigin(Align.center);
        wonLabelContainer.setVisible(false);
        wonLabelContainer.addActor(wonLabel);
        addActor(wonLabelContainer);

        congratulations = widgetModule.newLabel(bundle.get("CONGRATULATIONS"), 14);
        congratulations.setBounds(popupImage.getX(), wonLabelContainer.getY() + wonLabelContainer.getHeight() - 2 - (is189 ? 8 : 0), popupImage.getWidth(), is189 ? 12 : 16);
        congratulations.setAlignment(Align.center);
        congratulations.setColor(Colors.COLOR_CREAM);
        congratulations.setVisible(false);
        addActor(congratulations);

        tilesFinishedLabel = widgetModule.newLabel(bundle.get("TILESFINISHED"), 19);
        tilesFinishedLabel.setBounds(popupImage.getX(), popupImage.getY() + popupImage.getHeight() - (is189 ? 8 : 0), popupImage.getWidth(), 58);
        tilesFinishedLabel.setColor(Colors.COLOR_CREAM);
        tilesFinishedLabel.setAlignment(Align.center);
        tilesFinishedLabel.setVisible(false);
        addActor(tilesFinishedLabel);
        // Read after setBounds, so it holds the layout position before any animation moves the
        // label.
        tilesFinishedLabelY = tilesFinishedLabel.getY();

        avatarBgImage = new Image(commonAtlas.findRegion("avatar_bg"));
        avatarBgImage.setBounds(popupImage.getX() + 4, popupImage.getY() + popupImage.getHeight() + 6 - (is189 ? 6 : 0), is189 ? 36 : 46, is189 ? 36 : 46);
        avatarBgImage.setVisible(false);
        addActor(avatarBgImage);

        avatarImage = new Image();
        avatarImage.setBounds(avatarBgImage.getX() + 1, avatarBgImage.getY() + 1, is189 ? 34 : 44, is189 ? 34 : 44);
        avatarImage.setVisible(false);
        addActor(avatarImage);

        nameLabel = widgetModule.newLabel("", 18);
        nameLabel.setBounds(avatarBgImage.getX() + avatarBgImage.getWidth() + 12, avatarBgImage.getY(), popupImage.getWidth() - avatarBgImage.getWidth(), 42);
        nameLabel.setAlignment(Align.left | Align.center);
        nameLabel.setVisible(false);
        addActor(nameLabel);

        // Must run after popupImage is placed, because the rack is measured from the popup's top.
        // Must run before the pot rows, which read RACK_BOUNDS.
        initBounds();

        Label potTitleLabel = widgetModule.newLabel(bundle.get("Pot"), 16);
        // The pot row sits 30 units below the rack bottom. Each later row (balance, level) is
        // another 30 units lower.
        potTitleLabel.setBounds(RACK_BOUNDS.getX() + 36, RACK_BOUNDS.getY() - 30, 60, 20);
        addActor(potTitleLabel);

        Image potImage = new Image(tableAtlas.findRegion("pot"));
        potImage.setBounds(potTitleLabel.getX() + potTitleLabel.getWidth() + 10, potTitleLabel.getY() - 4, 24, 24);
        addActor(potImage);

        potLabel = widgetModule.newLabel("", 14);
        potLabel.setBounds(potImage.getX() + potImage.getWidth() + 6, potTitleLabel.getY(), RACK_BOUNDS.getWidth() - 90, 20);
        addActor(potLabel);

        Label balanceTitleLabel = widgetModule.newLabel(bundle.get("Balance"), 16);
        balanceTitleLabel.setBounds(potTitleLabel.getX(), potTitleLabel.getY() - 30, 60, 20);
        addActor(balanceTitleLabel);

        Image goldImage = new Image(commonAtlas.findRegion("gold"));
        goldImage.setBounds(balanceTitleLabel.getX() + balanceTitleLabel.getWidth() + 10, balanceTitleLabel.getY() - 4, 24, 24);
        addActor(goldImage);

        balanceLabel = widgetModule.newLabel("", 14);
        balanceLabel.setBounds(goldImage.getX() + goldImage.getWidth() + 6, balanceTitleLabel.getY(), RACK_BOUNDS.getWidth() - 90, 20);
        addActor(balanceLabel);

        Label levelTitleLabel = widgetModule.newLabel(bundle.get("Level"), 16);
        levelTitleLabel.setBounds(balanceTitleLabel.getX(), balanceTitleLabel.getY() - 30, 60, 20);
        addActor(levelTitleLabel);

        Image levelImage = new Image(commonAtlas.findRegion("level_bg"));
        levelImage.setBounds(levelTitleLabel.getX() + levelTitleLabel.getWidth() + 10, levelTitleLabel.getY() - 4, 24, 24);
        addActor(levelImage);

        levelLabel = widgetModule.newLabel("", 11);
        // Placed over levelImage, so the level number is drawn centred on the badge.
        levelLabel.setBounds(levelImage.getX(), levelImage.getY() + 1, 24, 24);
        levelLabel.setAlignment(Align.center);
        addActor(levelLabel);

        xpLabelContainer = new Group();
        xpLabelContainer.setBounds(levelImage.getX() + levelImage.getWidth() + 6, levelTitleLabel.getY(), 100, 20);
        // Transform is enabled so the scale actions in setInfo affect how the contained label is
        // drawn.
        xpLabelContainer.setTransform(true);
        addActor(xpLabelContainer);

        xpLabel = widgetModule.newLabel("", 14);
        xpLabel.setBounds(0, 0, 100, 20);
        xpLabel.setColor(Colors.COLOR_GREEN);
        xpLabelContainer.addActor(xpLabel);

        xpLabelBounds = new Rectangle(xpLabelContainer.getX(), xpLabelContainer.getY(), xpLabelContainer.getWidth(), xpLabelContainer.getHeight());

        signInButton = new ImageTitleButton.Builder().create()
                .into(this)
                .buttonId("signIn")
                .bounds(4, tableScene.getViewport().getWorldHeight() - 44, 60, 48)
                .text(bundle.get("SignInCloudSaving"), 8)
                .textSize(80, 24)
                .imageEnabled(new TextureRegion(assetModule.getTexture("common/save_icon2.png")))
                .imageSize(24, 24)
                .space(4)
                .click(this);

        // Checked only at construction. The button stays visible if the user signs in while this
        // popup exists.
        if (((MainGame)tableScene.getGame()).database.isUserSignedIn) {
            signInButton.setVisible(false);
        }

        setVisible(false);
        // Transform is switched off for the popup itself.
        setTransform(false);
    }

    // True when the screen is wider than 16:9.
    private boolean updateAspectRatio() {
        // Uses the real screen pixel size, not the world size, so the result depends on the device
        // shape.
        float screenWidth = displayModule.viewport.getScreenWidth();
        float screenHeight = displayModule.viewport.getScreenHeight();

        // 1.7777778 is 16/9. A 2340x1080 screen gives about 2.17, so it returns true.
        return (screenWidth / screenHeight) > 1.7777778f;
    }

    private void initBounds() {
        // Centred horizontally and 66 units below the popup's top. Height 62 holds two 30-unit
        // rows with a 2-unit gap.
        RACK_BOUNDS = new Rectangle(tableScene.getViewport().getWorldWidth() / 2 - (TILE_WIDTH * 11 / 2), popupImage.getY() + popupImage.getHeight() - 66, TILE_WIDTH * 11, 62);
        tiles = new Tile[22];
        // Four units right of the rack and 20 units above its top, lowered by 6 on wide screens.
        movedTilePlace = new Rectangle(RACK_BOUNDS.getX() + RACK_BOUNDS.getWidth() + 4, RACK_BOUNDS.getY() + RACK_BOUNDS.getHeight() + 20 - (is189 ? 6 : 0), TILE_WIDTH, TILE_HEIGHT);
        rackTilePlaces = new Rectangle[22];

        float xPos = RACK_BOUNDS.getX();
        // The top row starts 32 units above the rack bottom (one tile plus the gap). Slot 3, for
        // example, lands at rack x + 66 in that row.
        float yPos = RACK_BOUNDS.getY() + TILE_HEIGHT + 2;

        for (int i = 0; i < 11; i++) {
            rackTilePlaces[i] = new Rectangle(xPos, yPos, TILE_WIDTH, TILE_HEIGHT);
            xPos += TILE_WIDTH;
        }

        xPos = RACK_BOUNDS.getX();
        yPos = RACK_BOUNDS.getY();

        // Bottom-row slots 11-21 restart at the rack's left edge, at the rack's own Y.
        for (int i = 11; i < 22; i++) {
            rackTilePlaces[i] = new Rectangle(xPos, yPos, TILE_WIDTH, TILE_HEIGHT);
            xPos += TILE_WIDTH;
        }
    }

    private TextureAtlas getAvatarAtlasForType(PlayerData.PlayerType playerType) {
        if (playerType == PlayerData.PlayerType.BOT_FEMALE) {
            return assetModule.getAtlas("avatars/avatars_bot_female.atlas");
        } else if (playerType == PlayerData.PlayerType.BOT_MALE) {
            return assetModule.getAtlas("avatars/avatars_bot_male.atlas");
        } else {
            return assetModule.getAtlas("avatars/avatars_user.atlas");
        }
    }

    private TextureAtlas.AtlasRegion getAvatarRegion(PlayerData.PlayerType playerType, int index) {
        // Users, or all players when bot avatars are enabled, get the region at their own index
        // from their type's atlas. Otherwise bots fall back to a generic user-atlas avatar: index
        // 1 for male bots and 2 for female bots.
        if (playerType == PlayerData.PlayerType.USER || MApp.data.user.botAvatarsEnabled) {
            return getAvatarAtlasForType(playerType).findRegion("avatar", index);
        } else {
            int avatarIndex = 1;

            if (playerType == PlayerData.PlayerType.BOT_FEMALE) {
                avatarIndex = 2;
            }

            return getAvatarAtlasForType(PlayerData.PlayerType.USER).findRegion("avatar", avatarIndex);
        }
    }

    /**
     * Rebuilds the rack from scratch. It removes every previous tile and the moved tile, then
     * creates new tiles. tileDatas must have at least 22 entries, and null entries leave a slot
     * empty.
     */
    private void setTiles(TileData[] tileDatas, TileData movingTileData) {
        for (int i = 0; i < 22; i++) {
            Tile target = tiles[i];

            if (target != null) {
                removeActor(target);
                tiles[i] = null;
            }
        }

        if (movedTile != null) {
            removeActor(movedTile);
            movedTile = null;
        }

        for (int i = 0; i < 22; i++) {
            TileData tileData = tileDatas[i];

            if (tileData != null) {
                Rectangle place = rackTilePlaces[i];
                Tile tile = Tile.newTile(tileData);
                tile.setBounds(place.x, place.y, place.width, place.height);

                tiles[i] = tile;
                addActor(tile);

                // Tiles flagged isOkey get close() called on them right after being placed.
                if (tile.tileData.isOkey) {
                    tile.close();
                }
            }
        }

        if (movingTileData != null) {
            Rectangle place = movedTilePlace;
            movedTile = Tile.newTile(movingTileData);
            movedTile.setBounds(place.x, place.y, place.width, place.height);
            // Turned -30 degrees so the extra tile stands apart from the rack tiles.
            movedTile.rotateBy(-30);

            addActor(movedTile);

            if (movedTile.tileData.isOkey) {
                movedTile.close();
            }
        }
    }

    public void setInfo(GameData gameData, int xp) {
        // The German locale groups thousands with dots, so 1234567 shows as "1.234.567". A broken
        // pot shows "0" instead of potCount.
        potLabel.setText(!gameData.isPotBroken ? NumberFormat.getNumberInstance(Locale.GERMAN).format(gameData.potCount) : "0");
        balanceLabel.setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(MApp.data.user.chips));
        levelLabel.setText(String.valueOf(MApp.data.user.level));
        xpLabel.setText("+" + xp + " xp");

        // Restores the layout bounds, then starts the container transparent at scale 3. The action
        // shrinks it by 2 (3 to 1) while fading in over 0.5s, so the xp text zooms into place.
        xpLabelContainer.setScale(1);
        xpLabelContainer.setBounds(xpLabelBounds.getX(), xpLabelBounds.getY(), xpLabelBounds.getWidth(), xpLabelBounds.getHeight());
        xpLabelContainer.setColor(Color.CLEAR);
        xpLabelContainer.setScale(3);

        xpLabelContainer.addAction(parallel(
            Actions.scaleBy(-2, -2, .5f),
            fadeIn(.5f)
        ));
    }

    public void showYouWon(TileData tileData) {
        GameData gameData = tableScene.engine.gameData;

        // Shows seat 0's rack. The "you won" variants treat that seat as the user.
        setTiles(gameData.seats.get(0).rack.tiles, tileData);
        setVisible(true);

        // Removing and re-adding moves this group to the end of the parent's children, so it draws
        // above the rest of the table. This needs the popup to already have a parent.
        Group parent = getParent();
        parent.removeActor(this);
        parent.addActor(this);

        wonLabel.setText(bundle.format("YOUWON"));
        winnerImage.setVisible(true);
        congratulations.setVisible(true);
        wonLabelContainer.setVisible(true);
        // Scale and bounds are reset before the pulse starts. The pulse then loops forever between
        // scale 1 and 1.05, once per second, until hide() clears it.
        wonLabelContainer.setScale(1);
        wonLabelContainer.setBounds(popupImage.getX() - 10, popupImage.getY() + popupImage.getHeight() - (is189 ? 10 : 0), popupImage.getWidth() + 20, 42);
        wonLabelContainer.addAction(forever(sequence(
            Actions.scaleBy(.05f, .05f, .5f),
            Actions.scaleBy(-.05f, -.05f, .5f)
        )));
    }

    public void showBrokeThePot(TileData tileData) {
        // Reuses the whole win layout and only replaces the banner text afterwards.
        showYouWon(tileData);
        wonLabel.setText(bundle.format("BROKETHEPOT"));
    }

    public void showTilesFinished() {
        GameData gameData = tableScene.engine.gameData;

        setTiles(gameData.seats.get(0).rack.tiles, null);
        setVisible(true);

        Group parent = getParent();
        parent.removeActor(this);
        parent.addActor(this);

        tilesFinishedLabel.setVisible(true);
        // Y is reset first, so the loop always centres on the layout position. The loop moves the
        // label to y+10 and then to y-10, taking one second for each move.
        tilesFinishedLabel.setY(tilesFinishedLabelY);
        float x = tilesFinishedLabel.getX();
        float y = tilesFinishedLabel.getY();
        tilesFinishedLabel.addAction(forever(sequence(
            moveTo(x, y + 10, 1),
            moveTo(x, y - 10, 1)
        )));
    }

    /**
     * Shared by both bot variants. It shows the seat's rack, avatar and name slot, and the callers
     * then set the name text.
     */
    private void showBot(int seatIndex, TileData tile) {
        GameData gameData = tableScene.engine.gameData;
        SeatData seatData = gameData.seats.get(seatIndex);
        setTiles(seatData.rack.tiles, tile);
        setVisible(true);

        Group parent = getParent();
        parent.removeActor(this);
        parent.addActor(this);

        avatarImage.setVisible(true);
        // The avatar region depends on the player type and on the user's botAvatarsEnabled
        // setting, as chosen in getAvatarRegion.
        avatarImage.setDrawable(new TextureRegionDrawable(getAvatarRegion(seatData.playerData.playerType, seatData.getPlayerData().avatarIndex)));
        avatarBgImage.setVisible(true);
        nameLabel.setVisible(true);
    }

    public void showBotWon(int seatIndex, TileData tile) {
        showBot(seatIndex, tile);
        GameData gameData = tableScene.engine.gameData;
        SeatData seatData = gameData.seats.get(seatIndex);
        // The seat's player name is placed into the localized "won this game" message.
        nameLabel.setText(bundle.format("playerWonThisGame", seatData.getPlayerData().getName()));
    }

    public void showBotBrokeThePot(int seatIndex, TileData tile) {
        showBot(seatIndex, tile);
        GameData gameData = tableScene.engine.gameData;
        SeatData seatData = gameData.seats.get(seatIndex);
        // Same layout as showBotWon, with the pot-breaking message instead.
        nameLabel.setText(bundle.format("playerBrokeThePot", seatData.getPlayerData().getName()));
    }

    /**
     * Hides the whole group and each variant-specific actor. Without this, a later show method of
     * another kind would still display the earlier banner or avatar.
     */
    public void hide() {
        setVisible(false);
        avatarBgImage.setVisible(false);
        avatarImage.setVisible(false);
        nameLabel.setVisible(false);
        winnerImage.setVisible(false);
        tilesFinishedLabel.setVisible(false);
        // Clears the looping animations, which run forever and would otherwise keep running and
        // stack on the next show.
        tilesFinishedLabel.clearActions();
        congratulations.setVisible(false);
        wonLabelContainer.setVisible(false);
        wonLabelContainer.clearActions();
    }

    ClickListener backClickListener = new ClickListener() {
        public void clicked (InputEvent event, float x, float y) {
            soundModule.playClick();

            // Leaves the table for a new HomeScene and passes TABLE as the scene being left.
            tableScene.getGame().goScene(new HomeScene(tableScene.getGame(), MainGame.SceneNames.TABLE), 1);

            MAct.getBus().postToMain(new AnalyticsEvent("Table", "TablePressedQuitButton", null));
        }
    };

    ClickListener continueClickListener = new ClickListener() {
        public void clicked (InputEvent event, float x, float y) {
            soundModule.playClick();

            // Hides the overlay before the engine calls, then calls continueGame and startGame in
            // that order to begin the next hand.
            hide();
            tableScene.engine.continueGame();
            tableScene.engine.startGame();

            MAct.getBus().postToMain(new AnalyticsEvent("Table", "TablePressedRestartButton", null));
        }
    };

    @Override
    public void onButtonClick(String buttonId) {
        // Only the "signIn" id is handled: it posts a sign-in request and an analytics event. Any
        // other id is ignored.
        switch (buttonId) {
            case "signIn":
                MAct.getBus().postToMain(new SignInOutEvent(SignInOutEvent.SignAction.IN));
                MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:Click:SignInButton:EndGame"));
                break;
        }
    }
}
