package pl.evdedex.wo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the publisher's web server hosting its HTML library page: GET /library/NAME answers
 * the page NAME of the data folder's library folder (index.html for /library/).
 */
public class LibraryPageHandler implements HttpHandler {
    private final File _folder;

    public LibraryPageHandler(File dataDir) {
        _folder = new File(dataDir, "library");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/library".length()).replaceFirst("^/", "");
        if (!exchange.getRequestMethod().equals("GET") || name.contains("..")) {
            StandInServer.send(exchange, 400, "text/plain", "Bad request".getBytes("UTF-8"));
            return;
        }
        StandInServer.sendFile(exchange, new File(_folder, name.isEmpty() ? "index.html" : name), "text/html; charset=utf-8");
    }
}
