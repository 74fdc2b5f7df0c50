/*
 * Builds a fresh WebView each time the view is created and applies the viewer configuration and a
 * DpsWebChromeClient to it. It exposes a LibraryApiMediator to the page's script and loads the URL
 * held by the Library/HtmlLibrary setting. onDestroyView releases that mediator, so it relies on
 * onCreateView having run for the same view.
 */
package pl.evdedex.wo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import javax.inject.Inject;

import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.jsapi.LibraryApiMediator;
import pl.evdedex.wo.web.DpsWebChromeClient;
import pl.evdedex.wo.web.WebViewUtils;

/**
 * The publisher's HTML library page (setting Library/HtmlLibrary), whose script talks to the app
 * through the JavaScript object "bridge".
 */
public class HtmlLibraryFragment extends Fragment {
    @Inject
    SettingsService _settingsService;

    @Inject
    WebViewUtils _webViewUtils;

    private LibraryApiMediator _mediator;

    public HtmlLibraryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens when the view is created, because the settings and web view helpers
        // are needed right below.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        WebView webView = new WebView(getActivity());
        _webViewUtils.applyViewerConfig(webView);
        webView.setWebChromeClient(new DpsWebChromeClient());
        // Kept in a field so onDestroyView releases the mediator bound to this view and not
        // another one.
        _mediator = new LibraryApiMediator(webView);
        // Registered before loadUrl, because an added JavaScript interface only becomes visible to
        // pages loaded after the call.
        webView.addJavascriptInterface(_mediator, "bridge");
        webView.loadUrl(_settingsService.getString("Library/HtmlLibrary"));
        return webView;
    }

    @Override
    public void onDestroyView() {
        _mediator.release();
        super.onDestroyView();
    }
}
