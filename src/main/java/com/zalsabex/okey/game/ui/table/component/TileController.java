/*
 * Lays out and animates the Okey table around the local player's rack: the draw pool, the
 * indicator tile, the finish slot, four discard piles and a 22-slot rack, all placed in world
 * units derived from the viewport and RACK_BOUNDS. Tile actors live in rackTiles (one per rack
 * slot) and movedTilesMap (one list per discard pile, top tile last), and the methods keep these
 * in step with seat 0's RackData and the pile data in GameData. activateUserDraw and
 * activateUserMove open the turn phases. tileOverlaps takes a dragged tile and decides whether it
 * was a discard, a draw, a rack rearrangement or a rejected drop, then animates it and reports
 * through OnTileControllerListener. Opponents' draws and discards are shown by drawTile and
 * moveTileActor, which only animate actors.
 */
package com.zalsabex.okey.game.ui.table.component;

import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.event.RewardedAvailableEvent;
import com.zalsabex.okey.game.base.GameLogic;
import com.zalsabex.okey.game.model.GameData;
import com.zalsabex.okey.game.model.RackData;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.game.model.TileData.TilePlace;
import com.zalsabex.okey.game.ui.table.TableScene;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Group holding every tile-related actor on the table; the constants are world units used both for
 * layout and for the sizes tiles switch to when they move between rack and table.
 */
public class TileController extends GdxGroup {
    public static final float TILE_WIDTH = 34.0f;
    public static final float TILE_HEIGHT = 46.0f;
    /**
     * Reduced tile size used on the table (pool, indicator, discard piles): 34 - 3 = 31 wide and
     * 46 - 5 = 41 high, while rack tiles keep the full 34 x 46.
     */
    public static final float TILE_WIDTH_M = TILE_WIDTH - 3;//31
    public static final float TILE_HEIGHT_M = TILE_HEIGHT - 5;//41
    /**
     * Inset of a tile inside a discard holder: a holder is 31 + 14 = 45 wide, so 7 + 31 + 7 fills
     * it exactly, and the same holds vertically with 41 + 14 = 55.
     */
    public static final float TILE_MOVED_OFFSET = 7.0f;
    public static final float TILE_MOVED_OFFSET_X = TILE_MOVED_OFFSET - 2.0f;
    /**
     * Evaluates to 7 - 3 = 4; it raises the centre row and keeps the bottom and top player points
     * clear of the rack and of the world top.
     */
    public static final float TILE_MOVED_OFFSET_Y = TILE_MOVED_OFFSET - 3.0f;

    TableScene tableScene;

    public GameData gameData;

    public Viewport viewport;
    TextureAtlas tileAtlas;
    TextureAtlas tableAtlas;
    I18NBundle bundle;

    public Tile indicatorTile;
    public Tile poolTile;
    /**
     * One Tile actor per rack slot, null where the slot is empty; the index matches
     * rackTilePlaces.
     */
    public Tile[] rackTiles;

    /**
     * Discard pile actors keyed 0 to 3 like movedTilePlaces; the last element is the top tile, the
     * one drawn from or snapped back to.
     */
    public SparseArray<List<Tile>> movedTilesMap;

    public Rectangle finishPlace;

    public Rectangle poolPlace;
    /**
     * Four discard holders: 0 bottom right (where the local player discards), 1 top right, 2 top
     * left, 3 bottom left (the pile the local player draws from).
     */
    public Rectangle[] movedTilePlaces;
    public Rectangle indicatorPlace;
    public Rectangle[] rackTilePlaces;

    /**
     * Turn-phase flags read by tileOverlaps: a rack tile is discarded onto holder 0 only while
     * isUserMoveActive, and isUserDrawActive is what lets the same drop become an auto-draw.
     */
    public boolean isUserMoveActive;
    public boolean isUserDrawActive;

    /**
     * Points that tiles fly to and from for each seat: 0 just above the rack centre, 1 near the
     * right edge, 2 at the top, 3 at the left edge; seats 1 and 3 sit halfway between the rack top
     * and the world top.
     */
    public Vector2[] playerPoints;

    /**
     * Rack area in world units, x from 53 to 473 and y from 2 to 92; its top edge at y = 92
     * becomes rackUpperPoint.
     */
    public static final Rectangle RACK_BOUNDS = new Rectangle(53, 2, 420, 90);
    float worldWidth;
    float worldHeight;
    float rackUpperPoint;
    float tileHalfWidth;
    float tileHalfHeight;

    Label poolCountLabel;
    Label finishTitle;

    public Image poolHolderActiveImage;
    public Image[] tileHolderActiveImages;
    public Image[] tileHolderOnClickImages;

    /**
     * Tasks of the indicator flicker animation; the complete task cancels the run task before
     * showing the real indicator.
     */
    Timer.Task indicatorRunTask;
    Timer.Task indicatorCompleteTask;
    public LuckyPileButton luckyPileButton;

    /**
     * Callbacks fired after a drop has already been applied to the actors and to seat 0's rack;
     * the index argument is 0 for the local seat, except onTileReplace, which receives the slot
     * the tile left.
     */
    public interface OnTileControllerListener {
        void onTileMove(Tile tile, int index, RackData rack);

        void onTileDraw(Tile tile, TilePlace place, int index);

        void onTileReplace(Tile tile, int originalIndex);

        void onTileTryToFinish(Tile tile);

        void onTileNoMove(int index);
    }

    OnTileControllerListener controllerListener;

    /**
     * Order matters: world size and rackUpperPoint must be set before initPlayerPoints and
     * initTilePlaces read them, and initStaticActors positions its images from the places those
     * create.
     */
    public TileController(TableScene tableScene) {
        this.tableScene = tableScene;
        viewport = displayModule.viewport;
        tileAtlas = assetModule.getAtlas("table/tiles.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");
        bundle = assetModule.getBundle("strings");

        worldWidth = tableScene.getViewport().getWorldWidth();
        worldHeight = tableScene.getViewport().getWorldHeight();
        rackUpperPoint = RACK_BOUNDS.getY() + RACK_BOUNDS.getHeight();
        tileHalfWidth = TILE_WIDTH / 2.0f;
        tileHalfHeight = TILE_HEIGHT / 2.0f;

        initPlayerPoints();
        initTilePlaces();
        initStaticActors();

        // With transform off, scene2d draws the children by offsetting them instead of applying a
        // transform matrix, so any rotation or scale set on this group is not applied to them.
        setTransform(false);
    }

