// Starts the app here (test classpath only; not a test: run it with `mvn -B test -Dtest=Start`):
// Robolectric stands in for Android and runs GameActivity through create/start/resume, frames keep
// coming (ShadowGLSurfaceView), an optional touch script runs (-Dtouches="tap 240 135; wait 2" or
// -Dtouches.file=path), the screen is printed (Display) at the end, then pause/stop/destroy.
// -Dstart.wait=seconds (default 3) lets the game come up before the script. RestModule asks the
// TimeServer on this machine unless -Dokey.rest.url names another address. A `relaunch` line in
// the script ends the app (its process gone) and starts it again on the same phone data.
package com.zalsabex.okey.start;

import android.view.ViewGroup;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zalsabex.okey.R;
import com.zalsabex.okey.base.GameActivity;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.device.Display;
import com.zalsabex.okey.device.TimeServer;
import com.zalsabex.okey.device.TouchScript;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.gdx.base.GdxGame;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowLog.stream = System.out;
        if (System.getProperty("okey.rest.url") == null) RestModule.baseUrl = TimeServer.start();
        String script = System.getProperty("touches", "");
        String file = System.getProperty("touches.file");
        if (file != null) script = new String(Files.readAllBytes(Paths.get(file))) + "\n" + script;

        Supplier<Stage> scene = () -> GdxGame.getInstance() == null ? null : GdxGame.getInstance().getScene();
        String[] runs = script.split("(?m)(^|;)[ \\t]*relaunch[ \\t]*(?=;|$)");
        for (int i = 0; i < runs.length; i++) {
            if (i > 0) {
                System.out.println(">>> relaunch");
                MApp.data = null; // the app's process ended
                MApp.file = null;
            }
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class)
                    .create().start().resume().visible();
            GameActivity activity = controller.get();
            ViewGroup container = activity.findViewById(R.id.gdx_view_container);
            TouchScript touches = new TouchScript(activity, container.getChildAt(0), scene);
            touches.frames(Math.round(Float.parseFloat(System.getProperty("start.wait", "3")) * 1000 / 16));
            touches.run(runs[i]);
            if (i == runs.length - 1) Display.dump(scene.get());

            if (!activity.isFinishing()) activity.finish();
            controller.pause().stop().destroy();
        }
        System.out.println("=== stopped");
    }
}
