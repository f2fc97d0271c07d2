/*
 * Shared RGBA colour constants for libGDX actors, with a helper that changes an actor's opacity
 * alone.
 */
package com.zalsabex.support.gdx.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The game's colours. Actor.setColor copies them, so they stay unchanged.
 */
public class Colors {

    public static final Color COLOR_GOLD = new Color(1f, 0.8f, 0.2f, 1f);
    public static final Color COLOR_LIGHT_GRAY = new Color(0.8f, 0.8f, 0.8f, 1f);
    public static final Color COLOR_GRAY = new Color(0.55f, 0.55f, 0.55f, 1f);
    /**
     * Alpha 0.5 gives half opacity; COLOR_CREAM_TRANSPARENT likewise differs from COLOR_CREAM only
     * in alpha.
     */
    public static final Color COLOR_TRANSPARENT_BLACK = new Color(0f, 0f, 0f, 0.5f);
    public static final Color COLOR_CREAM = new Color(1f, 0.95f, 0.8f, 1f);
    public static final Color COLOR_CREAM_TRANSPARENT = new Color(1f, 0.95f, 0.8f, 0.5f);
    public static final Color COLOR_GREEN = new Color(0.3f, 0.85f, 0.3f, 1f);
    public static final Color COLOR_BLACK = new Color(0f, 0f, 0f, 1f);

    /** Sets only the alpha of the actor's colour. */
    public static void setActorAlpha(Actor actor, float alpha) {
        // getColor returns the actor's own Color, so writing its a field changes the tint at once
        // while r, g and b keep their values.
        actor.getColor().a = alpha;
    }
}
