/*
 * Enumerates three targets a gesture can be attributed to, with no extra state.
 */
package pl.evdedex.wo.webview;

public enum GestureTarget {
    WEBVIEW,
    CENTRAL,
    UNKNOWN
}
