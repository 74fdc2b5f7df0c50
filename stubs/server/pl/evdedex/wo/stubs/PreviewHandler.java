package pl.evdedex.wo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the distribution server's cover previews: GET /distribution/previews/&lt;folio id&gt;
 * ?orientation=portrait|landscape&amp;width=W answers the folio's PNG from previews/ in the data
 * folder (&lt;folio id&gt;-&lt;orientation&gt;.png, plain one-colour placeholders), scaled to W pixels wide.
 */
class PreviewHandler implements HttpHandler {
    private final File _dir;

    PreviewHandler(File dataDir) {
        _dir = new File(dataDir, "previews");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String folioId = exchange.getRequestURI().getPath().replaceFirst("^/distribution/previews/", "");
        String orientation = null;
        int width = 0;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals("orientation") && parts.length == 2) {
                orientation = parts[1];
            } else if (parts[0].equals("width") && parts.length == 2 && parts[1].matches("[0-9]{1,4}")) {
                width = Integer.parseInt(parts[1]);
            }
        }
        if (!exchange.getRequestMethod().equals("GET") || folioId.contains("/") || width == 0
                || !("portrait".equals(orientation) || "landscape".equals(orientation))) {
            StandInServer.send(exchange, 400, "text/plain", "Bad preview request".getBytes("UTF-8"));
            return;
        }
        File file = new File(_dir, folioId + "-" + orientation + ".png");
        if (!file.isFile()) {
            StandInServer.sendFile(exchange, file, "image/png");
            return;
        }
        BufferedImage image = ImageIO.read(file);
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        StandInServer.send(exchange, 200, "image/png", out.toByteArray());
    }
}
