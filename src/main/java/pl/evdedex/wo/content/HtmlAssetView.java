package pl.evdedex.wo.content;

import android.content.Context;

import pl.evdedex.wo.webview.DpsAbstractWebView;

public class HtmlAssetView extends DpsAbstractWebView {

    public HtmlAssetView(Context context) {
        super(context);
    }
}
