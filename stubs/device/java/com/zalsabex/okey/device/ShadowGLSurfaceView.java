// Stands in for the GL thread and the window surface of android.opengl.GLSurfaceView (a Robolectric
// shadow, test classpath only): no GL thread is started; the renderer gets onSurfaceCreated,
// onSurfaceChanged (view size, or the display size while the view has none) and onDrawFrame from
// the main looper every 16 ms, queueEvent runs at once, and while the main thread waits in libGDX's
// AndroidGraphics.pause()/destroy() for a frame, a helper thread delivers the frames. Frames start
// once the view is attached to the (visible) window, as the surface would.
package com.zalsabex.okey.device;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    /**
     * Every GL10 call does nothing here. A String result is the version string, an int 0, a
     * boolean false, and anything else null.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (p, m, a) -> m.getReturnType() == String.class ? "OpenGL ES 2.0"
                    : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);

    @RealObject private GLSurfaceView real;
    private GLSurfaceView.Renderer renderer;
    private Handler handler;
    private Thread main;
    private volatile boolean paused;
    private volatile int generation;
    private boolean created;
    private int width, height;

    private final Runnable frame = new Runnable() {
        @Override public void run() {
            if (paused) return;
            draw();
            handler.postDelayed(this, 16);
        }
    };

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer r) {
        renderer = r;
        main = Thread.currentThread();
        handler = new Handler(Looper.getMainLooper());
        start();
    }

    @Implementation
    protected void onResume() {
        if (paused && renderer != null) {
            paused = false;
            start();
        }
    }

    @Implementation
    protected void onPause() {
        paused = true;
        if (handler != null) handler.removeCallbacks(frame);
    }

    @Implementation protected void queueEvent(Runnable r) { r.run(); }
    /**
     * Frames come every 16 ms in any render mode, unlike Android, where RENDERMODE_WHEN_DIRTY
     * draws only after requestRender.
     */
    @Implementation protected void requestRender() { }
    @Implementation protected void setRenderMode(int mode) { }

    private void start() {
        handler.removeCallbacks(frame);
        handler.post(frame);
        int gen = ++generation;
        Thread t = new Thread(() -> {
            while (!paused && gen == generation) {
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    return;
                }
                if (mainWaitsForFrame()) draw();
            }
        }, "gl-frames-while-main-waits");
        t.setDaemon(true);
        t.start();
    }

    private boolean mainWaitsForFrame() {
        Thread.State s = main.getState();
        if (s != Thread.State.WAITING && s != Thread.State.TIMED_WAITING) return false;
        StackTraceElement[] st = main.getStackTrace();
        for (int i = 0; i < Math.min(6, st.length); i++) {
            String m = st[i].getMethodName();
            if (st[i].getClassName().endsWith(".AndroidGraphics") && (m.equals("pause") || m.equals("destroy"))) return true;
        }
        return false;
    }

    private synchronized void draw() {
        if (!real.isAttachedToWindow()) return; // no surface before the window shows the view
        int w = real.getWidth(), h = real.getHeight();
        if (w == 0 || h == 0) {
            DisplayMetrics dm = real.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        if (!created) {
            created = true;
            renderer.onSurfaceCreated(GL, null);
        }
        if (w != width || h != height) {
            width = w;
            height = h;
            renderer.onSurfaceChanged(GL, w, h);
        }
        renderer.onDrawFrame(GL);
    }
}
