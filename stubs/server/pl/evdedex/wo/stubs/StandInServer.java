package pl.evdedex.wo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the publisher's servers (distribution and entitlement), which can't be had here.
 * A small HTTP server on this machine that answers from the data files of a folder (stubs/data
 * as shipped). Start it before the app, and point the app's Endpoints settings at baseUrl().
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 8094;

    private final HttpServer _server;
    private final File _dataDir;

    public StandInServer(File dataDir, int port) throws IOException {
        _dataDir = dataDir;
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/distribution/folios", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, new File(_dataDir, "folios.xml"), "application/xml");
            }
        });
        _server.createContext("/entitlement", new AccountStandIn(_dataDir));
        _server.createContext("/distribution/signIn", new AccountStandIn(_dataDir));
        _server.createContext("/library", new LibraryPageHandler(dataDir));
        _server.createContext(FolioArchiveHandler.PATH, new FolioArchiveHandler(_dataDir));
        _server.createContext("/distribution/previews/", new PreviewHandler(dataDir));
        _server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + _server.getAddress().getPort();
    }

    public void stop() {
        _server.stop(0);
    }

    static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", ("No " + file.getName()).getBytes("UTF-8"));
        } else {
            send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
        }
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
