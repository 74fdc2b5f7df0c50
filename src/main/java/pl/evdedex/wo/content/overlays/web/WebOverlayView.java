package pl.evdedex.wo.content.overlays.web;

import android.content.Context;

import pl.evdedex.wo.analytics.overlays.OverlayTracker;
import pl.evdedex.wo.foliomodel.WebviewOverlay;
import pl.evdedex.wo.webview.DpsAbstractWebView;

public class WebOverlayView extends DpsAbstractWebView {

    public WebOverlayView(Context context) {
        super(context);
    }

    public WebviewOverlay getFolioOverlay() {
        return null;
    }

    public OverlayTracker getTracker() {
        return null;
    }
}
