package com.zalsabex.okey.event;

import android.os.Bundle;

/**
 * A notification between the game and the activity; extra is null when none was given.
 */
public class NotifyEvent {
    /**
     * Same shape as ClickEvent; MainGame acts on three actions and ignores the rest.
     */
    private final NotifyAction action;
    private final Bundle extra;

    public NotifyEvent(NotifyAction action) {
        this(action, null);
    }

    public NotifyEvent(NotifyAction action, Bundle extra) {
        this.action = action;
        this.extra = extra;
    }

    public NotifyAction getAction() {
        return action;
    }

    public Bundle getExtra() {
        return extra;
    }
}
