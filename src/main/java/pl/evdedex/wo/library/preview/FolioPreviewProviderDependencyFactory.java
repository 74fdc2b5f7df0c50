/*
 * Holds the shared services the preview provider needs and builds its collaborators from them.
 * These are a memory cache, a disk cache in a private app directory backed by records kept through
 * ApplicationOpenHelper, a remote provider, and prefetchers configured per call. The constructor
 * receives six services while _helper is injected as a field afterwards, so createDiskCache must
 * only be called once injection has finished.
 */
package pl.evdedex.wo.library.preview;

import android.content.Context;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.image.BitmapFactory;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;
import pl.evdedex.wo.utils.factories.StreamFactory;

/**
 * Just pools up all the dependent objects for the FolioPreviewProvider so it doesn't have to know about them all.
 */
@Singleton
public class FolioPreviewProviderDependencyFactory {
    /**
     * Set by field injection after the constructor returns; null until then.
     */
    @Inject
    ApplicationOpenHelper _helper;

    private final SignalFactory _signalFactory;
    private final BackgroundExecutor _executor;
    private final FileUtils _fileUtils;
    private final BitmapFactory _bitmapFactory;
    private final StreamFactory _streamFactory;
    private final DistributionService _distributionService;

    @Inject
    public FolioPreviewProviderDependencyFactory(SignalFactory signalFactory, BackgroundExecutor executor, FileUtils fileUtils, BitmapFactory bitmapFactory, StreamFactory streamFactory, DistributionService distributionService) {
        _signalFactory = signalFactory;
        _executor = executor;
        _fileUtils = fileUtils;
        _bitmapFactory = bitmapFactory;
        _streamFactory = streamFactory;
        _distributionService = distributionService;
    }

    /**
     * Looks up the application context each time and returns the directory named
     * FolioPreviewProviderCache, which Context.getDir creates if missing, with private access
     * mode.
     */
    private static File getCacheDirectory() {
        final Context context = MainApplication.getAppContext();
        return context.getDir("FolioPreviewProviderCache", Context.MODE_PRIVATE);
    }

    public PreviewCache createDiskCache() {
        return new DiskPreviewCache(getCacheDirectory(), new DiskPreviewCache.RecordManager(_helper), _fileUtils, _streamFactory, _bitmapFactory, _executor);
    }

    /**
     * Each call returns a new, independent memory cache instance.
     */
    public PreviewCache createMemoryCache() {
        return new MemoryPreviewCache();
    }

    public PreviewProvider createRemotePreviewProvider() {
        return new RemotePreviewProvider(_distributionService, _bitmapFactory);
    }

    /**
     * Caller supplies the cache, widths, folio list and orientation; the factory adds its own
     * signal factory and executor.
     */
    public PreviewPrefetcher createPreviewPrefetcher(PreviewCache previewCache, FolioPreviewProvider previewProvider, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth, List<Folio> foliosList, Orientation highPriorityOrientation) {
        return new PreviewPrefetcher(previewCache, previewProvider, priorityGenerator, portraitWidth, landscapeWidth, foliosList, highPriorityOrientation, _signalFactory, _executor);
    }
}
