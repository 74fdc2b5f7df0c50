package pl.evdedex.wo.purchasing;

/**
 * Stand-in for a store's in-app billing library (the store the Marketplace setting names), which
 * can't be had here. It takes no payment; the app only asks whether a store is there.
 */
public class StoreBilling implements PurchasingService {
}
