/*
 * Drives the folio viewer end to end under Robolectric. setUp fills the library from a local HTTP
 * server; install then copies a folio's test content into its content folder and marks it
 * installed; open builds FolioActivity for a folio id and waits for background operations. Tests
 * then work on the activity's HtmlAssetView, its web clients and JavaScript interfaces directly,
 * covering opening and orientation, broken article manifests, links within and across folios,
 * script injection and the page bridge, new windows and a tap that starts a web overlay. The
 * helpers must run in the order library, install, open, because install looks the folio up in the
 * library model filled by the update.
 */
package pl.evdedex.wo.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.TestSupport;
import pl.evdedex.wo.analytics.TrackerService;
import pl.evdedex.wo.analytics.UrlDestination;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.web.DpsWebChromeClient;
import pl.evdedex.wo.content.HtmlAssetView;
import pl.evdedex.wo.content.overlays.web.WebOverlayView;
import pl.evdedex.wo.foliomodel.parser.OverlayType;
import pl.evdedex.wo.jsapi.JsApiMediator;
import pl.evdedex.wo.folioview.FolioActivity;
import pl.evdedex.wo.folioview.model.FolioViewModel;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.library.operation.LibraryUpdate;
import pl.evdedex.wo.library.operation.OperationFactory;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.stubs.StandInServer;

public class FolioViewerTest extends TestSupport {
    /**
     * Held so tearDown can stop the server after every test.
     */
    private StandInServer _server;

    @Before
    public void setUp() throws Exception {
        _server = library();
    }

