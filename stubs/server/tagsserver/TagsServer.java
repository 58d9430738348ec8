// Stand-in for the tags server that the app asks for its category list
// (http://tags-server.example/InstaTags/test.json), which can't be had here. It serves a
// category-list JSON file, read anew on each request, at /InstaTags/test.json, and 404 for any
// other path. The app reaches it as an HTTP proxy: run the app with -Dhttp.proxyHost=127.0.0.1
// and -Dhttp.proxyPort=<port>.
//
// Start: java stubs/server/tagsserver/TagsServer.java <json file> <port>
package tagsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TagsServer {

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Tags server stand-in on 127.0.0.1:" + args[1] + " serving " + args[0]);
    }

    public static HttpServer start(final Path file, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // A proxied request carries the absolute URI; only its path counts.
            boolean found = exchange.getRequestURI().getPath().equals("/InstaTags/test.json");
            byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
