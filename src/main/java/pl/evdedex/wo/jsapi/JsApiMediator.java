/*
 * Relays JSON messages between a WebView's JavaScript bridge and the named JsApiService objects in
 * _services. JavaScript calls out(), whose events record where the bridge lives, activate every
 * service once the API reports ready, and route actions to services by destination name. Services
 * answer through sendJsonUpdate, and every outgoing message becomes a javascript: URL loaded on
 * the UI thread.
 */
package pl.evdedex.wo.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.utils.Version;
import pl.evdedex.wo.utils.concurrent.ThreadUtils;

public class JsApiMediator {

	public static int MESSAGE_CHUNK_SIZE = 1024 * 1024;

	@Inject
	ThreadUtils _threadUtils;

	/**
	 * Insertion-ordered, so services are activated and listed in the init message in the order a
	 * subclass puts them.
	 */
	protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
	private String _bridgeLocation = null;
	private Version _apiVersion = null;
	private String _apiId = null;
	private Boolean _canSendPartialInput = null;

	private WebView _webView = null;

	public JsApiMediator(WebView view) {
		_webView = view;
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	/** ------ io -------- **/

	/** Called by the javascript interface to send data back from js */
	@JavascriptInterface
	public void out(String jsonString) {

		try {
			JSONTokener tokener = new JSONTokener(jsonString);
			Object jsonObj = tokener.nextValue();

			// An array is processed element by element, and a JSONException on one element stops
			// the rest, though earlier elements are already handled. A value that is neither an
			// array nor an object is ignored.
			if(jsonObj instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray)jsonObj;
				for(int i = 0, n = jsonArray.length(); i < n; i++) {
					processJson(jsonArray.getJSONObject(i));
				}
			} else if(jsonObj instanceof JSONObject) {
				processJson((JSONObject)jsonObj);
			}

		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", jsonString);
		}
	}

	/** Method used by services to send an update to the bridge */
	public void sendJsonUpdate(JSONObject jsonObj, String serviceName) {
		try {
			// Adds "path" to the caller's own object; for example, path "libraryService.folioMap"
			// is sent as [{...,"path":"libraryService.folioMap"}] with method '_update'.
			jsonObj.put("path", serviceName);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonObj);
			sendToBridge(jsonArray, "_update");
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	/** Receive events from the JavaScript code */
	private void processJson(JSONObject json) throws JSONException {

		JSONObject eventDetails = json.getJSONObject("event");
		String eventName = eventDetails.getString("type");

		if(eventName.equals("BridgeInitialized")) {

			_bridgeLocation = eventDetails.getString("bridgeLocation");

		} else if(eventName.equals(getJsApiReadyEventType())) {

			_apiVersion = Version.fromString(eventDetails.getString("version"));
			_apiId = eventDetails.getString("id");
			DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);

			initializeServices();

		} else if(eventName.equals(getJsApiActionsEventType())) {

			JSONArray actions = eventDetails.getJSONArray("actions");
			for(int i = 0, n = actions.length(); i < n; i++) {
				JsApiAction action = new JsApiAction(actions.getJSONObject(i));
				// Actions whose destination matches no registered service name are dropped.
				if(_services.containsKey(action.getDestination())) {
					_services.get(action.getDestination()).processAction(action);
				}
			}
		}
	}

	protected String getJsApiReadyEventType() {
		return "";
	}

	protected String getJsApiActionsEventType() {
		return "";
	}

	/** ------ other -------- **/

	/** Called when the web view goes, so that the services let go of this mediator */
	public void release() {
		// This only removes this mediator from each service's mediator set; the services stay
		// active for other mediators.
		for (JsApiService service : _services.values()) {
			service.deactivate(this);
		}
	}

	/** Called when the js Api is ready */
	private void initializeServices() {

		JSONArray initJson = new JSONArray();
		// Entries whose activate returns null are skipped; if none are left, "[]" is still sent.
		for (JsApiService service : _services.values()) {
			JSONObject json = service.activate(this);
			if(json != null) {
				initJson.put(json);
			}
		}

		sendToBridge(initJson, "_initialize"); // initialisation is a special case
	}

	/** Packs the data and sends it over to bridge */
	private void sendToBridge(JSONArray actions, String method) {

		final String messageString = actions.toString();

		if(canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE) {
			// chunked sending is not implemented
		}

		// Posted to the UI thread because WebView methods must be called there, while out()
		// arrives on the WebView's JavaScript-interface background thread.
		_threadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation, messageString, method));
			}
		});
	}

	private boolean canSendPartialInput() {
		if(_canSendPartialInput == null) {
			// True only when the reported API version compares above 1.0; it is computed once, so
			// a later ready event with another version leaves it unchanged.
			_canSendPartialInput = _apiVersion.compareTo(new Version(1,0)) > 0;
		}
		return _canSendPartialInput;
	}

	/** Getters & Setters */
	public String getId() {
		return _apiId;
	}
}
