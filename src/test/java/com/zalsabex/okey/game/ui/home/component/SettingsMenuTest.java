/*
 * Edits the user through the settings panel and checks that the avatar, name and toggles reach the
 * profile bar and the stored user and survive a relaunch. It then checks that a table with bot
 * avatars turned off draws only the user's avatar. avatars walks the actor tree and counts visible
 * avatar images.
 */
package com.zalsabex.okey.game.ui.home.component;

import static com.zalsabex.okey.game.ui.home.component.HomeMenuTest.avatarIndex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.okey.AppHarness;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.base.User;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.game.ui.table.TableScene;

import org.junit.Test;

public class SettingsMenuTest extends AppHarness {

    @Test
    public void settingsEditTheUserWhoIsKeptAndTheTableHidesBotAvatars() throws Exception {
        HomeScene home = launch();
        tap("Accept");
        waitFor(() -> label("Accept") == null);
        touches.run("tap 370 190");
        waitFor(() -> !shown(home.okeyLivePopUp));
        User user = MApp.data.user;
        SettingsMenu settings = home.settingsMenu;
        tap("Settings");
        // The panel has finished sliding in once its y reaches 0.
        waitFor(() -> settings.getY() == 0);

        // the avatar arrows wrap around 1..52 and the profile bar follows
        int[] expected = {52, 1, 2};
        String[] arrows = {"tap 76 139", "tap 204 139", "tap 204 139"};
        for (int i = 0; i < 3; i++) {
            touches.run(arrows[i]);
            assertEquals(expected[i], user.avatarIndex);
            assertEquals(expected[i], avatarIndex(settings.avatar));
            assertEquals(expected[i], avatarIndex(home.profileBar.avatar));
        }

        // Focuses the name field. The three typed keys are appended to the name already there,
        // which gives "Oyuncuali".
        touches.run("tap 215 200");
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_I}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Frames pass so the typed text reaches both the user and the profile bar.
        frames(5);
        assertEquals("Oyuncuali", user.name);
        assertEquals("Oyuncuali", home.profileBar.name.getText().toString());

        tap("Show bot avatars");
        assertFalse(user.botAvatarsEnabled);
        assertNotNull(label("Bot avatars are now hidden at the table. You can turn them on again here."));
        tap("OK");
        tap("Draw tiles automatically");
        tap("Music");
        assertTrue(user.autoDrawDisabled);
        assertFalse(user.musicEnabled);
        touches.run("tap 454 242");
        waitFor(() -> settings.getY() == -270);
        // The settings change the same User object the game's database holds, not a copy.
        assertSame(user, game().database.user);

        // a new launch reads the kept user
        HomeScene again = relaunch();
        user = MApp.data.user;
        assertEquals("Oyuncuali", again.profileBar.name.getText().toString());
        assertEquals(2, avatarIndex(again.profileBar.avatar));
        // Each toggle must hold its changed value: bot avatars off, music off, automatic drawing
        // disabled.
        assertFalse(user.botAvatarsEnabled || user.musicEnabled || !user.autoDrawDisabled);

        // After relaunch only the arrival popup needs closing, because the policy is not asked
        // again.
        touches.run("tap 370 190");
        waitFor(() -> !shown(again.okeyLivePopUp));
        tap("Play");
        waitFor(() -> again.roomSelector.getY() == 0);
        tap("Start");
        // Waits until the bots' avatars are gone, so that only the user's avatar is counted.
        waitFor(() -> scene() instanceof TableScene && label("Bot avatars are hidden") != null
                && avatars(scene().getRoot()) == 1);
    }

    /** The avatars drawn: only the user's once the bots' have faded out. */
    static int avatars(Actor actor) {
        // An actor that is hidden or fully transparent counts as zero together with all its
        // children, so faded bot avatars drop out.
        if (!actor.isVisible() || actor.getColor().a == 0) return 0;
        Object region = actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                ? ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() : null;
        // Only atlas regions named "avatar" are counted.
        int n = region instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) region).name.equals("avatar") ? 1 : 0;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) n += avatars(child);
        }
        return n;
    }
}
