/*
 * Covers where the user is kept and which copy wins at start: the local user file saved on pause,
 * the copy in the okey_database shared preferences, and the cloud snapshot stored under the test
 * player's id. Each case arranges the file, preferences, sign-in account and SnapshotsClient maps
 * before launch, then checks MApp.data.user, the labels on screen and game().database after it.
 */
package com.zalsabex.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.gson.Gson;
import com.zalsabex.okey.base.GameActivity;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.event.CheckSnapshotEvent;
import com.zalsabex.okey.event.SaveSnapshotEvent;
import com.zalsabex.okey.game.base.GameDatabase;
import com.zalsabex.okey.game.base.User;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.support.common.util.Encryption;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The user file, the game database and the cloud snapshot, through the running app. */
public class UserDataTest extends AppHarness {

    /**
     * Key of the player's snapshot in SnapshotsClient.SAVED; tests plant encrypted users under it
     * or read saves back from it.
     */
    private static final String SNAPSHOT = GoogleSignIn.TEST_PLAYER_ID + "/lastSnapshot";

    @Before
    public void noSnapshots() {
        // The maps are static and resetWorld leaves them alone, so they are emptied here for each
        // test.
        SnapshotsClient.SAVED.clear();
        SnapshotsClient.OPEN.clear();
    }

    @Test
    public void userSurvivesARestart() throws Exception {
        launch();
        User user = MApp.data.user;
        user.name = "Ayla";
        user.avatarIndex = 7;
        user.chips = 4321;
        user.level = 3;
        user.experience = 55;
        user.musicEnabled = false;
        user.botAvatarsEnabled = false;

        // relaunch drops MApp.data, so every value checked below has come back from the saved
        // file.
        relaunch();

        User back = MApp.data.user;
        assertEquals("Ayla", back.name);
        assertEquals(7, back.avatarIndex);
        assertEquals(4321, back.chips);
        assertEquals(3, back.level);
        assertEquals(55, back.experience);
        assertFalse(back.musicEnabled);
        assertFalse(back.botAvatarsEnabled);
        assertNotNull(label("Ayla"));
        assertNotNull(label("Level 3"));
        // The database holds the very same User object as MApp.data, not a copy.
        assertSame(back, game().database.user);
    }

    @Test
    public void cloudUserReplacesTheLocalOneAtStart() throws Exception {
        User cloud = new User();
        cloud.name = "Bulut";
        cloud.chips = 9000;
        SnapshotsClient.SAVED.put(SNAPSHOT, encrypted(cloud));
        // Set before launch, so the start's silent sign-in finds an account and opens the planted
        // snapshot.
        GoogleSignIn.signedInAccount = new GoogleSignInAccount(GoogleSignIn.TEST_PLAYER_ID);

        launch();
        // The cloud user lands after the home screen is up, so its name is waited for.
        waitFor(() -> label("Bulut") != null);

        assertEquals(9000, MApp.data.user.chips);
        assertTrue(game().database.isUserSignedIn);
        openSettings();
        assertNotNull(label("Sign out / Switch user"));
        assertNull(label("Sign in for cloud saving"));
    }

    @Test
    public void signInFromSettingsThenSignOut() throws Exception {
        HomeScene home = launch();
        MApp.data.user.name = "Ayla";
        openSettings();
        assertNull(label("Sign out / Switch user"));
        tap("Sign in for cloud saving");

        // The sign-in intent is taken from the activities started for a result and answered with
        // RESULT_OK and an empty Intent.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // A successful sign-in swaps in a fresh HomeScene, which this wait detects.
        waitFor(() -> scene() != home && scene() instanceof HomeScene);
        // a fresh snapshot holds no user: the local one stays
        assertEquals("Ayla", MApp.data.user.name);
        assertTrue(game().database.isUserSignedIn);

        HomeScene signedIn = (HomeScene) scene();
        MApp.data.user.name = "Cem";
        openSettings();
        tap("Sign out / Switch user");
        waitFor(() -> scene() != signedIn && scene() instanceof HomeScene);
        assertNull(GoogleSignIn.signedInAccount);
        assertFalse(game().database.isUserSignedIn);
        // storedUser reads the preferences copy, so signing out wrote the current user, with the
        // name set after sign-in, there.
        assertEquals("Cem", storedUser().name);
        openSettings();
        assertNotNull(label("Sign in for cloud saving"));
    }

