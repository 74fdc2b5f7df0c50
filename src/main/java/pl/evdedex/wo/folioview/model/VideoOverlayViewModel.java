/*
 * Declares VideoOverlayViewModel as a public class with no fields or methods.
 */
package pl.evdedex.wo.folioview.model;

public class VideoOverlayViewModel {

}
