/*
 * Base WebView for folio content. The constructor injects fields, applies viewer settings,
 * installs clients and exposes two JavaScript bridges, and destroy releases the reading-API bridge
 * first. Touch reports from the page arrive through onJSEvent and set a flag that canScroll
 * returns. Subclasses supply loadContent.
 */
package pl.evdedex.wo.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.folioview.gesture.OnGestureListener;
import pl.evdedex.wo.jsapi.ReadingApiMediator;
import pl.evdedex.wo.web.DpsWebChromeClient;
import pl.evdedex.wo.web.WebViewUtils;

/**
 * A WebView of folio content, joined to the page's scripts through the "dpsWebView" and
 * "dpsReadingApi" JavaScript interfaces.
 */
@SuppressLint("ViewConstructor")
public abstract class DpsAbstractWebView extends WebView implements JavascriptEventHandler {
    public static final String JS_INTERFACE = "dpsWebView";
    public static final String READING_API_INTERFACE = "dpsReadingApi";

    @Inject
    WebViewUtils _webViewUtils;

    private final DpsWebViewGestureListener _gestureListener;
    private final ReadingApiMediator _readingApiMediator;
    /**
     * Volatile, so a write made on one thread is seen when canScroll reads it on another.
     */
    private volatile boolean _touchOnScrollable = false;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public DpsAbstractWebView(Context context, String overlayId) {
        super(context);
        // Must come first: the next line uses _webViewUtils, which is null until injected.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _webViewUtils.applyViewerConfig(this);
        setWebViewClient(new DpsWebViewClient());
        setWebChromeClient(new DpsWebChromeClient());
        // Page scripts reach these objects under the two names, so the names must match what the
        // page calls.
        addJavascriptInterface(new DpsWebViewJavascriptInterface(this, overlayId), JS_INTERFACE);
        _readingApiMediator = new ReadingApiMediator(this);
        addJavascriptInterface(_readingApiMediator, READING_API_INTERFACE);
        _gestureListener = new DpsWebViewGestureListener(this);
    }

    @Override
    public void destroy() {
        _readingApiMediator.release();
        super.destroy();
    }

    public OnGestureListener getGestureListener() {
        return _gestureListener;
    }

    public boolean isUserInteractionEnabled() {
        return true;
    }

    /**
     * Starts loading the view's content.
     *
     * @return false when it was already started
     */
    public abstract boolean loadContent();

    public void onPageFinished() {
        setVisibility(VISIBLE);
    }

    /**
     * A touch on the page: the page reports whether it landed on an element that scrolls.
     */
    @Override
    public void onJSEvent(String eventType, int x, int y, int scrollX, int scrollY, boolean consumed) {
        if ("touchstart".equals(eventType)) {
            // A touchstart the page consumed, for example on a scrolling list, keeps canScroll
            // true until touchend or touchcancel.
            _touchOnScrollable = consumed;
        } else if ("touchend".equals(eventType) || "touchcancel".equals(eventType)) {
            _touchOnScrollable = false;
        }
    }

    @Override
    public boolean canScroll(int x, int y, int dx, int dy) {
        // The position and deltas are ignored; only the last touch event the page reported decides
        // the answer.
        return _touchOnScrollable;
    }
}
