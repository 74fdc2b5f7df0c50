package pl.evdedex.wo.library.preview;

import java.util.List;

import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;

/**
 * Previews kept for later; getPreview is the lookup.
 */
public interface PreviewCache extends PreviewProvider {

    void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor);

    /**
     * Drops the previews of every folio not in the list.
     */
    void trimCache(List<Folio> foliosToKeep) throws InterruptedException;
}
