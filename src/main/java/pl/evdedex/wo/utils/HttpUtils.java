package pl.evdedex.wo.utils;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.net.HttpUrlConnectionFactory;

@Singleton
public class HttpUtils {

    @Inject
    HttpUrlConnectionFactory _httpFactory;

    @Inject
    public HttpUtils() {
    }

    /**
     * Only 2xx counts as success. 1xx and 3xx are neither success nor error.
     */
    public static boolean isHttpSuccessful(int code) {
        return code >= 200 && code < 300;
    }

    /**
     * Both 4xx and 5xx count as errors.
     */
    public static boolean isHttpError(int code) {
        return code >= 400 && code < 600;
    }

    /**
     * Only 206 shows that the server honoured the Range header.
     */
    public static boolean canSupportRange(int code) {
        return code == HttpURLConnection.HTTP_PARTIAL;
    }

    /**
     * <p/>
     * Create URL connection configured to use HTTP; a Range header is always sent
     *
     * @param urlString   URL to connect to
     * @param urlGet      Parameters to append to URL
     * @param rangeOffset Starting offset for file download.
     * @return Connection configured to use HTTP
     */
    public HttpURLConnection createConnection(String urlString, List<NameValuePair> urlGet, long rangeOffset) {
        // forceRange sends "bytes=0-" even when rangeOffset is 0.
        return createConnection(urlString, urlGet, null, null, null, "GET", rangeOffset, true);
    }


    /**
     * Create URL connection configured to use HTTP
     *
     * @param urlString URL to connect to
     * @param urlPost   Post parameters
     * @return Connection configured to use HTTP
     */
    public HttpURLConnection createConnection(String urlString, List<NameValuePair> urlPost) {

        // Because the type is "GET", non-empty urlPost values end up in the query string, not the
        // body.
        return createConnection(urlString, null, urlPost, "GET");
    }

    /**
     * Create URL connection configured to use HTTP
     *
     * @param urlString Base URL string
     * @param urlGet    GET parameters
     * @param urlPost   POST parameters
     * @param headers   Additional request headers
     * @param type      GET or POST
     * @return Connection configured for use
     */
    public HttpURLConnection createConnection(String urlString, List<NameValuePair> urlGet,
                                              List<NameValuePair> urlPost, List<Header> headers, String type) {
        // Offset 0 means no Range header is sent.
        return createConnection(urlString, urlGet, urlPost, headers, type, 0L);
    }

    /**
     * Create URL connection configured to use HTTP
     *
     * @param urlString Base URL string
     * @param urlGet    GET parameters
     * @param urlPost   POST parameters
     * @param type      GET or POST
     * @return Connection configured for use
     */
    public HttpURLConnection createConnection(String urlString, List<NameValuePair> urlGet,
                                              List<NameValuePair> urlPost, String type) {

        return createConnection(urlString, urlGet, urlPost, type, 0);

    }

    /**
     * <p/>
     * Create URL connection configured to use HTTP
     *
     * @param urlString   Base URL string
     * @param urlGet      GET parameters
     * @param urlPost     POST parameters
     * @param type        GET or POST
     * @param rangeOffset Starting offset for file download.
     * @return Connection configured for use
     */
    public HttpURLConnection createConnection(String urlString, List<NameValuePair> urlGet,
                                              List<NameValuePair> urlPost, List<Header> headers, String type, long rangeOffset) {

        HttpURLConnection urlConnection;
        // For POST, or when there are no POST values, they are encoded into the body. A null
        // urlPost encodes to "", so no body is written.
        if ((type.equals("POST") || (urlPost == null) || urlPost.isEmpty())) {
            String params = encodeUrlParameters(urlPost);
            urlConnection = createConnection(urlString, urlGet, params, headers, type, rangeOffset);

        } else {
            // For any other method, POST values come first in the query string, followed by
            // urlGet.
            List<NameValuePair> allValues = new ArrayList<NameValuePair>();
            allValues.addAll(urlPost);
            if (urlGet != null) {
                allValues.addAll(urlGet);
            }
            String params = "";
            // An empty body spec means no output stream is opened.
            urlConnection = createConnection(urlString, allValues, params, headers, type, rangeOffset);
        }

        return urlConnection;
    }

