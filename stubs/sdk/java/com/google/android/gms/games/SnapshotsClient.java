// Stand-in for Play Games saved games: snapshots live in memory per signed-in player, so a commit
// then an open gives the same bytes back. A snapshot stays open until it is committed or discarded,
// and an open snapshot cannot be opened again. A test sets failOpen to make every open fail.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {

    public static boolean failOpen;

    /** Committed contents by "playerId/snapshotName". */
    public static final Map<String, byte[]> SAVED = new HashMap<>();

    /** The "playerId/snapshotName" of the snapshots open now. */
    public static final Set<String> OPEN = new HashSet<>();

    private final GoogleSignInAccount account;

    SnapshotsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Missing snapshots are made empty when createIfNotFound; the conflict policy is not used. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        byte[] bytes = account == null ? null : SAVED.get(account.getId() + "/" + name);
        if (failOpen || account == null || (bytes == null && !createIfNotFound))
            return new Task<>(null, new ApiException(26504));
        if (!OPEN.add(account.getId() + "/" + name))
            return new Task<>(null, new ApiException(26572)); // contents unavailable: still open
        Snapshot snapshot = new Snapshot(name, new SnapshotMetadata(new Player(account.getId())), bytes == null ? new byte[0] : bytes.clone());
        return new Task<>(new DataOrConflict<>(snapshot), null);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata metadata = snapshot.getMetadata();
        // The metadata change is not applied here; the real client stores its description and
        // played time.
        SAVED.put(metadata.getOwner().getPlayerId() + "/" + snapshot.name, snapshot.getSnapshotContents().readBytes());
        OPEN.remove(metadata.getOwner().getPlayerId() + "/" + snapshot.name);
        return new Task<>(metadata, null);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        OPEN.remove(snapshot.getMetadata().getOwner().getPlayerId() + "/" + snapshot.name);
        return new Task<>(null, null);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
