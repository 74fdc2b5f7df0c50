/*
 * The work runs on the background executor once start is called. The request list and the cancel
 * flag are shared by that thread, by cancel and by each request's done handler, and all three
 * guard them with the prefetcher's own monitor. The done handler releases the bitmap handed to the
 * future and removes the future from the list, so the list holds only requests still outstanding.
 * A prefetch loop that finds the flag set stops before submitting any more requests.
 */
package pl.evdedex.wo.library.preview;

import com.google.common.util.concurrent.Futures;

import java.util.ArrayList;
import java.util.List;

import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;

/**
 * Trims its cache to its folios, then requests their previews in the background: every folio in
 * the high-priority orientation first, then in the other, each orientation only if its width is
 * set. The provider caches what comes back; the prefetcher only lets go of its references.
 */
public class PreviewPrefetcher {
    private final PreviewCache _cache;
    private final FolioPreviewProvider _previewProvider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private final int _portraitWidth;
    private final int _landscapeWidth;
    private final List<Folio> _folios;
    private final Orientation _highPriorityOrientation;
    private final BackgroundExecutor _executor;
    private final List<FolioPreviewProvider.RequestFuture> _futures = new ArrayList<FolioPreviewProvider.RequestFuture>();
    /**
     * Once set by cancel, the flag is never cleared, so a cancelled prefetcher cannot be
     * restarted.
     */
    private boolean _cancelled = false;

    /**
     * Runs when a request's done signal is dispatched, which can be on a thread other than the
     * prefetch thread.
     */
    private final Signal.Handler<FolioPreviewProvider.RequestFuture> _requestDoneHandler = new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
        @Override
        public void onDispatch(FolioPreviewProvider.RequestFuture future) {
            // Guava's getUnchecked throws CancellationException for a cancelled future, so a
            // cancelled request is only removed from the list.
            if (!future.isCancelled()) {
                RefCountedBitmap bitmap = Futures.getUnchecked(future);
                if (bitmap != null) {
                    // The result carries one reference for the future's holder, and releasing it
                    // here keeps the bitmap's count balanced.
                    bitmap.release();
                }
            }
            // Takes the same monitor that cancel and prefetch use when they touch the list.
            synchronized (PreviewPrefetcher.this) {
                _futures.remove(future);
            }
        }
    };

    public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider previewProvider, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth, List<Folio> folios, Orientation highPriorityOrientation, SignalFactory signalFactory, BackgroundExecutor executor) {
        _cache = cache;
        _previewProvider = previewProvider;
        _priorityGenerator = priorityGenerator;
        _portraitWidth = portraitWidth;
        _landscapeWidth = landscapeWidth;
        // Only the reference is kept. prefetch copies the list while locking the list itself, so
        // the copy is consistent only if writers lock the same list.
        _folios = folios;
        _highPriorityOrientation = highPriorityOrientation;
        _executor = executor;
    }

    public void start() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                prefetch();
            }
        });
    }

    /**
     * Withdraws the requests not yet answered.
     */
    public void cancel() {
        List<FolioPreviewProvider.RequestFuture> futures;
        // The flag is set and the list copied under one lock. A future is then either in this copy
        // or is never added, because prefetch checks the flag under the same lock.
        synchronized (this) {
            _cancelled = true;
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
        }
        // The futures are cancelled outside the lock and from the copy, because cancelling can run
        // the done handler, which removes entries from the live list.
        for (FolioPreviewProvider.RequestFuture future : futures) {
            // false lets a load that is already running finish instead of interrupting it.
            future.cancel(false);
        }
    }

    private void prefetch() {
        List<Folio> folios;
        synchronized (_folios) {
            folios = new ArrayList<Folio>(_folios);
        }
        try {
            // Stale previews are trimmed before any new request, so the cache keeps only the
            // folios in this copy.
            _cache.trimCache(folios);
        } catch (InterruptedException e) {
            // If the trim is interrupted, the prefetch ends without making any request.
            return;
        }
        // For example, a high-priority LANDSCAPE makes PORTRAIT the second pass.
        Orientation low = _highPriorityOrientation == Orientation.PORTRAIT ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        for (Orientation orientation : new Orientation[]{_highPriorityOrientation, low}) {
            int width = orientation == Orientation.PORTRAIT ? _portraitWidth : _landscapeWidth;
            // A width of zero or less skips that orientation. For example, portrait width 0 and
            // landscape width 400 request landscape previews only.
            for (Folio folio : width > 0 ? folios : new ArrayList<Folio>()) {
                FolioPreviewProvider.RequestFuture future = _previewProvider.getPreviewFuture(
                        new PreviewDescriptor(folio, orientation, width), _priorityGenerator.next());
                // The handler is attached before submit so that a quick completion still releases
                // its bitmap and leaves the list.
                future.getDoneSignal().add(_requestDoneHandler);
                synchronized (this) {
                    // Checked under the lock shared with cancel, so no request is submitted once
                    // cancel has taken its copy.
                    if (_cancelled) {
                        return;
                    }
                    _futures.add(future);
                }
                // Submitted outside the lock, so the provider never runs while the prefetcher's
                // monitor is held.
                _previewProvider.submit(future);
            }
        }
    }
}
