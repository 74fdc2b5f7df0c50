/*
 * Talks to the distribution endpoint named in settings: it lists folios by parsing the /folios
 * XML, fetches preview image bytes, builds archive addresses and signs in by posting credentials
 * to /signIn. The ticket from sign-in is the whole authentication state; isAuthenticated only
 * checks it, and signIn and logout dispatch the authentication signal when it is set or cleared.
 * Each request opens its own connection and closes its stream and connection in finally blocks,
 * whatever the outcome.
 */
package pl.evdedex.wo.distribution;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.common.io.ByteStreams;
import com.google.common.io.CharStreams;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.BaseXmlParser;
import pl.evdedex.wo.utils.HttpUtils;
import pl.evdedex.wo.utils.UriUtils;

/**
 * The publisher's distribution server: the list of folios. In content-viewer mode it also signs
 * the user in.
 */
@Singleton
public class DistributionService implements AuthenticationProvider {
    private final HttpUtils _httpUtils;
    private final SettingsService _settingsService;
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
    /**
     * Null while signed out; volatile so a ticket stored by the thread that ran signIn is seen by
     * other threads.
     */
    private volatile String _ticket = null;

    @Inject
    public DistributionService(HttpUtils httpUtils, SettingsService settingsService, SignalFactory signalFactory) {
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _authenticationChangedSignal = signalFactory.createSignal();
    }

    /**
     * Asks the server for its folios. This goes to the server: not on the UI thread.
     *
     * @throws IOException when the server can't be reached or answers with an error
     */
    public List<FolioDescriptor> getFolioDescriptors() throws IOException, XmlPullParserException, ParseException {
        // A null connection becomes an IOException, so callers see one failure type.
        HttpURLConnection connection = _httpUtils.createConnection(getUrl("/folios"), null);
        if (connection == null) {
            throw new IOException("No connection to the distribution server");
        }
        try {
            int code = connection.getResponseCode();
            // Any status isHttpSuccessful rejects becomes an IOException carrying the code, before
            // the body is read.
            if (!HttpUtils.isHttpSuccessful(code)) {
                throw new IOException("The distribution server answered " + code);
            }
            InputStream stream = connection.getInputStream();
            try {
                // A root without folio children gives an empty list; XML and date errors propagate
                // to the caller.
                return new FolioListParser().parse(stream);
            } finally {
                stream.close();
            }
        } finally {
            // Runs after the stream's finally, so the stream is closed before the connection is
            // released, also when parsing throws.
            connection.disconnect();
        }
    }

    /**
     * The address of the folio's archive (a zip of its content) on the distribution server.
     */
    public String getFolioArchiveUrl(String folioId) {
        return getUrl("/archives/" + folioId);
    }

