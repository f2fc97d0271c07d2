package com.zalsabex.okey.event;

/**
 * An analytics hit (category, action, label) for AnalyticsModule.
 */
public class AnalyticsEvent {
    public String catagory;
    public String action;
    public String label;
    public boolean isNonInteraction;

    public AnalyticsEvent(String catagory, String action, String label) {
        this.catagory = catagory;
        this.action = action;
        this.label = label;
    }
}
