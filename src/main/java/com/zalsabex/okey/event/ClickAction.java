/*
 * Names the actions a ClickEvent carries for the activity to act on.
 */
package com.zalsabex.okey.event;

public enum ClickAction {
    OPEN_FACEBOOK_PAGE,
    OPEN_SNG_PAGE,
    OPEN_101_GAME,
    OPEN_RUMMY_GAME,
    OPEN_OKEY_CANLI_GAME,
    SHOW_REWARD_VIDEO,
    OPEN_PRIVACY_POLICY,
    INIT_ADMOST
}
