/*
 * Declares MultiStateOverlayView as a public class with no fields or methods.
 */
package pl.evdedex.wo.content.overlays;

public class MultiStateOverlayView {

}
