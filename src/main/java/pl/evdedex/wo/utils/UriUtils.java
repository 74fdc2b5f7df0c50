package pl.evdedex.wo.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public final class UriUtils {

    private UriUtils() {
    }

    public static boolean isHttpUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isFileUri(Uri uri) {
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * @return the MIME type that the extension of the uri's path names, or null
     */
    public static String getMimeType(Uri uri) {
        String path = uri == null ? null : uri.getPath();
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * A uri resolves when it has a scheme; an http uri only while the device is online.
     */
    public static boolean isResolvableUri(Uri uri, NetworkUtils networkUtils) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        return !isHttpUri(uri) || networkUtils.isOnline();
    }

    /**
     * Joins two parts of a path or URL with exactly one slash between them.
     */
    public static String combinePathParts(String first, String second) {
        String head = first.endsWith("/") ? first.substring(0, first.length() - 1) : first;
        String tail = second.startsWith("/") ? second.substring(1) : second;
        return head + "/" + tail;
    }
}
