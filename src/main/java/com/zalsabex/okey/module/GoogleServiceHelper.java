/*
 * Wraps Google Sign-In and the Play Games snapshots API so the game can sign a player in and keep
 * one named save blob in the cloud. init must run first, because every sign-in and sign-out path
 * goes through the client it builds. Each successful sign-in path (already signed in, silent, or
 * the result of the interactive intent) passes through onConnected, which caches the account and
 * rebuilds mSnapshotsClient when the account object changes. Loading and saving open the snapshot
 * named by mCurrentSaveName and report back through the listener interfaces declared at the end.
 */
package com.zalsabex.okey.module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class GoogleServiceHelper {

	private static final String TAG = "GoogleServiceHelper";
	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores any result whose
	 * code differs.
	 */
	public static final int RC_SIGN_IN = 9001;

	public GoogleSignInClient mSignInClient;
	/**
	 * Last account handed to onConnected, compared by reference, so a new account object for the
	 * same user still rebuilds the snapshots client.
	 */
	public GoogleSignInAccount mSignInAccount;
	/**
	 * Rebuilt in onAccountChanged; the snapshot load and save methods below do not read it and
	 * build their own client from the last signed-in account instead.
	 */
	public SnapshotsClient mSnapshotsClient = null;
	
	/**
	 * Name of the single snapshot slot opened for both load and save; open is called with
	 * createIfNotFound true, so a missing slot is created.
	 */
	public String mCurrentSaveName = "lastSnapshot";
	/**
	 * Owner player id from the last successful read; it starts empty and is what listeners receive
	 * when opening fails before any read.
	 */
	public String lastSnapshotPlayerId = "";

	public void init(final Activity activity) {
		// Default games sign-in plus the app-folder Drive scope used for saved games.
		final GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(Drive.SCOPE_APPFOLDER)
				.build();

		mSignInClient = GoogleSignIn.getClient(activity, signInOptions);
	}

	public void startSignInIntent(Activity activity) {
		// The outcome arrives in the activity's onActivityResult, which must forward it to this
		// class's onActivityResult to finish sign-in.
		activity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	public void signInSilently(final Activity activity, final SignInListener listener) {
		// A cached account skips the network call; in this branch the listener is called
		// synchronously, in the other branch later on the activity's thread.
		if (isSignedIn(activity)) {
			Log.d(TAG, "already signInSilently");
			onConnected(activity, GoogleSignIn.getLastSignedInAccount(activity));
			if (listener != null) {
				listener.onSignedIn(true);
			}

		} else {
			Log.d(TAG, "start signInSilently");
			// Binding the listener to the activity means it is removed when the activity stops, so
			// the callback may not arrive if the activity goes away first.
			mSignInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
				@Override
				public void onComplete(Task<GoogleSignInAccount> task) {
					if (task.isSuccessful()) {
						Log.d(TAG, "signInSilently(): success");
						onConnected(activity, task.getResult());

						if (listener != null) {
							listener.onSignedIn(true);
						}
					} else {
						Log.d(TAG, "signInSilently(): failure", task.getException());
						if (listener != null) {
							listener.onSignedIn(false);
						}
					}
				}
			});
		}
	}

	public void signOut(final Activity activity, final SignOutListener listener) {
		Log.d(TAG, "start signOut");
		// Signing out leaves mSignInAccount and mSnapshotsClient as they are; isSignedIn still
		// reflects the change because it asks GoogleSignIn directly.
		mSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					Log.d(TAG, "signOut success");
					if (listener != null) {
						listener.onSignedOut(true);
					}
				} else {
					Log.d(TAG, "signOut failure");
					if (listener != null) {
						listener.onSignedOut(false);
					}
				}

			}
		});

	}

	private void onConnected(Activity activity, GoogleSignInAccount googleSignInAccount) {
		Log.d(TAG, "onConnected(): connected to Google APIs");

		// With the same cached account object the client is not rebuilt, while any different
		// object, even for the same user, rebuilds it.
		if (mSignInAccount != googleSignInAccount) {

			mSignInAccount = googleSignInAccount;

			// update the clients
			onAccountChanged(activity, googleSignInAccount);
		}
	}

	private void onAccountChanged(Activity activity, GoogleSignInAccount googleSignInAccount) {
		mSnapshotsClient = Games.getSnapshotsClient(activity, googleSignInAccount);
	}

	private void onDisconnected() {
		mSnapshotsClient = null;
	}

	public boolean isSignedIn(final Activity activity) {
		// Reads the account GoogleSignIn has stored, without touching mSignInAccount or the
		// network.
		return GoogleSignIn.getLastSignedInAccount(activity) != null;
	}

	public void onResume(final Activity activity) {
		// Refreshes the session quietly on resume; nobody is told the result.
		signInSilently(activity, null);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, SignInListener listener) {
		// getResult below throws ApiException when the user cancels or sign-in fails, which lands
		// in the catch and reports false to the listener.
		if (requestCode == RC_SIGN_IN)
			try {
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				GoogleSignInAccount account = task.getResult(ApiException.class);
				onConnected(activity, account);

				if (listener != null) {
					listener.onSignedIn(true);
				}

			} catch (ApiException apiException) {
				String message = apiException.getMessage();
				// Keeps the log line readable when the exception carries no message.
				if (message == null || message.isEmpty()) {
					message = "null or empty";
				}

				Log.d(TAG, "SingInError onActivityResult message: " + message);

				if (listener != null) {
					listener.onSignedIn(false);
				}

			}
	}

	//
	// SNAPSHOT ACTIONS ------------------------------------------------
	//

	public Task<byte[]> loadSnapshot(final Activity activity, final SnapshotLoadListener listener) {

		// Get the SnapshotsClient from the signed in account.
		SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));

		// In the case of a conflict, the most recently modified version of this snapshot will be used.
		int conflictPolicy = 3;

		// Open the saved game using its name.
		Task<SnapshotsClient.DataOrConflict<Snapshot>> snapshotOpenTask = snapshotsClient.open(mCurrentSaveName, true, conflictPolicy)
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						// A failed open reports a null task together with whatever player id an
						// earlier read stored.
						Log.e(TAG, "Error while opening Snapshot.", e);
						if (listener != null) {
							listener.onReadSnapshot(null, lastSnapshotPlayerId);
						}
					}
				});

		// Then, read the snapshot contents
		return snapshotOpenTask.continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
			@Override
			public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
				// getResult throws if opening failed, which fails the continuation, so the
				// completion listener below then sees an unsuccessful task.
				Snapshot snapshot = task.getResult().getData();

				// Stored before reading, so the completion listener can pass the owner's id even
				// when reading the contents fails.
				lastSnapshotPlayerId = snapshot.getMetadata().getOwner().getPlayerId();

				// Read the byte content of the snapshot, then close it unchanged so it can be
				// opened again.
				try {
					return snapshot.getSnapshotContents().readFully();
				} catch (IOException e) {
					Log.e(TAG, "Error while reading Snapshot.", e);
				} finally {
					// The finally runs after the return value is computed, so the bytes are
					// already in memory when the snapshot is released.
					snapshotsClient.discardAndClose(snapshot);
				}

				// Reached only after an IOException; the task then succeeds with a null result, so
				// listeners must check the value and not only isSuccessful.
				return null;
			}
		}).addOnCompleteListener(new OnCompleteListener<byte[]>() {
			@Override
			public void onComplete(Task<byte[]> task) {
				if (listener != null) {
					// Called on success and failure alike; on success task.getResult() is the byte
					// array or null.
					listener.onReadSnapshot(task, lastSnapshotPlayerId);
				}
			}
		});

	}

	/**
	 * Opens the same named slot and hands the snapshot to writeSnapshot; the listener is called
	 * only from the commit step inside writeSnapshot.
	 */
	public void saveSnapshot(final Activity activity, final byte[] rawBytes, final SnapshotSaveListener listener) {
		// Get the SnapshotsClient from the signed in account.
		SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));

		// In the case of a conflict, the most recently modified version of this snapshot will be used.
		int conflictPolicy = 3;

		// Open the saved game using its name.
		snapshotsClient.open(mCurrentSaveName, true, conflictPolicy).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
			@Override
			public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
				Snapshot snapshot = task.getResult().getData();
				writeSnapshot(activity, snapshot, rawBytes, listener);
				// The continuation's value is unused; writeSnapshot's own task carries the
				// outcome.
				return null;
			}

		});
	}

	/**
	 * Replaces the contents with data and commits with an empty metadata change, leaving
	 * description and cover image as they were; commitAndClose releases the snapshot, which must
	 * be open and not yet closed.
	 */
	public Task<SnapshotMetadata> writeSnapshot(final Activity activity, Snapshot snapshot, byte[] data, final SnapshotSaveListener listener) {
		snapshot.getSnapshotContents().writeBytes(data);

		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
		Task<SnapshotMetadata> task = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).commitAndClose(snapshot, metadataChange)
			.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
				@Override
				public void onComplete(Task<SnapshotMetadata> task) {
					if (listener != null) {
						listener.onSaveSnapshot(task);
					}
				}
			});

		return task;
	}
	
	/**
	 * Receives true on any successful sign-in path and false when sign-in fails.
	 */
	public interface SignInListener {
		public void onSignedIn(boolean isSignedIn);
	}
	
	public interface SignOutListener {
		public void onSignedOut(boolean isSignedOut);
	}

	/**
	 * Gets the commit task; on success its result is the snapshot's new metadata.
	 */
	public interface SnapshotSaveListener {
		public void onSaveSnapshot(Task<SnapshotMetadata> task);
	}
	
	public interface SnapshotLoadListener {
		/**
		 * task is null when opening failed; otherwise its result holds the bytes, or null after a
		 * read error, and playerId is the owner id stored by the latest read.
		 */
		public void onReadSnapshot(Task<byte[]> task, String playerId);
	}

}
