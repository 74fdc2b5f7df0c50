/*
 * Asks the direct entitlement server for a token using a user's email and password. getToken reads
 * the protocol version and endpoint from SettingsService and takes device data from DeviceUtils.
 * For version 2 it also builds the request body with DirectEntitlementParser. It opens the request
 * through HttpUtils and, on a success status, hands the body to parseSignInResponse. Failures that
 * do not throw yield a response holding defaults or only the HTTP status.
 */
package pl.evdedex.wo.entitlement;

import com.google.common.base.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.DeviceUtils;
import pl.evdedex.wo.utils.HttpUtils;
import pl.evdedex.wo.utils.UriUtils;

/**
 * This service retrieves an entitlement token from the direct entitlement server using user credentials.
 */
@Singleton
public class DirectEntitlementService {

	private HttpUtils _httpUtils;
	private SettingsService _settingsService;
	private DeviceUtils _deviceUtils;
	private DirectEntitlementParser _xmlParser;



	@Inject
	public	DirectEntitlementService(SignalFactory signalFactory,
			HttpUtils httpUtils,
			SettingsService settingsService,
			DeviceUtils deviceUtils,
			DirectEntitlementParser xmlParser) {
		_httpUtils = httpUtils;
		_settingsService = settingsService;
		_deviceUtils = deviceUtils;
		_xmlParser = xmlParser;
	}

	/**
	 * Queries the direct entitlement server for an entitlement token based on the supplied credentials (username and password).
	 * 
	 * This operation should not be done on the UI thread!
	 */
	public DirectEntitlementResponse getToken(final String userName, final String password) throws Exception{

		HttpURLConnection connection = null;
		DirectEntitlementResponse response = new DirectEntitlementResponse();
		
		// With an empty user name or password no request is made, and the default response
		// (httpResponseCode -1) is returned.
		if (!Strings.isNullOrEmpty(userName) && !Strings.isNullOrEmpty(password)) {

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			String payload = null;
			String httpVerb = "GET";
			int directEntitlementVersion = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");
			// Version 1 sends the credentials as request parameters with GET, and version 2 POSTs
			// them as an escaped XML body. Any other version sends no credentials at all but still
			// calls the server.
			if (directEntitlementVersion == 1) {
				params.add(new BasicNameValuePair("emailAddress", userName));
				params.add(new BasicNameValuePair("password", password));
			}
			else if (directEntitlementVersion == 2) {
				httpVerb = "POST";
				payload = _xmlParser.createCredentialsPayload(userName, password);
			}
			// Device identifiers are added for every version, after any credentials.
			params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
			params.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
			params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));
			
			try {
				String urlPath = _settingsService.getString("Endpoints/DirectEntitlement");
				if (!Strings.isNullOrEmpty(urlPath)) {

					final List<Header> headers = new ArrayList<Header>();
					headers.add(new BasicHeader("Accept", "application/xml"));
					connection = _httpUtils.createConnection(UriUtils.combinePathParts(urlPath, "/SignInWithCredentials"), params, payload, headers, "application/xml", httpVerb, 0L);

					if (connection != null) {
						connection.connect();
						
						int resCode = connection.getResponseCode();
						// Only a success status has its body parsed. Otherwise the status code is
						// kept, so callers can tell an HTTP failure from a missing token.
						if (HttpUtils.isHttpSuccessful(resCode)) {
							response = _xmlParser.parseSignInResponse(connection.getInputStream());
						}
						else {
							response.httpResponseCode = resCode;
							DpsLog.e(DpsLogCategory.ENTITLEMENT, "Unsuccessful response code [%d] received from direct entitlement server.", resCode);
						}

					} else {
						DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", urlPath);
					}
				}
				else {
					DpsLog.e(DpsLogCategory.ENTITLEMENT, "direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
				}
				
			} finally {
				// Disconnects even when connecting, reading or parsing throws; those exceptions
				// still reach the caller.
				if (connection != null) {
					connection.disconnect();
				}
			}

		}
		else {
			DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
		}

		// Keeps the result non-null whatever parseSignInResponse returns, so callers need no null
		// check.
		if (response == null) {
			response = new DirectEntitlementResponse();
		}
		
		return response;
	}
}
