package pl.evdedex.wo.library.model;

/**
 * Marketplace's name
 */
public enum Marketplace {
    /**
     * Amazon marketplace's name;
     */
    AMAZON,

    /**
     * Google marketplace's name;
     */
    GOOGLE,

    /**
     * Samsung marketplace's name;
     */
    SAMSUNG,

    /**
     * No marketplace.
     */
    NONE
}
