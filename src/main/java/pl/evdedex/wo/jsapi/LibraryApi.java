/*
 * Exposes the library's folios to JavaScript as "libraryService". The init message lists every
 * folio under folioMap, and signal handlers on the model's folio map then send add and remove
 * updates, while per-folio changes go to folioMap['<id>']. As a @Singleton, one instance and its
 * subscriptions are shared by every mediator that registers it.
 */
package pl.evdedex.wo.jsapi;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.collection.SignalingMap;

@Singleton
public class LibraryApi extends FolioApiService {

	private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
	private Signal.Handler<List<Folio>> _folioAddedHandler = null;
	private LibraryModel _libraryModel = null;

	@Inject
	LibraryApi(LibraryModel libraryModel) {
		super();
		_libraryModel = libraryModel;
	}

	@Override
	public String getName() {
		return "libraryService";
	}

	@Override
	public JSONObject onActivate() {

		// init() must run first because it creates the two handlers registered just below; before
		// it they are null.
		init();

		SignalingMap<String, Folio> folioMap = _libraryModel.getFolios();
		if (folioMap != null) {
			folioMap.getAddSignal().add(_folioAddedHandler);
			folioMap.getRemoveSignal().add(_folioRemovedHandler);

			for (Folio folio : folioMap.values()) {
				addFolioSignals(folio);
			}
		}

		// When reached from JsApiService.activate, this runs only on the first activation, so the
		// handlers are subscribed once.
		return super.onActivate();
	}

	@Override
	protected JSONObject getInitJson() {

		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("path", getName());
			JSONObject update = new JSONObject();
			JSONArray folios = new JSONArray();

			SignalingMap<String, Folio> libraryFolios = _libraryModel.getFolios();
			// With no folio map the message is still built with an empty list:
			// {"path":"libraryService","update":{"folioMap":[]}}.
			Map<String, Folio> folioMap = libraryFolios != null ? libraryFolios.clone() : null;
			if(folioMap != null) {
				for(Folio folio : folioMap.values()) {
					folios.put(getFolioJson(folio));
				}
			}

			update.put("folioMap", folios);
			json.put("update", update);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			json = null;
		}

		return json;
	}

	/** Initialize the folio list api */
	@Override
	protected void init() {
		super.init();

		_folioAddedHandler = new Signal.Handler<List<Folio>>() {
			@Override
			public void onDispatch(List<Folio> data) {
				onFolioAdded(data);
			}
		};

		_folioRemovedHandler = new Signal.Handler<List<Folio>>() {
			@Override
			public void onDispatch(List<Folio> data) {
				onFolioRemoved(data);
			}
		};
	}

	@Override
	protected void sendFolioUpdate(JSONObject json, Folio folio) throws JSONException {
		JSONObject folioUpdate = new JSONObject();
		folioUpdate.put("update", json);
		// sendUpdate prefixes the service name, so folio id "abc" goes out under path
		// "libraryService.folioMap['abc']" as {"update":json}.
		sendUpdate(folioUpdate, "folioMap['" + folio.getId() + "']");
	}

	private void sendFolioMapUpdate(JSONObject json) throws JSONException {
		sendUpdate(json, "folioMap");
	}

	/** Events */
	private void onFolioAdded(List<Folio> folios) {
		try {
			JSONObject json = new JSONObject();
			JSONArray folioJsonArray = new JSONArray();
			// Each added folio also gets its per-folio signals; on a JSONException nothing is
			// sent, though folios earlier in the list already have their signals.
			for(Folio folio : folios) {
				addFolioSignals(folio);
				JSONObject folioJson = getFolioJson(folio);
				folioJsonArray.put(folioJson);
			}
			json.put("add", folioJsonArray);
			sendFolioMapUpdate(json);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}

	}

	private void onFolioRemoved(List<Folio> folios) {
		try {
			JSONObject json = new JSONObject();
			JSONArray folioJsonArray = new JSONArray();
			for(Folio folio : folios) {
				removeFolioSignals(folio);
				// Only ids are sent for removed folios, as {"remove":[ids]} under
				// "libraryService.folioMap".
				folioJsonArray.put(folio.getId());
			}
			json.put("remove", folioJsonArray);
			sendFolioMapUpdate(json);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
}
