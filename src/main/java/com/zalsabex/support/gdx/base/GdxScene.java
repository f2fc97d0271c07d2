package com.zalsabex.support.gdx.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalsabex.support.gdx.module.AssetModule;
import com.zalsabex.support.gdx.module.DisplayModule;
import com.zalsabex.support.gdx.module.WidgetModule;

/**
 * A screen of the game: a Stage on the shared viewport. GdxGame calls create() then show(),
 * pause()/resume() while running, and pause() then dispose() when it leaves the scene.
 */
public class GdxScene extends Stage {

    public final String TAG = getClass().getSimpleName();

    public AssetModule assetModule;
    public DisplayModule displayModule;
    public WidgetModule widgetModule;

    private final GdxGame game;
    private boolean created, destroyed;

    public GdxScene(GdxGame game) {
        // Every scene shares the game's viewport. Stage makes and owns its own SpriteBatch, which
        // is disposed with the scene.
        super(game.displayModule.viewport);
        this.game = game;
        assetModule = game.assetModule;
        displayModule = game.displayModule;
        widgetModule = game.widgetModule;
    }

    public void create() {
        created = true;
    }

    public void show() {
        // Only the scene shown last gets input.
        Gdx.input.setInputProcessor(this);
    }

    public void resume() {
    }

    public void pause() {
    }

    @Override
    public void dispose() {
        // Set first, so isDestroyed() is already true during the Stage teardown.
        destroyed = true;
        super.dispose();
    }

    /** Android BACK; scenes override it. */
    public void backPress() {
    }

    @Override
    public boolean keyDown(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            backPress();
            // Handled even when backPress() does nothing, so BACK goes no further.
            return true;
        }
        return super.keyDown(keyCode);
    }

    /** Puts the texture over the whole world, behind every actor. */
    public void setBackgroundImage(Texture texture) {
        Image background = new Image(texture);
        // Sized to the world as it is at this call.
        background.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(background);
        // Added last, then moved to index 0 so it draws first.
        background.toBack();
    }

    /** true: the scene ignores touches until lockScreen(false). */
    public void lockScreen(boolean lock) {
        // Disabling the root stops hits on every actor under it, whatever each actor's own
        // setting.
        getRoot().setTouchable(lock ? Touchable.disabled : Touchable.enabled);
    }

    public GdxGame getGame() {
        return game;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
