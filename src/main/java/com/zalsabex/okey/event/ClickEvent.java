package com.zalsabex.okey.event;

import android.os.Bundle;

/**
 * A click the activity acts on; extra is null when none was given.
 */
public class ClickEvent {
    /**
     * Both fields are final; the Bundle is kept as given, not copied.
     */
    private final ClickAction action;
    private final Bundle extra;

    public ClickEvent(ClickAction action) {
        this(action, null);
    }

    public ClickEvent(ClickAction action, Bundle extra) {
        this.action = action;
        this.extra = extra;
    }

    public ClickAction getAction() {
        return action;
    }

    public Bundle getExtra() {
        return extra;
    }
}
