package pl.evdedex.wo.library.preview;

import pl.evdedex.wo.image.RefCountedBitmap;

/**
 * A source of preview images.
 */
public interface PreviewProvider {

    /**
     * @return the preview with one reference for the caller, or null when this source has none
     */
    RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception;
}
