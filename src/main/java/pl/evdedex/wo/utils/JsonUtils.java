/*
 * Empty singleton with an injectable no-argument constructor and no members.
 */
package pl.evdedex.wo.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JsonUtils {

    @Inject
    public JsonUtils() {
    }
}
