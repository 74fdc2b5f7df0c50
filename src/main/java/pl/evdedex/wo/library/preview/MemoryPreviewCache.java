package pl.evdedex.wo.library.preview;

import java.util.List;

import pl.evdedex.wo.image.RefCountedBitmap;
import pl.evdedex.wo.model.Folio;

public class MemoryPreviewCache implements PreviewCache {

    @Override
    public void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
    }

    @Override
    public void trimCache(List<Folio> foliosToKeep) throws InterruptedException {
    }
}
