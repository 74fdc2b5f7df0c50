package pl.evdedex.wo.analytics;

/**
 * The entitlement category of a purchase as analytics reports it.
 */
public enum PurchaseType {
    SINGLE,
    SUBSCRIPTION,
    UNKNOWN;

    /**
     * @return the type named by value, ignoring case; UNKNOWN for null or any other name
     */
    public static PurchaseType fromString(String value) {
        for (PurchaseType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
