/*
 * Picks the purchasing service from the "Marketplace" setting: NONE gives null, and any other
 * marketplace gives a new StoreBilling.
 */
package pl.evdedex.wo.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.library.model.Marketplace;

@Singleton
public class PurchasingServiceFactory {
    private final SettingsService _settingsService;

    @Inject
    public PurchasingServiceFactory(SettingsService settingsService) {
        _settingsService = settingsService;
    }

    /**
     * @return the store's purchasing service, or null when purchasing is not available
     */
    public PurchasingService getPurchasingService() {
        // Enum valueOf throws IllegalArgumentException when the setting names no Marketplace
        // constant, and NullPointerException when it is null.
        Marketplace marketplace = Marketplace.valueOf(_settingsService.getString("Marketplace"));
        return marketplace == Marketplace.NONE ? null : new StoreBilling();
    }
}