    /**
     * <p/>
     * Create URL connection configured to use HTTP
     *
     * @param urlString   Base URL string
     * @param urlGet      GET parameters
     * @param urlPost     POST parameters
     * @param type        GET or POST
     * @param rangeOffset Starting offset for file download.
     * @return Connection configured for use
     */
    public HttpURLConnection createConnection(String urlString, List<NameValuePair> urlGet,
                                              List<NameValuePair> urlPost, String type, long rangeOffset) {

        return createConnection(urlString, urlGet, urlPost, null, type, rangeOffset);
    }

    /**
     * <p/>
     * Create URL connection configured to use HTTP
     *
     * @param urlString    Base URL string
     * @param urlGet       GET parameters
     * @param contentSpec  POST parameters
     * @param type         GET or POST
     * @param rangeOffset  Starting offset for file download.
     * @return Connection configured for use
     */
    public HttpURLConnection createConnection(String urlString, List<NameValuePair> urlGet, String contentSpec,
                                              List<Header> headers, String type, long rangeOffset) {
        // The body defaults to form encoding.
        return createConnection(urlString, urlGet, contentSpec, headers, "application/x-www-form-urlencoded", type, rangeOffset);
    }

    /**
     * <p/>
     * Create URL connection configured to use HTTP
     *
     * @param urlString       Base URL string
     * @param urlGet          GET parameters
     * @param contentSpec     POST parameters
     * @param contentType     Content type. If null or empty "application/x-www-form-urlencoded" will be used instead
     * @param type            GET or POST
     * @param rangeOffset     Starting offset for file download.
     * @return Connection configured for use
     */
    public HttpURLConnection createConnection(String urlString, List<NameValuePair> urlGet, String contentSpec, List<Header> headers,
                                              String contentType, String type, long rangeOffset) {
        return createConnection(urlString, urlGet, contentSpec, headers, contentType, type, rangeOffset, false);
    }

    private HttpURLConnection createConnection(String urlString, List<NameValuePair> urlGet, String contentSpec,
                                               List<Header> headers, String contentType, String type, long rangeOffset,
                                               boolean forceRange) {
        DpsLog.v(DpsLogCategory.NETWORK, "URL connect: %s", urlString);
        OutputStream connectStream = null;
        String encodedParams = encodeUrlParameters(urlGet);
        String urlOut = urlString;
        // "?" is added only when there is at least one parameter.
        if (encodedParams != null && !encodedParams.isEmpty()) {
            urlOut += "?" + encodedParams;
        }

        HttpURLConnection connection = _httpFactory.createConnection(urlOut);
        // A null connection from the factory is returned unchanged.
        if (connection != null) {
            //Set up connection
            try {
                // 10 s to connect, 60 s between reads.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod(type);

                if ((rangeOffset > 0) || forceRange) {
                    // Open-ended range from the offset to the end. For example, offset 1024 gives
                    // "bytes=1024-".
                    connection.addRequestProperty("Range", "bytes=" + rangeOffset + "-");
                }

                if (headers != null) {
                    for (Header h : headers) {
                        // addRequestProperty appends, so a repeated header name carries several
                        // values.
                        connection.addRequestProperty(h.getName(), h.getValue());
                    }
                }

                //Open output connection if required
                if (!Strings.isNullOrEmpty(contentSpec)) {
                    if (Strings.isNullOrEmpty(contentType)) {
                        contentType = "application/x-www-form-urlencoded";
                    }

                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    // Both the length and the body use getBytes() with the default charset, so the
                    // two always agree.
                    connection.setRequestProperty("Content-Length", Integer.toString(contentSpec.getBytes().length));
                    // Opening the output stream starts the request, so all headers must be set
                    // before this line.
                    connectStream = connection.getOutputStream();
                    connectStream.write(contentSpec.getBytes());
                    connectStream.flush();
                }


            } catch (IOException e) {
                // The error is only logged, and the connection is still returned to the caller.
                DpsLog.e(DpsLogCategory.DISTRIBUTION, e);
                if (connectStream != null) {
                    try {
                        connectStream.close();
                    } catch (IOException e1) {
                        DpsLog.e(DpsLogCategory.DISTRIBUTION, e);
                    }
                }
            }
        }
        return connection;
    }

    public String encodeUrlParameters(List<NameValuePair> params) {
        // null becomes "" so callers can test emptiness without a null check. Values are encoded
        // as UTF-8.
        return params != null ? URLEncodedUtils.format(params, "utf-8") : "";
    }
}
