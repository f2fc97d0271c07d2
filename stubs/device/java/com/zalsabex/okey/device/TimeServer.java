// Stands in for the web server that RestModule asks for the connection check and the time (test
// classpath only): a small HTTP server on 127.0.0.1 that answers every request with a Date header,
// the machine's clock moved by offsetMillis. The start and the tests point RestModule.baseUrl at it.
// It writes its answers itself: com.sun.net.httpserver puts its own Date over the one given.
package com.zalsabex.okey.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class TimeServer {
    public static volatile long offsetMillis;
    private static ServerSocket server;

    private TimeServer() { }

    /** Starts it once; returns its address. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(TimeServer::serve, "TimeServer");
            thread.setDaemon(true);
            thread.start();
        }
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    private static void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.now().plusMillis(offsetMillis).atZone(ZoneOffset.UTC));
                socket.getOutputStream().write(("HTTP/1.1 204 No Content\r\nDate: " + date + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                // a broken request: the next one is served
            }
        }
    }
}
