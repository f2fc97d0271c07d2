/*
 * Runs one four-seat Okey table. newGame puts the user at seat 0 and three generated bots at seats
 * 1–3. continueGame rolls the pot over and rotates the starter. startGame charges the bet and
 * deals 15 tiles to the starter and 14 to each other seat. Discards go through moveTile, which
 * advances nextPlayer in the order 0→1→2→3→0; user finishes go through checkUserFinish and bot
 * turns through botPlay's two timers. updateDataOnWin and updateDataOnDraws settle a round,
 * crediting both the seat PlayerData and MApp.data.user and posting analytics events. The listener
 * and timers are transient, so after deserialization they stay null until setListener and init run
 * again.
 */
package com.zalsabex.okey.game.base;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.event.GameAnalyticsEvent;
import com.zalsabex.okey.game.model.BotData;
import com.zalsabex.okey.game.model.GameData;
import com.zalsabex.okey.game.model.PlayerData;
import com.zalsabex.okey.game.model.RackData;
import com.zalsabex.okey.game.model.SeatData;
import com.zalsabex.okey.game.model.TableData;
import com.zalsabex.okey.game.model.TileData;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class GameEngine implements Disposable, Serializable {
	public static final String TAG = "GameEngine";
	public GameData gameData; // Oyun Data
	/**
	 * All four are seat indices from 0 to 3, except winner, which is -1 while there is no winner
	 * or after a draw.
	 */
	public int gameCount, starter, nextPlayer, winner; // Oyun sayısı, oyun başlatan, gelecek hamle oyuncusu, kazanan
	/**
	 * When set, checkUserFinish accepts only a pairs finish, and a user win breaks the pot and
	 * earns the okey XP. newGame and continueGame reset it to false.
	 */
	public boolean chifteGit;
	public int endGameXp;

	public int luckyPileUsage;

	/**
	 * Transient, so it is not serialized; every callback site checks it for null first.
	 */
	transient OnEngineListener listener;
	transient Timer botDrawTimer, botMoveTimer;


	public GameEngine() {
		init();
	}

	public void init() {
		botDrawTimer = new Timer();
		botMoveTimer = new Timer();
	}

	public void setListener(OnEngineListener _listener) {
		listener = _listener;
	}


	private void nextStarter() {
		// Wraps around the four seats, so starter 3 becomes 0.
		starter = (starter == 3) ? 0 : starter + 1;
	}

	private void turnNextPlayer() {
		nextPlayer = (nextPlayer == 3) ? 0 : nextPlayer + 1;
	}

	/**
	 * Settles a won round: the winner's seat gains the bet total and possibly the pot, and the
	 * user's persisted golds change only when the user is seat 0. XP is granted to the user
	 * whether they won or lost.
	 */
	public void updateDataOnWin(int _winner, TileData _tileData) {
		// Kazanana altınları ve xp ekle

		// altinlar
		gameData.getSeat(_winner).getPlayerData().golds += GameDynamics.totalBetCount(gameData.betCount);

		// Only seat 0 is the user, so only then are the persisted golds changed.
		if(_winner == 0) {
			long gaGoldCount = GameDynamics.totalBetCount(gameData.betCount);
			MApp.data.user.incrementGolds(gaGoldCount);
			MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource,GameAnalyticsEvent.GAEventAction.Source, "Gold", gaGoldCount, "Gameplay", "Win"));

		}

		// canak
		if (_tileData.isOkey || (_winner == 0 && chifteGit)) {

			// The pot breaks on an okey finish by anyone, or on a user finish with chifteGit set.
			// isPotBroken makes continueGame restart the pot instead of adding to it.
			gameData.isPotBroken = true;
			gameData.seats.get(_winner).getPlayerData().golds += gameData.potCount;

			if(_winner == 0) {
				MApp.data.user.incrementGolds(gameData.potCount);
				MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource,GameAnalyticsEvent.GAEventAction.Source, "Gold", gameData.potCount, "Gameplay", "Canak"));

			}
		}

		if (_winner == 0){  // Kazanan user ise

			// Here chifteGit alone is enough for the okey XP, without the okey tile.
			if (_tileData.isOkey || chifteGit) {
				endGameXp = GameDynamics.XP_FOR_OKEY; // Okey veya Çifte Git ile bitirdi
				// Training tables use fixed XP values (8, 4, 1 and 2 for a draw) in place of the
				// GameDynamics constants.
				if (gameData.table.isTraining) {
					endGameXp = 8;
				}
			}
			else {
				endGameXp = GameDynamics.XP_FOR_WIN;
				if (gameData.table.isTraining) {
					endGameXp = 4;
				}
			}
			MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Progress, GameAnalyticsEvent.GAEventAction.Complete, "Game", "Win"));

		} else {
			endGameXp = GameDynamics.XP_FOR_LOSE;
			if (gameData.table.isTraining) {
				endGameXp = 1;
			}
			MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Progress, GameAnalyticsEvent.GAEventAction.Fail, "Game", "Lose"));

		}

		// Only experience is added here; whether it triggers a new level is checked separately by
		// isUserLevelUp.
		MApp.data.user.incrementExperience(endGameXp);
		winner = _winner;
	}

	/**
	 * On a draw, every seat gets its bet back, including the user's persisted golds, and the user
	 * gets draw XP.
	 */
	public void updateDataOnDraws() {

		MApp.data.user.incrementGolds(GameDynamics.betCount(gameData.betCount));

		for (SeatData item: gameData.seats) {
			item.getPlayerData().golds += GameDynamics.betCount(gameData.betCount);
		}

		endGameXp = GameDynamics.XP_FOR_DRAW;
		if (gameData.table.isTraining) {
			endGameXp = 2;
		}
		MApp.data.user.incrementExperience(endGameXp);

		winner = -1;

		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Progress, GameAnalyticsEvent.GAEventAction.Fail, "Game", "Tie"));
		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource,GameAnalyticsEvent.GAEventAction.Source, "Gold", gameData.betCount, "Gameplay", "Tie"));


	}

	/**
	 * Passes the XP needed for the next level to checkLevelUp. On success it copies the new level
	 * into seat 0 so the table shows it.
	 */
	public boolean isUserLevelUp() {

		if (MApp.data.user.checkLevelUp(GameDynamics.totalXpToNextLevel(MApp.data.user.level))) {

			gameData.seats.get(0).getPlayerData().level = MApp.data.user.level;

			return true;
		}
		return false;
	}


	/**
	 * Builds a fresh GameData for the given table and fills the four seats. No tiles are dealt
	 * until startGame.
	 */
	public void newGame(TableData _tableData) {

		gameData = new GameData();

		gameData.table = _tableData;

		gameData.betCount = _tableData.betCount;
		gameData.potCount = GameDynamics.potCount(gameData.betCount);

		gameData.tilePool = TilePool.newPool();

		gameData.clearMovedTiles();

		// The flag is set on the TableData passed in, so it stays on. With the bet and pot zeroed,
		// startGame later charges nothing.
		if (MApp.data.user.getChips() < gameData.betCount) {
			gameData.table.isTraining = true;
			gameData.betCount = 0;
			gameData.potCount = 0;
		}

		// Oyuncular

		// User
		PlayerData playerData = new PlayerData();
		playerData.setPlayerType(PlayerData.PlayerType.USER);
		playerData.setName(MApp.data.user.name);
		playerData.setAvatarIndex(MApp.data.user.avatarIndex);
		playerData.setGolds(MApp.data.user.chips);
		playerData.setLevel(MApp.data.user.level);

		SeatData seatData = new SeatData();
		seatData.setSeatId(0);
		seatData.setPlayerData(playerData);
		gameData.seats.add(seatData);

		// The bots take seats i+1, that is 1 to 3, after the user's seat 0.
		List<PlayerData> bots = BotManager.generateBots(3);

		for (int i = 0; i < bots.size(); i++) {
			PlayerData botData = bots.get(i);

			// Bot golds and levels are random within a range set by the room level.
			botData.setGolds(GameDynamics.randomBotGolds(gameData.table.room.level));
			botData.setLevel(GameDynamics.randomBotLevel(gameData.table.room.level));

			SeatData botSeat = new SeatData();
			botSeat.setSeatId(i+1);
			botSeat.setPlayerData(botData);
			gameData.seats.add(botSeat);
		}

		gameCount = 0;
		starter = 0;
		nextPlayer = 0;
		chifteGit = false;
		endGameXp = 0;


		winner = -1;

		if (listener != null) {
			listener.onEngineNewGame(gameData);
		}
	}

	/**
	 * Prepares the next round at the same table. If the pot was not broken, it grows by one more
	 * potCount: after two unbroken rounds it holds twice potCount.
	 */
	public void continueGame() {

		if(gameData.isPotBroken){
			gameData.potCount = GameDynamics.potCount(gameData.betCount);
		}else{
			gameData.potCount += GameDynamics.potCount(gameData.betCount);
		}
		gameData.isPotBroken = false;

		gameData.tilePool = TilePool.newPool();

		gameData.clearMovedTiles();

		// The same chip check as in newGame runs every round. Nothing here sets isTraining back to
		// false.
		if (MApp.data.user.getChips() < gameData.betCount) {
			gameData.table.isTraining = true;
			gameData.betCount = 0;
			gameData.potCount = 0;
		}

		gameCount++;
		nextStarter();
		// The new starter is also the first to act.
		nextPlayer = starter;
		chifteGit = false;
		endGameXp = 0;

		if (listener != null) {
			listener.onEngineNewGame(gameData);
		}
	}

	/**
	 * Only notifies the listener; gameData must already hold the restored round.
	 */
	public void continueSavedGame() {

		if (listener != null) {
			listener.onEngineNewGame(gameData);
		}
	}


	/**
	 * Neither charges the bet nor deals, since the restored racks are reused.
	 */
	public void startSavedGame() {

		if (listener != null) {
			listener.onEngineStartGame(gameData, starter);
		}

		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Progress, GameAnalyticsEvent.GAEventAction.Start, "SavedGame"));
	}


	public void startGame() {

		// Ücreti düş ve oyuncu golds harcasın
		if(MApp.data.user.decrementGolds(gameData.betCount)){
			MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:Balance:Zero"));
		}

		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource, GameAnalyticsEvent.GAEventAction.Sink, "Gold", gameData.betCount, "Gameplay", "Bet"));


		// Başlayan oyuncuya 15 taş dağıt
		SeatData seatPlayer = gameData.getSeat(starter);
		// Seat golds are tracked apart from the user's persisted chips, so every seat is charged
		// here.
		seatPlayer.playerData.golds -= gameData.betCount;
		gameData.getSeat(0).playerData.level = MApp.data.user.getLevel();

		seatPlayer.rack.clear();
		// The starter gets 15 tiles and must discard first. botPlay uses this count of 15 to skip
		// the draw step.
		for (int i = 0; i < 15; i++) {
			seatPlayer.rack.addTile(gameData.tilePool.drawTile(), i);
		}
		GameLogic.sortRack(seatPlayer.rack);

		for (int i = 0; i < gameData.seats.size(); i++) {
			if (i != starter) {
				SeatData seatBot = gameData.getSeat(i);
				seatBot.playerData.golds -= gameData.betCount;
				seatBot.rack.clear();
				for (int j = 0; j < 14; j++) {
					seatBot.rack.addTile(gameData.tilePool.drawTile(), j);
				}
				GameLogic.sortRack(seatBot.rack);
			}
		}


		// Each bot's privateTiles starts as its dealt rack; botDrawAction then adds only pool
		// draws. botMoveAction uses this list to decide on the okey substitution.
		for (SeatData item: gameData.seats) {

			if (item.playerData instanceof BotData) {
				BotData playerData = (BotData)item.playerData;

				playerData.privateTiles.clear();

				playerData.privateTiles.addAll(Arrays.asList(item.rack.tiles));
			}
		}



		if (listener != null) {
			listener.onEngineStartGame(gameData, starter);
		}

		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Progress, GameAnalyticsEvent.GAEventAction.Start, "Game"));

	}


	// Game Actions

	public void moveTile(TileData _tileData, int _seat) {
		// Appends to the discard list of the seat that played. The next seat's botDrawAction looks
		// at the last entry of this list.
		_tileData.setPlace(TileData.TilePlace.GROUND);
		gameData.movedTileDataMap.get(_seat).add(_tileData);

		// The turn advances before the callback, so the listener receives the new nextPlayer.
		turnNextPlayer();

		if (listener != null) {
			listener.onEngineMoveTile(_tileData, _seat, nextPlayer);
		}

	}


	/**
	 * Acts only for seat 0. An empty list from a GameLogic check counts as a valid finish, and a
	 * non-empty list is passed to onEngineNoFinish. The pairs check runs first; the normal check
	 * runs only when chifteGit is false.
	 */
	public void checkUserFinish(int _seat, TileData _tileData) {

		if (_seat == 0) {

			RackData rackData = gameData.getSeat(0).rack;

			List<TileData> finishTilesForUser = GameLogic.checkFinishCiftForUser(rackData.tiles, _tileData);

			if (finishTilesForUser.isEmpty()) {

				// The finishing tile leaves the rack before the listener hears of the finish.
				rackData.removeTile(_tileData);

				if (listener != null) {
					listener.onEngineFinish(_seat, _tileData, true);
				}
			}
			else {
				if (!chifteGit) {
					finishTilesForUser = GameLogic.checkFinishNormalForUser(rackData.tiles, _tileData);

					if (finishTilesForUser.isEmpty()) {

						rackData.removeTile(_tileData);

						if (listener != null) {
							listener.onEngineFinish(_seat, _tileData, false);
						}
					}
					else {
						if (listener != null) {
							listener.onEngineNoFinish(_seat, finishTilesForUser);
						}
					}
				}
				else {
					if (listener != null) {
						listener.onEngineNoFinish(_seat, finishTilesForUser);
					}
				}
			}
		}
	}


	// Bot Oyun

	transient TileData botunYerdenAldigiTas;

	/**
	 * The delay shrinks as the pool empties but never drops below 1. With 40 tiles, delay is 3.0
	 * and the draw fires after 0.8–1.3 s; with 15 tiles, delay becomes 1 and the draw fires after
	 * 0.6–1.1 s.
	 */
	public void botPlay(final int _seat) {

		float delay = (gameData.tilePool.size() - 10) * 0.1f;
		if (delay < 1) {
			delay = 1;
		}

		final float swapTimer = (MathUtils.random(5, 10) + delay) * 0.1f;
		final float moveTimer = (MathUtils.random(5, 8) + delay) * 0.1f;

		this.botDrawTimer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {

				SeatData seatData = gameData.seats.get(_seat);

				// A rack of 15 means the bot was dealt as starter, so it discards without drawing.
				if (seatData.rack.tileCount() == 15) {
					// start move
					botMoveAction(_seat);
				} else {
					// start draw
					botDrawAction(_seat);

					// The move runs on the second timer, moveTimer seconds after the draw task
					// ran.
					botMoveTimer.scheduleTask(new Timer.Task() {
						@Override
						public void run() {
							botMoveAction(_seat);
						}
					}, moveTimer);
				}
			}
		}, swapTimer);
	}



	/**
	 * Decides whether the bot takes the previous seat's last discard or draws from the pool. Only
	 * rackSim, not rackData, receives the candidate tile during the comparison.
	 */
	private void botDrawAction(int _seat) {

		RackData rackData = gameData.getSeat(_seat).rack;

		GameLogic.SortResult resultOld = GameLogic.sortRack(rackData);

		RackData rackSim = new RackData(rackData);

		// Bots sit at seats 1 to 3, so _seat-1 is the seat that played just before this one.
		List<TileData> tileList = gameData.movedTileDataMap.get(_seat-1);

		boolean isGroundExist = false;

		// Cleared every draw. It is passed to getATileToMove and is set only when a ground tile is
		// taken.
		botunYerdenAldigiTas = null;

		if (tileList.size() > 0) {

			TileData tileDataGround = tileList.get(tileList.size() - 1);

			rackSim.addTile(tileDataGround);

			GameLogic.SortResult resultSim = GameLogic.sortRack(rackSim);

			// True means draw from the pool; each rule below can switch the choice to the ground
			// tile.
			boolean buPoolOlmali = true;

			// Yerdeki taş alınırsa çift sayısı değişimine ve seviyeye göre karar verilir
			int ciftSayisiEski = resultOld.numOfSet(2);
			int ciftSayisiYeni = resultSim.numOfSet(2);

			int rnd = MathUtils.random(0, 10);

			int level = gameData.table.room.level;

			// The ground tile is always taken if it is the okey tile or if it leaves fewer
			// unmatched tiles.
			if (tileDataGround.isOkey || resultSim.remains.size() < resultOld.remains.size()) {
				buPoolOlmali = false;
			}
			else if (resultSim.remains.size() == resultOld.remains.size()) {

				// With equal remains, the bands are checked in order, and each one runs only while
				// the pool is still chosen. rnd runs from 0 to 10 inclusive. From level 10 up, a
				// drop in pairs always takes the ground tile. At level 15, an equal or lower pair
				// count takes it only when rnd is 8, 9 or 10, which is 3 of 11 cases.
				if (level < 2 && ciftSayisiYeni < ciftSayisiEski && rnd > 3) { buPoolOlmali = false; }

				if (buPoolOlmali) {
					if (level >= 2 && level < 5 && ciftSayisiYeni < ciftSayisiEski && rnd > 2) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 5 && level < 10 && ciftSayisiYeni < ciftSayisiEski && rnd > 1) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 10 && ciftSayisiYeni < ciftSayisiEski) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 10 && level < 20 && ciftSayisiYeni <= ciftSayisiEski && rnd > 7) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 20 && level < 30 && ciftSayisiYeni <= ciftSayisiEski && rnd > 6) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 30 && level < 50 && ciftSayisiYeni <= ciftSayisiEski && rnd > 5) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 50 && level < 60 && ciftSayisiYeni <= ciftSayisiEski && rnd > 4) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 60 && level < 70 && ciftSayisiYeni <= ciftSayisiEski && rnd > 3) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 70 && level < 80 && ciftSayisiYeni <= ciftSayisiEski && rnd > 2) { buPoolOlmali = false; }
				}
				if (buPoolOlmali) {
					if (level >= 80 && ciftSayisiYeni <= ciftSayisiEski && rnd > 1) { buPoolOlmali = false; }
				}
			}

			if(!buPoolOlmali) {

				// The tile is removed from the previous seat's discard list.
				TileData tileData = tileList.remove(tileList.size() - 1);

				rackData.addTile(tileData);

				botunYerdenAldigiTas = tileData;

				isGroundExist = true;

				if (listener != null) {
					listener.onEngineDrawTile(tileData, TileData.TilePlace.GROUND, _seat);
				}
			}
		}

		if(!isGroundExist) {
			TileData tileData = gameData.tilePool.drawTile();

			rackData.addTile(tileData);

			// The cast assumes the seat holds a BotData. Only pool draws are added to
			// privateTiles.
			BotData botData = (BotData)gameData.seats.get(_seat).getPlayerData();
			botData.privateTiles.add(tileData);

			if (listener != null) {
				listener.onEngineDrawTile(tileData, TileData.TilePlace.POOL, _seat);
			}
		}
	}


	/**
	 * Returns false when the bot finishes and true after a discard; botPlay ignores the result.
	 */
	private boolean botMoveAction(int _seat) {

		BotData botData = (BotData)gameData.getSeat(_seat).playerData;

		RackData rackData = gameData.getSeat(_seat).rack;

		GameLogic.SortResult result = GameLogic.sortRack(rackData);

		TileData tileData = GameLogic.checkFinishForResult(result);

		boolean isFinish = tileData != null;

		if (isFinish) {

			// Bot kendi çektiği taşla bitiriyorsa ve havuz azaldıysa, bazen havuzdaki okey taşıyla bitirir
			if (!tileData.isOkey && botData.privateTiles.contains(tileData) && gameData.tilePool.size() < 15) {
				TileData okeyTaşı = gameData.tilePool.isContainsOkeyTile();
				int random = MathUtils.random(0, 100);
				if (okeyTaşı != null && random > 40 && random < 60) {
					rackData.removeTile(tileData);
					botData.privateTiles.remove(tileData);
					tileData = okeyTaşı;
				}
			}

			if (listener != null) {
				listener.onEngineFinish(_seat, tileData, false);
			}
			return false;
		}

		// 3. koltuk için kullanıcının attığı taşlar da verilir

		if(_seat == 3) {
			// Seat 0 plays right after seat 3, so seat 3 also receives the user's discards when
			// picking a tile.
			tileData = result.getATileToMove(gameData.movedTileDataMap.get(0), botunYerdenAldigiTas);
		} else {
			tileData = result.getATileToMove(null, botunYerdenAldigiTas);
		}

		rackData.removeTile(tileData);
		botData.privateTiles.remove(tileData);

		// moveTile records the discard and passes the turn.
		moveTile(tileData, _seat);
		return true;
	}






	// Dispose
	public void dispose() {
		// Clearing the listener makes any later callback a no-op. Stopping and clearing the timers
		// drops pending bot tasks.
		listener = null;
		if (botDrawTimer != null) {
			botDrawTimer.stop();
			botDrawTimer.clear();
		}
		if (botMoveTimer != null) {
			botMoveTimer.stop();
			botMoveTimer.clear();
		}
	}



	public interface OnEngineListener {
		public void onEngineNewGame(GameData _gameData);
		public void onEngineStartGame(GameData _gameData, int _starter);
		public void onEngineDrawTile(TileData _tileData, TileData.TilePlace _place, int _seat);
		public void onEngineMoveTile(TileData _tileData, int _oldSeat, int _newSeat);
		/**
		 * _chifte is true only for a user pairs finish; bot finishes always pass false.
		 */
		public void onEngineFinish(int _seat, TileData _tileData, boolean _chifte);
		public void onEngineNoFinish(int _seat, List<TileData> _tileList);

	}
}
