/*
 * Stores previews as PNG files in its directory, each described by a FolioPreviewRecord row that
 * RecordManager finds by folio id, orientation, width and height. getPreview decodes the file of
 * the matching row. cachePreview writes a file unless the row's file already exists, and creates a
 * row only when none matched. trimCache deletes the rows and files of folios not in the list to
 * keep. Writes and trims synchronize on the cache; reads do not.
 */
package pl.evdedex.wo.library.preview;

import android.graphics.Bitmap;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.image.BitmapFactory;
import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;
import pl.evdedex.wo.utils.factories.StreamFactory;

/**
 * Previews as PNG files in its folder, each named by a FolioPreviewRecord row.
 */
public class DiskPreviewCache implements PreviewCache {
    private final File _directory;
    private final RecordManager _recordManager;
    private final FileUtils _fileUtils;
    private final BitmapFactory _bitmapFactory;

    public DiskPreviewCache(File directory, RecordManager recordManager, FileUtils fileUtils, StreamFactory streamFactory, BitmapFactory bitmapFactory, BackgroundExecutor executor) {
        _directory = directory;
        _recordManager = recordManager;
        _fileUtils = fileUtils;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception {
        FolioPreviewRecord record = _recordManager.find(descriptor);
        // A missing row or a missing file returns null, which the caller treats as a cache miss.
        return record == null || !record.cachedImageFile.isFile() ? null : _bitmapFactory.decodeFile(record.cachedImageFile);
    }

    /**
     * A preview already on disk is kept as it is.
     */
    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
        try {
            FolioPreviewRecord record = _recordManager.find(descriptor);
            // A row whose file is gone falls through: the file is written again and the existing
            // row is kept.
            if (record != null && record.cachedImageFile.isFile()) {
                return;
            }
            // Locale.US keeps the digits ASCII on any device locale. Example: folio f1 at 768 by
            // 1024 gives f1-, then the orientation, then -768x1024.png.
            File file = _fileUtils.createFile(_directory, String.format(Locale.US, "%s-%s-%dx%d.png", descriptor.folio.getId(),
                    descriptor.orientation, descriptor.dimensions.width, descriptor.dimensions.height));
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed even if compression throws.
                out.close();
            }
            // The row is created only after the file is written, so a failed write leaves no row.
            if (record == null) {
                _recordManager.create(new FolioPreviewRecord(descriptor.folio.getId(), descriptor.orientation,
                        descriptor.dimensions.width, descriptor.dimensions.height, file));
            }
        } catch (Exception e) {
            // Every failure is logged as a warning and swallowed, so a failed disk write never
            // reaches the caller.
            DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Cannot cache the preview %s on disk", descriptor);
        }
    }

    @Override
    public synchronized void trimCache(List<Folio> foliosToKeep) {
        Set<String> idsToKeep = new HashSet<String>();
        // Locks the caller's list while reading it, so code that changes that list under its own
        // lock waits.
        synchronized (foliosToKeep) {
            for (Folio folio : foliosToKeep) {
                idsToKeep.add(folio.getId());
            }
        }
        try {
            for (FolioPreviewRecord record : _recordManager.findAll()) {
                if (!idsToKeep.contains(record.folioId)) {
                    // The row is deleted before the file, and the file delete's result is not
                    // checked.
                    _recordManager.delete(record);
                    record.cachedImageFile.delete();
                }
            }
        } catch (SQLException e) {
            // An SQL failure stops the trim partway; rows handled before it stay deleted.
            DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Cannot trim the disk cache");
        }
    }

    public static class RecordManager {
        private final ApplicationOpenHelper _helper;

        public RecordManager(ApplicationOpenHelper helper) {
            _helper = helper;
        }

        FolioPreviewRecord find(PreviewDescriptor descriptor) throws SQLException {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("folioId", descriptor.folio.getId());
            values.put("orientation", descriptor.orientation);
            values.put("width", descriptor.dimensions.width);
            values.put("height", descriptor.dimensions.height);
            // All four columns must match; if several rows match, the first one returned is used.
            List<FolioPreviewRecord> records = dao().queryForFieldValuesArgs(values);
            return records.isEmpty() ? null : records.get(0);
        }

        List<FolioPreviewRecord> findAll() throws SQLException {
            return dao().queryForAll();
        }

        void create(FolioPreviewRecord record) throws SQLException {
            dao().create(record);
        }

        void delete(FolioPreviewRecord record) throws SQLException {
            dao().delete(record);
        }

        private Dao<FolioPreviewRecord, Integer> dao() throws SQLException {
            return _helper.getDao(FolioPreviewRecord.class);
        }
    }
}
