package pl.evdedex.wo.library.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.evdedex.wo.LibraryActivity;
import pl.evdedex.wo.TestSupport;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.PropertyChange;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.stubs.StandInServer;
import pl.evdedex.wo.utils.ModificationKey;

public class FolioDownloadTest extends TestSupport {
    @Rule
    public TemporaryFolder _temp = new TemporaryFolder();

    private StandInServer _server;
    /**
     * Expected page bytes; setUp overwrites it for each folio, so after setUp it holds the content
     * written for every folio.
     */
    private byte[] _pages = new byte[100000];

    @Before
    public void setUp() throws Exception {
        // Lays out the server's data folder: the shared folio list, plus for two folios a
        // Folio.xml and one page file; wo-2026-03 gets no content, which the failure test relies
        // on.
        File data = _temp.newFolder("data");
        Files.copy(new File("stubs/data/folios.xml").toPath(), new File(data, "folios.xml").toPath());
        for (String id : new String[]{"wo-2026-01", "wo-2026-02"}) {
            File folder = new File(data, "folios/" + id + "/pages");
            folder.mkdirs();
            Files.write(new File(folder.getParentFile(), "Folio.xml").toPath(), ("<folio id=\"" + id + "\"/>").getBytes("UTF-8"));
            // Reseeding with the same seed on every pass gives both folios identical page bytes,
            // so the single _pages array can be compared against either folio's extracted page.
            new Random(1).nextBytes(_pages);
            Files.write(new File(folder, "1.bin").toPath(), _pages);
        }
        _server = new StandInServer(data, 0);
        TestSupport.get(SettingsService.class).setString("Endpoints/Distribution", _server.baseUrl() + "/distribution");
        // Starting the activity and waiting for its operations fills the LibraryModel that folio()
        // reads; without it, lookups return null.
        Robolectric.buildActivity(LibraryActivity.class).setup();
        TestSupport.awaitOperations();
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    private static Folio folio(String id) {
        return TestSupport.get(LibraryModel.class).getFolios().get(id);
    }

    /**
     * Reads the database rather than the in-memory model, so it checks that the installed flag was
     * actually written.
     */
    private static boolean persistedInstalled(Folio folio) throws Exception {
        for (Folio row : TestSupport.get(PersistenceManager.class).loadFolios()) {
            if (row.getId().equals(folio.getId())) {
                return row.isInstalled();
            }
        }
        // A folio absent from storage fails the test instead of reading as not installed.
        throw new AssertionError(folio + " not persisted");
    }

    /**
     * Operations must go through OperationFactory.prepare before the manager starts them.
     */
    private static FolioDownload download(Folio folio) {
        return TestSupport.get(OperationFactory.class).prepare(new FolioDownload(folio));
    }

    /**
     * Blocks until all started operations finish, so assertions see the final state; returns the
     * operation for chaining getThrowable().
     */
    private static <T extends Operation<?>> T run(T operation) throws InterruptedException {
        TestSupport.get(OperationManager.class).start(operation);
        TestSupport.awaitOperations();
        return operation;
    }

    /**
     * Handlers are attached before run(), so the list starts with the very first snapshot.
     */
    private static List<FolioDownloadProgress> record(FolioDownload download) {
        final List<FolioDownloadProgress> progresses = new ArrayList<FolioDownloadProgress>();
        download.getProgressSignal().add(new Signal.Handler<FolioDownloadProgress>() {
            public void onDispatch(FolioDownloadProgress message) {
                progresses.add(message);
            }
        });
        return progresses;
    }

    @Test
    public void downloadInstallsFolioAndPersistsIt() throws Exception {
        Folio folio = folio("wo-2026-01");
        final List<String> changes = new ArrayList<String>();
        // Collects only the first property name of each change batch, which is enough to check
        // that the state-changing operation is announced before anything else.
        folio.getChangedSignal().add(new Signal.Handler<List<PropertyChange<Folio>>>() {
            public void onDispatch(List<PropertyChange<Folio>> message) {
                changes.add(message.get(0).getPropertyName());
            }
        });
        FolioDownload download = download(folio);
        List<FolioDownloadProgress> progresses = record(download);
        run(download);

        assertNull(download.getThrowable());
        assertTrue(folio.isInstalled());
        assertArrayEquals(_pages, Files.readAllBytes(new File(folio.getContentDirectory(), "pages/1.bin").toPath()));
        // A successful install must delete the partial archive used for resuming.
        assertFalse(new File(folio.getContentDirectory(), FolioDownload.PARTIAL_ARCHIVE).exists());
        assertTrue(changes.contains("installed"));
        assertEquals("currentStateChangingOperation", changes.get(0));
        assertTrue(persistedInstalled(folio));
        // Progress: one snapshot per whole percent, totals fixed, from nothing to all extracted.
        long total = progresses.get(0).getTotalBytes();
        // The first snapshot comes before any bytes arrive; the last shows everything downloaded
        // and extracted against the same total.
        assertEquals(0, progresses.get(0).getBytesDownloaded());
        FolioDownloadProgress last = progresses.get(progresses.size() - 1);
        assertEquals(total, last.getBytesDownloaded());
        assertEquals(total, last.getBytesExtracted());
        for (int i = 1; i < progresses.size(); i++) {
            FolioDownloadProgress p = progresses.get(i), q = progresses.get(i - 1);
            assertEquals(total, p.getTotalBytes());
            assertTrue(p.getBytesDownloaded() >= q.getBytesDownloaded() && p.getBytesExtracted() >= q.getBytesExtracted());
            // Integer percent steps, for example with total 1000: a move from 5 to 9 bytes stays
            // at 0% and would fail, while 9 to 10 moves to 1% and passes, so no two adjacent
            // snapshots share both percents.
            assertTrue(p.getBytesDownloaded() * 100 / total != q.getBytesDownloaded() * 100 / total
                    || p.getBytesExtracted() * 100 / total != q.getBytesExtracted() * 100 / total);
        }
    }

    @Test
    public void interruptedDownloadResumesFromItsPartialArchive() throws Exception {
        Folio folio = folio("wo-2026-01");
        final FolioDownload first = download(folio);
        // Cancels on the first snapshot that shows bytes received, leaving a partial archive that
        // is neither empty nor complete.
        first.getProgressSignal().add(new Signal.Handler<FolioDownloadProgress>() {
            public void onDispatch(FolioDownloadProgress message) {
                if (message.getBytesDownloaded() > 0) {
                    first.cancel();
                }
            }
        });
        run(first);
        long partial = new File(folio.getContentDirectory(), FolioDownload.PARTIAL_ARCHIVE).length();
        assertFalse(folio.isInstalled());
        assertTrue(partial > 0 && partial < first.getProgress().getTotalBytes());

        // A fresh download of the same folio must pick up the partial file, not start over.
        FolioDownload second = download(folio);
        List<FolioDownloadProgress> progresses = record(second);
        run(second);
        // The resumed download's first snapshot already counts the bytes kept on disk, and the
        // total matches the interrupted run.
        assertEquals(partial, progresses.get(0).getBytesDownloaded());
        assertEquals(first.getProgress().getTotalBytes(), progresses.get(0).getTotalBytes());
        assertTrue(folio.isInstalled());
        assertArrayEquals(_pages, Files.readAllBytes(new File(folio.getContentDirectory(), "pages/1.bin").toPath()));
    }

    @Test
    public void failedDownloadsInstallNothing() throws Exception {
        // Paid without an entitlement: not asked for.
        Folio paid = folio("wo-2026-02");
        assertNotNull(run(download(paid)).getThrowable());
        assertFalse(paid.getContentDirectory().exists());
        // No archive on the server.
        Folio stage = folio("wo-2026-03");
        assertNotNull(run(download(stage)).getThrowable());
        assertFalse(stage.isInstalled() || new File(stage.getContentDirectory(), FolioDownload.PARTIAL_ARCHIVE).exists());
        // A partial archive that doesn't match the server's: dropped, so the next try starts over.
        Folio free = folio("wo-2026-01");
        free.getContentDirectory().mkdirs();
        File partial = new File(free.getContentDirectory(), FolioDownload.PARTIAL_ARCHIVE);
        // A thousand zero bytes that cannot match the server's archive.
        Files.write(partial.toPath(), new byte[1000]);
        // The mismatch fails this run and deletes the file, so a retry can begin from byte zero.
        assertNotNull(run(download(free)).getThrowable());
        assertFalse(free.isInstalled() || partial.exists());
        // With the bad partial file gone, a plain retry succeeds.
        assertNull(run(download(free)).getThrowable());
        assertTrue(free.isInstalled());
    }

    @Test
    public void archiveRemovesContent() throws Exception {
        Folio folio = folio("wo-2026-01");
        run(download(folio));
        // Archiving has to clear the installed flag, delete the content directory and update the
        // stored row.
        assertNull(run(TestSupport.get(OperationFactory.class).prepare(new FolioArchive(folio))).getThrowable());
        assertFalse(folio.isInstalled() || folio.getContentDirectory().exists());
        assertFalse(persistedInstalled(folio));
    }

    @Test
    public void managerKeepsOnlyTheFirstQueuedDownloadAndDropsArchivedOnes() throws Exception {
        Folio folio = folio("wo-2026-01");
        // Three downloads of one folio are queued before any of them starts.
        FolioDownload[] downloads = {download(folio), download(folio), download(folio)};
        // Clearing the queue except the top cancels every queued download after the first one.
        BaseFolioDownload.sDownloadManager.clearDownloadQueueExceptTop();
        assertFalse(downloads[0].isCancelled());
        assertTrue(downloads[1].isCancelled() && downloads[2].isCancelled());
        // All three are started anyway; only the uncancelled one runs and installs, and a
        // cancelled one never reports progress.
        for (FolioDownload download : downloads) {
            TestSupport.get(OperationManager.class).start(download);
        }
        TestSupport.awaitOperations();
        assertTrue(folio.isInstalled());
        assertNull(downloads[1].getProgress());

        // A download still queued when its folio is archived is cancelled by the archive
        // operation.
        FolioDownload queued = download(folio);
        run(TestSupport.get(OperationFactory.class).prepare(new FolioArchive(folio)));
        assertTrue(queued.isCancelled());
    }

    @Test
    public void signOutCancelsRunningPaidDownload() throws Exception {
        Folio paid = folio("wo-2026-02");
        // Gives the paid folio an entitlement so its download gets past the entitlement check and
        // starts.
        FolioDescriptor entitled = new FolioDescriptor();
        entitled.entitlementType = "integrator";
        paid.updateWith(new ModificationKey(), entitled);
        final FolioDownload download = download(paid);
        // Runs once, on the first progress snapshot: it starts SignOut and blocks the dispatching
        // thread for up to ten seconds until SignOut reports its work done, so the sign-out
        // happens while the download is in flight.
        download.getProgressSignal().addOnce(new Signal.Handler<FolioDownloadProgress>() {
            public void onDispatch(FolioDownloadProgress message) {
                final CountDownLatch done = new CountDownLatch(1);
                SignOut signOut = TestSupport.get(OperationFactory.class).createOperation(SignOut.class);
                signOut.getWorkDoneSignal().add(new Signal.Handler<Operation<Void>>() {
                    public void onDispatch(Operation<Void> message) {
                        done.countDown();
                    }
                });
                TestSupport.get(OperationManager.class).start(signOut);
                try {
                    done.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The download must end cancelled and leave the paid folio uninstalled.
        run(download);
        assertTrue(download.isCancelled());
        assertFalse(paid.isInstalled());
    }
}
