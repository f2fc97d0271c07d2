/*
 * Gives a scene2d Group the game's asset, display and widget modules, copied from the GdxGame
 * singleton when the group is built.
 */
package com.zalsabex.support.gdx.base;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalsabex.support.gdx.module.AssetModule;
import com.zalsabex.support.gdx.module.DisplayModule;
import com.zalsabex.support.gdx.module.WidgetModule;

/**
 * A Group that carries the game's modules (taken from GdxGame.getInstance()).
 */
public class GdxGroup extends Group {

    public final String TAG = getClass().getSimpleName();

    public AssetModule assetModule;
    public DisplayModule displayModule;
    public WidgetModule widgetModule;

    public GdxGroup() {
        // GdxGame.create() must already have run, since before that getInstance() is null. The
        // modules are copied, so later replacements are not seen.
        GdxGame game = GdxGame.getInstance();
        assetModule = game.assetModule;
        displayModule = game.displayModule;
        widgetModule = game.widgetModule;
    }
}
