/*
 * Exposes application configuration to page JavaScript as configurationService and answers
 * canOpenURL queries. getInitJson sends the application id, the marketing version and the viewer
 * version under the service name as path. call replies to canOpenURL through sendUpdate with the
 * caller's callbackId and whether ExternalIntentHandler can handle the parsed URI. Other methods
 * are logged and get no reply.
 */
package pl.evdedex.wo.jsapi;

import android.net.Uri;

import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.utils.DeviceUtils;
import pl.evdedex.wo.utils.ExternalIntentHandler;

public class ConfigurationApi extends JsApiService
{
    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    @Inject
    public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler)
    {
        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    @Override public String getName() { return "configurationService"; }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject message = null;
        try
        {
            message = new JSONObject();
            JSONObject update = new JSONObject();
            message.put("path", getName());
            update.put("applicationID", _deviceUtils.getApplicationId());
            update.put("applicationVersion", _deviceUtils.getMarketingVersion());
            // The viewer version is sent as the string form of MainApplication.VIEWER_VERSION.
            update.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
            message.put("update", update);
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // Any failure discards the partly built message, so callers get null rather than an
            // incomplete one.
            message = null;
        }

        return (message);
    }

    @Override
    protected void call(JsApiAction action)
    {
        try
        {
            String method = action.data.getString("method");
            if (method.equals("canOpenURL"))
            {
                // getString throws when url or callbackId is missing, and the catch below logs it.
                // Empty values pass getString but are rejected by the following check, so no reply
                // is sent.
                String urlString = action.data.getString("url");
                String callbackId = action.data.getString("callbackId");
                if (!Strings.isNullOrEmpty(urlString) && !Strings.isNullOrEmpty(callbackId))
                {
                    JSONObject message = new JSONObject();
                    JSONObject update = new JSONObject();
                    update.put("callbackId", callbackId);
                    update.put("urlCanBeOpened", canUrlBeOpened(urlString));
                    // The reply carries no path, only update with callbackId and urlCanBeOpened,
                    // so the JavaScript side matches it by callbackId.
                    message.put("update", update);
                    sendUpdate(message);
                }
            }
            else
            {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Any exception from parsing the URI or from the handler lookup leaves the result false, so a
     * failing URL reports that it cannot be opened.
     */
    private boolean canUrlBeOpened(String url)
    {
        boolean canBeOpened = false;
        try
        {
            Uri uri = Uri.parse(url);
            canBeOpened = _externalIntentHandler.canHandleUri(uri);
        } catch (Exception e) {} // Just use the default false value

        return canBeOpened;
    }
}
