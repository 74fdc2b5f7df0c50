package pl.evdedex.wo.library.preview;

import java.util.List;

import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;

public interface PreviewCache {

    void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor);

    void trimCache(List<Folio> foliosToKeep) throws InterruptedException;
}
