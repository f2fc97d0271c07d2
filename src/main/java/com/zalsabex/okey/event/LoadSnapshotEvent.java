/*
 * Carries the result of a snapshot load, with optional saved bytes and a user id. Each constructor
 * fills only the fields it takes, and the rest stay null.
 */
package com.zalsabex.okey.event;

public class LoadSnapshotEvent {
    public SnapshotResult result;
    public byte[] savedDataBytes;
    public String userId;
    /**
     * No constructor sets this, so it starts false.
     */
    public boolean needRelaunch;

    public LoadSnapshotEvent(SnapshotResult result) {
        this.result = result;
        savedDataBytes = null;
    }

    public LoadSnapshotEvent(SnapshotResult result, byte[] savedDataBytes) {
        this.result = result;
        this.savedDataBytes = savedDataBytes;
        userId = null;
    }

    public LoadSnapshotEvent(SnapshotResult result, String userId) {
        this.result = result;
        savedDataBytes = null;
        this.userId = userId;
    }

    public LoadSnapshotEvent(SnapshotResult result, byte[] savedDataBytes, String userId) {
        this.result = result;
        this.savedDataBytes = savedDataBytes;
        this.userId = userId;
    }

    public enum SnapshotResult {
        SUCCESS,
        FAIL,
        UNKNOWN
    }
}
