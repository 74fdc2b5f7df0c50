package pl.evdedex.wo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.analytics.TrackerService;
import pl.evdedex.wo.analytics.UrlDestination;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.foliomodel.parser.OverlayType;

/**
 * One shared instance for the application. The constructor fills _trackerService itself, so an
 * instance made with new also has a tracker.
 */
@Singleton
public class ExternalIntentHandler {

    @Inject
    TrackerService _trackerService;

    public ExternalIntentHandler() {
        // Pulls _trackerService from the application graph. The Dagger path assigns the field
        // again after construction.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Track the click on an HTTP Uri for analytics, then open the Uri in an external activity
     *
     * @param uri   The Uri to open
     * @param alias Alias of the element to send to analytics
     * @param type  Type of the element to send to analytics
     * @return true if an activity was found for the Uri; false otherwise
     */
    public boolean handleUriWithAnalytics(Uri uri, String alias, OverlayType type) {
        // Only URIs that UriUtils.isHttpUri accepts are tracked. The Uri is opened whether or not
        // it was tracked.
        if (UriUtils.isHttpUri(uri)) {
            // Tracking is skipped when no activity is current. In that case handleUri finds no
            // activity either and returns false.
            if (MainApplication.getCurrentActivity() != null) {
                _trackerService.trackURLClicks(uri.toString(), UrlDestination.IN_DEVICE_BROWSER, alias, type);
            }
        } else {
            DpsLog.d(DpsLogCategory.ANALYTICS, "Not tracking non-HTTP URI of: %s", uri);
        }

        return handleUri(uri);
    }

    /**
     * Open the Uri in an external activity; local HTML files are opened in a browser
     *
     * @param uri The Uri to open
     * @return true if an activity was found for the Uri; false otherwise
     */
    public boolean handleUri(Uri uri) {
        boolean handled;

        String contentType = UriUtils.getMimeType(uri);

        // contentType is null-checked before lowercasing. Locale.ENGLISH keeps the case folding
        // the same whatever the device locale.
        if (UriUtils.isFileUri(uri) && contentType != null && contentType.toLowerCase(Locale.ENGLISH).contains("html")) {
            Intent chromeIntent = new Intent(Intent.ACTION_VIEW);
            chromeIntent.setDataAndType(uri, contentType);
            chromeIntent.setClassName("com.android.chrome", "com.android.chrome.Main");

            Intent androidBrowserIntent = new Intent(Intent.ACTION_VIEW);
            androidBrowserIntent.setDataAndType(uri, contentType);
            androidBrowserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");

            // Short-circuit order: the stock browser component is tried only when nothing resolves
            // for the Chrome component.
            handled = handleIntent(chromeIntent) || handleIntent(androidBrowserIntent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // contentType may be null here, and then the intent resolves by its Uri alone.
            intent.setDataAndType(uri, contentType);
            handled = handleIntent(intent);
        }

        if (!handled) {
            DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", uri);
        }
        return handled;
    }

    /**
     * Return true if device is able to react to provided Uri
     */
    public boolean canHandleUri(Uri uri) {
        // Returns false for a null uri or when no activity is current, as well as when nothing
        // resolves. Unlike handleUri, no MIME type is set.
        boolean isHandled = false;

        if (uri != null) {
            Context context = MainApplication.getCurrentActivity();
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> queryResult = context.getPackageManager().queryIntentActivities(intent, 0);
                isHandled = queryResult != null && !queryResult.isEmpty();

            }
        }

        return isHandled;
    }

    /**
     * Handle an intent using the current activity
     *
     * @param intent The intent to start
     * @return true if an activity was found for the intent; false otherwise
     */
    public boolean handleIntent(Intent intent) {
        // Returns false without trying when no activity is current.
        boolean isHandled = false;
        Activity context = MainApplication.getCurrentActivity();

        if (context == null) {
            DpsLog.e(DpsLogCategory.EXTERNAL_INTENT_HANDLER,
                    "No context available for the external intent: " + intent.getDataString());
        } else {
            isHandled = handleIntent(intent, context);
        }
        return isHandled;
    }

    /**
     * Handle an intent.
     *
     * @param intent  Intent
     * @param context Current activity
     * @return true if an activity was found for the intent; false otherwise
     */
    private boolean handleIntent(Intent intent, Context context) {
        boolean isHandled = false;

        // The query comes first, so startActivity is attempted only when at least one activity
        // matches.
        List<ResolveInfo> queryResult = context.getPackageManager().queryIntentActivities(intent, 0);
        if (queryResult != null && !queryResult.isEmpty()) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                DpsLog.e(DpsLogCategory.EXTERNAL_INTENT_HANDLER, ex);
            }
            // Still true if startActivity threw ActivityNotFoundException, because the query had
            // found a match.
            isHandled = true;
        } else {
            DpsLog.e(DpsLogCategory.EXTERNAL_INTENT_HANDLER,
                    "No activities available that can perform intent: " + intent.getDataString());
        }
        return isHandled;
    }
}
