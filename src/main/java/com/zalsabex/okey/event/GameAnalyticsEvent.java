/*
 * Holds the fields of one analytics hit. Each constructor fills only the fields of its kind and
 * leaves the others null, or 0 for amount, so a reader checks eventType before reading any other
 * field.
 */
package com.zalsabex.okey.event;

/**
 * A GameAnalytics event: Design (design id), Resource (flow, currency, amount, item type and id)
 * or Progress (status and one or two progression names; design3 is never set).
 */
public class GameAnalyticsEvent {
    public GAEventType eventType;
    public GAEventAction eventAction;
    public String design;
    public String currency;
    /**
     * Stays 0 unless the Resource constructor sets it.
     */
    public long amount;
    public String itemType;
    public String itemId;
    public String design1;
    public String design2;
    public String design3;

    /**
     * Design form: eventAction and every Resource and Progress field stay null.
     */
    public GameAnalyticsEvent(GAEventType eventType, String design) {
        this.eventType = eventType;
        this.design = design;
    }

    /**
     * Resource form: design, design1, design2 and design3 stay null.
     */
    public GameAnalyticsEvent(GAEventType eventType, GAEventAction eventAction, String currency, long amount, String itemType, String itemId) {
        this.eventType = eventType;
        this.eventAction = eventAction;
        this.currency = currency;
        this.amount = amount;
        this.itemType = itemType;
        this.itemId = itemId;
    }

    /**
     * Delegates with design2 null, so a one-name progression leaves design2 and design3 unset.
     */
    public GameAnalyticsEvent(GAEventType eventType, GAEventAction eventAction, String design1) {
        this(eventType, eventAction, design1, null);
    }

    /**
     * Progress form: design, currency, itemType and itemId stay null and amount stays 0.
     */
    public GameAnalyticsEvent(GAEventType eventType, GAEventAction eventAction, String design1, String design2) {
        this.eventType = eventType;
        this.eventAction = eventAction;
        this.design1 = design1;
        this.design2 = design2;
    }

    public enum GAEventType {
        Design,
        Resource,
        Progress
    }

    public enum GAEventAction {
        Source,
        Sink,
        Start,
        Complete,
        Fail
    }
}
