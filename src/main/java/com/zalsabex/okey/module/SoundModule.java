package com.zalsabex.okey.module;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.base.User;

/**
 * The game's sound effects and looping music. Effects play only while user.sounds is on, music
 * only while user.musicEnabled is on. Build it on the libGDX thread.
 */
public class SoundModule {

	private static final String[] NAMES = {"click", "bonus", "gift_accept", "notification", "golds",
			"tile_move", "tile_move_bot", "tile_draw_bot", "tiles_finish", "laugh", "finish_game", "pot",
			"applause"};

	private final ObjectMap<String, Sound> sounds = new ObjectMap<>();
	private final Music music;

	public SoundModule() {
		// Every effect is loaded up front from sounds/<name>.wav. A name played but not listed
		// here would make sounds.get return null.
		for (String name : NAMES)
			sounds.put(name, Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav")));
		music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.wav"));
		music.setLooping(true);
	}

	private static User user() {
		// When there is no user yet, nothing plays.
		return MApp.data == null ? null : MApp.data.user;
	}

	private void play(String name, float volume) {
		User user = user();
		if (user != null && user.sounds)
			sounds.get(name).play(volume);
	}

	private void play(String name) {
		play(name, 1f);
	}

	public void playMusic() {
		User user = user();
		// The isPlaying check keeps a repeated call from restarting the track.
		if (user != null && user.musicEnabled && !music.isPlaying())
			music.play();
	}

	public void pauseMusic() {
		// This pauses the music whatever the user's settings are.
		music.pause();
	}

	/**
	 * This mutes only the effects; the music is untouched.
	 */
	public void setSoundOff() {
		User user = user();
		if (user != null)
			user.sounds = false;
	}

	/**
	 * Turns the sound effects back on; withMusic also starts the music (if enabled). The table
	 * passes false, since it keeps the music paused.
	 */
	public void setSoundOn(boolean withMusic) {
		User user = user();
		if (user != null)
			user.sounds = true;
		if (withMusic)
			playMusic();
	}

	public void playClick() {
		play("click");
	}

	public void playBonus() {
		play("bonus");
	}

	public void playGiftAccept() {
		play("gift_accept");
	}

	public void playNotification() {
		play("notification");
	}

	public void playGolds() {
		play("golds");
	}

	public void playTileMove() {
		play("tile_move");
	}

	public void playTileMoveBot() {
		play("tile_move_bot");
	}

	public void playTileDrawBot() {
		play("tile_draw_bot");
	}

	public void playTilesFinish() {
		play("tiles_finish");
	}

	public void playLaugh() {
		play("laugh");
	}

	public void playFinishGame() {
		play("finish_game");
	}

	public void playPot() {
		play("pot");
	}

	/** loud: full volume, else half. */
	public void playApplause(boolean loud) {
		play("applause", loud ? 1f : 0.5f);
	}
}
