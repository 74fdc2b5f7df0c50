package pl.evdedex.wo.webview;

/**
 * Receives what the page's scripts report through {@link DpsWebViewJavascriptInterface}.
 */
public interface JavascriptEventHandler {

    void onJSEvent(String eventType, int x, int y, int scrollX, int scrollY, boolean consumed);

    boolean canScroll(int x, int y, int dx, int dy);
}
