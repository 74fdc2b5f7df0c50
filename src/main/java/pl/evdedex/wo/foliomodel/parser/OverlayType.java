/*
 * Kinds of overlay; the enum lists WEBVIEW alone.
 */
package pl.evdedex.wo.foliomodel.parser;

public enum OverlayType {
    WEBVIEW
}
