package pl.evdedex.wo.entitlement;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.utils.BaseXmlParser;

@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

	@Inject
	public EntitlementXmlParser() {
	}
}
