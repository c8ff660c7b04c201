/*
 * Serves fixed byte arrays by request path over HTTP on the loopback interface, and appends every
 * requested path to the caller's list so a test can check what was fetched. photo() supplies the
 * bytes of the bundled photo.png and can copy them into a file.
 */
package com.ralratec.jiying;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** A loopback HTTP server for tests: serves the given bytes by path and records each path asked for. */
public final class TestServer {

    public static HttpServer start(final Map<String, byte[]> files, final List<String> requests) throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The path is recorded before the lookup, so requests that get a 404 are listed
                // too; the list is appended from the server's handler threads.
                requests.add(exchange.getRequestURI().getPath());
                byte[] body = files.get(exchange.getRequestURI().getPath());
                // Length -1 sends a 404 with no body, while a hit sends 200 with the exact byte
                // count.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static byte[] photo() throws Exception {
        // Reads photo.png from the root of the test classpath; if the resource is missing,
        // getResource returns null and this call fails.
        return Files.readAllBytes(Paths.get(TestServer.class.getResource("/photo.png").toURI()));
    }

    /** Writes the test photo to the file. */
    public static File photo(File file) throws Exception {
        Files.write(file.toPath(), photo());
        return file;
    }
}
