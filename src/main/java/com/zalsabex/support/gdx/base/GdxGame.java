package com.zalsabex.support.gdx.base;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalsabex.support.gdx.module.AssetModule;
import com.zalsabex.support.gdx.module.DisplayModule;
import com.zalsabex.support.gdx.module.WidgetModule;

/**
 * The game: owns the modules and the current scene, and forwards the life cycle to that scene.
 * Subclasses override create() and call super.create() first.
 */
public class GdxGame implements ApplicationListener {

    private static GdxGame instance;

    public AssetModule assetModule;
    public DisplayModule displayModule;
    public WidgetModule widgetModule;

    private GdxScene scene;

    public static GdxGame getInstance() {
        return instance;
    }

    public GdxScene getScene() {
        return scene;
    }

    @Override
    public void create() {
        // Set first. GdxGroup reads getInstance() and its modules, so none may be built before
        // this runs.
        instance = this;
        // Built here rather than in field initializers: AssetModule uses Gdx.files and texture
        // loading, which the backend provides by the time create() runs.
        assetModule = new AssetModule();
        displayModule = new DisplayModule();
        // Built after the other two, which it takes as arguments.
        widgetModule = new WidgetModule(assetModule, displayModule);
        // BACK goes to the scene (keyDown -> backPress) instead of closing the activity.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Pauses the current scene as the app's pause does (the scenes leave the bus there) and
     * disposes it, then creates and shows the new one.
     * @param transition 0 = plain, 1 = the new scene fades in
     */
    public void goScene(GdxScene next, int transition) {
        if (scene != null) {
            scene.pause();
            scene.dispose();
        }
        // Set before next.create(), so getScene() already returns the new scene during its create
        // and show.
        scene = next;
        next.create();
        next.show();
        // Any other value shows the scene at once.
        if (transition == 1) {
            next.getRoot().getColor().a = 0f;
            next.getRoot().addAction(Actions.fadeIn(0.3f));
        }
    }

    @Override
    public void render() {
        // Only the color buffer is cleared.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (scene != null)
            scene.act(Gdx.graphics.getDeltaTime());
        // read again: act may have switched scenes
        if (scene != null)
            scene.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true centres the camera on the world after each resize.
        displayModule.viewport.update(width, height, true);
    }

    @Override
    public void pause() {
        if (scene != null)
            scene.pause();
    }

    @Override
    public void resume() {
        if (scene != null)
            scene.resume();
    }

    @Override
    public void dispose() {
        if (scene != null)
            scene.dispose();
        scene = null;
        // Disposed last, after the scene that may still use its assets.
        assetModule.dispose();
    }
}
