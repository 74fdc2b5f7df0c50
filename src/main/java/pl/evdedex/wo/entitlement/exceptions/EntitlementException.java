package pl.evdedex.wo.entitlement.exceptions;

/**
 * The entitlement server could not be asked, or its answer could not be read.
 */
public class EntitlementException extends Exception {
    private static final long serialVersionUID = 1L;

    public EntitlementException(String message) {
        super(message);
    }

    public EntitlementException(Throwable cause) {
        super(cause);
    }
}
