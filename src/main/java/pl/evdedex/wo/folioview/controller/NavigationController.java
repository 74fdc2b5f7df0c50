/*
 * Turns link URIs from article content into navigation. navto links are looked up among the
 * FolioViewModel's parsed articles and switch the article on screen. goto links are looked up in
 * the LibraryModel: they reuse the navto path when that folio is already open and start
 * FolioActivity otherwise. Other links go either to an in-app browser fragment or to the
 * ExternalIntentHandler. The goto and other-link paths read the front activity from
 * MainApplication at call time. Without one, a goto link is only logged and any other link goes to
 * the external handler.
 */
package pl.evdedex.wo.folioview.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.analytics.TrackerService;
import pl.evdedex.wo.analytics.UrlDestination;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.foliomodel.parser.OverlayType;
import pl.evdedex.wo.folioview.FolioActivity;
import pl.evdedex.wo.folioview.model.FolioViewModel;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.model.Article;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.utils.ExternalIntentHandler;
import pl.evdedex.wo.utils.UriUtils;
import pl.evdedex.wo.webview.InAppBrowserFragment;

/**
 * Follows links out of an article: navto://article, goto://folio/article, and web or other links.
 */
@Singleton
public class NavigationController {

    private final FolioViewModel _folioViewModel;
    private final LibraryModel _libraryModel;
    private final ExternalIntentHandler _externalIntentHandler;
    private final TrackerService _trackerService;

    @Inject
    public NavigationController(FolioViewModel folioViewModel, LibraryModel libraryModel,
                                ExternalIntentHandler externalIntentHandler, TrackerService trackerService) {
        _folioViewModel = folioViewModel;
        _libraryModel = libraryModel;
        _externalIntentHandler = externalIntentHandler;
        _trackerService = trackerService;
    }

    /**
     * Shows the article named by navto://&lt;article id&gt; in the current folio.
     */
    public void handleNavToUri(Uri uri) {
        // The host part carries the article id. getArticle returns null when no article matches,
        // including when setArticles has not yet been given this folio's articles; that case is
        // only logged.
        Article article = _folioViewModel.getArticle(uri.getHost());
        if (article == null) {
            DpsLog.w(DpsLogCategory.WEBVIEW, "No article for %s", uri);
        } else {
            _folioViewModel.setCurrentArticle(article);
        }
    }

    /**
     * Opens the installed folio and article named by goto://&lt;folio id&gt;/&lt;article id&gt;.
     */
    public void handleGoToUri(Uri uri) {
        Folio folio = _libraryModel.getFolios().get(uri.getHost());
        String articleId = uri.getLastPathSegment();
        Activity activity = MainApplication.getCurrentActivity();
        if (folio == null || !folio.isInstalled() || activity == null) {
            DpsLog.w(DpsLogCategory.WEBVIEW, "Cannot open %s", uri);
        } else if (folio == _folioViewModel.getCurrentFolio()) {
            handleNavToUri(new Uri.Builder().scheme("navto").authority(articleId).build());
        } else {
            // CLEAR_TOP with SINGLE_TOP reuses a FolioActivity already in the back stack and drops
            // the activities above it, instead of stacking a second one. The extras say which
            // folio and article to open.
            Intent intent = new Intent(activity, FolioActivity.class)
                    .putExtra(FolioActivity.EXTRA_FOLIO_ID, folio.getId())
                    .putExtra(FolioActivity.EXTRA_ARTICLE_ID, articleId)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens web and file links in the in-app browser, others in an outside activity.
     */
    public void handleUri(Uri uri, boolean inNewWindow) {
        Activity activity = MainApplication.getCurrentActivity();
        // The in-app browser is used only for web or file links, and only when an activity exists
        // to host the fragment. Every other case, including web links with no activity, goes to
        // the external handler.
        if ((UriUtils.isHttpUri(uri) || UriUtils.isFileUri(uri)) && activity != null) {
            // Only web links are tracked as URL clicks; file links open without tracking.
            if (UriUtils.isHttpUri(uri)) {
                _trackerService.trackURLClicks(uri.toString(), UrlDestination.IN_WEB_VIEWER, null, OverlayType.WEBVIEW);
            }
            // The browser fragment is added over android.R.id.content and put on the back stack,
            // so Back removes it and shows the article again.
            activity.getFragmentManager().beginTransaction()
                    .add(android.R.id.content, InAppBrowserFragment.newInstance(uri))
                    .addToBackStack(null)
                    .commit();
        } else {
            _externalIntentHandler.handleUri(uri);
        }
    }
}
