package pl.evdedex.wo.foliomodel;

public enum SupportedOrientations {
    NONE;

    public static SupportedOrientations lowestCommonSupportedOrientation(SupportedOrientations first, SupportedOrientations second) {
        return null;
    }
}
