package com.zalsabex.support.gdx.module;

import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The viewport every scene shares: a 480x270 world extended to the screen's aspect ratio.
 */
public class DisplayModule {

    /**
     * At least 480x270 world units; a 2:1 screen widens it to 540x270.
     */
    public Viewport viewport = new ExtendViewport(480, 270);

    /** Fonts are generated at 32 px: a label of point size n is scaled by fontScaleSize * n. */
    public float fontScaleSize = 1f / 32f;
}
