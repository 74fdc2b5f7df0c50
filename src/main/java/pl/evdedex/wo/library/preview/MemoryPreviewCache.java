/*
 * Keeps preview bitmaps in a map keyed by descriptor and counts references. The cache holds one
 * retain for each stored bitmap, and each getPreview hit retains again for the caller, who must
 * release it. Replacing or trimming an entry releases the cache's reference. All methods
 * synchronize on the cache.
 */
package pl.evdedex.wo.library.preview;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;

/**
 * Holds a reference to each cached bitmap until it is replaced or trimmed away.
 */
public class MemoryPreviewCache implements PreviewCache {
    private final Map<PreviewDescriptor, RefCountedBitmap> _previews = new HashMap<PreviewDescriptor, RefCountedBitmap>();

    @Override
    public synchronized RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        RefCountedBitmap bitmap = _previews.get(descriptor);
        if (bitmap != null) {
            // This retain belongs to the caller, who must release it when done.
            bitmap.retain();
        }
        return bitmap;
    }

    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
        // Retaining the new bitmap before releasing the old one keeps the count above zero when
        // the same bitmap is cached again under the same descriptor.
        bitmap.retain();
        RefCountedBitmap old = _previews.put(descriptor, bitmap);
        if (old != null) {
            old.release();
        }
    }

    @Override
    public synchronized void trimCache(List<Folio> foliosToKeep) {
        Iterator<Map.Entry<PreviewDescriptor, RefCountedBitmap>> it = _previews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PreviewDescriptor, RefCountedBitmap> entry = it.next();
            // Matched with the list's contains, which compares folios by equals.
            if (!foliosToKeep.contains(entry.getKey().folio)) {
                entry.getValue().release();
                it.remove();
            }
        }
    }
}
