/*
 * Loads assets on demand through one AssetManager, with each path prefixed by its kind, and caches
 * FreeType fonts by name in a separate map. Each getter blocks until its asset is ready, so a
 * first call can stall a frame, and later calls return the same object. dispose() releases the
 * fonts, the skin and every managed asset together.
 */
package com.zalsabex.support.gdx.module;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Assets by path: textures and atlases under "images/", bundles under "i18n/", fonts under
 * "fonts/". Each is loaded on first use and kept.
 */
public class AssetModule {

    public final AssetManager manager = new AssetManager(new InternalFileHandleResolver());
    public final Skin skin;

    private final ObjectMap<String, BitmapFont> fonts = new ObjectMap<>();

    public AssetModule() {
        // managed textures reload through the manager after a context loss
        Texture.setAssetManager(manager);
        // The skin is read straight from the file rather than through the manager, so dispose()
        // frees it separately.
        skin = new Skin(Gdx.files.internal("skin/uiskin.json"));
    }

    public String getImagePath() {
        return "images/";
    }

    public Texture getTexture(String path) {
        return get(getImagePath() + path, Texture.class);
    }

    public TextureAtlas getAtlas(String path) {
        return get(getImagePath() + path, TextureAtlas.class);
    }

    public I18NBundle getBundle(String name) {
        return get("i18n/" + name, I18NBundle.class);
    }

    private <T> T get(String path, Class<T> type) {
        // Only loads what the manager doesn't hold yet. finishLoadingAsset blocks until this one
        // asset is in, so the get below never sees an unloaded path.
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    public BitmapFont getFont() {
        return getFont("default.ttf");
    }

    /** The font "fonts/" + name at 32 px, Turkish letters included. */
    public BitmapFont getFont(String name) {
        BitmapFont font = fonts.get(name);
        if (font == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + name));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 32;
            parameter.characters = FreeTypeFontGenerator.DEFAULT_CHARS + "\u00e7\u011f\u0131\u00f6\u015f\u00fc\u00c7\u011e\u0130\u00d6\u015e\u00dc";
            parameter.minFilter = parameter.magFilter = Texture.TextureFilter.Linear;
            // The generator is disposed right after use. The font stays in the cache until
            // dispose().
            font = generator.generateFont(parameter);
            generator.dispose();
            fonts.put(name, font);
        }
        return font;
    }

    public void dispose() {
        for (BitmapFont font : fonts.values())
            font.dispose();
        fonts.clear();
        skin.dispose();
        // The manager goes last and disposes the textures, atlases and bundles it loaded.
        manager.dispose();
    }
}
