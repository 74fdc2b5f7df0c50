/*
 * Checked exception that wraps the cause of an entitlement parsing failure.
 */
package pl.evdedex.wo.entitlement;

public class EntitlementParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public EntitlementParserException(Throwable t) {
		super(t);
	}
}
