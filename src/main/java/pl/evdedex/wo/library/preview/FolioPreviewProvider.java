package pl.evdedex.wo.library.preview;

import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;
import pl.evdedex.wo.utils.concurrent.PrioritizedTaskScheduler;

/**
 * This class takes care of preloading and caching the previews of folios.
 * <p/>
 * Which previews get prefetched and into which cache (in-memory or disk) depends on:
 * - the high-priority orientation (portrait or landscape)
 * - the widths to cache
 * - the lists of folios to cache in memory and on disk
 */
@Singleton
public class FolioPreviewProvider {
    FolioPreviewProviderDependencyFactory _dependencyFactory;
    SignalFactory _signalFactory;
    BackgroundExecutor _executor;
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;
    /**
     * Folios whose previews are prefetched and cached.
     */
    private List<Folio> _foliosToCacheInMemory = null;
    private List<Folio> _foliosToCacheOnDisk = null;
    /**
     * Portrait and landscape widths of the previews to cache.
     */
    private int _portraitWidth = 0;
    private int _landscapeWidth = 0;
    /**
     * The higher-priority orientation. The other is low-priority.
     */
    private Orientation _highPriorityOrientation = null;

    /**
     * The two preview prefetchers--one for each cache.
     */
    private PreviewPrefetcher _memoryCachePrefetcher;
    private PreviewPrefetcher _diskCachePrefetcher;
    /**
     * Handler for fulfillers finishing.
     * After a fulfiller gets a bitmap it is cached in the background in the appropriate cache (memory, disk or both),
     * provided that it still matches the current configuration.
     * <p/>
     * The bitmap is retained while the caching tasks are scheduled; each caching task retains it as well and
     * releases it when it's done.
     */
    private Signal.Handler<RequestFulfiller.Result> _fulfillerDoneHandler =
            new Signal.Handler<RequestFulfiller.Result>() {
                @Override
                public void onDispatch(RequestFulfiller.Result result) {
                    // The handler detaches itself first, so each fulfiller reports to it at most
                    // once.
                    RequestFulfiller fulfiller = result.fulfiller;
                    PreviewDescriptor descriptor = fulfiller.getDescriptor();
                    fulfiller.getDoneSignal().remove(this);
                    // The two-argument remove drops the entry only if it still maps to this
                    // fulfiller, so a newer fulfiller registered for the same descriptor stays in
                    // place.
                    _descriptorToFulfillerMap.remove(descriptor, fulfiller);

                    // Cache the bitmap if appropriate
                    RefCountedBitmap previewBitmap = result.previewBitmap;
                    // A null bitmap is never cached.
                    if (previewBitmap != null) {
                        // Retain the bitmap while the caching is being scheduled
                        previewBitmap.retain();
                        // This takes the same lock as the setters, so the widths and folio lists
                        // cannot change between the match check and scheduling the caching tasks.
                        synchronized (FolioPreviewProvider.this) {
                            // If the bitmap doesn't match the current widths it won't be used again,
                            // so skip caching
                            boolean descriptorMatchesConfiguration = descriptorMatchesCurrentConfiguration(descriptor);
                            // For example, a portrait descriptor 1024 wide is skipped while the
                            // portrait width to cache is 768.
                            if (descriptorMatchesConfiguration) {
                                // If the bitmap needs to be cached in-memory, then cache it
                                if (_foliosToCacheInMemory != null && _foliosToCacheInMemory.contains(descriptor.folio)) {
                                    // A folio in both lists is cached twice, and each task holds
                                    // its own retain on the bitmap.
                                    cacheInBackgroundThread(previewBitmap, descriptor, _memoryCache);
                                }
                                // If the bitmap needs to be cached on-disk, then cache it
                                if (_foliosToCacheOnDisk != null && _foliosToCacheOnDisk.contains(descriptor.folio)) {
                                    cacheInBackgroundThread(previewBitmap, descriptor, _diskCache);
                                }
                            }
                        }

                        // The bitmap stays alive through the retains held by any caching tasks
                        // scheduled above.
                        previewBitmap.release(); // This pairs with the retain above
                    }
                }
            };
    /**
     * Handler for futures finishing. When a future is cancelled, it is removed from its fulfiller.
     */
    private Signal.Handler<RequestFuture> _requestFutureCleanupHandler = new Signal.Handler<RequestFuture>() {
        @Override
        public void onDispatch(RequestFuture future) {
            // Only cancellation detaches a future, and only if a fulfiller is still mapped for its
            // descriptor.
            if (future.isCancelled()) {
                RequestFulfiller fulfiller = _descriptorToFulfillerMap.get(future.getDescriptor());
                if (fulfiller != null) {
                    fulfiller.removeRequestFuture(future);
                }
            }
        }
    };
    /**
     * The fulfillers currently working, keyed by their descriptors.
     */
    private final ConcurrentHashMap<PreviewDescriptor, RequestFulfiller> _descriptorToFulfillerMap = new ConcurrentHashMap<PreviewDescriptor, RequestFulfiller>();

