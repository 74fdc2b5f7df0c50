package pl.evdedex.wo.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dagger.ObjectGraph;
import pl.evdedex.wo.ApplicationModule;
import pl.evdedex.wo.LibraryActivity;
import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.R;
import pl.evdedex.wo.TestSupport;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.entitlement.EntitlementParserException;
import pl.evdedex.wo.entitlement.EntitlementService;
import pl.evdedex.wo.entitlement.EntitlementXmlParser;
import pl.evdedex.wo.entitlement.exceptions.EntitlementException;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.library.model.LibraryViewModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.stubs.StandInServer;

public class SignInOutTest extends TestSupport {
    private StandInServer _server;
    private SettingsService _settings;

    @Before
    public void setUp() throws Exception {
        _server = new StandInServer(new File("stubs/data"), 0);
        _settings = TestSupport.get(SettingsService.class);
        _settings.setString("Endpoints/Distribution", _server.baseUrl() + "/distribution");
        _settings.setString("Endpoints/DirectEntitlement", _server.baseUrl() + "/entitlement");
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    @Test
    public void signInFromMenuGetsTokenAndEntitlements() throws Exception {
        LibraryActivity activity = start();
        AuthenticationFragment dialog = openSignIn(activity);
        submit(dialog, "reader@example.com", "wo-reader-1");
        EntitlementService service = TestSupport.get(EntitlementService.class);
        assertNotNull(service.getToken());
        assertEquals("reader@example.com", service.getUserName());
        // After sign-in, wo-2026-02 carries the subscription entitlement and becomes viewable.
        assertEquals("subscription", folio("wo-2026-02").getEntitlementType());
        assertTrue(folio("wo-2026-02").isViewable());
        // A successful sign-in removes the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void refusedSignInsSaySoAndVersionOneSignsIn() throws Exception {
        // Switches to version 1 of the direct entitlement endpoint before the activity starts.
        _settings.setString("Endpoints/DirectEntitlementVersion", "1");
        AuthenticationFragment dialog = openSignIn(start());
        String refused = RuntimeEnvironment.getApplication().getString(R.string.auth_refused);
        // A wrong password and an empty one both leave the auth_refused text in the dialog. The
        // token stays null, and the same dialog then signs in with the right password.
        assertEquals(refused, submit(dialog, "reader@example.com", "wrong"));
        assertEquals(refused, submit(dialog, "reader@example.com", ""));
        EntitlementService service = TestSupport.get(EntitlementService.class);
        assertNull(service.getToken());
        submit(dialog, "reader@example.com", "wo-reader-1");
        assertNotNull(service.getToken());
        assertEquals("subscription", folio("wo-2026-02").getEntitlementType());
    }

    @Test
    public void contentViewerSignsInWithDistributionAndSignOutDropsFoliosNotInstalled() throws Exception {
        // In content-viewer mode the sign-in goes to DistributionService, and EntitlementService
        // stays signed out.
        _settings.setString("AdobeContentViewer", "true");
        LibraryActivity activity = start();
        // The library holds three folios before anyone signs in.
        assertEquals(3, TestSupport.get(LibraryModel.class).getFolios().size());
        submit(openSignIn(activity), "partner@example.com", "wo-partner-2");
        assertTrue(TestSupport.get(DistributionService.class).isAuthenticated());
        assertFalse(TestSupport.get(EntitlementService.class).isAuthenticated());

        signOut(activity);
        assertFalse(TestSupport.get(DistributionService.class).isAuthenticated());
        // No folio is installed, so sign-out empties both the model and the stored folios.
        assertTrue(TestSupport.get(LibraryModel.class).getFolios().isEmpty());
        assertTrue(TestSupport.get(PersistenceManager.class).loadFolios().isEmpty());
    }

    @Test
    public void signOutFromMenuAppliesEntitlementsAgainAndRefreshesView() throws Exception {
        LibraryActivity activity = start();
        // Signs in directly on the service rather than through the dialog, then waits for the
        // follow-up operations.
        TestSupport.get(EntitlementService.class).signIn("reader@example.com", "wo-reader-1");
        TestSupport.awaitOperations();
        // wo-2026-03 gets the integrator entitlement, which
        // offlineSignOutClearsOnlyIntegratorEntitlements relies on.
        assertEquals("integrator", folio("wo-2026-03").getEntitlementType());
        final CountDownLatch refreshed = new CountDownLatch(1);
        // Only a refresh after the sign-out applies this filter, and so changes the list.
        TestSupport.get(LibraryViewModel.class).setFilterConstraint("February");
        // The handler is added after setFilterConstraint, so the latch only counts changes that
        // come later.
        TestSupport.get(LibraryViewModel.class).getChangedSignal().add(new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void message) {
                refreshed.countDown();
            }
        });

