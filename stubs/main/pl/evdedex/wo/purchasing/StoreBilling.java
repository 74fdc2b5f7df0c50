package pl.evdedex.wo.purchasing;

/**
 * Stand-in for a store's in-app billing library (the store the Marketplace setting names), which
 * can't be had here. It knows of no payment, so every product is unpaid.
 */
public class StoreBilling implements PurchasingService {
    @Override
    public boolean isPurchased(String productId) {
        return false;
    }
}
