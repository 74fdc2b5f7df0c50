/*
 * Each request zips the named folder again in memory. A non-GET request gets 404, as does an id
 * that is empty, holds a slash, starts with a dot or names no folder.
 */
package pl.evdedex.wo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the distribution server's folio archives. GET /distribution/archives/&lt;folioId&gt;
 * answers a zip of the data folder's folios/&lt;folioId&gt;/ tree, made on each request (the same
 * bytes while the tree is unchanged), with Range: 206 and Content-Range for a range, 416 for one
 * past the end, the whole zip with 200 without a Range header.
 */
class FolioArchiveHandler implements HttpHandler {
    static final String PATH = "/distribution/archives/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File _foliosDir;

    FolioArchiveHandler(File dataDir) {
        _foliosDir = new File(dataDir, "folios");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(PATH.length());
        File folder = new File(_foliosDir, id);
        if (!exchange.getRequestMethod().equals("GET") || id.isEmpty() || id.contains("/") || id.startsWith(".") || !folder.isDirectory()) {
            StandInServer.send(exchange, 404, "text/plain", ("No archive of " + id).getBytes("UTF-8"));
            return;
        }
        byte[] zip = zip(folder);
        String range = exchange.getRequestHeaders().getFirst("Range");
        // A suffix range like bytes=-500, or several ranges, fails this match and gets the whole
        // zip with 200; HTTP lets servers ignore Range.
        Matcher matcher = RANGE.matcher(range == null ? "" : range);
        if (!matcher.matches()) {
            StandInServer.send(exchange, 200, "application/zip", zip);
            return;
        }
        long start = Long.parseLong(matcher.group(1));
        long end = matcher.group(2).isEmpty() ? zip.length - 1 : Math.min(Long.parseLong(matcher.group(2)), zip.length - 1);
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
            StandInServer.send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + zip.length);
        StandInServer.send(exchange, 206, "application/zip", Arrays.copyOfRange(zip, (int) start, (int) end + 1));
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                add(zip, file, name + "/");
            } else {
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(file.lastModified());
                zip.putNextEntry(entry);
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }
}