    /** Fills the library from the stand-in distribution server. */
    public static StandInServer library() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/data"), 0);
        // The distribution endpoint setting is pointed at this server before the update runs, so
        // the LibraryUpdate operation fetches its folio list from it.
        TestSupport.get(SettingsService.class).setString("Endpoints/Distribution", server.baseUrl() + "/distribution");
        TestSupport.get(OperationManager.class).start(TestSupport.get(OperationFactory.class).createOperation(LibraryUpdate.class));
        // The operation runs in the background; waiting here makes sure the folios are in the
        // library model before any install looks them up.
        TestSupport.awaitOperations();
        return server;
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    /** Copies the folio's stand-in content into its folder and marks it installed. */
    public static File install(String id) throws Exception {
        // Only a folio listed by the server is in the model; for any other id this gives null and
        // the next line fails.
        Folio folio = TestSupport.get(LibraryModel.class).getFolios().get(id);
        copy(new File("stubs/data/folios", id), folio.getContentDirectory());
        FolioDescriptor installed = new FolioDescriptor();
        installed.installed = true;
        // Only installed is set in the descriptor, and updateWith is what marks the folio
        // installed.
        folio.updateWith(null, installed);
        return folio.getContentDirectory();
    }

    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        // Files.copy without options throws when the target file already exists, so one folio can
        // be installed only once per test.
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) copy(file, target);
            else Files.copy(file.toPath(), target.toPath());
        }
    }

    public static ActivityController<FolioActivity> open(String folioId) throws Exception {
        Intent intent = new Intent(MainApplication.getAppContext(), FolioActivity.class).putExtra(FolioActivity.EXTRA_FOLIO_ID, folioId);
        // setup drives the activity through create, start and resume; waiting afterwards lets the
        // folio and article loading finish before the test checks anything.
        ActivityController<FolioActivity> controller = Robolectric.buildActivity(FolioActivity.class, intent).setup();
        TestSupport.awaitOperations();
        return controller;
    }

    /** Taps a point of the article through the activity, as a finger would. */
    public static void tap(FolioActivity activity, int articleX, int articleY) {
        // Article coordinates become window coordinates by adding the window position of the HTML
        // view's parent: with the parent at (0, 80), the article point (100, 250) is touched at
        // (100, 330).
        int[] location = new int[2];
        ((View) html(activity).getParent()).getLocationInWindow(location);
        float x = location[0] + articleX, y = location[1] + articleY;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the main looper 500 ms ahead so work posted while handling the touch runs before
        // the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static HtmlAssetView html(FolioActivity activity) {
        // The HTML view is the first child of the first child of the content root; the casts fail
        // if that layout changes.
        return (HtmlAssetView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static String article(FolioActivity activity) {
        // Reads the current article from the view model; the activity argument is not used.
        return TestSupport.get(FolioViewModel.class).getCurrentArticle().getId();
    }

    @Test
    public void opensFirstArticleInFolioOrientation() throws Exception {
        install("wo-2026-01");
        FolioActivity activity = open("wo-2026-01").get();

        assertEquals("wo-2026-01", TestSupport.get(FolioViewModel.class).getCurrentFolio().getId());
        // The first article's page is loaded, and this folio asks for sensor portrait.
        assertTrue(shadowOf(html(activity)).getLastLoadedUrl().endsWith("wo-2026-01/welcome/index.html"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void missingOrBrokenManifestFailsAndIsLogged() throws Exception {
        File root = install("wo-2026-01");
        // Removing the first article's manifest makes that article unloadable.
        assertTrue(new File(root, "welcome/Folio.xml").delete());
        FolioActivity activity = open("wo-2026-01").get();
        // The viewer passes over the broken article and opens the next one, gallery.
        assertEquals("gallery", article(activity));

        // Truncated XML makes the second article unparseable too; with both first articles broken,
        // the activity finishes.
        Files.write(new File(root, "gallery/Folio.xml").toPath(), "<article><overlays>".getBytes());
        activity = open("wo-2026-01").get();
        assertTrue(activity.isFinishing());
        String log = logOf("FOLIO_PROCESSING");
        // Each failure is logged under FOLIO_PROCESSING with its error type, reason, folio id and
        // article id: a missing manifest gives MISSING_DATA, bad XML gives XML_PARSE.
        assertTrue(log.contains("errorType=MISSING_DATA reason=CANNOT_LOAD_ARTICLE issueId=wo-2026-01 articleId=welcome"));
        assertTrue(log.contains("errorType=XML_PARSE reason=CANNOT_LOAD_ARTICLE issueId=wo-2026-01 articleId=gallery"));

        // A folio that was never installed also makes the activity finish.
        assertTrue(open("wo-2026-02").get().isFinishing());
    }

    @Test
    public void navigatesLinksAndStopsUnresolvable() throws Exception {
        install("wo-2026-01");
        install("wo-2026-03");
        FolioActivity activity = open("wo-2026-01").get();
        WebView view = html(activity);
        DpsWebViewClient client = (DpsWebViewClient) shadowOf(view).getWebViewClient();

        // A navto link switches the article within the folio; returning true means the web view
        // does not load the URL itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "navto://gallery"));
        assertEquals("gallery", article(activity));
        assertTrue(shadowOf(html(activity)).getLastLoadedUrl().endsWith("gallery/index.html"));
        // An unknown article, a plain relative page and a goto into a folio that isn't installed
        // are all consumed without changing the article or starting an activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "navto://nowhere"));
        assertTrue(client.shouldOverrideUrlLoading(view, "nowhere.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, "goto://wo-2026-02/cover"));
        assertEquals("gallery", article(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A goto into an installed folio starts a new FolioActivity whose intent carries that
        // folio id; the test builds the activity from that intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "goto://wo-2026-03/news"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("wo-2026-03", next.getStringExtra(FolioActivity.EXTRA_FOLIO_ID));
        activity = Robolectric.buildActivity(FolioActivity.class, next).setup().get();
        TestSupport.awaitOperations();
        assertEquals("news", article(activity));
        // The second folio opens at the named article and asks for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void injectsScriptsAndBridgesThePage() throws Exception {
        install("wo-2026-01");
        install("wo-2026-03");
        FolioActivity activity = open("wo-2026-01").get();
        DpsAbstractWebView view = html(activity);
        DpsWebViewClient client = (DpsWebViewClient) shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();

        // Page start and page end each inject their own script; only the last evaluated script is
        // checked, so each check follows the call that injects it.
        client.onPageStarted(view, url, null);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("jsEvent"));
        client.onPageFinished(view, url);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("openInNewWindow"));

        DpsWebViewJavascriptInterface js = (DpsWebViewJavascriptInterface) shadowOf(view).getJavascriptInterface(DpsAbstractWebView.JS_INTERFACE);
        // The last argument of jsEvent decides the scroll answer: true after touchstart makes
        // api15CanScroll report true, and false after touchend makes the view's own canScroll
        // report false.
        js.jsEvent("touchstart", 10, 300, 0, 0, true);
        assertTrue(js.api15CanScroll(10, 300, 0, 5));
        js.jsEvent("touchend", 10, 300, 0, 0, false);
        assertFalse(view.canScroll(10, 300, 0, 5));

        JsApiMediator bridge = (JsApiMediator) shadowOf(view).getJavascriptInterface(DpsAbstractWebView.READING_API_INTERFACE);
        // The first message names where the page's bridge lives; after the second, which reports
        // the reading API ready, the viewer answers by loading a javascript URL that calls input
        // on that bridge with an '_initialize' payload holding readingService and the current
        // folio.
        bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"window.adobeDPSBridge\"}}");
        bridge.out("[{\"event\":{\"type\":\"ReadingAPIReady\",\"version\":\"1.0\",\"id\":\"page\"}}]");
        String init = shadowOf(view).getLastLoadedUrl();
        assertTrue(init, init.startsWith("javascript:window.adobeDPSBridge.input(") && init.contains("readingService") && init.endsWith("'_initialize')"));
        assertTrue(init, init.contains("\"currentFolio\":{\"id\":\"wo-2026-01\""));
        FolioDescriptor changed = new FolioDescriptor();
        changed.price = "1.00 PLN";
        // A price change on the open folio in the library model is pushed to the page as an
        // '_update' of readingService.currentFolio once the main looper runs.
        TestSupport.get(LibraryModel.class).getFolios().get("wo-2026-01").updateWith(null, changed);
        ShadowLooper.idleMainLooper();
        String update = shadowOf(view).getLastLoadedUrl();
        assertTrue(update, update.endsWith("'_update')") && update.contains("readingService.currentFolio") && update.contains("1.00 PLN"));
        // After navigating to another article, further folio changes no longer reach the page that
        // was left, so the last loaded URL stays the earlier update.
        client.shouldOverrideUrlLoading(view, "navto://gallery");
        changed.price = "2.00 PLN";
        TestSupport.get(LibraryModel.class).getFolios().get("wo-2026-01").updateWith(null, changed);
        ShadowLooper.idleMainLooper();
        assertEquals("the article that was left gets no updates", update, shadowOf(view).getLastLoadedUrl());

        DpsWebChromeClient chrome = (DpsWebChromeClient) shadowOf(view).getWebChromeClient();
        // Console errors are written to the WEBVIEW log and alert text to the JS_BRIDGE log;
        // onJsAlert returns true and confirms the result, so the page is not left waiting.
        chrome.onConsoleMessage(new ConsoleMessage("page failed", "index.html", 3, ConsoleMessage.MessageLevel.ERROR));
        JsResult result = new JsResult(r -> { });
        assertTrue(chrome.onJsAlert(view, url, "hello", result));
        assertTrue(result.getResult());
        assertTrue(logOf("WEBVIEW").contains("page failed"));
        assertTrue(logOf("JS_BRIDGE").contains("hello"));
    }

    @Test
    public void opensNewWindowsInAppOrOutside() throws Exception {
        install("wo-2026-01");
        FolioActivity activity = open("wo-2026-01").get();
        DpsWebViewJavascriptInterface js = (DpsWebViewJavascriptInterface) shadowOf(html(activity)).getJavascriptInterface(DpsAbstractWebView.JS_INTERFACE);

        // An http address opens in an in-app browser fragment placed in the content container.
        js.openInNewWindow("http://localhost/news.html");
        // Fragment transactions run later; executing the pending ones lets the lookup below find
        // the fragment.
        activity.getFragmentManager().executePendingTransactions();
        InAppBrowserFragment browser = (InAppBrowserFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("http://localhost/news.html", shadowOf((WebView) browser.getView()).getLastLoadedUrl());

        Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:editor@example.com"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "Mail";
        // With an app registered for the mail intent the address can be resolved, so
        // openInNewWindow starts an outside activity whose data is that same address.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        js.openInNewWindow("mailto:editor@example.com");
        assertEquals("mailto:editor@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tapStartsHiddenWebOverlayOnceAndTracksIt() throws Exception {
        File root = install("wo-2026-01");
        File manifest = new File(root, "welcome/Folio.xml");
        // Rewrites the overlay source in the first article's manifest from a local page to an http
        // address before the folio is opened.
        Files.write(manifest.toPath(), new String(Files.readAllBytes(manifest.toPath())).replace("map.html", "http://localhost/map").getBytes());
        FolioActivity activity = open("wo-2026-01").get();
        // The web overlay is the second child of the HTML view's parent.
        WebOverlayView overlay = (WebOverlayView) ((ViewGroup) html(activity).getParent()).getChildAt(1);
        List<String> clicks = new ArrayList<String>();
        ((DpsWebViewGestureListener) overlay.getGestureListener())._trackerService = new TrackerService() {
            @Override
            public void trackURLClicks(String url, UrlDestination destination, String alias, OverlayType overlayType) {
                clicks.add(url + " " + destination + " " + alias);
            }
        };
        // The overlay starts hidden until a tap.
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // Two taps at the same point still load the overlay URL and track the click only once, as
        // the single entry in clicks shows.
        tap(activity, 100, 250);
        tap(activity, 100, 250);
        assertEquals("http://localhost/map", shadowOf(overlay).getLastLoadedUrl());
        assertEquals("[http://localhost/map IN_WEB_VIEWER map]", clicks.toString());
        // After the tap, the overlay takes user touches.
        assertTrue(overlay.isUserInteractionEnabled());
    }

    private static String logOf(String tag) {
        StringBuilder text = new StringBuilder();
        // Joins every message for the tag, one per line, so a contains check can match any single
        // entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }
}
