package com.zalsabex.okey.game.base;

import android.util.Base64;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;
import com.zalsabex.support.common.util.Encryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The user and the saved game in the "okey_database" preferences: the user as encrypted JSON
 * (the cloud snapshot format too), the game as a Java-serialised GameState, both Base64.
 */
public class GameDatabase {
	private static final String KEY_USER = "user", KEY_GAME = "game";

	private final Preferences prefs = Gdx.app.getPreferences("okey_database");

	public User user;
	public GameState gameState;
	public boolean isUserSignedIn;

	/** Reads the stored user (null when none) and the saved game. */
	public GameDatabase() {
		String data = prefs.getString(KEY_USER, null);
		if (data != null)
			user = readUser(Base64.decode(data, Base64.NO_WRAP));
		// Runs even when no user is stored, so gameState is never null after construction.
		loadGame();
	}

	public void saveUser() {
		prefs.putString(KEY_USER, Base64.encodeToString(userEncryptedData(), Base64.NO_WRAP));
		// flush writes the change out; without it the value is only held in memory.
		prefs.flush();
	}

	/** Stores gameState, or removes the saved game when it holds none. */
	public void saveGame() {
		if (gameState.isAvailable()) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(gameState);
				// Closing flushes the object stream before its bytes are read.
				out.close();
				prefs.putString(KEY_GAME, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e) {
				// On failure the previously stored game is left in place.
				Gdx.app.error("GameDatabase", "saveGame", e);
			}
		} else {
			prefs.remove(KEY_GAME);
		}
		prefs.flush();
	}

	/** gameState becomes the stored game, or an empty state. */
	public void loadGame() {
		// Set first, so a missing or unreadable entry leaves an empty state rather than null or a
		// stale state.
		gameState = new GameState();
		String data = prefs.getString(KEY_GAME, null);
		if (data == null)
			return;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
			gameState = (GameState) in.readObject();
		} catch (Exception e) {
			Gdx.app.error("GameDatabase", "loadGame", e);
		}
	}

	/** The user as encrypted JSON bytes. */
	public byte[] userEncryptedData() {
		return new Encryption().encrypt(new Gson().toJson(user).getBytes(StandardCharsets.UTF_8));
	}

	/** The user from userEncryptedData() bytes, or null when they do not hold one. */
	public static User readUser(byte[] data) {
		try {
			// Any failure, such as null, undecryptable or non-JSON bytes, yields null.
			return new Gson().fromJson(new String(new Encryption().decrypt(data), StandardCharsets.UTF_8), User.class);
		} catch (Exception e) {
			return null;
		}
	}
}
