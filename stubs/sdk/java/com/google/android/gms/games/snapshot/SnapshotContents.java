// Stand-in for a Play Games snapshot's contents: bytes in memory.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {

    private byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] readFully() throws IOException {
        return bytes.clone();
    }

    /** Same bytes without the checked exception, for the stand-in's commit. */
    public byte[] readBytes() {
        return bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
