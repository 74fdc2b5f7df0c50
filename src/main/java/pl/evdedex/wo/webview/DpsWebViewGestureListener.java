/*
 * Handles touch gestures for a web view. It decides whether downs and taps are consumed from the
 * view's visibility and interaction setting, loads content when a hidden view is tapped, and
 * reports web overlay starts and URL clicks to analytics. The tracker service is injected from the
 * application graph in the constructor.
 */
package pl.evdedex.wo.webview;

import android.view.MotionEvent;
import android.view.View;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.analytics.TrackerService;
import pl.evdedex.wo.analytics.UrlDestination;
import pl.evdedex.wo.content.overlays.web.WebOverlayView;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.foliomodel.WebviewOverlay;
import pl.evdedex.wo.foliomodel.parser.OverlayType;
import pl.evdedex.wo.folioview.gesture.OnGestureListener;
import pl.evdedex.wo.utils.UriUtils;

public class DpsWebViewGestureListener extends OnGestureListener.SimpleOnGestureListener {

    private final DpsAbstractWebView _dpsWebView;

    @Inject TrackerService _trackerService;

    DpsWebViewGestureListener(DpsAbstractWebView dpsWebView) {
        _dpsWebView = dpsWebView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Tracking starts on every down for web overlays, before the consume decision and even
        // when the view is hidden.
        if (_dpsWebView instanceof WebOverlayView) {
            ((WebOverlayView)_dpsWebView).getTracker().trackStart(false);
        }

        // Consume event if this view is not visible
        boolean consumed;
        if (_dpsWebView.getVisibility() != View.VISIBLE) {
            consumed = true;
        } else {
            consumed = _dpsWebView.isUserInteractionEnabled();
        }
        return consumed;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Ignore if this view is already visible
        boolean consumed;
        // A tap on a hidden view is consumed whether or not loadContent succeeds. The click is
        // tracked only when content loaded and the overlay's URI is http.
        if (_dpsWebView.getVisibility() != View.VISIBLE) {
            if (_dpsWebView.loadContent()) {
                if (_dpsWebView instanceof WebOverlayView) {
                    final WebviewOverlay folioOverlay = ((WebOverlayView) _dpsWebView).getFolioOverlay();
                    if (UriUtils.isHttpUri(folioOverlay.uri)) {
                        _trackerService.trackURLClicks(folioOverlay.uri.toString(), UrlDestination.IN_WEB_VIEWER, folioOverlay.id, OverlayType.WEBVIEW);
                    }
                }
            }
            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public OnGestureListener.Vector2D allowScroll(OnGestureListener.Vector2D delta) {
        // The delta is logged and returned unchanged, so scrolling is never limited here.
        DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView allowScroll [%d, %d]", delta.x, delta.y);
        return delta;
    }
}
