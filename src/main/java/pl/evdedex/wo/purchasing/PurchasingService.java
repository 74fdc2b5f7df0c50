package pl.evdedex.wo.purchasing;

/**
 * A store that folios can be bought from.
 */
public interface PurchasingService {
}
