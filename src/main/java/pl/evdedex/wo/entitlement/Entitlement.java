/*
 * Value object for one entitlement with four optional string fields. Equality and hashing use all
 * four fields, with two nulls counting as equal, so it can serve as a set or map key.
 */
package pl.evdedex.wo.entitlement;

import com.google.common.base.Objects;

public class Entitlement {
	public String productId = null;
	public String type = null;		
	public String subscriberId = null;
	public String subscriberType = null;

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("productId", productId)
				.add("type", type)
				.add("subscriberId", subscriberId)
				.add("subscriberType", subscriberType)
				.toString();
	}

	@Override
	public int hashCode() {
		// hashing function for this object
		return Objects.hashCode(productId, type, subscriberId, subscriberType);
	}

	@Override
	public boolean equals(Object ob) {
		// comparison function for this object
		boolean rv = false;
		// Objects that are not Entitlements, and null, fail the instanceof test and compare
		// unequal.
		if (ob instanceof Entitlement) {
			Entitlement e = (Entitlement)ob;
			rv = (Objects.equal(productId, e.productId) &&
					Objects.equal(type, e.type) &&
					Objects.equal(subscriberId, e.subscriberId) &&
					Objects.equal(subscriberType, e.subscriberType));
		}
		return rv;
	}

}