        signOut(activity);
        assertNull(TestSupport.get(EntitlementService.class).getToken());
        // Sign-out leaves an empty entitlement type, not null, and the folio stops being viewable.
        assertEquals("", folio("wo-2026-02").getEntitlementType());
        assertFalse(folio("wo-2026-02").isViewable());
        // The cleared entitlement must also be saved in the database for every stored folio.
        for (Folio stored : TestSupport.get(PersistenceManager.class).loadFolios()) {
            assertEquals("", stored.getEntitlementType());
        }
        // Waits up to 5 seconds for the view model to report a change after the sign-out.
        assertTrue(refreshed.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aNewStartKeepsTheSignInUntilASignOut() throws Exception {
        LibraryActivity activity = start();
        EntitlementService service = TestSupport.get(EntitlementService.class);
        service.signIn("reader@example.com", "wo-reader-1");
        TestSupport.awaitOperations();
        // restart builds a new ObjectGraph on the same application. The restarted
        // EntitlementService is a separate instance, so an equal user name and token show that the
        // session was stored and read back.
        EntitlementService restarted = restart();
        assertEquals("reader@example.com", restarted.getUserName());
        assertEquals(service.getToken(), restarted.getToken());
        assertTrue(restarted.isAuthenticated());

        signOut(activity);
        // After the sign-out, a new graph finds no session.
        assertFalse(restart().isAuthenticated());
    }

    private static EntitlementService restart() {
        return ObjectGraph.create(new ApplicationModule(MainApplication.getApplication())).get(EntitlementService.class);
    }

    @Test
    public void offlineSignOutClearsOnlyIntegratorEntitlements() throws Exception {
        LibraryActivity activity = start();
        TestSupport.get(EntitlementService.class).signIn("reader@example.com", "wo-reader-1");
        TestSupport.awaitOperations();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline during the sign-out.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        signOut(activity);
        // The offline sign-out clears only the integrator entitlement. The subscription on
        // wo-2026-02 is kept.
        assertEquals("", folio("wo-2026-03").getEntitlementType());
        assertEquals("subscription", folio("wo-2026-02").getEntitlementType());
    }

    @Test
    public void entitlementFailuresAreReported() throws Exception {
        try {
            // Truncated XML must make the parser throw EntitlementParserException.
            new EntitlementXmlParser().parseEntitlements(new ByteArrayInputStream("<entitlements><entitlement".getBytes()));
            fail();
        } catch (EntitlementParserException expected) {
        }
        _settings.setString("Endpoints/DirectEntitlement", _server.baseUrl() + "/nowhere");
        try {
            TestSupport.get(EntitlementService.class).getEntitlements();
            fail();
        } catch (EntitlementException expected) {
        }
    }

    private static LibraryActivity start() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestSupport.awaitOperations();
        return activity;
    }

    private static AuthenticationFragment openSignIn(LibraryActivity activity) {
        // Menu item 1 opens the sign-in dialog. executePendingTransactions makes it findable by
        // its tag right away.
        shadowOf(activity).clickMenuItem(1);
        activity.getFragmentManager().executePendingTransactions();
        return (AuthenticationFragment) activity.getFragmentManager().findFragmentByTag("AuthenticationFragment");
    }

    /**
     * Fills in the fields, presses sign in and waits twice, so work queued while the first wait
     * runs also finishes. It returns the dialog's message text.
     */
    private static String submit(AuthenticationFragment dialog, String email, String password) throws Exception {
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.auth_email)).setText(email);
        ((EditText) view.findViewById(R.id.auth_password)).setText(password);
        view.findViewById(R.id.auth_sign_in).performClick();
        TestSupport.awaitOperations();
        TestSupport.awaitOperations();
        return ((TextView) view.findViewById(R.id.auth_message)).getText().toString();
    }

    private static void signOut(LibraryActivity activity) throws Exception {
        // Menu item 2 signs out.
        shadowOf(activity).clickMenuItem(2);
        TestSupport.awaitOperations();
    }

    private static Folio folio(String id) {
        // Looks the folio up by id in the model's map.
        return TestSupport.get(LibraryModel.class).getFolios().get(id);
    }
}
