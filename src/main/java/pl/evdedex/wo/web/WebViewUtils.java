package pl.evdedex.wo.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Convenience helpers for {@link android.webkit.WebView} objects
 */
@Singleton
public class WebViewUtils {

    @Inject
    public WebViewUtils() {
    }

    /**
     * Enables DOM storage, databases and JavaScript on the given view.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void applyViewerConfig(WebView view) {
        WebSettings webSettings = view.getSettings();
        webSettings.setDomStorageEnabled(true);

        // Note: This is deprecated in API19
        if (Build.VERSION.SDK_INT < 19) {
            File dir = view.getContext().getDir("webdb", Context.MODE_PRIVATE);
            webSettings.setDatabasePath(dir.getPath());
        }

        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        // allow webview debugging on android 4.4 and up for debuggable builds
        if (Build.VERSION.SDK_INT >= 19
                && (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
