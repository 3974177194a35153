/*
 * Starts a new HttpServer on each call and returns its URL; nothing here stops a server once
 * started.
 */
package com.video.dloader.forweb;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** A page server on 127.0.0.1 for tests; it answers GET and HEAD on one path. */
public class TestServer {
    public static String serve(String path, String contentType, byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which the returned URL carries.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Contexts match by path prefix, so "/missing.mp4" does not reach a "/clip.mp4" context
        // and gets the server's 404.
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                // A length of -1 sends no body, so Content-Length is set by hand to report the
                // body's size.
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
