package com.zalsabex.okey.event;

/**
 * Asks the activity to save these bytes (GameDatabase.userEncryptedData) as the cloud snapshot.
 */
public class SaveSnapshotEvent {
    /**
     * Kept as passed, so changes to the array after posting show here.
     */
    public byte[] saveDataBytes;

    public SaveSnapshotEvent(byte[] saveDataBytes) {
        this.saveDataBytes = saveDataBytes;
    }
}
