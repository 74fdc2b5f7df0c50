/*
 * Declares an empty public class with only its implicit no-argument constructor.
 */
package pl.evdedex.wo.pdf;

public class PdfManager {

}
