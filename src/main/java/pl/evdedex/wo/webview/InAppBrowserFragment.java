/*
 * Builds a fragment whose whole view is a WebView made in code. The WebView is configured by the
 * injected WebViewUtils and then loads the URL that newInstance stored in the fragment's
 * arguments. The URL is kept as a string in the argument Bundle, and onCreateView reads it back
 * only after injection has filled _webViewUtils.
 */
package pl.evdedex.wo.webview;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.web.DpsWebChromeClient;
import pl.evdedex.wo.web.WebViewUtils;

/**
 * Shows a web or file link over the article, following its links in place.
 */
public class InAppBrowserFragment extends Fragment {
    private static final String ARG_URL = "url";

    @Inject
    WebViewUtils _webViewUtils;

    public InAppBrowserFragment() {
    }

    /**
     * This is the way to create the fragment with a URL, because onCreateView reads ARG_URL from
     * the arguments and the no-argument constructor sets none.
     */
    public static InAppBrowserFragment newInstance(Uri uri) {
        InAppBrowserFragment fragment = new InAppBrowserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens here rather than in the constructor, so _webViewUtils is only filled
        // from the first onCreateView on, just before applyViewerConfig uses it.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        WebView view = new WebView(inflater.getContext());
        _webViewUtils.applyViewerConfig(view);
        view.setWebViewClient(new InAppBrowserClient());
        view.setWebChromeClient(new DpsWebChromeClient());
        // 0xFFFFFFFF is opaque white (alpha 0xFF), so the page area is drawn white rather than
        // see-through.
        view.setBackgroundColor(0xFFFFFFFF);
        view.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }
}
