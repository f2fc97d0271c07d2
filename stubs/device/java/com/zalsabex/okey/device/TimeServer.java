// Stands in for the web server that RestModule asks for the connection check and the time (test
// classpath only): a small HTTP server on 127.0.0.1 that answers every request with a Date header,
// the machine's clock moved by offsetMillis. The start and the tests point RestModule.baseUrl at it.
package com.zalsabex.okey.device;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeServer {
    public static volatile long offsetMillis;
    private static HttpServer server;

    private TimeServer() { }

    /** Starts it once; returns its address. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("Date", format.format(new Date(System.currentTimeMillis() + offsetMillis)));
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