    @Inject
    FolioPreviewProvider(FolioPreviewProviderDependencyFactory dependencyFactory, SignalFactory signalFactory, BackgroundExecutor executor) {
        _dependencyFactory = dependencyFactory;
        _signalFactory = signalFactory;
        _executor = executor;

        _memoryCache = dependencyFactory.createMemoryCache();
        _diskCache = dependencyFactory.createDiskCache();
        _remoteProvider = dependencyFactory.createRemotePreviewProvider();
        // Remote and disk loads use separate schedulers, so each is ordered by priority on its
        // own.
        _remoteLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        _diskLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
    }

    /**
     * Gets the RequestFuture for the provided descriptor object and priority level.
     */
    public RequestFuture getPreviewFuture(PreviewDescriptor descriptor, PreviewLoadPriority priority) {
        // Nothing runs yet; the callable only hands back a result that the fulfiller sets later
        // through setFinalResult.
        return new RequestFuture(new RequestCallable(), descriptor, priority, _signalFactory);
    }

    /**
     * Submits the RequestFuture. It is handed to the fulfiller for its descriptor, which is created if none exists yet.
     * <p/>
     * Users should only need to add a callback to the RequestFuture (with Signal<RequestFuture>.add()).
     */
    public void submit(RequestFuture future) {
        // Add listener so we can remove futures from fulfillers
        future.getDoneSignal().add(_requestFutureCleanupHandler);

        // The cleanup handler is attached before the future reaches any fulfiller, so a
        // cancellation at any point is seen.
        PreviewDescriptor descriptor = future.getDescriptor();
        RequestFulfiller fulfiller = null;
        boolean added = false;
        // Two races are retried. Another thread may map a fulfiller first, or the fulfiller may
        // finish between lookup and add. In both cases the loop looks up the descriptor again.
        while (!added) {
            while (fulfiller == null) {
                fulfiller = _descriptorToFulfillerMap.get(descriptor);
                if (fulfiller == null) {
                    fulfiller = new RequestFulfiller(descriptor, _memoryCache, _diskCache, _remoteProvider, _diskLoadScheduler, _remoteLoadScheduler, _signalFactory);

                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] No fulfiller found, creating new one [%s].", Process.myTid(), descriptor, System.identityHashCode(fulfiller));

                    // Add listener so we can clean up the fulfiller when it's finished
                    fulfiller.getDoneSignal().add(_fulfillerDoneHandler);

                    // Add the fulfiller, if there's already a mapped fulfiller we'll use that
                    RequestFulfiller oldFulfiller = _descriptorToFulfillerMap.putIfAbsent(descriptor, fulfiller);

                    // We lost the race. Our unused fulfiller gives up its handler, and the next
                    // pass picks up the winner from the map.
                    if (oldFulfiller != null) { // There already exists a fulfiller
                        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add fulfiller since current fulfiller [%s] was found. Starting over.", Process.myTid(), descriptor, System.identityHashCode(oldFulfiller));
                        fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                        fulfiller = null;
                    }
                } else {
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Existing fulfiller [%s] found.", Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                }
            }

            added = fulfiller.addRequestFuture(future);

            // A finished fulfiller accepts no more futures.
            if (!added) {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add future since fulfiller [%s] already finished. Starting over.", Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                fulfiller = null;
            } else {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Future added to fulfiller [%s].", Process.myTid(), descriptor, System.identityHashCode(fulfiller));
            }
        }
    }

