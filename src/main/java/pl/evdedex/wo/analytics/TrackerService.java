package pl.evdedex.wo.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.foliomodel.parser.OverlayType;

@Singleton
public class TrackerService {

    @Inject
    public TrackerService() {
    }

    public void trackFolioPurchaseExtra(TrackEventType eventType,
                                        PurchaseType purchaseType,
                                        String productId,
                                        String folioTitle,
                                        String folioManifestId,
                                        String purchasePrice,
                                        String articleId,
                                        String articleTitle,
                                        String screenId,
                                        String stackId,
                                        String stackTitle,
                                        String customVariable1,
                                        String customVariable2,
                                        String customVariable3,
                                        String customVariable4,
                                        String customVariable5,
                                        String customVariable6,
                                        String customVariable7,
                                        String customVariable8,
                                        String customVariable9,
                                        String customVariable10) {
    }

    public void trackCustom(TrackEventType eventType,
                            String productId,
                            String folioManifestId,
                            String purchasePrice,
                            String screenId,
                            String stackId,
                            String stackTitle,
                            String customVariable1,
                            String customVariable2,
                            String customVariable3,
                            String customVariable4,
                            String customVariable5,
                            String customVariable6,
                            String customVariable7,
                            String customVariable8,
                            String customVariable9,
                            String customVariable10) {
    }

    public void trackURLClicks(String url, UrlDestination destination, String alias, OverlayType overlayType) {
    }
}
