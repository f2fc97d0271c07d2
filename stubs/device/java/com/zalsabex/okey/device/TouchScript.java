// Stands in for the touch screen, the keyboard and the rest of the phone around the app (test
// classpath only): runs a script of `tap x y`, `drag x1 y1 x2 y2`, `back`, `type text` (lower-case
// letters, digits, spaces), `enter`, `wait seconds`, `dump`, `account` (picks the account on the
// sign-in screen the app opened), `network` (the connection changes), `clock seconds` (moves the
// TimeServer's clock on), `press label` (a finger on that button of an Android dialog), separated by ';' or new lines ('#' starts a comment), with x/y in world
// units (480 x 270, origin bottom-left), sent to the libGDX view as Android MotionEvents (down,
// moves, up) and to the activity as key events.
package com.zalsabex.okey.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import java.time.Duration;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowActivity;
import java.util.function.Supplier;

public class TouchScript {
    private final Activity activity;
    private final View view;
    private final Supplier<Stage> stage;
    private long downTime;

    public TouchScript(Activity activity, View view, Supplier<Stage> stage) {
        this.activity = activity;
        this.view = view;
        this.stage = stage;
    }

    /** Lets the app run: idles the main looper one frame (16 ms) at a time, in wall-clock time too. */
    public void frames(int n) throws InterruptedException {
        for (int i = 0; i < n && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
    }

    public void run(String script) throws InterruptedException {
        for (String line : script.split("[;\n]")) {
            String[] t = line.replaceAll("#.*", "").trim().split("\\s+");
            if (t[0].isEmpty() || activity.isFinishing()) continue;
            System.out.println(">>> " + String.join(" ", t));
            switch (t[0]) {
                case "tap": touch(f(t, 1), f(t, 2), f(t, 1), f(t, 2), 1); break;
                case "drag": touch(f(t, 1), f(t, 2), f(t, 3), f(t, 4), 12); break;
                case "back": key(KeyEvent.KEYCODE_BACK); break;
                case "type": for (char c : line.replaceAll("#.*", "").trim().substring(4).trim().toCharArray()) key(keyCode(c)); break;
                case "enter": key(KeyEvent.KEYCODE_ENTER); break;
                case "press": press(line.replaceAll("#.*", "").trim().substring(5).trim()); break;
                case "account": account(); break;
                case "network": activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); frames(30); break;
                case "clock": TimeServer.offsetMillis += (long) (f(t, 1) * 1000); break;
                case "wait": frames(Math.round(f(t, 1) * 1000 / 16)); break;
                case "dump": Display.dump(stage.get()); break;
                default: throw new IllegalArgumentException("unknown touch command: " + line);
            }
        }
    }

    private static float f(String[] t, int i) {
        return Float.parseFloat(t[i]);
    }

    private void touch(float x1, float y1, float x2, float y2, int steps) throws InterruptedException {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x1, y1);
        frames(3);
        for (int i = 1; i <= steps; i++) {
            send(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        send(MotionEvent.ACTION_UP, x2, y2);
        frames(10);
    }

    private void send(int action, float x, float y) {
        Vector2 p = toScreen(x, y);
        // One pointer with id 0 and no meta state, so multi-touch gestures cannot be sent.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p.x, p.y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** World units (origin bottom-left) to view pixels (origin top-left). */
    private Vector2 toScreen(float x, float y) {
        Stage s = stage.get();
        if (s == null) return new Vector2(x * view.getWidth() / 480f, view.getHeight() - y * view.getHeight() / 270f);
        Vector2 p = s.getViewport().project(new Vector2(x, y));
        return p.set(p.x, view.getHeight() - p.y);
    }

    private void key(int code) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and are sent together, so each key is held for no time,
        // unlike a real press.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        frames(10);
    }

    private static int keyCode(char c) {
        if (c >= 'a' && c <= 'z') return KeyEvent.KEYCODE_A + c - 'a';
        if (c >= '0' && c <= '9') return KeyEvent.KEYCODE_0 + c - '0';
        // Upper-case letters and punctuation come out as spaces, not as the characters a keyboard
        // would send.
        return KeyEvent.KEYCODE_SPACE;
    }

    /** Clicks the button with this label on the Android dialog showing. */
    private void press(String label) throws InterruptedException {
        AlertDialog dialog = Display.dialog();
        for (Button button : dialog == null ? new ArrayList<Button>() : Display.buttons(dialog)) {
            if (button.getText().toString().equals(label)) {
                button.performClick();
                frames(10);
                return;
            }
        }
        System.out.println("(no dialog button \"" + label + "\")");
    }

    /** Answers the sign-in screen that the app started (as if an account was picked there). */
    private void account() throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            System.out.println("(no sign-in screen is open)");
            return;
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        frames(30);
    }
}
