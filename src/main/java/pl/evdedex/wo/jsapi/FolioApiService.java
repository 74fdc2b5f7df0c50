package pl.evdedex.wo.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.model.Folio;

public abstract class FolioApiService extends JsApiService {

	protected void init() {
	}

	protected JSONObject getFolioJson(Folio folio) throws JSONException {
		return null;
	}

	protected void addFolioSignals(Folio folio) {
	}

	protected void removeFolioSignals(Folio folio) {
	}

	protected abstract void sendFolioUpdate(JSONObject json, Folio folio) throws JSONException;
}
