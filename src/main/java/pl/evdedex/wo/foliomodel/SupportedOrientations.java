package pl.evdedex.wo.foliomodel;

/**
 * The orientations an article or folio can be shown in; the ordinal is a bit mask.
 */
public enum SupportedOrientations {
    NONE,
    PORTRAIT,
    LANDSCAPE,
    BOTH;

    public static SupportedOrientations lowestCommonSupportedOrientation(SupportedOrientations first, SupportedOrientations second) {
        if (first == null) return second;
        if (second == null) return first;
        return values()[first.ordinal() & second.ordinal()];
    }
}
