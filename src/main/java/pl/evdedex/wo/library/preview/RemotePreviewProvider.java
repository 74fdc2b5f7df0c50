/*
 * Downloads the image bytes for the descriptor's folio id, orientation and width from the
 * distribution service and decodes them. The descriptor's height is not sent.
 */
package pl.evdedex.wo.library.preview;

import java.io.IOException;

import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.image.BitmapFactory;
import pl.evdedex.wo.image.RefCountedBitmap;

/**
 * Previews from the distribution server.
 */
public class RemotePreviewProvider implements PreviewProvider {
    private final DistributionService _distributionService;
    private final BitmapFactory _bitmapFactory;

    public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory) {
        _distributionService = distributionService;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws IOException {
        RefCountedBitmap bitmap = _bitmapFactory.decodeByteArray(_distributionService.getPreviewImage(
                descriptor.folio.getId(), descriptor.orientation, descriptor.dimensions.width));
        // Bytes that do not decode into an image become an IOException, because under the
        // PreviewProvider contract a null return means this source has no preview.
        if (bitmap == null) {
            throw new IOException("The preview " + descriptor + " is no image");
        }
        return bitmap;
    }
}
