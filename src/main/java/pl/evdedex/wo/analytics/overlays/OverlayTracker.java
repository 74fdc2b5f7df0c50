package pl.evdedex.wo.analytics.overlays;

public class OverlayTracker {

    public OverlayTracker() {
    }

    public void trackStart(boolean isAutoStart) {
    }
}
