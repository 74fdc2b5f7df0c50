/*
 * Wraps a folio web overlay in a web view that stays invisible and ignores interaction until
 * loadContent first runs; that call marks it started and loads the overlay's URI, and the tracker
 * is keyed by the same overlay id.
 */
package pl.evdedex.wo.content.overlays.web;

import android.annotation.SuppressLint;
import android.content.Context;

import pl.evdedex.wo.analytics.overlays.OverlayTracker;
import pl.evdedex.wo.foliomodel.WebviewOverlay;
import pl.evdedex.wo.webview.DpsAbstractWebView;

/**
 * A web overlay: hidden until a tap on its area starts it.
 */
@SuppressLint("ViewConstructor")
public class WebOverlayView extends DpsAbstractWebView {
    private final WebviewOverlay _overlay;
    private final OverlayTracker _tracker;
    /**
     * Set once and never reset, so a second loadContent returns false without loading again.
     */
    private boolean _started = false;

    public WebOverlayView(Context context, WebviewOverlay overlay) {
        super(context, overlay.id);
        _overlay = overlay;
        _tracker = new OverlayTracker(overlay.id);
        setVisibility(INVISIBLE);
    }

    public WebviewOverlay getFolioOverlay() {
        return _overlay;
    }

    public OverlayTracker getTracker() {
        return _tracker;
    }

    @Override
    public boolean isUserInteractionEnabled() {
        return _started;
    }

    @Override
    public boolean loadContent() {
        if (_started) {
            return false;
        }
        _started = true;
        loadUrl(_overlay.uri.toString());
        return true;
    }
}
