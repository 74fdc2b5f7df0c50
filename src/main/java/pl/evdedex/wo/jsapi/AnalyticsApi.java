/*
 * Handles analytics calls from page JavaScript under the name analyticsService and forwards them
 * to TrackerService. call reads method, event and event.variables from the action data.
 * trackPurchaseStart and trackPurchaseComplete map to trackFolioPurchaseExtra, and
 * trackCustomEvent maps to trackCustom once getCustomEventType has resolved the event name. Other
 * methods and malformed JSON are only logged, and nothing is tracked for them. The only state is
 * the TrackerService, which the constructor sets once.
 */
package pl.evdedex.wo.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.analytics.PurchaseType;
import pl.evdedex.wo.analytics.TrackEventType;
import pl.evdedex.wo.analytics.TrackerService;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;

@Singleton
public class AnalyticsApi extends JsApiService
{
    /**
     * Package-private and set only by the injected constructor. Every branch of call uses it.
     */
    TrackerService _trackerService;

    @Inject
    AnalyticsApi(TrackerService trackerService)
    {
        _trackerService = trackerService;
    }

    /**
     * Fixed service name that this class reports to JsApiService.
     */
    @Override public String getName() { return "analyticsService"; }

    @Override
    protected void call(JsApiAction action)
    {
        try
        {
            // getString and getJSONObject throw JSONException when a key is missing or has the
            // wrong type. An action lacking method, event or event.variables therefore jumps
            // straight to the catch, even for methods that would not use variables.
            String method = action.data.getString("method");
            JSONObject event = action.data.getJSONObject("event");
            JSONObject variables = event.getJSONObject("variables");
            // getString either returns a non-null value or throws, so method can be compared
            // directly. The comparison is case-sensitive.
            if (method.equals("trackPurchaseStart"))
            {
                // optString returns an empty string for a missing key, so absent variables reach
                // the tracker as empty strings, not null. The fourth and sixth arguments are fixed
                // to empty strings and the seventh and eighth to null. The sixth slot is the one
                // the complete branch fills with purchasePrice.
                _trackerService.trackFolioPurchaseExtra(
                        TrackEventType.FOLIO_PURCHASE_START,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"),
                        "",
                        variables.optString("folioManifestId"),
                        "",
                        null,
                        null,
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10")
                );
            }
            else if (method.equals("trackPurchaseComplete"))
            {
                // Same argument order as the start branch except for the event type and the sixth
                // argument, which here carries variables.purchasePrice.
                _trackerService.trackFolioPurchaseExtra(
                        TrackEventType.FOLIO_PURCHASE_COMPLETE,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"),
                        "",
                        variables.optString("folioManifestId"),
                        variables.optString("purchasePrice"),
                        null,
                        null,
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10")
                );
            }
            else if (method.equals("trackCustomEvent"))
            {
                // The custom event name is read from event.analyticsEvent, not from variables. A
                // missing key gives an empty string, which getCustomEventType maps to null.
                String customEventString = event.optString("analyticsEvent");
                TrackEventType customEvent = getCustomEventType(customEventString);
                // An unrecognised event name is dropped silently, with no log entry, unlike an
                // unknown method.
                if (customEvent != null)
                {
                    // trackCustom takes no PurchaseType and has no fixed empty or null slots.
                    // purchasePrice is passed in third position, directly after productId and
                    // folioManifestId.
                    _trackerService.trackCustom(
                        customEvent,
                        variables.optString("productId"),
                        variables.optString("folioManifestId"),
                        variables.optString("purchasePrice"),
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10")
                    );
                }
            }
            else
            {
                // Reached for any method other than the three handled above. Nothing is tracked.
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException e)
        {
            // Reached when method, event or variables is missing or has the wrong type. The whole
            // action is then ignored.
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Maps exactly customEvent1 through customEvent10 to CUSTOM_EVENT1 through CUSTOM_EVENT10
     * using case-sensitive equals. For example, customEvent3 gives CUSTOM_EVENT3, while
     * CustomEvent3, customEvent11, an empty string or null all give null.
     */
    private TrackEventType getCustomEventType(String eventString)
    {
        TrackEventType customEvent = null;
        if (eventString != null)
        {
            if (eventString.equals("customEvent1"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT1;
            }
            else if (eventString.equals("customEvent2"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT2;
            }
            else if (eventString.equals("customEvent3"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT3;
            }
            else if (eventString.equals("customEvent4"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT4;
            }
            else if (eventString.equals("customEvent5"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT5;
            }
            else if (eventString.equals("customEvent6"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT6;
            }
            else if (eventString.equals("customEvent7"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT7;
            }
            else if (eventString.equals("customEvent8"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT8;
            }
            else if (eventString.equals("customEvent9"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT9;
            }
            else if (eventString.equals("customEvent10"))
            {
                customEvent = TrackEventType.CUSTOM_EVENT10;
            }
        }

        return customEvent;
    }
}