    private void initPlayerPoints() {
        playerPoints = new Vector2[4];
        // For seat 0, y = 92 + 4 = 96, just above the rack; seats 1 and 3 use the midpoint (H +
        // 92) / 2 minus 21, and seat 2 sits 4 + 41 below the world top.
        playerPoints[0] = new Vector2(worldWidth / 2.0f - 50,
                rackUpperPoint + TILE_MOVED_OFFSET_Y);
        playerPoints[1] = new Vector2(worldWidth - 104,
                ((worldHeight + rackUpperPoint) / 2.0f) - 21);
        playerPoints[2] = new Vector2(worldWidth / 2.0f - 50,
                worldHeight - TILE_MOVED_OFFSET_Y - TILE_HEIGHT_M);
        playerPoints[3] = new Vector2(4,
                ((worldHeight + rackUpperPoint) / 2.0f) - 21);
    }

    private void initTilePlaces() {
        // The centre row is vertically centred between the rack top and the world top: y = (H +
        // 92) / 2 - 23 + 4. Horizontally the indicator starts at W/2 - 46, the pool at W/2 - 8 and
        // the 36-wide finish slot at W/2 + 26.
        finishPlace = new Rectangle(
                (worldWidth / 2.0f) + 2 + TILE_WIDTH - 10,
                ((worldHeight + rackUpperPoint) / 2.0f) - tileHalfHeight + TILE_MOVED_OFFSET_Y,
                TILE_WIDTH + 2,
                TILE_HEIGHT);

        poolPlace = new Rectangle(
                (worldWidth / 2.0f) + 2 - 10,
                ((worldHeight + rackUpperPoint) / 2.0f) - tileHalfHeight + TILE_MOVED_OFFSET_Y,
                TILE_WIDTH_M,
                TILE_HEIGHT_M);

        indicatorPlace = new Rectangle(
                (worldWidth / 2.0f) - TILE_WIDTH - 2 - 10,
                ((worldHeight + rackUpperPoint) / 2.0f) - tileHalfHeight + TILE_MOVED_OFFSET_Y,
                TILE_WIDTH_M,
                TILE_HEIGHT_M);

        // On screens wider than 16:9, bottomOffset lowers the two bottom holders by 9 and
        // topOffset raises the two top holders by 7; at 16:9 or narrower both stay 0.
        float screenRatio = (float) displayModule.viewport.getScreenWidth() / displayModule.viewport.getScreenHeight();
        float bottomOffset = 0;
        float topOffset = 0;

        // wider than 16:9
        if (screenRatio > 1.7777778f) {
            bottomOffset = 9;
            topOffset = 7;
        }

        // Each holder is 45 x 55; the right ones start at x = W - 163 and the left ones at x =
        // 118. The bottom ones sit at y = 92 + 22 = 114 minus bottomOffset, and the top ones at H
        // - 18 - 41 - 14 = H - 73 plus topOffset.
        movedTilePlaces = new Rectangle[4];
        movedTilePlaces[0] = new Rectangle(
                worldWidth - 118 - 45,
                rackUpperPoint + 22 - bottomOffset,
                TILE_WIDTH_M + 14,
                TILE_HEIGHT_M + 14);
        movedTilePlaces[1] = new Rectangle(
                worldWidth - 118 - 45,
                worldHeight - 18 - TILE_HEIGHT_M - 14 + topOffset,
                (TILE_WIDTH_M + 14),
                (TILE_HEIGHT_M + 14));
        movedTilePlaces[2] = new Rectangle(
                118,
                worldHeight - 18 - TILE_HEIGHT_M - 14 + topOffset,
                (TILE_WIDTH_M + 14),
                (TILE_HEIGHT_M + 14));
        movedTilePlaces[3] = new Rectangle(
                118,
                rackUpperPoint + 22 - bottomOffset,
                (TILE_WIDTH_M + 14),
                (TILE_HEIGHT_M + 14));

        // Two rows of 11 slots, each 34 x 46 with no gap between them: slots 0 to 10 form the
        // upper row at y = 2 + 46 + 2 = 50, and slots 11 to 21 the lower row at y = 2. x runs 53,
        // 87, and so on, so slots 10 and 21 both start at 53 + 10 * 34 = 393.
        rackTilePlaces = new Rectangle[22];
        rackTiles = new Tile[22];
        float xPosition = RACK_BOUNDS.getX();
        float yPosition = RACK_BOUNDS.getY() + TILE_HEIGHT + 2;
        for (int i = 0; i < 11; i++) {
            rackTilePlaces[i] = new Rectangle(xPosition, yPosition, TILE_WIDTH, TILE_HEIGHT);
            xPosition += TILE_WIDTH;
        }
        xPosition = RACK_BOUNDS.getX();
        yPosition = RACK_BOUNDS.getY();
        for (int i = 11; i < 22; i++) {
            rackTilePlaces[i] = new Rectangle(xPosition, yPosition, TILE_WIDTH, TILE_HEIGHT);
            xPosition += TILE_WIDTH;
        }
    }

