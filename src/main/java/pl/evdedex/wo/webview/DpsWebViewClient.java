/*
 * Steers navigation inside app web views and injects bundled bridge scripts into each loaded page.
 * Links with navto or goto schemes go to the injected navigation controller, and unresolvable
 * links are blocked. When a page starts, an early event-bridge script runs; when it finishes, the
 * main bridge, a DOM walker and a new-window script run in that order before the owning view is
 * told the page is ready. Scripts are read from app assets and run by a method chosen by API
 * level.
 */
package pl.evdedex.wo.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.folioview.controller.NavigationController;
import pl.evdedex.wo.utils.NetworkUtils;
import pl.evdedex.wo.utils.UriUtils;

public class DpsWebViewClient extends WebViewClient {

    @Inject NetworkUtils _networkUtils;
    @Inject NavigationController _navigationController;

    public DpsWebViewClient() {
        // Fields are filled here from the application graph, so both collaborators are set before
        // WebView can call back into this client.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts true: only a resolvable URI with a scheme other than navto or goto returns false
        // and is loaded by WebView itself, and every other URI is held back.
        boolean shouldOverrideUrlLoading = true;

        Uri uri = Uri.parse(url);

        if (!UriUtils.isResolvableUri(uri, _networkUtils)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", url);
        } else if ("navto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleNavToUri(uri);
        } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleGoToUri(uri);
        } else {
            shouldOverrideUrlLoading = false;
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", url);
        }

        return shouldOverrideUrlLoading;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DpsLog.e(DpsLogCategory.WEBVIEW, "Received Error [\"%d: %s\"] for url: %s", errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * about:blank is skipped here and in onPageFinished, so blank loads get no scripts.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        //add javascript includes into page
        if (!url.equals("about:blank")) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "onPageStarted for url: %s", url);

            String eventBridgeEarly = readFile(view, "webview/adobe_event_bridge_early.js");
            injectJavascript(view, eventBridgeEarly);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DpsLog.d(DpsLogCategory.WEBVIEW, "onPageFinished for url: %s", url);

        if (!url.equals("about:blank")) {

            String eventBridge = readFile(view, "webview/adobe_event_bridge.js");
            //Replace the "VALUE_FROM_JAVA__IS_API_15" with the correct replacement
            if(Build.VERSION.SDK_INT < 16) {
                // The placeholder text in the asset is filled before injection: API 15 and lower
                // get "true", and API 16 and up get "false".
                eventBridge = eventBridge.replace("VALUE_FROM_JAVA__IS_API_15", "true");
            } else {
                eventBridge = eventBridge.replace("VALUE_FROM_JAVA__IS_API_15", "false");
            }

            injectJavascript(view, eventBridge);

            String domWalker = readFile(view, "webview/adobedps_walk_dom_elements.js");
            injectJavascript(view, domWalker);

            // The new-window script runs last. The view is then notified, and it must be a
            // DpsAbstractWebView for the cast to succeed.
            String supportNewWindow = readFile(view, "webview/adobedps_new_windows.js");
            injectJavascript(view, supportNewWindow);

            ((DpsAbstractWebView) view).onPageFinished();
        }

    }

    /**
     * Below API 19 the code runs as a javascript: URL; from 19 on it is evaluated with no result
     * callback, so any return value is dropped.
     */
    @SuppressLint("NewApi")
    private void injectJavascript(WebView webView, String javascriptCode) {
        if (Build.VERSION.SDK_INT < 19) {
            webView.loadUrl("javascript:" + javascriptCode);
        } else {
            //This function was added in 4.4 (API 19), so we use it only there.
            webView.evaluateJavascript(javascriptCode, null);
        }

    }

    /**
     * Reads an asset as UTF-8 text. On an IOException it logs and returns null, and the Closer
     * closes the stream in either case.
     */
    private String readFile(WebView view, String filePath) {
        Closer closer = Closer.create();
        String content = null;
        try {
            InputStream inputStream = closer.register(view.getContext().getAssets().open(filePath));
            content = CharStreams.toString(new InputStreamReader(inputStream, Charsets.UTF_8));
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, e, "Cannot read %s", filePath);
        } finally {
            try {
                closer.close();
            } catch (IOException ignored) {
            }
        }
        return content;
    }
}