    @Test
    public void settingsFollowASignInThatLandsWhileTheHomeIsUp() throws Exception {
        launch();
        openSettings();
        assertNotNull(label("Sign in for cloud saving"));
        // Closes settings and lets half a second pass before the sign-in result arrives.
        touches.run("tap 454 242; wait 0.5");
        // the start's silent sign-in comes back now, with a fresh snapshot: the home stays
        GoogleSignIn.signedInAccount = new GoogleSignInAccount(GoogleSignIn.TEST_PLAYER_ID);
        // Posting CheckSnapshotEvent after setting the account plays the part of the delayed
        // silent sign-in result.
        MAct.getBus().postToMain(new CheckSnapshotEvent());
        frames(5);
        assertTrue(game().database.isUserSignedIn);
        openSettings();
        assertNotNull(label("Sign out / Switch user"));
        assertNull(label("Sign in for cloud saving"));
    }

    @Test
    public void savedSnapshotComesBackAtTheNextStart() throws Exception {
        GoogleSignIn.signedInAccount = new GoogleSignInAccount(GoogleSignIn.TEST_PLAYER_ID);
        launch();
        MApp.data.user.chips = 2500;
        // The event carries the encrypted user data taken from the database while chips stand at
        // 2500.
        MAct.getBus().postToMain(new SaveSnapshotEvent(game().database.userEncryptedData()));
        frames(5);
        assertNotNull(SnapshotsClient.SAVED.get(SNAPSHOT));

        MApp.data.user.chips = 10;
        // The 10 chips are saved locally on pause, yet the start then loads the cloud copy, so
        // 2500 must win.
        relaunch();
        waitFor(() -> MApp.data.user.chips == 2500);
        // 2500 shows as 2.5K.
        assertNotNull(label("2.5K"));
    }

    @Test
    public void firstLaunchSignedOut() throws Exception {
        // No user file yet, so this launch starts from defaults.
        assertFalse(userFile().exists());
        launch();
        assertEquals("Oyuncu", MApp.data.user.name);
        assertEquals(1000, MApp.data.user.chips);
        assertFalse(game().database.isUserSignedIn);

        MAct.getBus().postToMain(new SaveSnapshotEvent(game().database.userEncryptedData()));
        frames(5);
        // Signed out, the save request puts nothing into the snapshot store.
        assertTrue(SnapshotsClient.SAVED.isEmpty());
    }

    @Test
    public void unreadableFileFallsBackToTheStoredUser() throws Exception {
        // Text that is not an encrypted user, so reading the file fails.
        Files.write(userFile().toPath(), "not a user".getBytes(StandardCharsets.UTF_8));
        User stored = new User();
        stored.name = "Deniz";
        // The preferences hold the user as Base64 text, without line breaks, of the encrypted
        // JSON, the same form storedUser decodes.
        RuntimeEnvironment.getApplication().getSharedPreferences("okey_database", Context.MODE_PRIVATE).edit()
                .putString("user", Base64.encodeToString(encrypted(stored), Base64.NO_WRAP)).commit();

        launch();
        assertEquals("Deniz", MApp.data.user.name);
        assertNotNull(label("Deniz"));
    }

    @Test
    public void snapshotOpenFailureKeepsTheLocalUserSignedIn() throws Exception {
        User cloud = new User();
        cloud.name = "Bulut";
        SnapshotsClient.SAVED.put(SNAPSHOT, encrypted(cloud));
        GoogleSignIn.signedInAccount = new GoogleSignInAccount(GoogleSignIn.TEST_PLAYER_ID);
        // The snapshot open fails, so the cloud user is never read: the sign-in holds and the
        // default local user stays.
        SnapshotsClient.failOpen = true;
        launch();

        assertTrue(game().database.isUserSignedIn);
        assertEquals("Oyuncu", MApp.data.user.name);
    }

    private void openSettings() throws InterruptedException {
        // Answers the privacy prompt only if it is showing, so the helper works on any start.
        if (label("Accept") != null) tap("Accept");
        frames(30);
        // A visible Download label gets the same fixed-point close tap used elsewhere for the
        // first-launch popup.
        if (label("Download") != null) touches.run("tap 370 190; wait 0.5");
        tap("Settings");
        // Thirty frames let the settings menu open before its labels are checked.
        frames(30);
    }

    private static byte[] encrypted(User user) {
        // User to Gson JSON, then UTF-8 bytes, then Encryption.encrypt: the form written into the
        // snapshot and preferences fixtures.
        return new Encryption().encrypt(new Gson().toJson(user).getBytes(StandardCharsets.UTF_8));
    }

    private static File userFile() {
        // The user file in the app's files directory, named by GameActivity.FILE_USER_DATA.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), GameActivity.FILE_USER_DATA);
    }

    private static User storedUser() {
        String data = RuntimeEnvironment.getApplication().getSharedPreferences("okey_database", Context.MODE_PRIVATE).getString("user", null);
        // The preference string is Base64-decoded and handed to GameDatabase.readUser to turn it
        // back into a User.
        return GameDatabase.readUser(Base64.decode(data, Base64.NO_WRAP));
    }
}
