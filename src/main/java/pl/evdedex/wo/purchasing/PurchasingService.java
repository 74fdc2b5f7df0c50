package pl.evdedex.wo.purchasing;

/**
 * A store that folios can be bought from.
 */
public interface PurchasingService {
    /**
     * @return whether the store's account has paid for the product
     */
    boolean isPurchased(String productId);
}