    /**
     * Asks the server for a folio's cover in one orientation, as image bytes the given number of
     * pixels wide. This goes to the server: not on the UI thread.
     *
     * @throws IOException when the server can't be reached or has no such preview
     */
    public byte[] getPreviewImage(String folioId, Orientation orientation, int width) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Lower-cased with Locale.US so the value does not change with the device language, as a
        // Turkish locale would turn "I" into a dotless i.
        params.add(new BasicNameValuePair("orientation", orientation.name().toLowerCase(Locale.US)));
        params.add(new BasicNameValuePair("width", Integer.toString(width)));
        // Same request pattern as the folio list, with orientation and width passed as parameters.
        HttpURLConnection connection = _httpUtils.createConnection(getUrl("/previews/" + folioId), params);
        if (connection == null) {
            throw new IOException("No connection to the distribution server");
        }
        try {
            int code = connection.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(code)) {
                throw new IOException("The distribution server answered " + code + " for the preview of " + folioId);
            }
            InputStream stream = connection.getInputStream();
            try {
                // Reads the whole body into memory, however large the image is.
                return ByteStreams.toByteArray(stream);
            } finally {
                stream.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private String getUrl(String path) {
        // Read on every call rather than cached, so a changed endpoint setting applies to the next
        // request.
        return UriUtils.combinePathParts(_settingsService.getString("Endpoints/Distribution"), path);
    }

    @Override
    public boolean isAuthenticated() {
        return _ticket != null;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    /**
     * Posts the credentials to the distribution server, which answers with a ticket for the
     * account or refuses them.
     */
    @Override
    public boolean signIn(String userName, String password) throws Exception {
        List<NameValuePair> params = Arrays.<NameValuePair>asList(
                new BasicNameValuePair("emailAddress", userName), new BasicNameValuePair("password", password));
        // Sent as a POST carrying the two credential pairs; a null connection still throws, unlike
        // a refused sign-in.
        HttpURLConnection connection = _httpUtils.createConnection(getUrl("/signIn"), null, params, null, "POST");
        if (connection == null) {
            throw new IOException("No connection to the distribution server");
        }
        try {
            int code = connection.getResponseCode();
            // A rejected status is a refusal, not an error: logged and answered with false,
            // leaving any earlier ticket and the signal untouched.
            if (!HttpUtils.isHttpSuccessful(code)) {
                DpsLog.w(DpsLogCategory.AUTHENTICATION, "The distribution server refused the sign-in: %d", code);
                return false;
            }
            InputStream stream = connection.getInputStream();
            try {
                // The whole body, trimmed of surrounding whitespace, becomes the ticket; an empty
                // body still gives a non-null ticket and counts as signed in.
                _ticket = CharStreams.toString(new InputStreamReader(stream, StandardCharsets.UTF_8)).trim();
            } finally {
                stream.close();
            }
        } finally {
            connection.disconnect();
        }
        // Dispatched only after the ticket is stored and the connection closed, so listeners
        // calling isAuthenticated see true.
        _authenticationChangedSignal.dispatch(true);
        return true;
    }

    @Override
    public void logout() {
        // Guarded so listeners hear false only on a real change; a second logout does nothing.
        if (_ticket != null) {
            _ticket = null;
            _authenticationChangedSignal.dispatch(false);
        }
    }

    /**
     * Reads &lt;folios&gt; with one &lt;folio&gt; element a folio, its facts as attributes.
     */
    private static class FolioListParser extends BaseXmlParser {
        List<FolioDescriptor> parse(InputStream stream) throws XmlPullParserException, IOException, ParseException {
            // SimpleDateFormat is not thread-safe, so each parse makes its own; with UTC, a day
            // string parses to that day's midnight UTC whatever the device zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            List<FolioDescriptor> result = new ArrayList<FolioDescriptor>();
            XmlPullParser parser = createParser(stream);
            // Each pass reads the next start tag; the loop ends at the first end tag nextTag
            // returns, which after each child is skipped is the root's.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("folio")) {
                    FolioDescriptor descriptor = new FolioDescriptor();
                    descriptor.id = parser.getAttributeValue(null, "id");
                    descriptor.productId = parser.getAttributeValue(null, "productId");
                    descriptor.magazineTitle = parser.getAttributeValue(null, "title");
                    descriptor.folioNumber = parser.getAttributeValue(null, "number");
                    String date = parser.getAttributeValue(null, "date");
                    // A missing date stays null; a malformed one throws ParseException out of
                    // getFolioDescriptors.
                    descriptor.date = date == null ? null : dateFormat.parse(date);
                    descriptor.price = parser.getAttributeValue(null, "price");
                    // parseBoolean gives true only for "true" in any letter case, so a missing or
                    // other value means not free.
                    descriptor.isFree = Boolean.parseBoolean(parser.getAttributeValue(null, "free"));
                    descriptor.subpath = parser.getAttributeValue(null, "subpath");
                    result.add(descriptor);
                }
                // Called for every child, folio or not, so elements with other names are passed
                // over instead of ending the loop.
                skipTag(parser);
            }
            return result;
        }
    }
}