    /**
     * Actors are added back to front, so insertion order is the draw order: the pool highlight
     * sits under the pool back image, and the on-click and active overlays are drawn over the
     * default holders.
     */
    private void initStaticActors() {
        // One empty list per pile is created up front so that get(0) to get(3) never return null
        // in the pile methods.
        movedTilesMap = new SparseArray<>();
        for (int i = 0; i < 4; i++) {
            List<Tile> tiles = new ArrayList<>();
            movedTilesMap.put(i, tiles);
        }

        poolHolderActiveImage = new Image(tableAtlas.findRegion("tile_holder_active"));
        // The highlight extends 7 units beyond the 31 x 41 pool on the left, bottom and top, and 6
        // on the right (44 x 55 in total).
        poolHolderActiveImage.setBounds(
                poolPlace.x - TILE_MOVED_OFFSET,
                poolPlace.y - TILE_MOVED_OFFSET,
                poolPlace.width + 13,
                poolPlace.height + (TILE_MOVED_OFFSET * 2));
        poolHolderActiveImage.setVisible(false);
        addActor(poolHolderActiveImage);

        Image poolBack = new Image(tileAtlas.findRegion("back"));
        poolBack.setBounds(poolPlace.x, poolPlace.y, poolPlace.width, poolPlace.height);
        addActor(poolBack);

        Image countImage = new Image(tableAtlas.findRegion("tile_count_bg"));
        // 22 x 22 badge centred on the pool: its lower-left corner is the pool centre minus 11 in
        // each direction.
        countImage.setBounds(
                poolPlace.x + (poolPlace.width * 0.5f) - 11,
                poolPlace.y + (poolPlace.height * 0.5f) - 11,
                22, 22);
        addActor(countImage);

        Image holder = new Image(tableAtlas.findRegion("tile_holder_default"));
        holder.setBounds(finishPlace.x, finishPlace.y - 2, finishPlace.width, finishPlace.height);
        addActor(holder);

        Image finishArrow = new Image(assetModule.getTexture("table/arrow_2.png"));
        finishArrow.setBounds(finishPlace.x + 10, finishPlace.y - 2 + 20, 16, 16);
        addActor(finishArrow);

        // Two labels with the same text: a dark one offset one unit right and one unit down, then
        // a cream one drawn over it, which gives a shadow; the field ends up holding the cream
        // label.
        finishTitle = widgetModule.newLabel(bundle.get("Finish"), 8);
        finishTitle.setBounds(
                finishPlace.x + 1,
                finishPlace.y - 3,
                finishPlace.width,
                26);

        finishTitle.setColor(Colors.COLOR_TRANSPARENT_BLACK);
        finishTitle.setAlignment(Align.center);
        finishTitle.setTouchable(Touchable.disabled);
        addActor(finishTitle);


        finishTitle = widgetModule.newLabel(bundle.get("Finish"), 8);
        finishTitle.setBounds(
                finishPlace.x,
                finishPlace.y - 2,
                finishPlace.width,
                26);

        finishTitle.setColor(Colors.COLOR_CREAM_TRANSPARENT);
        finishTitle.setAlignment(Align.center);
        finishTitle.setTouchable(Touchable.disabled);
        addActor(finishTitle);

        for (Rectangle rect : movedTilePlaces) {
            holder = new Image(tableAtlas.findRegion("tile_holder_default"));
            holder.setBounds(rect.x, rect.y, rect.width, rect.height);
            addActor(holder);
        }

        // Per-holder overlays indexed like movedTilePlaces, both starting hidden: the active ones
        // are switched by activateTileHolder and deactivateTileHolders, the on-click ones by
        // showTileHoldersForShowingTiles.
        tileHolderActiveImages = new Image[4];
        tileHolderOnClickImages = new Image[4];

        for (int i = 0; i < movedTilePlaces.length; i++) {
            Rectangle rect = movedTilePlaces[i];
            Image onClickActor = new Image(tableAtlas.findRegion("tile_holder_onclick"));
            onClickActor.setBounds(rect.x, rect.y, rect.width, rect.height);
            onClickActor.setVisible(false);
            addActor(onClickActor);
            tileHolderOnClickImages[i] = onClickActor;

            Image activeActor = new Image(tableAtlas.findRegion("tile_holder_active"));
            activeActor.setBounds(rect.x, rect.y, rect.width, rect.height);
            activeActor.setVisible(false);
            addActor(activeActor);
            tileHolderActiveImages[i] = activeActor;
        }
    }

    /**
     * Adds an empty actor with the rectangle's bounds; it draws nothing itself and only shows up
     * as an outline when scene2d debug drawing is on.
     */
    private void addRectDebug(Rectangle rect) {
        Actor actor = new Actor();
        actor.setBounds(rect.x, rect.y, rect.width, rect.height);
        addActor(actor);
    }

