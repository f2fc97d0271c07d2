// Stand-in for a Play Games snapshot: a name, its metadata and its contents in memory.
package com.google.android.gms.games.snapshot;

public class Snapshot {

    public final String name;
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(String name, SnapshotMetadata metadata, byte[] bytes) {
        this.name = name;
        this.metadata = metadata;
        this.contents = new SnapshotContents(bytes);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
