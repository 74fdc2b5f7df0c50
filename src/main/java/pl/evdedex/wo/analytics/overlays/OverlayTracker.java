/*
 * The constructor stores the id and injects the tracker service. trackStart logs an overlayStart
 * custom event through trackCustom on its first call per instance only.
 */
package pl.evdedex.wo.analytics.overlays;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.analytics.TrackEventType;
import pl.evdedex.wo.analytics.TrackerService;

/**
 * Tracks the first start of one overlay.
 */
public class OverlayTracker {

    @Inject
    TrackerService _trackerService;

    private final String _overlayId;
    private boolean _started = false;

    public OverlayTracker(String overlayId) {
        _overlayId = overlayId;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    public void trackStart(boolean isAutoStart) {
        // The flag makes every later call a no-op, so each instance reports at most one start.
        if (!_started) {
            _started = true;
            // The three custom values become customVariable1 to customVariable3: "overlayStart",
            // the overlay id, and "auto" or "user".
            _trackerService.trackCustom(TrackEventType.CUSTOM_EVENT1, null, null, null, null, null, null,
                    "overlayStart", _overlayId, isAutoStart ? "auto" : "user", null, null, null, null, null, null, null);
        }
    }
}
