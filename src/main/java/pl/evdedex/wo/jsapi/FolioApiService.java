/*
 * Base for JavaScript bridge services that push folio state to the page. Subclasses call init
 * before watching folios, then addFolioSignals and removeFolioSignals for each folio. Every change
 * of a watched folio builds a JSON snapshot with getFolioJson and hands it to the subclass's
 * sendFolioUpdate. When a change makes a download the folio's operation, each progress report of
 * that download also resends the folio.
 */
package pl.evdedex.wo.jsapi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.library.operation.BaseFolioDownload;
import pl.evdedex.wo.library.operation.DownloadProgress;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.PropertyChange;
import pl.evdedex.wo.signal.Signal;

/**
 * A service that tells JavaScript about folios: their JSON, and a new one whenever a folio it
 * watches changes.
 */
public abstract class FolioApiService extends JsApiService {

	/**
	 * One handler serves every watched folio. It is created by init, which must run before
	 * addFolioSignals.
	 */
	private Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = null;

	protected void init() {
		_folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
			@Override
			public void onDispatch(List<PropertyChange<Folio>> changes) {
				// Only the first change in the list is inspected; its source is taken as the folio
				// for the whole batch.
				Folio folio = changes.get(0).getSource();
				Operation<?> operation = folio.getCurrentStateChangingOperation();
				// Progress is hooked only when the first changed property is
				// currentStateChangingOperation and the new operation is a download.
				if (operation instanceof BaseFolioDownload && changes.get(0).getPropertyName().equals("currentStateChangingOperation")) {
					sendProgressOf((BaseFolioDownload<?>) operation, folio);
				}
				sendFolio(folio);
			}
		};
	}

	private <P extends DownloadProgress> void sendProgressOf(BaseFolioDownload<P> download, final Folio folio) {
		download.getProgressSignal().add(new Signal.Handler<P>() {
			@Override
			public void onDispatch(P progress) {
				sendFolio(folio);
			}
		});
	}

	private void sendFolio(Folio folio) {
		try {
			// A JSON failure is logged and that update dropped; the signal dispatch that called
			// this goes on.
			sendFolioUpdate(getFolioJson(folio), folio);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	protected JSONObject getFolioJson(Folio folio) throws JSONException {
		if (folio == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		json.put("id", folio.getId());
		json.put("productId", folio.getProductId());
		json.put("title", folio.getMagazineTitle());
		json.put("folioNumber", folio.getFolioNumber());
		// The date goes out as epoch milliseconds. When it is unset, the key is left out, because
		// org.json drops a key that is put with null.
		json.put("publicationDate", folio.getDate() == null ? null : folio.getDate().getTime());
		json.put("price", folio.getPrice());
		json.put("entitlementType", folio.getEntitlementType());
		json.put("isFree", folio.isFree());
		json.put("isViewable", folio.isViewable());
		json.put("isStage", folio.isStage());
		json.put("isDownloading", folio.isDownloading());
		json.put("isInstalled", folio.isInstalled());
		Operation<?> operation = folio.getCurrentStateChangingOperation();
		// Byte counts appear only while a download with progress is current. For example, 3 MB of
		// 12 MB gives downloadedBytes 3145728 and totalBytes 12582912.
		if (operation instanceof BaseFolioDownload && operation.getProgress() != null) {
			DownloadProgress progress = (DownloadProgress) operation.getProgress();
			json.put("downloadedBytes", progress.getBytesDownloaded());
			json.put("totalBytes", progress.getTotalBytes());
		}
		return json;
	}

	protected void addFolioSignals(Folio folio) {
		if (folio != null) {
			folio.getChangedSignal().add(_folioChangedHandler);
		}
	}

	protected void removeFolioSignals(Folio folio) {
		if (folio != null) {
			folio.getChangedSignal().remove(_folioChangedHandler);
		}
	}

	protected abstract void sendFolioUpdate(JSONObject json, Folio folio) throws JSONException;
}
