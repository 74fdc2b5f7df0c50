package pl.evdedex.wo.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.common.base.Strings;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.foliomodel.parser.OverlayType;
import pl.evdedex.wo.folioview.controller.NavigationController;
import pl.evdedex.wo.utils.ExternalIntentHandler;
import pl.evdedex.wo.utils.UriUtils;
import pl.evdedex.wo.utils.concurrent.ThreadUtils;

/**
 * Interface used by javascript to communicate with the java code.
 */
public class DpsWebViewJavascriptInterface {
    private JavascriptEventHandler _handler;

    @Inject
    ExternalIntentHandler _externalIntentHandler;

    @Inject
    NavigationController _navigationController;

    @Inject
    ThreadUtils _threadUtils;

    private String _webOverlayId;

    public DpsWebViewJavascriptInterface(JavascriptEventHandler handler, String webOverlayId) {
        //injects other fields
        MainApplication.getApplication().getApplicationGraph().inject(this);
        if (handler == null) {
            throw new IllegalArgumentException("Handler cannot be null.");
        }
        this._handler = handler;
        _webOverlayId = webOverlayId;
    }

    @JavascriptInterface
    public void openInNewWindow(String url) {
        if (!Strings.isNullOrEmpty(url)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", url);
            final Uri uri = Uri.parse(url);

            if ("navto".equalsIgnoreCase(uri.getScheme())) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _navigationController.handleNavToUri(uri);
                    }
                });
            } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _navigationController.handleGoToUri(uri);
                    }
                });
            } else if (UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri)) {
                _navigationController.handleUri(uri, true);
            } else {
                final boolean spawned = _externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW);
                if (!spawned) {
                    DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", url);
                }
            }
        }
    }

    @JavascriptInterface
    public void jsEvent(String eventType, int x, int y, int scrollX, int scrollY, boolean consumed) {
        DpsLog.d(DpsLogCategory.JS_BRIDGE, "received event! Type: [%s], Position: [%d, %d], consumed: %s", eventType, x, y, consumed);
        _handler.onJSEvent(eventType, x, y, scrollX, scrollY, consumed);
    }

    /**
     * Asks the handler whether the content can be scrolled at the given position.
     *
     * @param x The X position of the point being scrolled.
     * @param y The Y position of the point being scrolled.
     * @param dx The amount of x scroll.
     * @param dy The amount of y scroll.
     * @return the handler's answer
     */
    @JavascriptInterface
    public boolean api15CanScroll(int x, int y, int dx, int dy) {
        return _handler.canScroll(x, y, dx, dy);
    }
}
