// Stand-in for a Play Games snapshot's metadata: only the owner.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.games.Player;

public class SnapshotMetadata {

    private final Player owner;

    public SnapshotMetadata(Player owner) {
        this.owner = owner;
    }

    public Player getOwner() {
        return owner;
    }
}
