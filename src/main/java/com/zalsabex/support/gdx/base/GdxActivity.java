package com.zalsabex.support.gdx.base;

import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * Base activity of a libGDX game: shows the layout of getLayoutRes() and keeps a destroyed flag.
 */
public abstract class GdxActivity extends AndroidApplication {

    public static final String TAG = "GdxActivity";

    /** Set in onDestroy; bus handlers check it before touching the activity. */
    public boolean isDestroyed;

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy(), so code running during the teardown already sees it.
        isDestroyed = true;
        super.onDestroy();
    }

    /** Hides the status and navigation bars (immersive sticky), e.g. again after an ad. */
    public void immersiveFullScreen() {
        // Can be called from the render thread, but window flags must be set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sticky: a swipe shows the bars for a while, then they hide again.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }
}
