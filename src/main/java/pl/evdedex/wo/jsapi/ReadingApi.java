/*
 * Exposes the folio currently open in the folio view to JavaScript as "readingService", sending
 * its JSON under currentFolio at start and whenever the view model reports a new current folio. It
 * moves per-folio signals from the old folio to the new one, so folio changes go to
 * "readingService.currentFolio".
 */
package pl.evdedex.wo.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.folioview.model.FolioViewModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.signal.ChangeSignalMessage;
import pl.evdedex.wo.signal.Signal;

@Singleton
public class ReadingApi extends FolioApiService {

	private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

	private FolioViewModel _folioViewModel;

	@Inject
	public ReadingApi(FolioViewModel folioViewModel) {
		super();
		_folioViewModel = folioViewModel;
	}

	@Override
	public String getName() {
		return "readingService";
	}

	@Override
	protected JSONObject getInitJson() {

		JSONObject json = null;
		try {
			json = getFolioUpdateJson(getCurrentFolio());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}

		return json;
	}

	@Override
	public JSONObject onActivate() {

		// init() creates _currentFolioChanged, which must exist before it is added to the signal
		// below.
		init();

		Folio initialFolio = getCurrentFolio();
		addFolioSignals(initialFolio);

		_folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);

		return super.onActivate();
	}

	@Override
	protected void sendFolioUpdate(JSONObject json, Folio folio) throws JSONException {
		JSONObject wrap = new JSONObject();
		wrap.put("update", json);
		// The path is always "readingService.currentFolio", whatever folio is passed.
		sendUpdate(wrap, "currentFolio");
	}

	@Override
	protected void init() {
		super.init();
		_currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>() {
			@Override
			public void onDispatch(ChangeSignalMessage<Folio> data) {
				onCurrentFolioChanged(data.getOldValue(), data.getNewValue());
			}
		};
	}

	/** Getters & setters **/

	private Folio getCurrentFolio() {
		return  _folioViewModel.getCurrentFolio();
	}

	/** Events */
	private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio) {
		removeFolioSignals(oldFolio);
		// A null new folio only drops the old folio's signals; no update is sent, so JavaScript
		// keeps the last current folio it was given.
		if(newFolio != null) {
			addFolioSignals(newFolio);
			try {
				sendUpdate(getFolioUpdateJson(newFolio));
			} catch (JSONException e) {
				DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			}
		}
	}

	private JSONObject getFolioUpdateJson(Folio currentFolio) throws JSONException {
		JSONObject json = new JSONObject();
		// sendUpdate later overwrites this "path" with the same "readingService", so the field
		// matters mainly for the init message.
		json.put("path", getName());

		JSONObject update = new JSONObject();
		JSONObject folio = getFolioJson(currentFolio);
		update.put("currentFolio", folio);
		json.put("update", update);

		return json;
	}
}
