package com.zalsabex.okey.base;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Otto bus usable from any thread, with helpers that deliver an event on the Android main thread
 * or on the libGDX render thread.
 */
public class MBus extends Bus {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * ANY lets post() run on any thread; Otto then calls subscribers synchronously on the posting
     * thread.
     */
    public MBus() {
        super(ThreadEnforcer.ANY);
    }

    /**
     * Subscribers run later on the Android main thread, from its message queue.
     */
    public void postToMain(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }

    /**
     * Subscribers run on the libGDX render thread before a following frame; Gdx.app must already
     * exist.
     */
    public void postToGdx(final Object event) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }
}
