// Stands in for the phone's display (test classpath only): prints what the screen shows, the visible
// actors of a libGDX Stage indented by depth: labels' and buttons' text, images' regions, tiles'
// faces, and every actor's bounds in world units (480 x 270, origin bottom-left: the units the touch
// script takes); a sized actor wholly off screen is listed without its children.
package com.zalsabex.okey.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.game.ui.table.component.Tile;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

public final class Display {
    private Display() { }

    public static void dump(Stage stage) {
        StringBuilder sb = new StringBuilder("=== screen ");
        if (stage == null) {
            System.out.println(sb.append("(no scene yet)"));
            return;
        }
        sb.append(stage.getClass().getSimpleName()).append(", ").append(Gdx.graphics.getWidth()).append('x')
                .append(Gdx.graphics.getHeight()).append(" px, world ").append((int) stage.getWidth()).append('x')
                .append((int) stage.getHeight()).append('\n');
        for (Actor a : stage.getActors()) walk(a, 1, sb);
        System.out.print(sb.append("===\n"));
        AlertDialog dialog = dialog();
        if (dialog == null) return;
        sb = new StringBuilder("=== dialog \"").append(shadowOf(dialog).getTitle()).append("\" \"")
                .append(shadowOf(dialog).getMessage()).append('"');
        for (Button button : buttons(dialog)) sb.append(" [").append(button.getText()).append(']');
        System.out.println(sb);
    }

    /** The Android alert dialog showing on top of the game, or null. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked. An older one still showing under it is not reported,
        // though a real screen would show it.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public static List<Button> buttons(AlertDialog dialog) {
        List<Button> buttons = new ArrayList<>();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) buttons.add(button);
        }
        return buttons;
    }

    private static void walk(Actor a, int depth, StringBuilder sb) {
        if (!a.isVisible() || a.getColor().a == 0f) return;
        Vector2 p = a.localToStageCoordinates(new Vector2(0, 0));
        Vector2 q = a.localToStageCoordinates(new Vector2(a.getWidth(), a.getHeight()));
        sb.append("  ".repeat(depth)).append(describe(a));
        if (a.getName() != null) sb.append(" #").append(a.getName());
        float x = Math.min(p.x, q.x), y = Math.min(p.y, q.y), w = Math.abs(q.x - p.x), h = Math.abs(q.y - p.y);
        sb.append(String.format(" [%.0f,%.0f %.0fx%.0f]", x, y, w, h));
        Stage s = a.getStage();
        // An actor partly off screen or clipped by a parent is listed whole, unlike what a real
        // screen shows.
        if (w > 0 && h > 0 && (x >= s.getWidth() || y >= s.getHeight() || x + w <= 0 || y + h <= 0)) {
            sb.append(" off screen\n"); // a panel slid away: its children are not shown
            return;
        }
        sb.append('\n');
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) walk(c, depth + 1, sb);
    }

    private static String describe(Actor a) {
        if (a instanceof Label) return "Label \"" + ((Label) a).getText() + "\"";
        if (a instanceof TextButton) return "TextButton \"" + ((TextButton) a).getText() + "\"";
        if (a instanceof Image) return "Image " + drawable(((Image) a).getDrawable());
        if (a instanceof Tile) return "Tile " + face((Tile) a);
        String n = a.getClass().getSimpleName();
        return n.isEmpty() ? a.getClass().getName() : n;
    }

    private static String face(Tile t) {
        TileData d = t.tileData;
        if (t.isBack() || d == null) return "back";
        return (d.isJoker ? "joker" : d.color + "_" + d.value) + (d.isOkey ? " okey" : "");
    }

    private static String drawable(Drawable d) {
        if (!(d instanceof TextureRegionDrawable)) return d == null ? "-" : d.getClass().getSimpleName();
        TextureRegion r = ((TextureRegionDrawable) d).getRegion();
        return r instanceof TextureAtlas.AtlasRegion ? ((TextureAtlas.AtlasRegion) r).name : String.valueOf(r.getTexture());
    }
}
