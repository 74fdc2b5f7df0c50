package pl.evdedex.wo.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import pl.evdedex.wo.LibraryActivity;
import pl.evdedex.wo.R;
import pl.evdedex.wo.TestSupport;
import pl.evdedex.wo.auth.AuthenticationFragment;
import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.entitlement.EntitlementService;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.library.operation.FolioDownload;
import pl.evdedex.wo.library.operation.LibraryUpdate;
import pl.evdedex.wo.library.operation.OperationFactory;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.stubs.StandInServer;
import pl.evdedex.wo.utils.ModificationKey;

/**
 * The HTML library's bridge: LibraryApiMediator fed the messages the page's script sends.
 */
public class LibraryBridgeTest extends TestSupport {
    /**
     * The prefix comes from the bridge location given in BridgeInitialized, so ready() must send
     * 'window.library'.
     */
    private static final String PREFIX = "javascript:window.library.input(";

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Every URL the mediator passes to loadUrl, in the order sent.
     */
    private final List<String> _loaded = new ArrayList<String>();
    private StandInServer _server;
    private SettingsService _settings;
    private LibraryActivity _activity;
    private LibraryApiMediator _mediator;

    @Before
    public void setUp() throws Exception {
        _server = new StandInServer(new File("stubs/data"), 0);
        _settings = TestSupport.get(SettingsService.class);
        _settings.setString("Endpoints/Distribution", _server.baseUrl() + "/distribution");
        _settings.setString("Library/HtmlLibrary", _server.baseUrl() + "/library/index.html");
        _activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestSupport.awaitOperations();
        // The overridden loadUrl loads nothing and only records each URL, so _loaded holds exactly
        // what the bridge sent.
        _mediator = new LibraryApiMediator(new WebView(_activity) {
            @Override
            public void loadUrl(String url) {
                _loaded.add(url);
            }
        });
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void libraryActivityShowsThePageAndInitializesTheServices() throws Exception {
        // This is the real page's WebView in the library fragment, with a JsApiMediator registered
        // as its "bridge" interface.
        WebView webView = (WebView) _activity.getFragmentManager().findFragmentById(R.id.library_content).getView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(_server.baseUrl() + "/library/index.html", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        JsApiMediator mediator = (JsApiMediator) shadow.getJavascriptInterface("bridge");
        // These events are sent one at a time, not as an array as in ready(), so both forms must
        // be accepted.
        mediator.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"window.library\"}}");
        mediator.out("{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.0\",\"id\":\"page\"}}");

        // The initialize call holds one entry per service path, 8 in all.
        JSONArray init = input(shadow.getLastLoadedUrl(), "_initialize");
        assertEquals(8, init.length());
        JSONArray folios = find(init, "path", "libraryService").getJSONObject("update").getJSONArray("folioMap");
        assertEquals(3, folios.length());
        JSONObject february = find(folios, "id", "wo-2026-02");
        assertEquals("February 2026", february.getString("folioNumber"));
        assertEquals("9.99 PLN", february.getString("price"));
        assertFalse(february.getBoolean("isViewable"));
        assertFalse(find(init, "path", "authenticationService").getJSONObject("update").getBoolean("isUserAuthenticated"));
        JSONObject device = find(init, "path", "deviceService").getJSONObject("update");
        assertFalse(device.getBoolean("isPurchasingEnabled"));
        assertTrue(device.getBoolean("isOnline"));
        JSONObject configuration = find(init, "path", "configurationService").getJSONObject("update");
        assertEquals("pl.evdedex.wo", configuration.getString("applicationID"));
        assertEquals("1.0", configuration.getString("applicationVersion"));
        // A length of 1 means these four services send only their "path" key and no update.
        for (String path : Arrays.asList("dialogService", "settingsService", "transactionService", "analyticsService")) {
            assertEquals(1, find(init, "path", path).length());
        }

        String last = shadow.getLastLoadedUrl();
        // commitNow removes the fragment at once. The authentication signal is then fired and the
        // looper idled, and the page's last URL must stay the same.
        _activity.getFragmentManager().beginTransaction().remove(_activity.getFragmentManager().findFragmentById(R.id.library_content)).commitNow();
        ((SignalFactory.SignalImpl<Boolean>) TestSupport.get(EntitlementService.class).getAuthenticationChangedSignal()).dispatch(false);
        ShadowLooper.idleMainLooper();
        assertEquals("a page that was closed gets no updates", last, shadow.getLastLoadedUrl());
    }

    @Test
    public void analyticsCallsWriteHitsWithTheirVariables() throws Exception {
        ready();
        // The messages use org.json's lenient syntax, with unquoted keys and single quotes.
        // entitlementCategory 'single' becomes purchaseType=SINGLE, a missing category becomes
        // UNKNOWN and customEvent3 becomes CUSTOM_EVENT3. The variables are logged in the order
        // given.
        call("analyticsService", "{method:'trackPurchaseStart',event:{variables:{entitlementCategory:'single',"
                + "productId:'p1',folioManifestId:'f1',customVariable2:'c2'}}}");
        call("analyticsService", "{method:'trackPurchaseComplete',event:{variables:{productId:'p1',purchasePrice:'9.99'}}}");
        call("analyticsService", "{method:'trackCustomEvent',event:{analyticsEvent:'customEvent3',variables:{stackId:'s1'}}}");
        assertEquals(Arrays.asList(
                "FOLIO_PURCHASE_START {purchaseType=SINGLE, productId=p1, folioManifestId=f1, customVariable2=c2}",
                "FOLIO_PURCHASE_COMPLETE {purchaseType=UNKNOWN, productId=p1, purchasePrice=9.99}",
                "CUSTOM_EVENT3 {stackId=s1}"), logs("ANALYTICS"));
    }

    @Test
    public void canOpenUrlAnswersWhetherAnInstalledActivityHandlesIt() throws Exception {
        // Registers an activity that takes VIEW intents with the https scheme. An https URL can
        // then be opened, while 'nothing:here' matches no activity.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(_activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(_activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        ready();
        // The callbackId is sent back in the answer, so the page can match it to its call.
        call("configurationService", "{method:'canOpenURL',url:'https://example.com/a',callbackId:'c1'}");
        JSONObject answer = update("configurationService").getJSONObject("update");
        assertEquals("c1", answer.getString("callbackId"));
        assertTrue(answer.getBoolean("urlCanBeOpened"));
        call("configurationService", "{method:'canOpenURL',url:'nothing:here',callbackId:'c2'}");
        answer = update("configurationService").getJSONObject("update");
        assertEquals("c2", answer.getString("callbackId"));
        assertFalse(answer.getBoolean("urlCanBeOpened"));
    }

    @Test
    public void displaySignInOpensTheSignInDialogOnlyWhenSignedOut() throws Exception {
        // A provider that always reports signed-in. Fed to AuthenticationApi directly,
        // displaySignIn must add no dialog, while through the real services of this fresh,
        // signed-out test it opens one.
        final AuthenticationProvider signedIn = new AuthenticationProvider() {
            public boolean isAuthenticated() { return true; }
            public Signal<Boolean> getAuthenticationChangedSignal() { return null; }
            public boolean signIn(String userName, String password) { return true; }
            public void logout() { }
        };
        JsApiAction displaySignIn = new JsApiAction(new JSONObject(
                "{action:'call',path:'authenticationService',data:{method:'displaySignIn'}}"));
        new AuthenticationApi(signedIn).processAction(displaySignIn);
        // Idles the main looper so a posted fragment transaction would run before the check.
        ShadowLooper.idleMainLooper();
        assertNull(_activity.getFragmentManager().findFragmentByTag("AuthenticationFragment"));

        ready();
        call("authenticationService", "{method:'displaySignIn'}");
        ShadowLooper.idleMainLooper();
        assertTrue(_activity.getFragmentManager().findFragmentByTag("AuthenticationFragment") instanceof AuthenticationFragment);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signInSignOutTokenAndNetworkChangesArePushed() throws Exception {
        ready();
        EntitlementService entitlementService = TestSupport.get(EntitlementService.class);
        SignalFactory.SignalImpl<Boolean> authentication =
                (SignalFactory.SignalImpl<Boolean>) entitlementService.getAuthenticationChangedSignal();
        // Each dispatch is pushed as its own authenticationService update. The token change sends
        // "token" without "isUserAuthenticated".
        authentication.dispatch(true);
        assertTrue(update("authenticationService").getJSONObject("update").getBoolean("isUserAuthenticated"));
        authentication.dispatch(false);
        assertFalse(update("authenticationService").getJSONObject("update").getBoolean("isUserAuthenticated"));
        ((SignalFactory.SignalImpl<String>) entitlementService.getTokenChangedSignal()).dispatch("t");
        JSONObject token = update("authenticationService").getJSONObject("update");
        assertTrue(token.has("token") && !token.has("isUserAuthenticated"));
        TestSupport.awaitOperations();

        ConnectivityManager connectivity = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // After the broadcast with no active network, deviceService reports isOnline false and
        // networkType "unknown".
        _activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        JSONObject network = update("deviceService").getJSONObject("update");
        assertFalse(network.getBoolean("isOnline"));
        assertEquals("unknown", network.getString("networkType"));
    }

    @Test
    public void foliosAddedRemovedAndChangedArePushed() throws Exception {
        ready();
        // February is kept from before the update, to check later that a removed folio no longer
        // pushes anything.
        Folio february = TestSupport.get(LibraryModel.class).getFolios().get("wo-2026-02");
        File data = _folder.newFolder();
        // The new folio list changes January's number, adds April and leaves out February and
        // March. A second server serves it from the temporary folder.
        Files.write(new File(data, "folios.xml").toPath(), ("<folios>"
                + "<folio id='wo-2026-01' productId='pl.evdedex.wo.issue.2026.01' title='Wo Magazine' number='January 2026 bis' date='2026-01-05' price='' free='true'/>"
                + "<folio id='wo-2026-04' productId='p4' title='Wo Magazine' number='April 2026' date='2026-04-06' price='9.99 PLN' free='false'/>"
                + "</folios>").getBytes("UTF-8"));
        StandInServer server = new StandInServer(data, 0);
        try {
            _settings.setString("Endpoints/Distribution", server.baseUrl() + "/distribution");
            // Runs a LibraryUpdate against the new server and waits for it. The server is stopped
            // even if this fails.
            TestSupport.get(OperationManager.class).start(TestSupport.get(OperationFactory.class).createOperation(LibraryUpdate.class));
            TestSupport.awaitOperations();
        } finally {
            server.stop();
        }
        assertEquals("January 2026 bis", update("libraryService.folioMap['wo-2026-01']")
                .getJSONObject("update").getString("folioNumber"));
        Set<String> mapUpdates = new HashSet<String>();
        // Each folioMap message is either an add, read by its first folio's id, or a remove, read
        // by its first id. A set is used so the order does not matter.
        for (JSONObject message : updates("libraryService.folioMap")) {
            mapUpdates.add(message.has("add") ? "add " + message.getJSONArray("add").getJSONObject(0).getString("id")
                    : "remove " + message.getJSONArray("remove").getString(0));
        }
        assertEquals(new HashSet<String>(Arrays.asList("add wo-2026-04", "remove wo-2026-02", "remove wo-2026-03")), mapUpdates);

        // Changing the removed February must send nothing, so its signals were detached when it
        // was removed.
        int sent = _loaded.size();
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.price = "1.00 PLN";
        february.updateWith(new ModificationKey(), descriptor);
        assertEquals(sent, _loaded.size());
    }

    @Test
    public void downloadStateAndProgressArePushed() throws Exception {
        ready();
        Folio january = TestSupport.get(LibraryModel.class).getFolios().get("wo-2026-01");
        TestSupport.get(OperationManager.class).start(TestSupport.get(OperationFactory.class).prepare(new FolioDownload(january)));
        TestSupport.awaitOperations();

        List<JSONObject> updates = updates("libraryService.folioMap['wo-2026-01']");
        // The second update for January must show it downloading, with totalBytes above zero and a
        // downloadedBytes field. The last one must show it installed.
        JSONObject downloading = updates.get(1).getJSONObject("update");
        assertTrue(downloading.getBoolean("isDownloading"));
        assertTrue(downloading.getLong("totalBytes") > 0);
        assertTrue(downloading.has("downloadedBytes"));
        assertTrue(updates.get(updates.size() - 1).getJSONObject("update").getBoolean("isInstalled"));
    }

    @Test
    public void purchasingIsEnabledWithAStore() throws Exception {
        // With the GOOGLE marketplace, purchasing is enabled. _loaded.get(0) is the initialize
        // call, because ready() sends the first messages.
        _settings.setString("Marketplace", "GOOGLE");
        ready();
        assertTrue(find(input(_loaded.get(0), "_initialize"), "path", "deviceService").getJSONObject("update").getBoolean("isPurchasingEnabled"));
    }

    @Test
    public void badMessagesAndUnknownActionsAreSkipped() throws Exception {
        // Malformed JSON sent before ready() may only be logged. Sending nothing is checked only
        // for the batch below.
        _mediator.out("{event:");
        ready();
        int sent = _loaded.size();
        // Every action in this batch must be skipped. None may send a URL or write an analytics
        // hit, and the bridge log must hold each refusal text checked below.
        _mediator.out("{event:{type:'LibraryAPIActions',actions:["
                + "{action:'call',path:'configurationService'},{action:'call',path:'libraryService'},"
                + "{action:'call',path:'noSuchService',data:{method:'x'}},"
                + "{action:'remove',path:'configurationService',data:{}},"
                + "{action:'call',path:'configurationService',data:{method:'canOpenURL',url:'https://example.com'}},"
                + "{action:'call',path:'analyticsService',data:{method:'trackScreen',event:{variables:{}}}},"
                + "{action:'call',path:'analyticsService',data:{method:'trackCustomEvent',event:{analyticsEvent:'customEvent11',variables:{}}}},"
                + "{action:'call',path:'analyticsService',data:{method:'trackPurchaseStart'}}]}}");
        assertEquals(sent, _loaded.size());
        assertTrue(logs("ANALYTICS").isEmpty());
        String bridgeLog = logs("JS_BRIDGE").toString();
        for (String expected : Arrays.asList("Can't parse JSON data from bridge: {event:", "Unknown JS action: remove",
                "not supported by native viewer", "Method not found on call action")) {
            assertTrue(expected, bridgeLog.contains(expected));
        }
        // LibraryApi from the graph must handle a null folio: getFolioJson gives null and both
        // signal methods return without throwing.
        LibraryApi libraryApi = TestSupport.get(LibraryApi.class);
        assertNull(libraryApi.getFolioJson(null));
        libraryApi.removeFolioSignals(null);
        libraryApi.addFolioSignals(null);
    }

    /**
     * BridgeInitialized names the location that replies are sent to, and LibraryAPIReady then
     * makes the mediator send _initialize.
     */
    private void ready() {
        _mediator.out("[{event:{type:'BridgeInitialized',bridgeLocation:'window.library'}},"
                + "{event:{type:'LibraryAPIReady',version:'1.0',id:'test'}}]");
    }

    /**
     * The data is pasted in as raw text, so it must itself be a JSON object in the lenient syntax.
     */
    private void call(String path, String data) {
        _mediator.out("{event:{type:'LibraryAPIActions',actions:[{action:'call',path:'" + path + "',data:" + data + "}]}}");
    }

    /**
     * For example "javascript:window.library.input([{...}],'_update')" with method "_update" loses
     * the prefix and the ",'_update')" suffix. The "[{...}]" left is parsed as a JSON array, and
     * the assertion fails if either end does not match.
     */
    private static JSONArray input(String url, String method) throws JSONException {
        String suffix = ",'" + method + "')";
        assertTrue(url, url.startsWith(PREFIX) && url.endsWith(suffix));
        return new JSONArray(url.substring(PREFIX.length(), url.length() - suffix.length()));
    }

    /**
     * Returns the first object whose key equals the value. getString throws JSONException on an
     * object without the key, and an AssertionError names the pair when none match.
     */
    private static JSONObject find(JSONArray objects, String key, String value) throws JSONException {
        for (int i = 0; i < objects.length(); i++) {
            if (objects.getJSONObject(i).getString(key).equals(value)) {
                return objects.getJSONObject(i);
            }
        }
        throw new AssertionError("No " + key + " " + value);
    }

    /**
     * Keeps, in sending order, the first object of each _update call whose path is exactly the
     * given one. "libraryService.folioMap" therefore does not pick up the per-folio paths.
     */
    private List<JSONObject> updates(String path) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (String url : _loaded) {
            if (url.endsWith(",'_update')") && input(url, "_update").getJSONObject(0).getString("path").equals(path)) {
                result.add(input(url, "_update").getJSONObject(0));
            }
        }
        return result;
    }

    /**
     * Gives the latest update for the path and fails if there is none.
     */
    private JSONObject update(String path) throws JSONException {
        List<JSONObject> updates = updates(path);
        assertFalse("No update for " + path, updates.isEmpty());
        return updates.get(updates.size() - 1);
    }

    /**
     * Collects the messages Robolectric logged under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> result = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            result.add(item.msg);
        }
        return result;
    }
}
