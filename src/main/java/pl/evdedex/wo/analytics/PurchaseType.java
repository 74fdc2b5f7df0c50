package pl.evdedex.wo.analytics;

public enum PurchaseType {
    UNKNOWN;

    public static PurchaseType fromString(String value) {
        return UNKNOWN;
    }
}
