package pl.evdedex.wo.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;

@Singleton
public class DialogApi extends JsApiService
{
    @Inject
    DialogApi()
    {
    }

    @Override public String getName() { return "dialogService"; }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject message = null;
        try
        {
            message = new JSONObject();
            message.put("path", getName());
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            message = null;
        }
        return (message);
    }
}
