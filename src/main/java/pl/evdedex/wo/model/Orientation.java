/*
 * Names the two orientations that a preview can be requested in.
 */
package pl.evdedex.wo.model;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
