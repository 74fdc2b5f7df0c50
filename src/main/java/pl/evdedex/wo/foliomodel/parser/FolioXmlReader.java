/*
 * Parses the two Folio.xml forms: the folio file gives the article ids in order, and an article
 * file gives its orientations, HTML file and web and audio overlays. Both start through open,
 * which checks the root element name; attributes that must exist go through required, relative
 * sources are resolved against the article folder, and every parse, IO or format failure comes out
 * as FolioReaderException.
 */
package pl.evdedex.wo.foliomodel.parser;

import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.wo.foliomodel.AudioOverlay;
import pl.evdedex.wo.foliomodel.SupportedOrientations;
import pl.evdedex.wo.foliomodel.WebviewOverlay;
import pl.evdedex.wo.model.vo.ArticleDescriptor;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.utils.BaseXmlParser;

/**
 * Reads a folio's Folio.xml ({@code <folio id><article id/>...</folio>}) and an article's Folio.xml
 * ({@code <article orientations><html src/><webview id src x y width height/><audio src x y width height/>...</article>}).
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    @Inject
    public FolioXmlReader() {
    }

    public FolioDescriptor readFolioXml(InputStream stream) throws FolioReaderException {
        FolioDescriptor descriptor = new FolioDescriptor();
        try {
            XmlPullParser parser = open(stream, "folio");
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("article".equals(parser.getName())) {
                    ArticleDescriptor article = new ArticleDescriptor();
                    // A missing or empty id aborts the whole folio, not just this article.
                    article.id = required(parser, "id");
                    descriptor.articleDescriptors.add(article);
                }
                // Every child is skipped, so elements with other names are passed over.
                skipTag(parser);
            }
        } catch (XmlPullParserException | IOException e) {
            throw new FolioReaderException(e);
        }
        return descriptor;
    }

    public ArticleDescriptor readArticleFolioXml(InputStream stream, File articleRoot, boolean isRightBinding) throws FolioReaderException {
        ArticleDescriptor descriptor = new ArticleDescriptor();
        try {
            XmlPullParser parser = open(stream, "article");
            String orientations = parser.getAttributeValue(null, "orientations");
            if (orientations != null) {
                // Upper-cased with a fixed locale, so "both" maps to BOTH; a name the enum lacks
                // throws IllegalArgumentException, caught below. Without the attribute the
                // descriptor keeps its default.
                descriptor.orientations = SupportedOrientations.valueOf(orientations.toUpperCase(Locale.ENGLISH));
            }
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("html".equals(name)) {
                    // If html appears twice, the later one wins.
                    descriptor.htmlFile = new File(articleRoot, required(parser, "src"));
                } else if ("webview".equals(name)) {
                    WebviewOverlay overlay = new WebviewOverlay();
                    overlay.id = required(parser, "id");
                    overlay.uri = resolve(articleRoot, required(parser, "src"));
                    overlay.bounds = readBounds(parser);
                    descriptor.webviewOverlays.add(overlay);
                } else if ("audio".equals(name)) {
                    AudioOverlay overlay = new AudioOverlay();
                    overlay.uri = resolve(articleRoot, required(parser, "src"));
                    overlay.bounds = readBounds(parser);
                    descriptor.audioOverlays.add(overlay);
                }
                skipTag(parser);
            }
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            throw new FolioReaderException(e);
        }
        // An article must name its HTML; one without is rejected after parsing.
        if (descriptor.htmlFile == null) {
            throw new FolioReaderException("Article has no html");
        }
        return descriptor;
    }

    private XmlPullParser open(InputStream stream, String root) throws XmlPullParserException, IOException, FolioReaderException {
        XmlPullParser parser = createParser(stream);
        // Reads the name at the parser's first position, so the root must be the expected element.
        if (!root.equals(parser.getName())) {
            throw new FolioReaderException("Expected <" + root + "> but found <" + parser.getName() + ">");
        }
        return parser;
    }

    private static String required(XmlPullParser parser, String attribute) throws FolioReaderException {
        String value = parser.getAttributeValue(null, attribute);
        // An empty value counts as absent, so src="" never resolves to the article folder itself.
        if (value == null || value.isEmpty()) {
            throw new FolioReaderException("<" + parser.getName() + "> lacks " + attribute);
        }
        return value;
    }

    private static Uri resolve(File articleRoot, String src) {
        Uri uri = Uri.parse(src);
        // A source with a scheme, such as an http address, is used unchanged; "media/page.html"
        // becomes a file URI under articleRoot.
        return uri.getScheme() != null ? uri : Uri.fromFile(new File(articleRoot, src));
    }

    private static Rect readBounds(XmlPullParser parser) throws FolioReaderException {
        int x = Integer.parseInt(required(parser, "x"));
        int y = Integer.parseInt(required(parser, "y"));
        // Width and height are added to the corner: x=10, y=20, width=100, height=50 gives left
        // 10, top 20, right 110, bottom 70.
        return new Rect(x, y, x + Integer.parseInt(required(parser, "width")), y + Integer.parseInt(required(parser, "height")));
    }
}
