package com.zalsabex.okey.game;

import com.badlogic.gdx.Gdx;
import com.squareup.otto.Subscribe;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.event.CheckSnapshotEvent;
import com.zalsabex.okey.event.LoadSnapshotEvent;
import com.zalsabex.okey.event.NotifyAction;
import com.zalsabex.okey.event.NotifyEvent;
import com.zalsabex.okey.game.base.DataHelper;
import com.zalsabex.okey.game.base.GameDatabase;
import com.zalsabex.okey.game.base.User;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.module.DataModule;
import com.zalsabex.okey.module.SoundModule;
import com.zalsabex.support.gdx.base.GdxGame;

/**
 * The libGDX game. It asks the activity for the user data, then opens the home screen and keeps
 * the user in step with the cloud snapshot.
 */
public class MainGame extends GdxGame {

    public GameDatabase database;

    /** The scene a HomeScene is entered from. */
    public enum SceneNames {
        SPLASH,
        HOME,
        TABLE
    }

    @Override
    public void create() {
        super.create();
        // Set before any scene is built, since widgets call MGam.sound on click.
        MGam.sound = new SoundModule();
        // Registers before posting GAME_INITIALIZED, so a DATA_RETRIEVED sent in reply reaches
        // onNotifyEvent.
        MAct.getBus().register(this);
        Gdx.app.log("MainGame", "created, GAME_INITIALIZED");
        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.GAME_INITIALIZED));
    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getAction()) {
            case DATA_RETRIEVED:
                Gdx.app.log("MainGame", "DATA_RETRIEVED");
                // The user file's user, else the stored one, else a new user.
                if (MApp.data == null)
                    MApp.data = new DataModule();
                database = new GameDatabase();
                if (MApp.data.user == null)
                    MApp.data.user = database.user != null ? database.user : new User();
                // Both now point at the same User object, so a change made through either is seen
                // by the other.
                database.user = MApp.data.user;
                goScene(new HomeScene(this, SceneNames.SPLASH), 0);
                // Posted after database exists, because onLoadSnapshotEvent drops results while
                // database is null.
                MAct.getBus().postToMain(new CheckSnapshotEvent());
                break;
            case ANALYTICS_TABLE_SCREEN:
                // a table opens: no end-game ad asked for yet
                DataHelper.IsAdsShowInEndGame = false;
                break;
            case ADS_SHOW_ENDGAME:
                DataHelper.IsAdsShowInEndGame = true;
                break;
        }
    }

    @Subscribe
    public void onLoadSnapshotEvent(LoadSnapshotEvent event) {
        // A snapshot that arrives before DATA_RETRIEVED is ignored.
        if (database == null)
            return;
        // empty or undecodable bytes (a fresh snapshot) hold no user: the local one stays
        User user = event.result == LoadSnapshotEvent.SnapshotResult.SUCCESS ? GameDatabase.readUser(event.savedDataBytes) : null;
        if (user != null) {
            MApp.data.user = user;
            database.user = user;
            // The cloud user replaces the local one and is written straight to preferences.
            database.saveUser();
        }
        // Every result other than UNKNOWN counts as signed in, including one that yielded no user.
        database.isUserSignedIn = event.result != LoadSnapshotEvent.SnapshotResult.UNKNOWN;
        // needRelaunch rebuilds home from HOME whatever scene is showing.
        if (event.needRelaunch)
            goScene(new HomeScene(this, SceneNames.HOME), 0);
        else if (user != null && getScene() instanceof HomeScene)
            // the home on screen was built with the local user
            goScene(new HomeScene(this, ((HomeScene) getScene()).from_scene), 0);
    }
}
