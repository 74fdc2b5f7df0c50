/*
 * Declares BitmapPool as a public class with no fields or methods.
 */
package pl.evdedex.wo.image;

public class BitmapPool {

}
