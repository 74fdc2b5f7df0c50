package pl.evdedex.wo.library.preview;

import java.util.ArrayList;
import java.util.List;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.concurrent.PrioritizedTaskScheduler;

/**
 * Gets one preview for all the requests for its descriptor: from the memory cache at once, else
 * from the disk cache on the disk scheduler, else from the remote provider on the remote
 * scheduler, each load at the highest priority of the requests waiting. Once it has finished,
 * with a bitmap or without, a request still gets that result until the done signal has been
 * dispatched (the provider hands the fulfiller out until then); after that it takes no more. No
 * signal is dispatched while its lock is held.
 */
public class RequestFulfiller {
    private final PreviewDescriptor _descriptor;
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private final SignalFactory.SignalImpl<Result> _doneSignal;
    private final List<FolioPreviewProvider.RequestFuture> _futures = new ArrayList<FolioPreviewProvider.RequestFuture>();
    private boolean _started = false;
    private boolean _finished = false;
    private boolean _doneDispatched = false;
    private RefCountedBitmap _bitmap = null;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _scheduler;
    private PrioritizedTaskScheduler<PreviewLoadPriority>.Task _task;

    private final Runnable _diskLoad = new Runnable() {
        @Override
        public void run() {
            RefCountedBitmap bitmap = lookUp(_diskCache);
            if (bitmap != null) {
                finish(bitmap);
            } else {
                schedule(_remoteLoadScheduler, _remoteLoad);
            }
        }
    };

    private final Runnable _remoteLoad = new Runnable() {
        @Override
        public void run() {
            RefCountedBitmap bitmap = null;
            try {
                bitmap = _remoteProvider.getPreview(_descriptor);
            } catch (Exception e) {
                DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Cannot load the preview %s", _descriptor);
            }
            finish(bitmap);
        }
    };

    public RequestFulfiller(PreviewDescriptor descriptor, PreviewCache memoryCache, PreviewCache diskCache, PreviewProvider remoteProvider, PrioritizedTaskScheduler<PreviewLoadPriority> diskLoadScheduler, PrioritizedTaskScheduler<PreviewLoadPriority> remoteLoadScheduler, SignalFactory signalFactory) {
        _descriptor = descriptor;
        _memoryCache = memoryCache;
        _diskCache = diskCache;
        _remoteProvider = remoteProvider;
        _diskLoadScheduler = diskLoadScheduler;
        _remoteLoadScheduler = remoteLoadScheduler;
        _doneSignal = signalFactory.createSignal();
    }

    public PreviewDescriptor getDescriptor() {
        return _descriptor;
    }

    public Signal<Result> getDoneSignal() {
        return _doneSignal;
    }

    /**
     * @return false when this fulfiller has dispatched its done signal and the future was not taken
     */
    public boolean addRequestFuture(FolioPreviewProvider.RequestFuture future) {
        boolean finished;
        RefCountedBitmap result = null;
        synchronized (this) {
            if (_doneDispatched) {
                return false;
            }
            finished = _finished;
            if (!finished) {
                _futures.add(future);
                if (_started) {
                    if (_task != null) {
                        _scheduler.setPriority(_task, highestPriority());
                    }
                    return true;
                }
                _started = true;
            } else {
                // Retained under the lock: the fulfiller releases its own reference only after
                // _doneDispatched is set.
                result = _bitmap;
                if (result != null) {
                    result.retain();
                }
            }
        }
        if (finished) {
            deliver(future, result);
            return true;
        }
        RefCountedBitmap bitmap = lookUp(_memoryCache);
        if (bitmap != null) {
            finish(bitmap);
        } else {
            schedule(_diskLoadScheduler, _diskLoad);
        }
        return true;
    }

    /**
     * When the last future goes while its load is still waiting, the load is dropped and the
     * fulfiller finishes without a bitmap.
     */
    public void removeRequestFuture(FolioPreviewProvider.RequestFuture future) {
        synchronized (this) {
            if (!_futures.remove(future) || !_futures.isEmpty() || _task == null || !_scheduler.cancel(_task)) {
                return;
            }
            _finished = true;
        }
        complete(new ArrayList<FolioPreviewProvider.RequestFuture>(), null);
    }

    private RefCountedBitmap lookUp(PreviewCache cache) {
        try {
            return cache.getPreview(_descriptor);
        } catch (Exception e) {
            DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Cannot read the cached preview %s", _descriptor);
            return null;
        }
    }

    private void schedule(PrioritizedTaskScheduler<PreviewLoadPriority> scheduler, Runnable load) {
        synchronized (this) {
            if (!_futures.isEmpty()) {
                _scheduler = scheduler;
                _task = scheduler.schedule(load, highestPriority());
                return;
            }
        }
        finish(null);
    }

    private PreviewLoadPriority highestPriority() {
        PreviewLoadPriority highest = null;
        for (FolioPreviewProvider.RequestFuture future : _futures) {
            if (highest == null || future.getPriority().compareTo(highest) < 0) {
                highest = future.getPriority();
            }
        }
        return highest;
    }

    private void finish(RefCountedBitmap bitmap) {
        List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this) {
            _finished = true;
            _bitmap = bitmap;
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
            _futures.clear();
        }
        complete(futures, bitmap);
    }

    /**
     * Each future gets its own reference to the bitmap; the fulfiller's own one is released once
     * the done signal has been handled.
     */
    private void complete(List<FolioPreviewProvider.RequestFuture> futures, RefCountedBitmap bitmap) {
        for (FolioPreviewProvider.RequestFuture future : futures) {
            if (bitmap != null) {
                bitmap.retain();
            }
            deliver(future, bitmap);
        }
        Result result = new Result();
        result.fulfiller = this;
        result.previewBitmap = bitmap;
        _doneSignal.dispatch(result);
        synchronized (this) {
            _doneDispatched = true;
        }
        if (bitmap != null) {
            bitmap.release();
        }
    }

    /**
     * Hands the future a reference to the bitmap retained for it, dropped if it was cancelled.
     */
    private static void deliver(FolioPreviewProvider.RequestFuture future, RefCountedBitmap bitmap) {
        future.setFinalResult(bitmap);
        if (bitmap != null && future.isCancelled()) {
            bitmap.release();
        }
    }

    public static class Result {
        public RequestFulfiller fulfiller = null;
        public RefCountedBitmap previewBitmap = null;
    }
}
