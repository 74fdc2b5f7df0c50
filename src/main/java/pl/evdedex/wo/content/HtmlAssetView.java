/*
 * A web view bound to one article. loadContent loads that article's HTML file from disk as a file
 * URI and always returns true.
 */
package pl.evdedex.wo.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import pl.evdedex.wo.model.Article;
import pl.evdedex.wo.webview.DpsAbstractWebView;

/**
 * Shows an article's HTML.
 */
@SuppressLint("ViewConstructor")
public class HtmlAssetView extends DpsAbstractWebView {
    private final Article _article;

    public HtmlAssetView(Context context, Article article) {
        // No attribute set is passed, since the view is created in code and not inflated.
        super(context, null);
        _article = article;
    }

    @Override
    public boolean loadContent() {
        loadUrl(Uri.fromFile(_article.getHtmlFile()).toString());
        return true;
    }
}
