package pl.evdedex.wo.utils;

import javax.inject.Inject;

/**
 * Has no state or methods.
 */
public class RenditionUtils {

    @Inject
    public RenditionUtils() {
    }
}
