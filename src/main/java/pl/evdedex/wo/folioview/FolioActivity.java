/*
 * Opens the folio named in the intent: a FolioParse yields its articles, an ArticleParse runs for
 * each, and once all have finished the ones that parsed go to FolioViewModel and the screen
 * orientation is locked to what they support. A change of the model's current article makes
 * showArticle rebuild the container as an HTML view under positioned web and audio overlays. The
 * activity keeps the overlays' areas itself and routes touches to their gesture listeners in
 * dispatchTouchEvent, since a hidden view gets no touches through normal dispatch.
 */
package pl.evdedex.wo.folioview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.content.HtmlAssetView;
import pl.evdedex.wo.content.overlays.AudioOverlayView;
import pl.evdedex.wo.content.overlays.web.WebOverlayView;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.foliomodel.AudioOverlay;
import pl.evdedex.wo.foliomodel.SupportedOrientations;
import pl.evdedex.wo.foliomodel.WebviewOverlay;
import pl.evdedex.wo.folioview.gesture.OnGestureListener;
import pl.evdedex.wo.folioview.model.FolioViewModel;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.library.operation.ArticleParse;
import pl.evdedex.wo.library.operation.FolioParse;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.library.operation.OperationFactory;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.model.Article;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.ArticleDescriptor;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.signal.ChangeSignalMessage;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.utils.FolioDescriptorUtils;
import pl.evdedex.wo.utils.concurrent.ThreadUtils;

/**
 * Reads an installed folio: parses it and its articles, then shows the current article's HTML with
 * its overlays over it.
 */
public class FolioActivity extends Activity {
    /**
     * The id of the installed folio to open.
     */
    public static final String EXTRA_FOLIO_ID = "folioId";
    /**
     * The id of the article to open at; the first article when absent.
     */
    public static final String EXTRA_ARTICLE_ID = "articleId";

    @Inject LibraryModel _libraryModel;
    @Inject FolioViewModel _folioViewModel;
    @Inject OperationFactory _operationFactory;
    @Inject OperationManager _operationManager;
    @Inject FolioDescriptorUtils _folioDescriptorUtils;
    @Inject ThreadUtils _threadUtils;

    private FrameLayout _container;
    /**
     * Kept in adding order, matching the child order, so later entries are drawn over earlier
     * ones.
     */
    private final List<OverlayTouch> _overlays = new ArrayList<OverlayTouch>();
    /**
     * Chosen on ACTION_DOWN and kept for the rest of that gesture, so moves and the release reach
     * the same overlay even outside its area.
     */
    private OverlayTouch _touchTarget;

