package com.zalsabex.okey.base;

import com.zalsabex.okey.module.SoundModule;

/**
 * Game-side modules, set by MainGame before any scene is built.
 */
public class MGam {
    /**
     * Null until MainGame.create; the panels' click handlers call playClick on it.
     */
    public static SoundModule sound;
}
