/*
 * Lets a named service talk to JavaScript through registered mediators. Each mediator joins via
 * activate and gets back a JSON message holding the service path, and leaves via deactivate.
 * Incoming actions are routed by processAction to the add or call hooks, and sendUpdate pushes
 * JSON to every registered mediator under the service path.
 */
package pl.evdedex.wo.jsapi;

import com.google.common.base.Strings;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;

public abstract class JsApiService {

	protected boolean _active = false;
	/**
	 * Copy-on-write set lets sendUpdate iterate while mediators are added or removed; adding the
	 * same mediator twice keeps one entry.
	 */
	protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();

	public JSONObject onActivate() {
		return getInitJson();
	}

	public JSONObject activate(JsApiMediator mediator) {
		JSONObject result = null;
		_mediators.add(mediator);
		// Only the first activation runs onActivate, which subclasses may override; later ones
		// just get the init JSON.
		if(!_active) {
			_active = true;
			result = onActivate();
		} else {
			result = getInitJson();
		}
		return result;
	}

	/** The mediator's web view is gone: it gets no more updates */
	public void deactivate(JsApiMediator mediator) {
		_mediators.remove(mediator);
	}

	protected JSONObject getInitJson() {
		JSONObject message = null;
		try {
			message = new JSONObject();
			message.put("path", getName());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			// On a JSON error the caller gets null rather than a partial message.
			message = null;
		}
		return (message);
	}

	public abstract String getName();

	public void processAction(JsApiAction action) {

		if(action.action.equals("add")) {
			add(action);
		} else if(action.action.equals("call")) {
			call(action);
		} else {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
		}
	}

	/** Method responsible for adding listeners from the JS side */
	protected void add(JsApiAction action) {
		// to be overriden
	}

	/** Method responsible for calling methods from the JS side */
	protected void call(JsApiAction action) {
		// to be overriden
	}

	protected void sendUpdate(JSONObject json) {
		sendUpdate(json, null);
	}

	protected void sendUpdate(JSONObject json, String subPath) {

		// Updates sent before any activation are dropped.
		if(!_active) {
			return;
		}

		String path = getName();
		if(!Strings.isNullOrEmpty(subPath)) {
			// Example: name "library" with subPath "items" gives "library.items"; a null or empty
			// subPath keeps "library".
			path += "." + subPath;
		}

		for (JsApiMediator mediator : _mediators) {
			mediator.sendJsonUpdate(json, path);
		}
	}
}
