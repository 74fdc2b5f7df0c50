package pl.evdedex.wo.library.operation;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.evdedex.wo.LibraryActivity;
import pl.evdedex.wo.TestSupport;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.library.model.LibraryViewModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.PropertyChange;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LibraryUpdateTest extends TestSupport {
    @Rule
    public TemporaryFolder _temp = new TemporaryFolder();

    private StandInServer _server;
    private File _folioList;
    /**
     * Shared LibraryModel taken from TestSupport; updates modify this instance in place.
     */
    private LibraryModel _model;

    @Before
    public void setUp() throws Exception {
        File data = _temp.newFolder("data");
        _folioList = new File(data, "folios.xml");
        Files.copy(new File("stubs/data/folios.xml").toPath(), _folioList.toPath());
        _server = new StandInServer(data, 0);
        TestSupport.get(SettingsService.class).setString("Endpoints/Distribution", _server.baseUrl() + "/distribution");
        _model = TestSupport.get(LibraryModel.class);
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    private LibraryUpdate runUpdate() throws Exception {
        return runUpdate(new ArrayList<Object>());
    }

    /**
     * Records the model's current operation when the work is done, then "removed".
     */
    private LibraryUpdate runUpdate(final List<Object> seen) throws Exception {
        // Built by the factory and started by the manager, the same path the app uses.
        LibraryUpdate update = TestSupport.get(OperationFactory.class).createOperation(LibraryUpdate.class);
        update.getWorkDoneSignal().add(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> message) {
                // Records which operation the model names as state-changing at the moment the
                // work-done signal fires.
                seen.add(_model.getCurrentStateChangingOperation());
            }
        });
        update.getRemovedSignal().add(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> message) {
                seen.add("removed");
            }
        });
        // Blocks until the update finishes, so callers can assert on the model and database right
        // after it returns.
        TestSupport.get(OperationManager.class).start(update);
        TestSupport.awaitOperations();
        return update;
    }

    @Test
    public void startFillsTheLibraryAndTheDatabaseFromTheServer() throws Exception {
        LibraryViewModel viewModel = TestSupport.get(LibraryViewModel.class);
        final List<Object> runningOperations = new ArrayList<Object>();
        _model.getChangedSignal().add(new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
            @Override
            public void onDispatch(List<PropertyChange<LibraryModel>> message) {
                runningOperations.add(_model.getCurrentStateChangingOperation());
            }
        });

        // Nothing runs an update until the activity starts; setup() triggers the first one.
        Robolectric.buildActivity(LibraryActivity.class).setup();
        TestSupport.awaitOperations();

        assertEquals(3, _model.getFolios().size());
        Folio paid = _model.getFolios().get("wo-2026-02");
        assertEquals("February 2026", paid.getFolioNumber());
        assertEquals("pl.evdedex.wo.issue.2026.02", paid.getProductId());
        assertTrue(_model.getFolios().get("wo-2026-03").isStage());
        assertEquals(3, TestSupport.get(PersistenceManager.class).loadFolios().size());
        // A new start's model shows them before its own update.
        assertEquals(3, new LibraryModel(TestSupport.get(SignalFactory.class), TestSupport.get(PersistenceManager.class)).getFolios().size());
        // While the update runs, the model reports it as the current state-changing operation;
        // afterwards the slot is cleared.
        assertTrue(runningOperations.get(0) instanceof LibraryUpdate);
        assertNull(_model.getCurrentStateChangingOperation());
        // The stage folio sorts first among the displayable folios.
        assertEquals("wo-2026-03", viewModel.getDisplayableFolios().get(0).getId());
    }

    @Test
    public void updateRemovesFoliosTheServerDropsAndAppliesChanges() throws Exception {
        runUpdate();
        Folio kept = _model.getFolios().get("wo-2026-01");
        String list = new String(Files.readAllBytes(_folioList.toPath()), StandardCharsets.UTF_8);
        // The multiline regex blanks every line mentioning wo-2026-02, and the second replacement
        // retitles the January entry, simulating a server that drops one folio and edits another.
        list = list.replaceAll("(?m)^.*wo-2026-02.*$", "").replace("title=\"Wo Magazine\" number=\"January", "title=\"Wo Weekly\" number=\"January");
        Files.write(_folioList.toPath(), list.getBytes(StandardCharsets.UTF_8));

        runUpdate();

        assertFalse(_model.getFolios().containsKey("wo-2026-02"));
        // A folio the server keeps is updated in place, not replaced, so existing references see
        // the new title.
        assertSame(kept, _model.getFolios().get("wo-2026-01"));
        assertEquals("Wo Weekly", kept.getMagazineTitle());
        List<Folio> stored = TestSupport.get(PersistenceManager.class).loadFolios();
        assertEquals(2, stored.size());
    }

    @Test
    public void failedUpdateLeavesTheLibraryAsItWas() throws Exception {
        runUpdate();
        // With the server stopped, the next update's request fails.
        _server.stop();

        List<Object> seen = new ArrayList<Object>();
        LibraryUpdate update = runUpdate(seen);

        assertNotNull(update.getThrowable());
        // On failure the model's operation slot is already empty when work-done fires, and removal
        // follows it.
        assertEquals(Arrays.asList(null, "removed"), seen);
        // The folios loaded by the first update remain in the model.
        assertEquals(3, _model.getFolios().size());
    }

    @Test
    public void updateWithAppliesOnlyGivenFieldsAndTellsWhatChanged() {
        Folio folio = new Folio("f");
        final List<String> changed = new ArrayList<String>();
        folio.getChangedSignal().add(new Signal.Handler<List<PropertyChange<Folio>>>() {
            @Override
            public void onDispatch(List<PropertyChange<Folio>> message) {
                for (PropertyChange<Folio> change : message) {
                    changed.add(change.getPropertyName());
                }
            }
        });
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.magazineTitle = "T";
        // isFree=false brings no change entry, so only magazineTitle is reported and the call
        // returns true.
        descriptor.isFree = false;
        assertTrue(folio.updateWith(null, descriptor));
        assertEquals("[magazineTitle]", changed.toString());
        // Applying the same descriptor again changes nothing and returns false.
        assertFalse(folio.updateWith(null, descriptor));
        // Neither free nor entitled, so the folio cannot be viewed.
        assertFalse(folio.isViewable());

        FolioDescriptor entitled = new FolioDescriptor();
        entitled.entitlementType = "purchase";
        // This descriptor sets only the entitlement: the title set earlier stays, and an
        // entitlement alone makes the folio viewable while it stays not free.
        assertTrue(folio.updateWith(null, entitled));
        assertEquals("T", folio.getMagazineTitle());
        assertTrue(folio.isViewable());
        assertFalse(folio.isFree());

        // An empty entitlement string together with isFree=true still leaves the folio viewable.
        entitled.entitlementType = "";
        entitled.isFree = true;
        folio.updateWith(null, entitled);
        assertTrue(folio.isViewable());
    }
}
