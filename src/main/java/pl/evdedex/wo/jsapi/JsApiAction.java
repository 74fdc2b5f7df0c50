package pl.evdedex.wo.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action sent from JavaScript over the bridge.
 */
public class JsApiAction {

	public String action;
	public JSONObject data;

	private String _destination;

	public JsApiAction(JSONObject json) throws JSONException {
		action = json.getString("action");
		data = json.optJSONObject("data");
		if (data == null) {
			// The services' own reads then fail with a JSONException, which they handle.
			data = new JSONObject();
		}
		_destination = json.optString("path", null);
	}

	/** The path of the service the action is for */
	public String getDestination() {
		return _destination;
	}
}