    /**
     * Sets the "higher-priority orientation" (LANDSCAPE or PORTRAIT) and restarts both prefetchers.
     * The prefetchers cache previews for both orientations, with this one given higher priority.
     */
    public synchronized void setHighPriorityPrefetchingOrientation(Orientation orientation) {
        // Both prefetchers are always restarted, even if the orientation is unchanged.
        _highPriorityOrientation = orientation;
        resetBothPrefetchers();
    }

    /**
     * Sets the portrait width of the previews to cache. If it changed, both prefetchers are restarted.
     */
    public synchronized void setPortraitWidthToCache(int portraitWidth) {
        // A width of 0 means none is set yet. Any call while it is 0 restarts the prefetchers,
        // even with the same value.
        if (_portraitWidth == 0 || _portraitWidth != portraitWidth) {
            _portraitWidth = portraitWidth;

            // Width changed so we need to reset both prefetchers and start the caching over
            resetBothPrefetchers();
        }
    }

    /**
     * Tells the preview memory prefetcher to cache the previews for the provided list of folios in memory.
     * <p/>
     * Users should call setPortraitWidthToCache and setHighPriorityPrefetchingOrientation before calling this
     * method because the prefetcher needs to know these things before it can do its work.
     */
    public synchronized void setFoliosToCacheInMemory(List<Folio> foliosToCacheInMemory) {
        // This wraps the caller's list instead of copying it. A null list throws
        // NullPointerException here.
        _foliosToCacheInMemory = Collections.synchronizedList(foliosToCacheInMemory);
        // Only the memory prefetcher restarts; the disk prefetcher keeps running.
        resetMemoryPrefetcher();
    }

    /**
     * Tells the preview disk prefetcher to cache the previews for the provided list of folios on disk.
     * <p/>
     * Users should call setPortraitWidthToCache and setHighPriorityPrefetchingOrientation before calling this
     * method because the prefetcher needs to know these things before it can do its work.
     */
    public synchronized void setFoliosToCacheOnDisk(List<Folio> foliosToCacheOnDisk) {
        _foliosToCacheOnDisk = Collections.synchronizedList(foliosToCacheOnDisk);
        resetDiskPrefetcher();
    }

    /**
     * Sets the folios to cache in memory to the empty list, cancels both prefetchers
     * and trims the memory cache down to nothing.
     */
    public synchronized void stopCachingAndClearMemoryCache() {
        // With an empty list, finished fulfillers no longer cache anything in memory. The disk
        // list is kept, but the disk prefetcher stays cancelled until a setter restarts it.
        _foliosToCacheInMemory = Collections.synchronizedList(new ArrayList<Folio>());
        if (_memoryCachePrefetcher != null) {
            _memoryCachePrefetcher.cancel();
        }
        if (_diskCachePrefetcher != null) {
            _diskCachePrefetcher.cancel();
        }
        try {
            _memoryCache.trimCache(_foliosToCacheInMemory);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    // ==============================================================================
    // =========================== Private helper methods ===========================
    // ==============================================================================

    private synchronized void resetMemoryPrefetcher() {
        if (_memoryCachePrefetcher != null) {
            _memoryCachePrefetcher.cancel();
        }

        // A new prefetcher starts only when an orientation is set, the list is non-empty and at
        // least one width is positive. Otherwise none runs until a later setter meets all three.
        if (_highPriorityOrientation != null
                && _foliosToCacheInMemory != null && !_foliosToCacheInMemory.isEmpty()
                && (_portraitWidth > 0 || _landscapeWidth > 0)) {
            // The prefetcher receives the live wrapped list shared with this provider, not a
            // snapshot.
            _memoryCachePrefetcher = _dependencyFactory.createPreviewPrefetcher(
                    _memoryCache, this,
                    new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.MEMORY_PRE_CACHE),
                    _portraitWidth, _landscapeWidth, _foliosToCacheInMemory, _highPriorityOrientation);
            _memoryCachePrefetcher.start();
        }
    }

    private synchronized void resetDiskPrefetcher() {
        if (_diskCachePrefetcher != null) {
            _diskCachePrefetcher.cancel();
        }

        if (_highPriorityOrientation != null
                && _foliosToCacheOnDisk != null && !_foliosToCacheOnDisk.isEmpty()
                && (_portraitWidth > 0 || _landscapeWidth > 0)) {
            _diskCachePrefetcher = _dependencyFactory.createPreviewPrefetcher(
                    _diskCache, this,
                    new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISK_PRE_CACHE),
                    _portraitWidth, _landscapeWidth, _foliosToCacheOnDisk, _highPriorityOrientation);
            _diskCachePrefetcher.start();
        }
    }

