package pl.evdedex.wo.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PurchasingServiceFactory {

    @Inject
    public PurchasingServiceFactory() {
    }

    /**
     * @return the store's purchasing service, or null when purchasing is not available
     */
    public PurchasingService getPurchasingService() {
        return null;
    }
}
