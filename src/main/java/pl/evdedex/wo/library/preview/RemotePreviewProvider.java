package pl.evdedex.wo.library.preview;

import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.image.BitmapFactory;

public class RemotePreviewProvider implements PreviewProvider {
    private final DistributionService _distributionService;
    private final BitmapFactory _bitmapFactory;

    public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory) {
        _distributionService = distributionService;
        _bitmapFactory = bitmapFactory;
    }
}
