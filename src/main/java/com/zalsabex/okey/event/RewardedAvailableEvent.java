package com.zalsabex.okey.event;

/**
 * CHECK asks the ads module whether a rewarded video is ready; RESULT answers with isAvailable.
 */
public class RewardedAvailableEvent {
    public CheckStatus checkStatus;
    /**
     * This is only meaningful on a RESULT; it is false until the answerer sets it.
     */
    public boolean isAvailable;

    public RewardedAvailableEvent(CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }

    public enum CheckStatus {
        CHECK,
        RESULT
    }
}
