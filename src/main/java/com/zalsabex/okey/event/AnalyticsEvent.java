package com.zalsabex.okey.event;

/**
 * An analytics hit (category, action, label) for AnalyticsModule.
 */
public class AnalyticsEvent {
    public String category;
    public String action;
    public String label;
    /**
     * The constructor does not set this; it is false unless the sender sets it.
     */
    public boolean isNonInteraction;

    public AnalyticsEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }
}
