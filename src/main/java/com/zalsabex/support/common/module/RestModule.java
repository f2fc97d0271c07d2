package com.zalsabex.support.common.module;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a web server (baseUrl) whether the network works and what time it is. Each request runs
 * on its own background thread, and the callback runs on that thread.
 */
public class RestModule {

    /** The address asked; the system property "okey.rest.url" overrides it. */
    public static String baseUrl = System.getProperty("okey.rest.url", "https://www.google.com");

    /**
     * Applied to both connecting and reading, so one request can take about 20 seconds before it
     * fails.
     */
    static final int TIMEOUT_MILLIS = 10000;

    public interface ConnectionCallback {
        void onResult(boolean isConnected);
    }

    public interface TimeCallback {
        void onResult(boolean isSuccess, long currentTimeMillis);
    }

    /**
     * true whenever the server answered, even without a Date header.
     */
    public void checkGoogleConnection(final ConnectionCallback callback) {
        request(new TimeCallback() {
            @Override
            public void onResult(boolean isSuccess, long currentTimeMillis) {
                callback.onResult(isSuccess);
            }
        });
    }

    /** The server's time, from the Date header of its answer. */
    public void getGoogleTime(final TimeCallback callback) {
        request(new TimeCallback() {
            @Override
            public void onResult(boolean isSuccess, long currentTimeMillis) {
                // A missing Date header gives 0, which counts as failure here.
                callback.onResult(isSuccess && currentTimeMillis > 0, currentTimeMillis);
            }
        });
    }

    /** A HEAD request; success = the server answered, time = its Date header (0 without one). */
    private void request(final TimeCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long time = -1;
                try {
                    // baseUrl is read here, when the thread runs, not when the request was made.
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    // Sends the request. Any HTTP status, error codes included, counts as an
                    // answer.
                    connection.getResponseCode();
                    // 0 when the answer has no Date header.
                    time = connection.getDate();
                    connection.disconnect();
                } catch (Exception e) {
                    // no answer: time stays -1
                }
                callback.onResult(time >= 0, time);
            }
        }, "RestModule");
        // A daemon thread doesn't keep the process alive while it waits on the network.
        thread.setDaemon(true);
        thread.start();
    }
}
