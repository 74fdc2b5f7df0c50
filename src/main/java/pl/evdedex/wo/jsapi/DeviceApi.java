/*
 * Reports device and network facts to page JavaScript as deviceService. getInitJson sends the
 * device id, Android release, device name, purchasing availability and current network state, with
 * the service name as path. onActivate subscribes to the NetworkUtils network-changed signal, so
 * each change pushes a fresh isOnline and networkType through sendUpdate.
 */
package pl.evdedex.wo.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.purchasing.PurchasingServiceFactory;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.utils.DeviceUtils;
import pl.evdedex.wo.utils.NetworkType;
import pl.evdedex.wo.utils.NetworkUtils;

@Singleton
public class DeviceApi extends JsApiService
{
    /**
     * Stays null until onActivate creates it.
     */
    private Signal.Handler<NetworkInfo> _networkChangeHandler = null;

    PurchasingServiceFactory _purchasingServiceFactory;
    DeviceUtils _deviceUtils;
    NetworkUtils _networkUtils;

    @Inject
    DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory)
    {
        _deviceUtils = deviceUtils;
        _networkUtils = networkUtils;
        _purchasingServiceFactory = purchasingServiceFactory;
    }

    @Override public String getName() { return "deviceService"; }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject message = null;
        try
        {
            message = new JSONObject();
            JSONObject update = new JSONObject();
            message.put("path", getName());
            update.put("deviceId", _deviceUtils.getDeviceId());
            update.put("os", "Android " + Build.VERSION.RELEASE);
            update.put("deviceName", _deviceUtils.getDeviceName());
            // Purchasing counts as enabled when the factory returns a non-null purchasing service.
            update.put("isPurchasingEnabled", _purchasingServiceFactory.getPurchasingService() != null);
            update.put("isOnline", _networkUtils.isOnline());
            update.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
            // omnitureVisitorId carries the same device id as deviceId.
            update.put("omnitureVisitorId", _deviceUtils.getDeviceId());
            message.put("update", update);
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // Returns null instead of a partially filled message when any put fails.
            message = null;
        }

        return (message);
    }

    @Override
    public JSONObject onActivate()
    {
        _networkChangeHandler = new Signal.Handler<NetworkInfo>()
        {
            @Override
            public void onDispatch(NetworkInfo networkInfo)
            {
                JSONObject message = new JSONObject();
                JSONObject update = new JSONObject();
				// The device counts as online only when NetworkInfo exists and is connected. A
				// null or disconnected NetworkInfo yields isOnline false and networkType UNKNOWN.
				boolean isOnline = (networkInfo != null && networkInfo.isConnected());
                try {
                    update.put("networkType", isOnline ? NetworkType.getNetworkType(networkInfo).toString() : NetworkType.UNKNOWN.toString());
                    update.put("isOnline", isOnline);
                    message.put("update", update);
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }

                // The change message has no path key, only update. sendUpdate runs even after a
                // JSONException, with whatever keys were already put.
                sendUpdate(message);
            }
        };

        _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

        // The handler is registered before the base activation result is returned.
        return super.onActivate();
    }
}