    private synchronized void resetBothPrefetchers() {
        resetMemoryPrefetcher();
        resetDiskPrefetcher();
    }

    private synchronized boolean descriptorMatchesCurrentConfiguration(PreviewDescriptor descriptor) {
        // A descriptor matches only if its width equals the width set for its own orientation. For
        // example, a PORTRAIT descriptor 768 wide matches while _portraitWidth is 768. Any other
        // orientation never matches.
        return (descriptor.orientation == Orientation.PORTRAIT && descriptor.dimensions.width == _portraitWidth) ||
                (descriptor.orientation == Orientation.LANDSCAPE && descriptor.dimensions.width == _landscapeWidth);
    }

    private synchronized void cacheInBackgroundThread(final RefCountedBitmap bitmap, final PreviewDescriptor descriptor, final PreviewCache cache) {
        // The retain comes before the task is queued, so the bitmap outlives the wait in the
        // executor queue.
        bitmap.retain(); // NOTE: This is released when the FutureTask below finishes, after the bitmap has been cached

        // Background task to cache the bitmap. The task releases the bitmap when it's done.
        FutureTask<Void> cacheBitmapTask = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                cache.cachePreview(bitmap, descriptor);
                return null;
            }
        }) {
            @Override
            protected void done() {
                // FutureTask calls done() after success, exception or cancellation, so the release
                // always happens once.
                bitmap.release(); // Balances out the retain from FolioPreviewProvider.cacheInBackgroundThread()
            }
        };
        // This runs on the plain executor rather than the schedulers, so caching work is not
        // prioritized.
        _executor.execute(cacheBitmapTask);
    }

    /**
     * A FutureTask that computes nothing itself. It completes only when its fulfiller hands over a
     * result through setFinalResult, or when it is cancelled.
     */
    public static class RequestFuture extends FutureTask<RefCountedBitmap> {

        private volatile RequestCallable _callable;
        private final PreviewDescriptor _descriptor;
        private final PreviewLoadPriority _priority;
        private final SignalFactory.SignalImpl<RequestFuture> _doneSignal;

        RequestFuture(RequestCallable callable, PreviewDescriptor descriptor, PreviewLoadPriority priority, SignalFactory signalFactory) {
            super(callable);

            // We need these local copies for the getter methods. The base class holds a copy of the callable
            // as well but the copy will be set to null after the call method is invoked.
            _callable = callable;
            _descriptor = descriptor;
            _priority = priority;
            _doneSignal = signalFactory.createSignal();
        }

        // ============================================================================================
        // ================================ Interface to RequestFulfiller =============================
        // ============================================================================================

        /**
         * Called by the RequestFulfiller that is handling this request once it has the result. The result is
         * handed to the callable and the future is run, so it completes like any other future.
         */
        public void setFinalResult(RefCountedBitmap refBitmap) {
            // The result must be set before run(), since run() calls call() and stores what it
            // returns. A second call fails on the nulled callable.
            _callable.setFinalResult(refBitmap);
            run(); // Need this or get() will block forever
            _callable = null;
        }

        // ============================================================================================
        // ============================ Getters for use by FolioPreviewProvider =======================
        // ============================================================================================

        public PreviewLoadPriority getPriority() {
            return _priority;
        }

        public PreviewDescriptor getDescriptor() {
            return _descriptor;
        }

        public Signal<RequestFuture> getDoneSignal() {
            return _doneSignal;
        }

        /**
         * Overridden in order to dispatch the done signal
         */
        @Override
        protected void done() {
            // This fires on normal completion and on cancellation alike. The cleanup handler
            // itself checks which one it was.
            super.done();
            _doneSignal.dispatch(this);
        }
    }

    /**
     * Returns null until setFinalResult is called. The field is volatile, so a value set on one
     * thread is seen by the thread that runs the future.
     */
    static class RequestCallable implements Callable<RefCountedBitmap> {
        private volatile RefCountedBitmap _refCountedBitmap = null;

        @Override
        public RefCountedBitmap call() throws Exception {
            return _refCountedBitmap;
        }

        public void setFinalResult(RefCountedBitmap refBitmap) {
            _refCountedBitmap = refBitmap;
        }
    }
}
