package com.zalsabex.support.gdx.module;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Makes scene2d widgets whose text is sized in points (see DisplayModule.fontScaleSize).
 */
public class WidgetModule {

    private final AssetModule assetModule;
    private final DisplayModule displayModule;

    public WidgetModule(AssetModule assetModule, DisplayModule displayModule) {
        this.assetModule = assetModule;
        this.displayModule = displayModule;
    }

    public Label newLabel(String text, int size) {
        // Uses the default font, default.ttf.
        return newLabel(text, size, assetModule.getFont());
    }

    public Label newLabel(String text, int size, String fontName) {
        return newLabel(text, size, assetModule.getFont(fontName));
    }

    /** A white label with its own style, so changing one label's style leaves the others. */
    public Label newLabel(String text, int size, BitmapFont font) {
        Label label = new Label(text, new Label.LabelStyle(font, Color.WHITE));
        // Size in points: 16 gives scale 0.5, so glyphs of the 32 px font come out 16 world units
        // tall.
        label.setFontScale(displayModule.fontScaleSize * size);
        return label;
    }

    /** The image fills the button's bounds, keeping its aspect ratio. */
    public ImageButton newImageButton(TextureRegion up, TextureRegion down) {
        // This is scene2d's ImageButton, not com.zalsabex.okey.widget.ImageButton.
        ImageButton button = new ImageButton(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
        // grow() lets the image cell fill the button's bounds.
        button.getImageCell().grow();
        return button;
    }

    /** The regions stretch over the button's bounds, the text centred on them. */
    public TextButton newTextButton(String text, int size, BitmapFont font, TextureRegion up, TextureRegion down) {
        TextButton button = new TextButton(text, new TextButton.TextButtonStyle(
                new TextureRegionDrawable(up), new TextureRegionDrawable(down), null, font));
        // Scales only this button's label and leaves the shared font alone.
        button.getLabel().setFontScale(displayModule.fontScaleSize * size);
        return button;
    }
}
