/*
 * Declares OverlayStartTracker as a public class with no fields or methods.
 */
package pl.evdedex.wo.analytics.overlays;

public class OverlayStartTracker {

}
