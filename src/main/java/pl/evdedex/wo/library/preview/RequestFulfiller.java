package pl.evdedex.wo.library.preview;

import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.concurrent.PrioritizedTaskScheduler;

public class RequestFulfiller {
    private final PreviewDescriptor _descriptor;
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private final SignalFactory.SignalImpl<Result> _doneSignal;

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

    public boolean addRequestFuture(FolioPreviewProvider.RequestFuture future) {
        return true;
    }

    public void removeRequestFuture(FolioPreviewProvider.RequestFuture future) {
    }

    public static class Result {
        public RequestFulfiller fulfiller = null;
        public RefCountedBitmap previewBitmap = null;
    }
}
