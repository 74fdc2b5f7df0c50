/*
 * Keeps the direct-entitlement sign-in state: signIn gets a token from DirectEntitlementService,
 * stores it with the user name in memory and in shared preferences, and dispatches the token and
 * authentication signals; logout clears both places and dispatches again. getEntitlements sends
 * the current token to the /entitlements endpoint and hands the XML body to EntitlementXmlParser.
 * The constructor restores the saved token, so a user stays authenticated across restarts until
 * logout.
 */
package pl.evdedex.wo.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.entitlement.exceptions.EntitlementException;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.HttpUtils;
import pl.evdedex.wo.utils.UriUtils;

/**
 * Signs the user in with the direct entitlement server and asks it what the user is entitled to.
 * The token and user name are kept in its shared preferences until a logout, as the entitlements
 * they brought are kept with the folios.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {
	private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
	private final SignalFactory.SignalImpl<String> _tokenChangedSignal;
	private final DirectEntitlementService _directEntitlementService;
	private final EntitlementXmlParser _xmlParser;
	private final HttpUtils _httpUtils;
	private final SettingsService _settingsService;
	private final SharedPreferences _preferences;
	/**
	 * Volatile so a value stored by one thread is seen by others; a null token means signed out.
	 */
	private volatile String _token = null;
	private volatile String _userName = null;

	@Inject
	public EntitlementService(SignalFactory signalFactory, DirectEntitlementService directEntitlementService,
							  EntitlementXmlParser xmlParser, HttpUtils httpUtils, SettingsService settingsService, Context context) {
		_authenticationChangedSignal = signalFactory.createSignal();
		_tokenChangedSignal = signalFactory.createSignal();
		_directEntitlementService = directEntitlementService;
		_xmlParser = xmlParser;
		_httpUtils = httpUtils;
		_settingsService = settingsService;
		_preferences = context.getSharedPreferences("EntitlementService", Context.MODE_PRIVATE);
		// Missing keys give null, so a fresh install starts signed out.
		_token = _preferences.getString("token", null);
		_userName = _preferences.getString("userName", null);
	}

	@Override
	public boolean isAuthenticated() {
		return _token != null;
	}

	@Override
	public Signal<Boolean> getAuthenticationChangedSignal() {
		return _authenticationChangedSignal;
	}

	@Override
	public boolean signIn(String userName, String password) throws Exception {
		DirectEntitlementResponse response = _directEntitlementService.getToken(userName, password);
		// A null or empty token is a refusal: logged with the response's code and error, with no
		// state changed.
		if (Strings.isNullOrEmpty(response.token)) {
			DpsLog.w(DpsLogCategory.ENTITLEMENT, "No token: response code %d, error %s", response.httpResponseCode, response.errorCode);
			return false;
		}
		_userName = userName;
		_token = response.token;
		// apply writes to disk in the background; the fields are already set, so readers do not
		// wait for it.
		_preferences.edit().putString("token", _token).putString("userName", userName).apply();
		// Token listeners run before authentication listeners, and both find the new token already
		// in place.
		_tokenChangedSignal.dispatch(_token);
		_authenticationChangedSignal.dispatch(true);
		return true;
	}

	@Override
	public void logout() {
		if (_token != null) {
			_token = null;
			_userName = null;
			// clear removes every key in this preferences file, token and user name alike.
			_preferences.edit().clear().apply();
			// null tells token listeners there is no token any more.
			_tokenChangedSignal.dispatch(null);
			_authenticationChangedSignal.dispatch(false);
		}
	}

	public String getToken() {
		return _token;
	}

	public String getUserName() {
		return _userName;
	}

	public Signal<String> getTokenChangedSignal() {
		return _tokenChangedSignal;
	}

	/**
	 * Asks the entitlement server what the signed-in user is entitled to; without a token, the
	 * answer is none. This goes to the server: not on the UI thread.
	 */
	public List<Entitlement> getEntitlements() throws EntitlementException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Read once into a local so a logout on another thread between the check and its use
		// cannot put a null into the request.
		String token = _token;
		if (token != null) {
			params.add(new BasicNameValuePair("authToken", token));
		}
		HttpURLConnection connection = _httpUtils.createConnection(
				UriUtils.combinePathParts(_settingsService.getString("Endpoints/DirectEntitlement"), "/entitlements"), params);
		if (connection == null) {
			throw new EntitlementException("No connection to the entitlement server");
		}
		try {
			int code = connection.getResponseCode();
			if (!HttpUtils.isHttpSuccessful(code)) {
				// Not caught by the catch below, which takes only IOException and parser errors,
				// so it leaves unchanged.
				throw new EntitlementException("The entitlement server answered " + code);
			}
			InputStream stream = connection.getInputStream();
			try {
				return _xmlParser.parseEntitlements(stream);
			} finally {
				stream.close();
			}
		} catch (IOException | EntitlementParserException e) {
			// Read and parse failures are wrapped, so callers handle a single exception type.
			throw new EntitlementException(e);
		} finally {
			connection.disconnect();
		}
	}
}
