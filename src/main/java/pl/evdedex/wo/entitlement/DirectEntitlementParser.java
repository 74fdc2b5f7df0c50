/*
 * Builds the XML credentials body sent to the sign-in server and reads the sign-in reply into a
 * DirectEntitlementResponse. Parsing walks the document with a pull parser from BaseXmlParser. It
 * copies the result attributes and the authToken text and skips every other element. Any I/O, XML
 * or number error is wrapped in DirectEntitlementParserException, and the input stream is closed
 * whether parsing succeeds or fails.
 */
package pl.evdedex.wo.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.wo.utils.BaseXmlParser;

@Singleton
public class DirectEntitlementParser extends BaseXmlParser {

	@Inject
	DirectEntitlementParser() {
	}

	public String createCredentialsPayload(String email, String password) throws DirectEntitlementParserException {
		// Escaping keeps characters such as < and & in an email or password from breaking the XML;
		// a null value becomes an empty element.
		final Escaper escaper = XmlEscapers.xmlContentEscaper();
		return String.format("<credentials>" +
							"<emailAddress>%s</emailAddress>" +
							"<password>%s</password>" +
							"</credentials>",
				escaper.escape(email == null ? "" : email),
				escaper.escape(password == null ? "" : password)
		);
	}

	public DirectEntitlementResponse parseSignInResponse(InputStream is) throws DirectEntitlementParserException {

		DirectEntitlementResponse response = new DirectEntitlementResponse();

		if (is != null) {
			try {
				XmlPullParser parser = createParser(is);
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if (name.equals("result")) {
							// A missing or non-numeric httpResponseCode attribute makes parseInt
							// throw NumberFormatException, which is wrapped below; errorCode stays
							// null when the attribute is absent.
							response.httpResponseCode = Integer.parseInt(parser.getAttributeValue(null, "httpResponseCode"));
							response.errorCode = parser.getAttributeValue(null, "errorCode");
							skipTag(parser);
						}
						else if (name.equals("authToken")){
							response.token = readXmlTextNoFail(parser);
						}
						else {
							skipTag(parser);
						}
					}
				}
			}
			catch (IOException e) {
				throw new DirectEntitlementParserException(e);
			}
			catch (XmlPullParserException e) {
				throw new DirectEntitlementParserException(e);
			}
			catch (NumberFormatException e) {
				throw new DirectEntitlementParserException(e);
			}
			finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (Exception e) {
						// ignore
					}
				}
			}
		}
		return response;
	}

}
