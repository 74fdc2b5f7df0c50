/*
 * Each public method fixes its event's list of variable names and passes its arguments, in that
 * order, to track. track pairs the values with the names by position and logs one line holding the
 * event and its variables. Enum arguments are passed by name, and a null enum stays null. A null
 * or empty value drops its variable but not its position, so the ten custom arguments keep their
 * numbers whichever earlier values are missing.
 */
package pl.evdedex.wo.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.foliomodel.parser.OverlayType;

/**
 * Composes analytics hits, an event with its variables, and writes each hit to the log (category
 * ANALYTICS), which stands in for the analytics service. Empty variables are left out of a hit.
 */
@Singleton
public class TrackerService {
    /**
     * Ten names matching the arguments of trackFolioPurchaseExtra after eventType, purchaseType
     * first. The eleventh value is therefore customVariable1.
     */
    private static final String[] PURCHASE_VARIABLES = {"purchaseType", "productId", "folioTitle", "folioManifestId",
            "purchasePrice", "articleId", "articleTitle", "screenId", "stackId", "stackTitle"};
    /**
     * Six names matching trackCustom's arguments before the custom ones. The seventh value is
     * customVariable1.
     */
    private static final String[] CUSTOM_VARIABLES = {"productId", "folioManifestId", "purchasePrice", "screenId",
            "stackId", "stackTitle"};
    /**
     * The alias argument of trackURLClicks is logged under overlayId.
     */
    private static final String[] URL_VARIABLES = {"url", "destination", "overlayId", "overlayType"};

    @Inject
    public TrackerService() {
    }

    public void trackFolioPurchaseExtra(TrackEventType eventType,
                                        PurchaseType purchaseType,
                                        String productId,
                                        String folioTitle,
                                        String folioManifestId,
                                        String purchasePrice,
                                        String articleId,
                                        String articleTitle,
                                        String screenId,
                                        String stackId,
                                        String stackTitle,
                                        String customVariable1,
                                        String customVariable2,
                                        String customVariable3,
                                        String customVariable4,
                                        String customVariable5,
                                        String customVariable6,
                                        String customVariable7,
                                        String customVariable8,
                                        String customVariable9,
                                        String customVariable10) {
        // purchaseType goes in by enum name, for example "SUBSCRIPTION". customVariable10 lands at
        // index 19, named "customVariable" + (19 - 10 + 1) = customVariable10.
        track(eventType, PURCHASE_VARIABLES, purchaseType == null ? null : purchaseType.name(), productId, folioTitle,
                folioManifestId, purchasePrice, articleId, articleTitle, screenId, stackId, stackTitle,
                customVariable1, customVariable2, customVariable3, customVariable4, customVariable5,
                customVariable6, customVariable7, customVariable8, customVariable9, customVariable10);
    }

    public void trackCustom(TrackEventType eventType,
                            String productId,
                            String folioManifestId,
                            String purchasePrice,
                            String screenId,
                            String stackId,
                            String stackTitle,
                            String customVariable1,
                            String customVariable2,
                            String customVariable3,
                            String customVariable4,
                            String customVariable5,
                            String customVariable6,
                            String customVariable7,
                            String customVariable8,
                            String customVariable9,
                            String customVariable10) {
        track(eventType, CUSTOM_VARIABLES, productId, folioManifestId, purchasePrice, screenId, stackId, stackTitle,
                customVariable1, customVariable2, customVariable3, customVariable4, customVariable5,
                customVariable6, customVariable7, customVariable8, customVariable9, customVariable10);
    }

    public void trackURLClicks(String url, UrlDestination destination, String alias, OverlayType overlayType) {
        // The event is always URL_CLICK. Only four values are passed, so no custom variables
        // occur.
        track(TrackEventType.URL_CLICK, URL_VARIABLES, url, destination == null ? null : destination.name(), alias,
                overlayType == null ? null : overlayType.name());
    }

    /**
     * Pairs the values with the names in order; values past the names are customVariable1, 2, ...
     */
    private void track(TrackEventType eventType, String[] names, String... values) {
        // LinkedHashMap keeps insertion order, so the log lists variables in argument order,
        // printed as {name=value, ...}.
        Map<String, String> variables = new LinkedHashMap<String, String>();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && !values[i].isEmpty()) {
                // Example for trackCustom with only customVariable2 = "x": i = 7 is at least 6
                // names, so the key is "customVariable" + (7 - 6 + 1) = customVariable2. The
                // skipped nulls do not shift this number because i counts every position.
                variables.put(i < names.length ? names[i] : "customVariable" + (i - names.length + 1), values[i]);
            }
        }
        // The first %s is the event's toString, and the second is the map of kept variables.
        DpsLog.i(DpsLogCategory.ANALYTICS, "%s %s", eventType, variables);
    }
}
