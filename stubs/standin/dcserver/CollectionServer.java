/*
 * Keeps the last request body and user-id header for each path on a loopback server with an
 * ephemeral port, and answers 200 to POST and 405 to any other method.
 */
package standin.dcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the data-collection server DCHelper uploads to: an HTTP server on 127.0.0.1 that
 * answers every POST with 200 and keeps each body under its path ("/MCT/MCTAccount") with the
 * request's user-id header.
 */
public class CollectionServer implements HttpHandler {

    private final HttpServer server;
    private final Map<String, String> received = new LinkedHashMap<String, String>();
    private final Map<String, String> users = new LinkedHashMap<String, String>();

    public CollectionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized Map<String, String> received() {
        return new LinkedHashMap<String, String>(received);
    }

    public synchronized String user(String path) {
        return users.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            received.put(path, body.toString("UTF-8"));
            users.put(path, exchange.getRequestHeaders().getFirst("user-id"));
        }
        exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
        exchange.close();
    }
}