    private final Signal.Handler<ChangeSignalMessage<Article>> _articleChanged = new Signal.Handler<ChangeSignalMessage<Article>>() {
        @Override
        public void onDispatch(ChangeSignalMessage<Article> data) {
            // Runs whenever the model's current article changes, including the change made by
            // onArticlesParsed.
            showArticle(data.getNewValue());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the injected fields are used in the lines that follow.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _container = new FrameLayout(this);
        setContentView(_container);
        // Subscribed before open, which leads to setting the current article.
        _folioViewModel.getCurrentArticleChangedSignal().add(_articleChanged);
        open(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        open(intent);
    }

    @Override
    protected void onDestroy() {
        _folioViewModel.getCurrentArticleChangedSignal().remove(_articleChanged);
        // Called with null to destroy the web views and drop the overlays.
        showArticle(null);
        super.onDestroy();
    }

    private void open(Intent intent) {
        // An id not in the library gives null, handled like a folio not yet installed.
        Folio folio = _libraryModel.getFolios().get(intent.getStringExtra(EXTRA_FOLIO_ID));
        if (folio == null || !folio.isInstalled()) {
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, "Folio %s is not installed", intent.getStringExtra(EXTRA_FOLIO_ID));
            finish();
            return;
        }
        final String articleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
        _folioViewModel.setCurrentFolio(folio);
        final FolioParse folioParse = _operationFactory.prepare(new FolioParse(folio));
        folioParse.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> data) {
                if (folioParse.getThrowable() == null) {
                    parseArticles(folioParse.getArticles(), articleId);
                } else {
                    // A failed folio parse takes the same path with no articles, which ends in
                    // finish.
                    parseArticles(new ArrayList<Article>(), null);
                }
            }
        });
        _operationManager.start(folioParse);
    }

    /**
     * Runs an ArticleParse per article; shows the folio once all are done, without those that failed.
     */
    private void parseArticles(final List<Article> articles, final String articleId) {
        // Counts the parses still running; the last to finish is the one that shows the folio.
        final AtomicInteger pending = new AtomicInteger(articles.size());
        // One flag per article, each written only by its own parse's handler.
        final boolean[] failed = new boolean[articles.size()];
        // With no articles no handler will ever fire, so the activity is finished here, on the UI
        // thread, and the loop does nothing.
        if (articles.isEmpty()) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
        for (int i = 0; i < articles.size(); i++) {
            final int index = i;
            final ArticleParse parse = _operationFactory.prepare(new ArticleParse(articles.get(i), false));
            parse.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<Void>>() {
                @Override
                public void onDispatch(Operation<Void> data) {
                    failed[index] = parse.getThrowable() != null;
                    // Only the handler that takes the count to zero builds the list; with three
                    // articles, the third completion, in whatever order, does it.
                    if (pending.decrementAndGet() == 0) {
                        _threadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rebuilt in the original order: flags false, true, false keep
                                // articles 0 and 2.
                                List<Article> parsed = new ArrayList<Article>();
                                for (int j = 0; j < articles.size(); j++) {
                                    if (!failed[j]) parsed.add(articles.get(j));
                                }
                                onArticlesParsed(parsed, articleId);
                            }
                        });
                    }
                }
            });
            _operationManager.start(parse);
        }
    }

    private void onArticlesParsed(List<Article> articles, String articleId) {
        // The activity may have begun closing while the parses ran; if none parsed there is
        // nothing to show either.
        if (isFinishing() || articles.isEmpty()) {
            finish();
            return;
        }
        // A throwaway descriptor holding only each article's orientations, built to ask
        // FolioDescriptorUtils for the folio-wide value.
        FolioDescriptor descriptor = new FolioDescriptor();
        for (Article article : articles) {
            ArticleDescriptor articleDescriptor = new ArticleDescriptor();
            articleDescriptor.orientations = article.getOrientations();
            descriptor.articleDescriptors.add(articleDescriptor);
        }
        SupportedOrientations orientations = _folioDescriptorUtils.evaluateSupportedOrientations(descriptor);
        // PORTRAIT or LANDSCAPE locks that orientation while letting the sensor flip it; any other
        // value, BOTH or NONE included, leaves rotation free.
        if (orientations == SupportedOrientations.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientations == SupportedOrientations.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        _folioViewModel.setArticles(articles);
        Article article = articleId == null ? null : _folioViewModel.getArticle(articleId);
        // An absent or unknown article id falls back to the first parsed article.
        _folioViewModel.setCurrentArticle(article != null ? article : articles.get(0));
    }

    private void showArticle(Article article) {
        // Every WebView child is destroyed before removal; other children are only removed.
        for (int i = 0; i < _container.getChildCount(); i++) {
            if (_container.getChildAt(i) instanceof WebView) {
                ((WebView) _container.getChildAt(i)).destroy();
            }
        }
        _container.removeAllViews();
        // Cleared with the views so stale areas cannot catch touches for views no longer shown.
        _overlays.clear();
        if (article == null) {
            return;
        }
        HtmlAssetView htmlView = new HtmlAssetView(this, article);
        // The HTML fills the container and is added first, so every overlay sits above it.
        _container.addView(htmlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        htmlView.loadContent();
        for (WebviewOverlay overlay : article.getWebviewOverlays()) {
            WebOverlayView view = new WebOverlayView(this, overlay);
            // Web overlays are added before audio ones, so where areas overlap an audio overlay is
            // on top and wins the touch.
            addOverlay(view, overlay.bounds, view.getGestureListener());
        }
        for (AudioOverlay overlay : article.getAudioOverlays()) {
            AudioOverlayView view = new AudioOverlayView(this, overlay);
            addOverlay(view, overlay.bounds, view.getGestureListener());
        }
    }

    private void addOverlay(View view, Rect area, OnGestureListener listener) {
        // Area values are used as pixels: an area at 10,20 sized 100x50 becomes a 100x50 view with
        // left margin 10 and top margin 20.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(area.width(), area.height());
        params.leftMargin = area.left;
        params.topMargin = area.top;
        _container.addView(view, params);
        _overlays.add(new OverlayTouch(view, area, listener));
    }

    /**
     * Gives a touch on an overlay's area to its gesture listener, even while the overlay is hidden;
     * a hidden overlay that takes the touch keeps it from the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _touchTarget = null;
            // Scans from the last added, so the topmost overlay under the finger wins; the loop
            // stops at the first hit.
            for (int i = _overlays.size() - 1; i >= 0 && _touchTarget == null; i--) {
                if (_overlays.get(i).contains(event)) {
                    _touchTarget = _overlays.get(i);
                }
            }
        }
        OverlayTouch target = _touchTarget;
        if (target != null) {
            // Every event of the gesture feeds the detector, whether or not it also goes on to the
            // views.
            boolean consumed = target.detector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared once the release or cancel has been fed in, so the next gesture chooses
                // afresh.
                _touchTarget = null;
            }
            // Only hidden overlays swallow events: their down only if the listener consumed it,
            // and every later event of the gesture regardless. For a visible overlay the event
            // also goes on to normal dispatch.
            if (target.view.getVisibility() != View.VISIBLE && (consumed || action != MotionEvent.ACTION_DOWN)) {
                return true;
            }
        }
        // Touches outside every overlay, and those let through above, take the normal path.
        return super.dispatchTouchEvent(event);
    }

    private class OverlayTouch {
        final View view;
        final Rect area;
        final GestureDetector detector;

        OverlayTouch(View view, Rect area, final OnGestureListener listener) {
            this.view = view;
            this.area = area;
            // Adapts Android's gesture callbacks to the app's OnGestureListener; only down,
            // confirmed tap and scroll are passed on.
            detector = new GestureDetector(FolioActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return listener.onDown(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return listener.onSingleTapConfirmed(e);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    OnGestureListener.Vector2D delta = new OnGestureListener.Vector2D();
                    // Distances are truncated toward zero, so a scroll of 0.8 pixels gives a delta
                    // of 0.
                    delta.x = (int) distanceX;
                    delta.y = (int) distanceY;
                    listener.allowScroll(delta);
                    // false keeps the scroll unconsumed, whatever allowScroll did.
                    return false;
                }
            });
        }

        boolean contains(MotionEvent event) {
            int[] location = new int[2];
            // Looked up on every test, so the check holds if the container moves in the window.
            _container.getLocationInWindow(location);
            // Event coordinates are window-relative here; subtracting the container's offset puts
            // them in the area's coordinates, so a touch at 150,300 with the container at 0,200
            // tests 150,100.
            return area.contains((int) event.getX() - location[0], (int) event.getY() - location[1]);
        }
    }
}
