package pl.evdedex.wo.library.preview;

import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.evdedex.wo.TestSupport;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.image.BitmapFactory;
import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.stubs.StandInServer;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;
import pl.evdedex.wo.utils.factories.StreamFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.evdedex.wo.NativeLibraryFragmentTest.await;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolioPreviewProviderTest extends TestSupport {
    private final Folio _january = new Folio("wo-2026-01");
    private final Folio _february = new Folio("wo-2026-02");
    private final Folio _march = new Folio("wo-2026-03");
    private StandInServer _server;

    @Before
    public void setUp() throws Exception {
        _server = new StandInServer(new File("stubs/data"), 0);
        TestSupport.get(SettingsService.class).setString("Endpoints/Distribution", _server.baseUrl() + "/distribution");
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    /**
     * The memory cache is always replaced; a null disk cache or remote provider falls back to the
     * factory's own, so null means use the default.
     */
    static FolioPreviewProviderDependencyFactory factory(final PreviewCache memory, final PreviewCache disk, final PreviewProvider remote) {
        FolioPreviewProviderDependencyFactory factory = new FolioPreviewProviderDependencyFactory(TestSupport.get(SignalFactory.class),
                TestSupport.get(BackgroundExecutor.class), TestSupport.get(FileUtils.class), TestSupport.get(BitmapFactory.class),
                TestSupport.get(StreamFactory.class), TestSupport.get(DistributionService.class)) {
            @Override
            public PreviewCache createMemoryCache() {
                return memory;
            }

            @Override
            public PreviewCache createDiskCache() {
                return disk != null ? disk : super.createDiskCache();
            }

            @Override
            public PreviewProvider createRemotePreviewProvider() {
                return remote != null ? remote : super.createRemotePreviewProvider();
            }
        };
        // The disk cache's record store uses the same database helper that tests inspect through
        // DiskPreviewCache.RecordManager.
        factory._helper = TestSupport.get(ApplicationOpenHelper.class);
        return factory;
    }

    static FolioPreviewProvider provider(PreviewCache memory, PreviewCache disk, PreviewProvider remote) {
        return new FolioPreviewProvider(factory(memory, disk, remote), TestSupport.get(SignalFactory.class), TestSupport.get(BackgroundExecutor.class));
    }

    static FolioPreviewProvider.RequestFuture submit(FolioPreviewProvider provider, Folio folio) {
        // Each call takes a fresh priority generator, so every request gets the first DISPLAY
        // priority.
        FolioPreviewProvider.RequestFuture future = provider.getPreviewFuture(new PreviewDescriptor(folio, Orientation.PORTRAIT, 120),
                new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISPLAY).next());
        provider.submit(future);
        return future;
    }

    @Test
    public void prefetchedPreviewsAreServedFromMemoryThenFromDiskWithoutTheStandIn() throws Exception {
        final MemoryPreviewCache memory = new MemoryPreviewCache();
        final FolioPreviewProvider provider = provider(memory, null, null);
        List<Folio> folios = Arrays.asList(_january, _february, _march);
        provider.setPortraitWidthToCache(120);
        provider.setHighPriorityPrefetchingOrientation(Orientation.PORTRAIT);
        // Asks for all three folios on disk and in memory at portrait width 120, with portrait
        // fetched first.
        provider.setFoliosToCacheOnDisk(new ArrayList<Folio>(folios));
        provider.setFoliosToCacheInMemory(new ArrayList<Folio>(folios));
        final DiskPreviewCache.RecordManager records = new DiskPreviewCache.RecordManager(TestSupport.get(ApplicationOpenHelper.class));
        // Waits until January and February are in memory and two disk records exist; March has no
        // preview to fetch.
        await(() -> memory.getPreview(new PreviewDescriptor(_february, Orientation.PORTRAIT, 120)) != null
                && memory.getPreview(new PreviewDescriptor(_january, Orientation.PORTRAIT, 120)) != null && records.findAll().size() == 2);
        // Stopping the server means every later hit must come from a cache.
        _server.stop();

        FolioPreviewProvider.RequestFuture fromMemory = submit(provider, _january);
        // A memory hit completes the future during submit, with no background work.
        assertTrue(fromMemory.isDone());
        assertEquals(Color.rgb(200, 40, 40), fromMemory.get().getBitmap().getPixel(10, 10));

        // A new provider with an empty memory cache, sharing the same database, reads February
        // from disk.
        FolioPreviewProvider.RequestFuture fromDisk = submit(provider(new MemoryPreviewCache(), null, null), _february);
        assertEquals(Color.rgb(40, 60, 200), fromDisk.get(10, TimeUnit.SECONDS).getBitmap().getPixel(10, 10));
        // March was never cached and the server is down, so the request yields null.
        assertNull(submit(provider(new MemoryPreviewCache(), null, null), _march).get(10, TimeUnit.SECONDS));

        provider.stopCachingAndClearMemoryCache();
        // Clearing stops the prefetch and evicts what was cached in memory.
        assertNull(memory.getPreview(new PreviewDescriptor(_january, Orientation.PORTRAIT, 120)));
    }

    @Test
    public void prefetcherTrimsItsCacheAndRequestsTheHighPriorityOrientationFirst() throws Exception {
        final List<FolioPreviewProvider.RequestFuture> submitted = Collections.synchronizedList(new ArrayList<FolioPreviewProvider.RequestFuture>());
        // Overrides submit to only record futures, so requests are inspected without loading
        // anything.
        FolioPreviewProvider recorder = new FolioPreviewProvider(factory(new MemoryPreviewCache(), null, null), TestSupport.get(SignalFactory.class), TestSupport.get(BackgroundExecutor.class)) {
            @Override
            public void submit(RequestFuture future) {
                submitted.add(future);
            }
        };
        final MemoryPreviewCache cache = new MemoryPreviewCache();
        RefCountedBitmap stale = PreviewRulesTest.bitmap();
        // A preview for a folio outside the prefetch list, which the prefetcher should evict.
        cache.cachePreview(stale, new PreviewDescriptor(_march, Orientation.PORTRAIT, 120));
        // Portrait width 120, landscape width 160, two folios, landscape as the high-priority
        // orientation: two folios times two orientations gives four requests.
        new PreviewPrefetcher(cache, recorder, new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.MEMORY_PRE_CACHE),
                120, 160, Arrays.asList(_january, _february), Orientation.LANDSCAPE, TestSupport.get(SignalFactory.class), TestSupport.get(BackgroundExecutor.class)).start();
        await(() -> submitted.size() == 4);
        List<FolioPreviewProvider.RequestFuture> byPriority = new ArrayList<FolioPreviewProvider.RequestFuture>(submitted);
        // Sorted by priority, the two landscape requests at width 160 come first and the two
        // portrait ones at 120 follow.
        byPriority.sort((a, b) -> a.getPriority().compareTo(b.getPriority()));
        for (int i = 0; i < 4; i++) {
            PreviewDescriptor descriptor = byPriority.get(i).getDescriptor();
            assertEquals(i < 2 ? Orientation.LANDSCAPE : Orientation.PORTRAIT, descriptor.orientation);
            assertEquals(i < 2 ? 160 : 120, descriptor.dimensions.width);
        }
        // The stale March entry was trimmed from the cache.
        assertNull(cache.getPreview(new PreviewDescriptor(_march, Orientation.PORTRAIT, 120)));
    }

    @Test
    public void aRequestMadeFromAnotherRequestsDoneCallbackIsServed() throws Exception {
        final FolioPreviewProvider provider = provider(new MemoryPreviewCache(), new MemoryPreviewCache(), null);
        final List<FolioPreviewProvider.RequestFuture> second = new ArrayList<FolioPreviewProvider.RequestFuture>();
        final CountDownLatch submitted = new CountDownLatch(1);
        FolioPreviewProvider.RequestFuture first = provider.getPreviewFuture(new PreviewDescriptor(_january, Orientation.PORTRAIT, 120),
                new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISPLAY).next());
        // Submits a second request for the same folio from inside the first request's done signal;
        // the test checks that this nested request still completes.
        first.getDoneSignal().add(future -> {
            second.add(submit(provider, _january));
            submitted.countDown();
        });
        provider.submit(first);
        assertTrue(submitted.await(10, TimeUnit.SECONDS));
        assertEquals(Color.rgb(200, 40, 40), second.get(0).get(10, TimeUnit.SECONDS).getBitmap().getPixel(10, 10));
    }

    @Test
    public void aCancelledRequestLeavesItsFulfillerAndAnAbandonedLoadIsDropped() throws Exception {
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch twoLoading = new CountDownLatch(2);
        final List<String> loaded = Collections.synchronizedList(new ArrayList<String>());
        // The remote provider logs each folio it loads, signals that a load started and blocks on
        // the gate, keeping loads in flight while the test cancels requests.
        FolioPreviewProvider provider = provider(new MemoryPreviewCache(), new MemoryPreviewCache(), descriptor -> {
            loaded.add(descriptor.folio.getId());
            twoLoading.countDown();
            gate.await();
            return PreviewRulesTest.bitmap();
        });
        FolioPreviewProvider.RequestFuture january1 = submit(provider, _january);
        // The second January request shares the first one's load, so only two loads, January and
        // March, start.
        FolioPreviewProvider.RequestFuture january2 = submit(provider, _january);
        FolioPreviewProvider.RequestFuture march = submit(provider, _march);
        assertTrue(twoLoading.await(10, TimeUnit.SECONDS));
        FolioPreviewProvider.RequestFuture february = submit(provider, _february);
        // February is queued behind the busy loads and is cancelled before its load begins.
        february.cancel(false);
        // Cancelling one of two January requests must not stop the load the other still waits on.
        january1.cancel(false);
        gate.countDown();
        assertNotNull(january2.get(10, TimeUnit.SECONDS));
        assertNotNull(march.get(10, TimeUnit.SECONDS));
        // Only two loads ran: the abandoned February load was dropped, not run.
        assertEquals(2, loaded.size());
        // A new February request loads it afresh, as the third load.
        assertNotNull(submit(provider, _february).get(10, TimeUnit.SECONDS));
        assertEquals(3, loaded.size());
        assertEquals("wo-2026-02", loaded.get(2));
    }
}