    /**
     * Outlines the pool, the indicator, the four holders and all 22 rack slots.
     */
    private void showRectDebugs() {
        addRectDebug(poolPlace);
        addRectDebug(indicatorPlace);
        for (Rectangle rect : movedTilePlaces) {
            addRectDebug(rect);
        }
        for (Rectangle rect : rackTilePlaces) {
            addRectDebug(rect);
        }
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    /**
     * Replaces any previous indicator actor (removed from its parent and disposed) with a face-up
     * one at indicatorPlace; the flicker animation calls this many times in a row, so each call
     * has to clean up the last one.
     */
    public void setIndicatorTile(TileData tileData) {
        if (indicatorTile != null) {
            indicatorTile.getParent().removeActor(indicatorTile);
            indicatorTile.dispose();
            indicatorTile = null;
        }
        indicatorTile = new Tile(tileData);
        indicatorTile.setBounds(indicatorPlace.x, indicatorPlace.y, indicatorPlace.width, indicatorPlace.height);
        indicatorTile.open();
        addActor(indicatorTile);
    }

    /**
     * The indicator is changed in the pool first, then random tiles flicker: the run task fires at
     * 0 s and then every 0.1 s for 20 repeats (21 runs, the last at 2.0 s), and at 2.1 s the
     * complete task cancels it, shows the real indicator and runs the callback if one was given.
     * Both tasks run on the libGDX Timer, not as actions of this group.
     */
    public void changeIndicatorTileWithAnim(Runnable runnable) {

        gameData.tilePool.changeIndicator(gameData);

        indicatorRunTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                setIndicatorTile(gameData.tilePool.getRandomTile());
            }
        }, 0f, 0.1f, 20);

        indicatorCompleteTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                indicatorRunTask.cancel();
                setIndicatorTile(gameData.tilePool.getIndicator());
                if (runnable != null)
                    runnable.run();
            }
        }, 2.1f);
    }

    /**
     * Creates the count label on the first call and only updates its text after that. The label is
     * added to this group's parent, not to the group, so it shows only once a parent exists; each
     * call re-adds it there, which in scene2d moves it to the top of the parent's children.
     */
    public void setPoolCountLabel(int count) {
        if (poolCountLabel == null) {
            poolCountLabel = widgetModule.newLabel(String.valueOf(count), 13);
            poolCountLabel.setBounds(poolPlace.x - 0.5f, poolPlace.y, TILE_WIDTH_M, TILE_HEIGHT_M);
            poolCountLabel.setColor(Color.DARK_GRAY);
            poolCountLabel.setAlignment(Align.center);
            poolCountLabel.setTouchable(Touchable.disabled);
        } else {
            poolCountLabel.setText(String.valueOf(count));
        }
        if (getParent() != null) {
            getParent().addActor(poolCountLabel);
        }
    }

    /**
     * Expects setPoolCountLabel to have created the label already.
     */
    public void updatePoolCount(int count) {
        poolCountLabel.setText(String.valueOf(count));
    }

    /**
     * Rebuilds all rack actors from rackData: the old actors are removed and the array is cleared,
     * then each non-null slot gets a new draggable full-size tile; okey tiles are made closable
     * and shown face down.
     */
    public void setRackWithRackData(RackData rackData) {

        for (int i = 0; i < 22; i++) {
            Tile tile = rackTiles[i];
            if (tile != null)
                removeActor(tile);
        }

        for (int i = 0; i < 22; i++) {
            rackTiles[i] = null;
        }

        for (int i = 0; i < 22; i++) {
            TileData tileData = rackData.getTile(i);
            if (tileData != null) {
                Rectangle position = rackTilePlaces[i];
                Tile tile = Tile.newTile(tileData);
                tile.setBounds(position.x, position.y, position.width, position.height);
                tile.draggable(this);
                if (tileData.isOkey) {
                    tile.closable();
                    tile.close();
                }
                rackTiles[i] = tile;
                addActor(tile);
            }
        }
    }

    /**
     * Writes the actor layout back to seat 0's rack: the rack is cleared and each occupied slot is
     * added with its index, so after every accepted drop the model mirrors rackTiles.
     */
    public void updateRackDataWithRack() {
        RackData rackData = gameData.getSeat(0).rack;
        rackData.clear();
        for (int i = 0; i < 22; i++) {
            if (rackTiles[i] != null) {
                rackData.addTile(rackTiles[i].tileData, i);
            }
        }
    }

    /**
     * Empties every pile. Each tile is detached from its parent and each list is cleared rather
     * than removed, so movedTilesMap.get(0) to get(3) still return lists afterwards.
     */
    public void clearMovedTiles() {
        if (movedTilesMap == null)
            return;
        for (int i = 0; i < movedTilesMap.size(); i++) {
            List<Tile> tiles = movedTilesMap.get(movedTilesMap.keyAt(i));
            if (tiles != null) {
                for (Tile tile : tiles) {
                    if (tile != null && tile.getParent() != null)
                        tile.getParent().removeActor(tile);
                }
                tiles.clear();
            }
        }
    }

    /**
     * Restores the four piles from saved data, one list per holder index with the oldest tile
     * first. Each tile is re-created and animated by moveTileActor, so only the top two of each
     * pile end up visible; null entries are skipped, and the outer list must hold at least four
     * lists.
     */
    public void replaceSavedMovedTiles(List<List<TileData>> gameData) {
        for (int i = 0; i < 4; i++) {
            List<TileData> tileDatas = gameData.get(i);
            for (TileData tileData : tileDatas) {
                if (tileData == null)
                    continue;
                moveTileActor(tileData, i);
            }
        }
    }

    public void removeTileFromRack(TileData data) {
        // A rackIndex outside 0 to 21, such as the -1 given to table tiles, leaves the rack
        // untouched.
        if ((data.rackIndex >= 0) && (data.rackIndex < rackTiles.length)) {
            int rackIndex = data.rackIndex;
            Tile tile = rackTiles[rackIndex];
            rackTiles[rackIndex] = null;
            tile.getParent().removeActor(tile);
        }
    }

    /**
     * Shows an opponent's hidden draw: a back tile starts on the pool, moves to the seat's point
     * in 0.4 s, fades out in 0.2 s and then removes itself. The label shows the pool size at the
     * moment of the call.
     */
    public void drawTileFromPool(final int userIndex) {
        final Tile actor = Tile.newBackTile();
        actor.setBounds(poolPlace.x, poolPlace.y, poolPlace.width, poolPlace.height);
        actor.close();
        addActor(actor);
        Vector2 playerPoint = playerPoints[userIndex];
        actor.addAction(Actions.sequence(
                Actions.moveTo(playerPoint.x, playerPoint.y, 0.4f),
                Actions.alpha(0.0f, 0.2f),
                Actions.run(new Runnable() {
                    public void run() {
                        actor.getParent().removeActor(actor);
                    }
                })));

        updatePoolCount(gameData.tilePool.size());
    }

    public void drawTileFromGround(final int userIndex) {
        // Seat n draws from pile n - 1, wrapping so that seat 0 draws from pile 3; seat 2 takes
        // from pile 1 and seat 1 from pile 0.
        int userIndexGround = userIndex == 0 ? 3 : userIndex - 1;
        List<Tile> tiles = movedTilesMap.get(userIndexGround);
        if (tiles.size() == 0) {
            Gdx.app.error(TAG, "draw tile from ground but ground at index:" + userIndexGround + " is empty");
            return;
        }
        // The top actor leaves the pile list at once, before its animation ends; only the actor
        // list changes here, not the pile data in GameData.
        final Tile actor = tiles.remove(tiles.size() - 1);
        Vector2 playerPoint = playerPoints[userIndex];
        actor.addAction(Actions.sequence(
                Actions.moveTo(playerPoint.x, playerPoint.y, 0.4f),
                Actions.alpha(0.0f, 0.2f),
                Actions.run(new Runnable() {
                    public void run() {
                        actor.getParent().removeActor(actor);
                    }
                })));
    }

    /**
     * Dispatches by source; any place other than POOL or GROUND is only logged.
     */
    public void drawTile(TilePlace place, int index) {
        if (place == TilePlace.POOL) {
            drawTileFromPool(index);
        } else if (place == TilePlace.GROUND) {
            drawTileFromGround(index);
        } else {
            Gdx.app.error(TAG, "draw tile error!! unknown tile place");
        }
    }

    /**
     * Shows a discard by seat userIndex: a new tile starts transparent at that seat's point, then
     * moves into the holder with the 7-unit inset over 0.4 s while fading in over 0.2 s. Its data
     * is marked as ground with rackIndex -1.
     */
    public void moveTileActor(TileData tileData, int userIndex) {
        Rectangle place = movedTilePlaces[userIndex];
        Vector2 playerPoint = playerPoints[userIndex];
        Tile actor = Tile.newTile(tileData);
        actor.tileData.setPlace(TilePlace.GROUND);
        actor.tileData.setRackIndex(-1);
        actor.setBounds(playerPoint.x, playerPoint.y, TILE_WIDTH_M, TILE_HEIGHT_M);
        Color color = actor.getColor();
        actor.setColor(color.r, color.g, color.b, 0.0f);
        addActor(actor);
        List<Tile> movedTiles = movedTilesMap.get(userIndex);
        movedTiles.add(actor);
        actor.addAction(Actions.parallel(
                Actions.moveTo(place.x + TILE_MOVED_OFFSET, place.y + TILE_MOVED_OFFSET, 0.4f),
                Actions.alpha(1.0f, 0.2f)));

        // Only the top two tiles stay visible, so the one below is still shown while the top one
        // is animating; with 5 tiles, indices 0 to 2 are hidden and 3 and 4 remain.
        for (int i = 0; i < movedTiles.size() - 2; i++) {
            movedTiles.get(i).setVisible(false);
        }
    }

    /**
     * Shows exactly one active overlay; the index must be 0 to 3.
     */
    public void activateTileHolder(int index) {
        for (Image img : tileHolderActiveImages) {
            img.setVisible(false);
        }
        tileHolderActiveImages[index].setVisible(true);
    }

    public void deactivateTileHolders() {
        for (Image img : tileHolderActiveImages) {
            img.setVisible(false);
        }
    }

    public void showTileHoldersForShowingTiles(boolean value) {
        for (Image img : tileHolderOnClickImages) {
            img.setVisible(value);
        }
    }

    /**
     * Hint used when a rack tile is dropped on the pool or finish slot outside the move phase: it
     * glows the top of pile 3 and the pool tile, the two sources the player can draw from.
     */
    public void glowDrawableTilesForUser() {
        List<Tile> leftGroundTiles = movedTilesMap.get(3);
        if (leftGroundTiles.size() > 0) {
            Tile tile = leftGroundTiles.get(leftGroundTiles.size() - 1);
            tile.showWrongGlow();
        }

        if (poolTile != null) {
            poolTile.showWrongGlow();
        }
    }

    /**
     * Opens the draw phase. The top of pile 3 becomes draggable, and if the pool has tiles a
     * face-down poolTile is made from drawableTile; its data is swapped for the result of drawTile
     * only when it lands on the rack. Then the pool highlight is shown, the flag is set, and a
     * RewardedAvailableEvent CHECK is sent with postToMain.
     */
    public void activateUserDraw() {
        List<Tile> leftGroundTiles = movedTilesMap.get(3);
        if (leftGroundTiles.size() > 0) {
            Tile tile = leftGroundTiles.get(leftGroundTiles.size() - 1);
            tile.draggable(this);
        }

        if (gameData.tilePool.isEmpty() == false) {
            poolTile = Tile.newTile(gameData.tilePool.drawableTile());
            poolTile.tileData.setPlace(TilePlace.POOL);
            poolTile.setBounds(poolPlace.x, poolPlace.y, poolPlace.width, poolPlace.height);
            poolTile.close();
            poolTile.draggable(this);
            addActor(poolTile);
        }

        poolHolderActiveImage.setVisible(true);
        isUserDrawActive = true;

        MAct.getBus().postToMain(new RewardedAvailableEvent(RewardedAvailableEvent.CheckStatus.CHECK));
    }

    /**
     * Opens the discard phase: hides the pool highlight, lights holder 0 and asks the table scene
     * to close the lucky tile.
     */
    public void activateUserMove() {
        isUserMoveActive = true;
        poolHolderActiveImage.setVisible(false);
        activateTileHolder(0);
        tableScene.closeLuckyTile();
    }

    public void deactivateUserMove() {
        isUserMoveActive = false;
    }

    public void deactivateUserDraw() {
        isUserDrawActive = false;
    }

    public void setOnTileControllerListener(OnTileControllerListener listener) {
        this.controllerListener = listener;
    }

    /**
     * Snaps a rejected tile back in 0.2 s: pool tiles to the pool, ground tiles to pile 3 with the
     * inset, and rack tiles to their rackIndex slot. The holder rectangle is copied so that adding
     * the inset does not change movedTilePlaces[3].
     */
    private void tileToInitialPosition(Tile tile) {
        TilePlace place = tile.tileData.place;
        Rectangle rect;
        if (place == TilePlace.POOL) {
            rect = poolPlace;
        } else if (place == TilePlace.GROUND) {
            rect = new Rectangle(movedTilePlaces[3]);
            rect.x += TILE_MOVED_OFFSET;
            rect.y += TILE_MOVED_OFFSET;
        } else {
            rect = rackTilePlaces[tile.tileData.rackIndex];
        }
        tile.addAction(Actions.moveTo(rect.x, rect.y, 0.2f));
    }

    /**
     * Discards a rack tile onto pile 0. The slot is cleared in both the rack data and rackTiles,
     * and the tile shrinks to table size and loses drag, closing and all listeners. It is turned
     * face up if hidden and moved into the holder; then only the top two pile tiles stay visible
     * and onTileMove is reported.
     */
    private void userMovesTile(Tile tile, Rectangle target) {
        deactivateUserMove();
        RackData rackData = gameData.getSeat(0).rack;
        int initialRackIndex = tile.tileData.rackIndex;
        rackData.removeTile(initialRackIndex);
        rackTiles[initialRackIndex] = null;

        tile.tileData.setPlace(TilePlace.GROUND);
        tile.tileData.setRackIndex(-1);
        tile.setSize(TILE_WIDTH_M, TILE_HEIGHT_M);
        tile.notDraggable();
        tile.notClosable();
        tile.clearListeners();
        if (tile.isBack())
            tile.open();
        tile.addAction(Actions.moveTo(target.getX() + TILE_MOVED_OFFSET, target.getY() + TILE_MOVED_OFFSET, 0.2f));

        List<Tile> movedTiles = movedTilesMap.get(0);
        movedTiles.add(tile);

        for (int i = 0; i < movedTiles.size() - 2; i++) {
            movedTiles.get(i).setVisible(false);
        }

        if (controllerListener != null) {
            controllerListener.onTileMove(tile, 0, rackData);
        }
    }

    /**
     * Same as userMovesTile except that rackTiles[initialRackIndex] is left alone: in the
     * auto-draw path that slot has already received the tile drawn from pile 3, and clearing it
     * would drop that tile from the rack.
     */
    private void userMovesTileForAutoDraw(Tile tile, Rectangle target) {
        deactivateUserMove();
        RackData rackData = gameData.getSeat(0).rack;
        int initialRackIndex = tile.tileData.rackIndex;
        rackData.removeTile(initialRackIndex);

        tile.tileData.setPlace(TilePlace.GROUND);
        tile.tileData.setRackIndex(-1);
        tile.setSize(TILE_WIDTH_M, TILE_HEIGHT_M);
        tile.notDraggable();
        tile.notClosable();
        tile.clearListeners();
        if (tile.isBack())
            tile.open();
        tile.addAction(Actions.moveTo(target.getX() + TILE_MOVED_OFFSET, target.getY() + TILE_MOVED_OFFSET, 0.2f));

        List<Tile> movedTiles = movedTilesMap.get(0);
        movedTiles.add(tile);

        for (int i = 0; i < movedTiles.size() - 2; i++) {
            movedTiles.get(i).setVisible(false);
        }

        if (controllerListener != null) {
            controllerListener.onTileMove(tile, 0, rackData);
        }
    }

    /**
     * Completes a pool draw into slot toIndex. The dragged placeholder is removed and re-added,
     * which puts it on top, then turned face up and given the data returned by drawTile, so the
     * face shown comes from that draw. The count label is updated, okey tiles become closable, and
     * the tile grows to rack size and moves into the slot; the top of pile 3 is made non-draggable
     * and non-closable again.
     */
    private void userDrawsTileFromPool(Tile tile, int toIndex) {
        deactivateUserDraw();
        removeActor(tile);
        tile.open();

        Rectangle target = rackTilePlaces[toIndex];
        tile.tileData = gameData.tilePool.drawTile();
        updatePoolCount(gameData.tilePool.size());
        if (tile.tileData.isOkey) {
            tile.closable();
        }

        rackTiles[toIndex] = tile;
        addActor(tile);
        tile.setSize(TILE_WIDTH, TILE_HEIGHT);
        tile.addAction(Actions.moveTo(target.getX(), target.getY(), 0.2f));

        List<Tile> groundTiles = movedTilesMap.get(3);
        if (groundTiles.size() > 0) {
            Tile leftGroundTile = groundTiles.get(groundTiles.size() - 1);
            leftGroundTile.notDraggable();
            leftGroundTile.notClosable();
        }
        poolTile = null;
    }

    /**
     * Puts a pool tile into the last empty rack slot, scanning from 21 down to 0. With a full rack
     * it returns without drawing, after the draw flag has already been cleared.
     */
    public void userDrawsTileFromLuckyPool() {
        deactivateUserDraw();
        int toIndex = -1;
        for (int i = rackTiles.length - 1; i >= 0; i--) {
            Tile moved = rackTiles[i];
            if (moved == null) {
                toIndex = i;
                break;
            }
        }
        if (toIndex == -1)
            return;

        //RACK HANDLING
        RackData originalRackData = new RackData(gameData.getSeat(0).rack);
        // Ranks every pool tile against a copy of the rack. Okey tiles are always candidates; any
        // other tile counts if adding it lowers the number of leftover tiles after sortRack, or
        // keeps that number equal while lowering numOfSet(2). Each try adds to its own copy, so
        // the baseline stays unchanged.
        GameLogic.SortResult originalResult = GameLogic.sortRack(originalRackData);
        List<TileData> betterTiles = new ArrayList<TileData>();
        for (int i = gameData.tilePool.size() - 1; i >= 0; i--) {
            TileData tempTile = gameData.tilePool.getTiles().get(i);
            if (tempTile.isOkey) {
                betterTiles.add(tempTile);
                continue;
            }
            RackData tempRackData = new RackData(originalRackData);
            tempRackData.addTile(tempTile);
            GameLogic.SortResult currentResult = GameLogic.sortRack(tempRackData);
            if (currentResult.remains.size() < originalResult.remains.size()) {
                betterTiles.add(tempTile);
            } else if (currentResult.remains.size() == originalResult.remains.size()) {
                if (currentResult.numOfSet(2) < originalResult.numOfSet(2)) {
                    betterTiles.add(tempTile);
                }
            }
        }

        TileData drawableTileData;
        //choose an improver and remove from pool
        if (betterTiles.size() > 0 && MathUtils.random(1, 100) <= 80) {
            // With at least one candidate, 80 of the 100 values from random(1, 100) pick a random
            // candidate. The first pool entry that matches it by value, color (ignoring case),
            // okey flag and joker flag is removed from the pool; otherwise a plain drawTile is
            // used.
            Collections.shuffle(betterTiles, new Random());
            drawableTileData = betterTiles.remove(MathUtils.random(0, betterTiles.size() - 1));
            Iterator<TileData> it = gameData.tilePool.getTiles().iterator();
            while (it.hasNext()) {
                TileData tempTile = it.next();
                if (tempTile.value == drawableTileData.value
                        && tempTile.color.equalsIgnoreCase(drawableTileData.color)
                        && tempTile.isOkey == drawableTileData.isOkey
                        && tempTile.isJoker == drawableTileData.isJoker) {
                    it.remove();
                    break;
                }
            }
        } else {
            drawableTileData = gameData.tilePool.drawTile();
        }

        drawableTileData.setPlace(TilePlace.RACK);
        drawableTileData.setRackIndex(toIndex);


        //TABLE HANDLING
        Tile tile = Tile.newTile(drawableTileData);
        // The new tile appears over the lucky pile button, face up and at rack size, then slides
        // into the chosen slot.
        tile.setBounds(
                tableScene.luckyPileButton.getX(),
                tableScene.luckyPileButton.getY(),
                tableScene.luckyPileButton.getWidth(),
                tableScene.luckyPileButton.getHeight());
        tile.draggable(this);
        tile.open();
        addActor(tile);
        updatePoolCount(gameData.tilePool.size());
        if (tile.tileData.isOkey) {
            tile.closable();
        }

        rackTiles[toIndex] = tile;
        tile.setSize(TILE_WIDTH, TILE_HEIGHT);
        Rectangle target = rackTilePlaces[toIndex];
        tile.addAction(Actions.moveTo(target.getX(), target.getY(), 0.2f));

        // The face-down poolTile made by activateUserDraw is detached together with its listeners.
        if (poolTile != null) {
            poolTile.clearListeners();
            poolTile.getParent().removeActor(poolTile);
            poolTile = null;
        }

        List<Tile> groundTiles = movedTilesMap.get(3);
        if (groundTiles.size() > 0) {
            Tile leftGroundTile = groundTiles.get(groundTiles.size() - 1);
            leftGroundTile.notDraggable();
            leftGroundTile.notClosable();
        }
        // The rack data is rebuilt before onTileDraw, so the listener sees the new tile in seat
        // 0's rack.
        updateRackDataWithRack();
        controllerListener.onTileDraw(tile, TilePlace.POOL, 0);
    }

    /**
     * Completes a draw from pile 3 into slot toIndex. The top entry is removed from both the pile
     * data in gameData.movedTileDataMap and the actor pile, so the two stay the same length, and
     * the unused poolTile is detached. Reporting the draw is left to the caller.
     */
    private void userDrawsTileFromGround(Tile tile, int toIndex) {
        deactivateUserDraw();
        Rectangle target = rackTilePlaces[toIndex];
        rackTiles[toIndex] = tile;
        if (tile.isBack())
            tile.open();
        if (tile.tileData.isOkey) {
            tile.closable();
        }
        tile.setSize(TILE_WIDTH, TILE_HEIGHT);
        tile.addAction(Actions.moveTo(target.getX(), target.getY(), 0.2f));

        List<TileData> groundTiles = gameData.movedTileDataMap.get(3);
        if (groundTiles.size() > 0) {
            groundTiles.remove(groundTiles.size() - 1);
        }

        List<Tile> groundTileActors = movedTilesMap.get(3);
        if (groundTileActors.size() > 0) {
            groundTileActors.remove(groundTileActors.size() - 1);
        }

        if (poolTile != null) {
            poolTile.clearListeners();
            poolTile.getParent().removeActor(poolTile);
            poolTile = null;
        }
    }

    /**
     * Auto-draw for a rack tile dropped on holder 0 during the draw phase. The top of pile 3 is
     * drawn into the dropped tile's own slot, then the move phase is opened and the dropped tile
     * is discarded, and finally the rack data is rebuilt. If pile 3 is empty it only logs and
     * returns, with the draw flag already cleared.
     */
    private void userAutoDrawTileFromGround(Tile tile) {
        deactivateUserDraw();
        int initialRackIndex = tile.tileData.rackIndex;
        Rectangle target = movedTilePlaces[0];
        int userIndexGround = 3;
        List<Tile> tiles = movedTilesMap.get(userIndexGround);
        if (tiles.size() == 0) {
            Gdx.app.error(TAG, "draw tile from ground but ground at index:" + userIndexGround + " is empty");
            return;
        }
        final Tile actor = tiles.get(tiles.size() - 1);
        // Brings the drawn tile above the other actors before it slides down to the rack.
        actor.toFront();
        userDrawsTileFromGround(actor, initialRackIndex);

        activateUserMove();
        userMovesTileForAutoDraw(tile, target);
        updateRackDataWithRack();
    }

    /**
     * Plain move into an empty slot: the old slot is cleared, the new slot is set, and the tile
     * slides there in 0.2 s.
     */
    private void userChangesTilePosition(Tile tile, int toIndex) {
        int initialRackIndex = tile.tileData.rackIndex;
        rackTiles[initialRackIndex] = null;
        rackTiles[toIndex] = tile;
        Rectangle target = rackTilePlaces[toIndex];
        tile.addAction(Actions.moveTo(target.getX(), target.getY(), 0.2f));
    }

    /**
     * Unlike userChangesTilePosition, the old slot is not cleared here, because the shift methods
     * clear it before they move the neighbours.
     */
    private void userChangesTilePositionByShift(Tile tile, int toIndex) {
        rackTiles[toIndex] = tile;
        Rectangle target = rackTilePlaces[toIndex];
        tile.addAction(Actions.moveTo(target.getX(), target.getY(), 0.2f));
    }

    /**
     * Makes room at toIndex by pushing tiles right within the same row of 11. The scan stops at
     * the first empty slot or at the dragged tile's own slot, and if neither appears before the
     * row end nothing changes and false is returned. Example: a rack tile from slot 7 dropped on 4
     * with slots 4 to 6 full gives endIndex = 7; slot 7 is cleared, 6 moves to 7, 5 to 6 and 4 to
     * 5, and the tile goes into 4.
     */
    private boolean userTilesShiftedRight(Tile tile, int toIndex) {
        int startIndex = tile.tileData.rackIndex;
        int endIndex = -1;
        int rowEnd = toIndex < 11 ? 10 : 21;
        for (int i = toIndex; i <= rowEnd; i++) {
            if (rackTiles[i] == null || i == startIndex) {
                endIndex = i;
                break;
            }
        }
        if (endIndex == -1)
            return false;

        // Ground tiles carry rackIndex -1, so only a tile with a non-negative index frees its old
        // slot here.
        if (startIndex >= 0)
            rackTiles[startIndex] = null;

        for (int i = endIndex; i > toIndex; i--) {
            rackTiles[i] = rackTiles[i - 1];
            rackTiles[i - 1] = null;
            Rectangle target = rackTilePlaces[i];
            rackTiles[i].addAction(Actions.moveTo(target.getX(), target.getY(), 0.2f));
        }

        // After the shift, the tile is placed by the same routine as a drop on an empty slot,
        // chosen by where the tile came from.
        TilePlace place = tile.tileData.place;
        if (place == TilePlace.POOL) {
            userDrawsTileFromPool(tile, toIndex);
        } else if (place == TilePlace.GROUND) {
            userDrawsTileFromGround(tile, toIndex);
        } else if (place == TilePlace.RACK) {
            userChangesTilePositionByShift(tile, toIndex);
        }

        return true;
    }

    /**
     * Mirror of the right shift within the row (0 to 10 or 11 to 21): the scan goes from toIndex
     * down to the row start and neighbours move one slot left. Example: dropping on 5 with slot 3
     * empty and 4 and 5 full moves 4 to 3 and 5 to 4, leaving 5 for the tile.
     */
    private boolean userTilesShiftedLeft(Tile tile, int toIndex) {
        int startIndex = tile.tileData.rackIndex;
        int endIndex = -1;
        int rowStart = toIndex < 11 ? 0 : 11;
        for (int i = toIndex; i >= rowStart; i--) {
            if (rackTiles[i] == null || i == startIndex) {
                endIndex = i;
                break;
            }
        }
        if (endIndex == -1)
            return false;

        //tile comes from the rack
        if (startIndex >= 0)
            rackTiles[startIndex] = null;

        for (int i = endIndex; i < toIndex; i++) {
            rackTiles[i] = rackTiles[i + 1];
            rackTiles[i + 1] = null;
            Rectangle target = rackTilePlaces[i];
            rackTiles[i].addAction(Actions.moveTo(target.getX(), target.getY(), 0.2f));
        }

        TilePlace place = tile.tileData.place;
        if (place == TilePlace.POOL) {
            userDrawsTileFromPool(tile, toIndex);
        } else if (place == TilePlace.GROUND) {
            userDrawsTileFromGround(tile, toIndex);
        } else if (place == TilePlace.RACK) {
            userChangesTilePositionByShift(tile, toIndex);
        }

        return true;
    }

    /**
     * Resolves a dropped tile in a fixed priority and returns true if the drop was accepted: a
     * discard onto holder 0 first, then the pool and finish checks, then placement on the rack.
     * Anything else slides back to where it came from and returns false.
     */
    public boolean tileOverlaps(Tile tile) {
        TilePlace place = tile.tileData.place;
        int initialRackIndex = tile.tileData.rackIndex;
        Rectangle moveTarget = movedTilePlaces[0];

        /**
         * USER MOVE
         */
        if (tile.centerInnerRect.overlaps(moveTarget) && place == TilePlace.RACK) {
            // Over holder 0, a rack tile is discarded in the move phase. Outside that phase it is
            // reported with onTileNoMove when the user has auto-draw disabled, or becomes an
            // auto-draw during the draw phase; otherwise the checks below continue.
            if (isUserMoveActive) {
                userMovesTile(tile, moveTarget);
                updateRackDataWithRack();
                return true;
            } else {
                if (MApp.data.user.autoDrawDisabled) {
                    if (controllerListener != null) {
                        controllerListener.onTileNoMove(0);
                    }
                } else {
                    if (isUserDrawActive) {
                        userAutoDrawTileFromGround(tile);
                        return true;
                    }
                }
            }
        }

        /**
         * USER CHECK PLACES
         */
        if (tile.centerInnerRect.overlaps(poolPlace) || tile.centerInnerRect.overlaps(finishPlace)) {
            // A rack tile dropped on the pool or the finish slot during the move phase is a finish
            // attempt: the listener decides, and the tile itself returns to its slot. Outside the
            // move phase it only triggers the draw hint, and the rack checks below still run.
            if (place == TilePlace.RACK) {
                if (isUserMoveActive) {
                    if (controllerListener != null) {
                        controllerListener.onTileTryToFinish(tile);
                    }
                    tileToInitialPosition(tile);
                    return false;
                } else {
                    glowDrawableTilesForUser();
                }
            }
        }

        /**
         * USER TRY TO MOVE IN TO THE RACK
         */
        if (RACK_BOUNDS.overlaps(tile.centerOuterRect)) {
            // First pass: for each occupied slot touched by the outer rect, other than the tile's
            // own slot, try in order a right shift if the tile is over its right, a left shift if
            // over its left, a right shift if the tile is before it, and otherwise a left shift.
            // The first shift that succeeds ends the drop.
            for (int i = 0; i < 22; i++) {
                Rectangle r = rackTilePlaces[i];
                if (r.overlaps(tile.centerOuterRect)) {
                    Tile overlappedTile = rackTiles[i];
                    if (overlappedTile == null)
                        continue;

                    if (tile.tileData.rackIndex == i)
                        continue;

                    if (tile.overRight(overlappedTile) && (userTilesShiftedRight(tile, i))) {
                        updateRackDataWithRack();

                        if (controllerListener != null) {
                            if (place == TilePlace.POOL || place == TilePlace.GROUND) {
                                controllerListener.onTileDraw(tile, place, 0);
                            } else if (place == TilePlace.RACK) {
                                controllerListener.onTileReplace(tile, initialRackIndex);
                            }
                        }

                        return true;
                    } else if (tile.overLeft(overlappedTile) && (userTilesShiftedLeft(tile, i))) {
                        updateRackDataWithRack();

                        if (controllerListener != null) {
                            if (place == TilePlace.POOL || place == TilePlace.GROUND) {
                                controllerListener.onTileDraw(tile, place, 0);
                            } else if (place == TilePlace.RACK) {
                                controllerListener.onTileReplace(tile, initialRackIndex);
                            }
                        }
                        return true;
                    } else if (tile.beforeTile(overlappedTile) && (userTilesShiftedRight(tile, i))) {
                        updateRackDataWithRack();

                        if (controllerListener != null) {
                            if (place == TilePlace.POOL || place == TilePlace.GROUND) {
                                controllerListener.onTileDraw(tile, place, 0);
                            } else if (place == TilePlace.RACK) {
                                controllerListener.onTileReplace(tile, initialRackIndex);
                            }
                        }

                        return true;
                    } else if (userTilesShiftedLeft(tile, i)) {
                        updateRackDataWithRack();

                        if (controllerListener != null) {
                            if (place == TilePlace.POOL || place == TilePlace.GROUND) {
                                controllerListener.onTileDraw(tile, place, 0);
                            } else if (place == TilePlace.RACK) {
                                controllerListener.onTileReplace(tile, initialRackIndex);
                            }
                        }

                        return true;
                    }
                }
            }

            // Second pass, reached when the first pass accepted nothing: only right shifts are
            // tried again for each touched occupied slot.
            for (int i = 0; i < 22; i++) {
                Rectangle r = rackTilePlaces[i];
                if (r.overlaps(tile.centerOuterRect)) {
                    Tile overlappedTile = rackTiles[i];
                    if (overlappedTile == null)
                        continue;

                    if (tile.tileData.rackIndex == i)
                        continue;

                    if (userTilesShiftedRight(tile, i)) {
                        updateRackDataWithRack();

                        if (controllerListener != null) {
                            if (place == TilePlace.POOL || place == TilePlace.GROUND) {
                                controllerListener.onTileDraw(tile, place, 0);
                            } else if (place == TilePlace.RACK) {
                                controllerListener.onTileReplace(tile, initialRackIndex);
                            }
                        }

                        return true;
                    }
                }
            }

            // Last pass uses the inner rect and only takes an empty slot, so a tile dropped into a
            // gap goes straight there without moving any neighbours.
            for (int i = 0; i < 22; i++) {
                Rectangle r = rackTilePlaces[i];
                if (r.overlaps(tile.centerInnerRect)) {
                    Tile overlappedTile = rackTiles[i];
                    if (overlappedTile == null) {
                        if (place == TilePlace.POOL) {
                            userDrawsTileFromPool(tile, i);
                        } else if (place == TilePlace.GROUND) {
                            userDrawsTileFromGround(tile, i);
                        } else if (place == TilePlace.RACK) {
                            userChangesTilePosition(tile, i);
                        }

                        updateRackDataWithRack();

                        if (controllerListener != null) {
                            if (place == TilePlace.POOL || place == TilePlace.GROUND) {
                                controllerListener.onTileDraw(tile, place, 0);
                            } else if (place == TilePlace.RACK) {
                                controllerListener.onTileReplace(tile, initialRackIndex);
                            }
                        }
                        return true;
                    }
                }
            }
        }
        // Any drop not handled above, including one outside the rack bounds, animates back to
        // where it started.
        tileToInitialPosition(tile);
        return false;
    }
}
