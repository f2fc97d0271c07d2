package com.zalsabex.okey.module;

import com.zalsabex.okey.game.base.User;

/**
 * Holds the user read from the user file (or a new one).
 */
public class DataModule {
    /**
     * This stays null until it is set; SoundModule and AdMostModule check for that.
     */
    public User user;
}
