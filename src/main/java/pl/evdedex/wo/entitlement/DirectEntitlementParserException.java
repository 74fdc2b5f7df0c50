/*
 * Checked exception that wraps the I/O, XML or number error that stopped sign-in parsing.
 */
package pl.evdedex.wo.entitlement;

public class DirectEntitlementParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public DirectEntitlementParserException(Throwable t) {
		super(t);
	}

}
