/*
 * Routes WebView console output into the app log, suppresses JavaScript alert dialogs unless they
 * are turned on, and answers database quota requests. Console messages get a log level from their
 * severity and are tagged with their source and line. Alerts are logged under the JS bridge
 * category whatever the setting.
 */
package pl.evdedex.wo.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;

public class DpsWebChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (ConsoleMessage.MessageLevel.ERROR.equals(consoleMessage.messageLevel())) {
            DpsLog.e(DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
            );
        }
        else if (ConsoleMessage.MessageLevel.LOG.equals(consoleMessage.messageLevel())) {
            DpsLog.i(DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
            );
        }
        else if (ConsoleMessage.MessageLevel.WARNING.equals(consoleMessage.messageLevel())) {
            DpsLog.w(DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
            );
        }
        else {
            DpsLog.d(DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
            );
        }
        // Returning true marks the message as handled, so WebView does not print it to its own log
        // as well.
        return true;
    }

    /**
     * Starts false, so alerts are confirmed silently until setJsAlertsEnabled(true) is called.
     */
    private boolean _jsAlertsEnabled = false;
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        boolean handled;
        DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);

        // Returning false lets WebView show its default dialog. Confirming and returning true ends
        // the alert with no dialog, and the page's alert() call returns at once.
        if (_jsAlertsEnabled) {
            handled = false;
        } else {
            result.confirm();
            handled = true;
        }

        return handled;
    }

    /**
     * With an estimated size of 5 MB the new quota is 10 MB; quota and totalQuota are not
     * consulted.
     */
    @Override
    public void onExceededDatabaseQuota(
            String url,
            String databaseIdentifier,
            long quota,
            long estimatedDatabaseSize,
            long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        //Grants 2 times the amount provided in estimatedDatabaseSize.
        quotaUpdater.updateQuota(2*estimatedDatabaseSize);
    }

    public void setJsAlertsEnabled(boolean enabled) {
        _jsAlertsEnabled = enabled;
    }
}
