/*
 * Turns the entitlement XML into Entitlement objects, one per entitlement child of the root,
 * copying its four attributes as strings; absent attributes stay null, and every read or syntax
 * failure becomes EntitlementParserException.
 */
package pl.evdedex.wo.entitlement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.wo.utils.BaseXmlParser;

/**
 * Reads the entitlement server's answer: &lt;entitlements&gt; with one &lt;entitlement productId type
 * subscriberId subscriberType/&gt; a product.
 */
@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

	@Inject
	public EntitlementXmlParser() {
	}

	public List<Entitlement> parseEntitlements(InputStream is) throws EntitlementParserException {
		List<Entitlement> entitlements = new ArrayList<Entitlement>();
		try {
			XmlPullParser parser = createParser(is);
			// Fails when the parser is not on an entitlements start tag, which the catch turns
			// into EntitlementParserException.
			parser.require(XmlPullParser.START_TAG, null, "entitlements");
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("entitlement")) {
					Entitlement entitlement = new Entitlement();
					entitlement.productId = parser.getAttributeValue(null, "productId");
					entitlement.type = parser.getAttributeValue(null, "type");
					entitlement.subscriberId = parser.getAttributeValue(null, "subscriberId");
					entitlement.subscriberType = parser.getAttributeValue(null, "subscriberType");
					entitlements.add(entitlement);
				}
				// Skips every child, entitlement or not, so other elements are passed over.
				skipTag(parser);
			}
		} catch (XmlPullParserException | IOException e) {
			throw new EntitlementParserException(e);
		}
		// An empty root gives an empty list.
		return entitlements;
	}
}
