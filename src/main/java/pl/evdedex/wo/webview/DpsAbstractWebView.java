package pl.evdedex.wo.webview;

import android.content.Context;
import android.webkit.WebView;

public abstract class DpsAbstractWebView extends WebView implements JavascriptEventHandler {

    public DpsAbstractWebView(Context context) {
        super(context);
    }

    public boolean isUserInteractionEnabled() {
        return false;
    }

    public boolean loadContent() {
        return false;
    }

    public void onPageFinished() {
    }

    @Override
    public void onJSEvent(String eventType, int x, int y, int scrollX, int scrollY, boolean consumed) {
    }

    @Override
    public boolean canScroll(int x, int y, int dx, int dy) {
        return false;
    }
}
