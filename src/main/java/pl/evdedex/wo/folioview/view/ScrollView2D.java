/*
 * Declares ScrollView2D as a public class with no fields or methods.
 */
package pl.evdedex.wo.folioview.view;

public class ScrollView2D {

}
