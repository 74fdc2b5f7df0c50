package pl.evdedex.wo.library.preview;

import java.io.File;
import java.util.List;

import pl.evdedex.wo.image.BitmapFactory;
import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;
import pl.evdedex.wo.utils.factories.StreamFactory;

public class DiskPreviewCache implements PreviewCache {
    private final File _directory;
    private final RecordManager _recordManager;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final BitmapFactory _bitmapFactory;
    private final BackgroundExecutor _executor;

    public DiskPreviewCache(File directory, RecordManager recordManager, FileUtils fileUtils, StreamFactory streamFactory, BitmapFactory bitmapFactory, BackgroundExecutor executor) {
        _directory = directory;
        _recordManager = recordManager;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _bitmapFactory = bitmapFactory;
        _executor = executor;
    }

    @Override
    public void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
    }

    @Override
    public void trimCache(List<Folio> foliosToKeep) throws InterruptedException {
    }

    public static class RecordManager {
        private final ApplicationOpenHelper _helper;

        public RecordManager(ApplicationOpenHelper helper) {
            _helper = helper;
        }
    }
}
