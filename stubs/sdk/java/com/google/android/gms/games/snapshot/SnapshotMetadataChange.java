// Stand-in for a Play Games snapshot metadata change: the stand-in keeps no description, cover or
// played time, so a change holds nothing.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

    public static class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
