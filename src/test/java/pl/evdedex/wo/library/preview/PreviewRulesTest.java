/*
 * Checks three preview rules: how load priorities sort, how the prioritized task scheduler orders,
 * limits and cancels work, and how the memory and disk preview caches trim to a given list of
 * folios. Each test builds its own objects. The cache test also reaches the shared database helper
 * and the cache factory of FolioPreviewProviderTest through TestSupport.
 */
package pl.evdedex.wo.library.preview;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pl.evdedex.wo.TestSupport;
import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.library.preview.PreviewLoadPriority.LoadReason;
import pl.evdedex.wo.library.preview.PreviewLoadPriority.PreviewLoadPriorityGenerator;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.utils.concurrent.PrioritizedTaskScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes Robolectric back each Bitmap with real pixel data, so the bitmaps
 * made here can be recycled and checked with isRecycled.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewRulesTest extends TestSupport {

    /**
     * Gives a fresh 4x4 bitmap wrapped in a reference count; the caches only need some real image
     * to hold and, for the disk cache, to write out.
     */
    static RefCountedBitmap bitmap() {
        return new RefCountedBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void displayComesBeforeMemoryBeforeDiskThenGeneratedOrder() {
        PreviewLoadPriorityGenerator display = new PreviewLoadPriorityGenerator(LoadReason.DISPLAY);
        PreviewLoadPriorityGenerator memory = new PreviewLoadPriorityGenerator(LoadReason.MEMORY_PRE_CACHE);
        PreviewLoadPriorityGenerator disk = new PreviewLoadPriorityGenerator(LoadReason.DISK_PRE_CACHE);
        // The draw order is disk, memory, memory, display. The expected order instead puts the
        // reason first, and within one reason the order in which next was called, so memory0 comes
        // before memory1.
        PreviewLoadPriority disk0 = disk.next(), memory0 = memory.next(), memory1 = memory.next(), display0 = display.next();
        // The list starts shuffled, so a plain keep-as-is result could not pass the assertion.
        List<PreviewLoadPriority> sorted = new ArrayList<PreviewLoadPriority>(Arrays.asList(disk0, memory1, display0, memory0));
        Collections.sort(sorted);
        assertEquals(Arrays.asList(display0, memory0, memory1, disk0), sorted);
    }

    /**
     * Builds a task that notes its name and counts the latch down; the list passed in must be
     * synchronized because these tasks run on pool threads.
     */
    private static Runnable record(final List<String> ran, final CountDownLatch latch, final String name) {
        return () -> {
            ran.add(name);
            latch.countDown();
        };
    }

    @Test
    public void schedulerRunsByPriorityWithinItsLimitAndDropsCancelledTasks() throws Exception {
        ExecutorService pool = Executors.newCachedThreadPool();
        // A limit of 1 lets only one task run at a time, so the gate-blocked task below holds the
        // only slot while the others queue, and their priorities and cancellation can be changed
        // before any of them starts.
        PrioritizedTaskScheduler<Integer> scheduler = new PrioritizedTaskScheduler<Integer>(pool, 1, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        final CountDownLatch gate = new CountDownLatch(1);
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch threeRan = new CountDownLatch(3);
        // Priority 0 and scheduled first, so it takes the slot and waits on the gate until the
        // test opens it.
        scheduler.schedule(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }, 0);
        scheduler.schedule(record(ran, threeRan, "low"), 5);
        PrioritizedTaskScheduler<Integer>.Task raised = scheduler.schedule(record(ran, threeRan, "raised"), 9);
        scheduler.schedule(record(ran, threeRan, "high"), 1);
        PrioritizedTaskScheduler<Integer>.Task cancelled = scheduler.schedule(record(ran, threeRan, "cancelled"), 2);
        // Moving raised from 9 to 3 puts it between high (1) and low (5); a smaller number runs
        // sooner, as the expected order high, raised, low shows.
        scheduler.setPriority(raised, 3);
        // A queued task that is cancelled never runs, which is why the latch waits for three tasks
        // and not four.
        assertTrue(scheduler.cancel(cancelled));
        gate.countDown();
        assertTrue(threeRan.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("high", "raised", "low"), ran);
        // Once a task has run, cancel reports false.
        assertFalse(scheduler.cancel(raised));
    }

    @Test
    public void trimmingKeepsOnlyTheListedFolios() throws Exception {
        Folio kept = new Folio("kept"), dropped = new Folio("dropped");
        PreviewDescriptor keptPreview = new PreviewDescriptor(kept, Orientation.PORTRAIT, 4);
        PreviewDescriptor droppedPreview = new PreviewDescriptor(dropped, Orientation.PORTRAIT, 4);
        RefCountedBitmap keptBitmap = bitmap(), droppedBitmap = bitmap();
        MemoryPreviewCache memory = new MemoryPreviewCache();
        memory.cachePreview(keptBitmap, keptPreview);
        memory.cachePreview(droppedBitmap, droppedPreview);
        // The test gives up its own reference to the dropped bitmap, so the recycled check after
        // trimming shows that the cache gave up its hold as well; the kept bitmap is still used
        // for the disk cache below.
        droppedBitmap.release();
        memory.trimCache(Arrays.asList(kept));
        assertTrue(droppedBitmap.getBitmap().isRecycled());
        assertNull(memory.getPreview(droppedPreview));
        assertNotNull(memory.getPreview(keptPreview));

        // The disk cache comes from the same factory the provider tests use, built around the
        // memory cache above.
        DiskPreviewCache disk = (DiskPreviewCache) FolioPreviewProviderTest.factory(memory, null, null).createDiskCache();
        disk.cachePreview(keptBitmap, keptPreview);
        // The kept bitmap is also written under the dropped descriptor; only the descriptor
        // decides which record a trim removes.
        disk.cachePreview(keptBitmap, droppedPreview);
        // A separate RecordManager over the shared database helper finds the file written for the
        // dropped preview, so the test can check that trimming deletes the file itself and not
        // only the lookup.
        File droppedFile = new DiskPreviewCache.RecordManager(TestSupport.get(ApplicationOpenHelper.class)).find(droppedPreview).cachedImageFile;
        assertTrue(droppedFile.isFile());
        disk.trimCache(Arrays.asList(kept));
        assertNotNull(disk.getPreview(keptPreview));
        assertNull(disk.getPreview(droppedPreview));
        assertFalse(droppedFile.exists());
    }
}
