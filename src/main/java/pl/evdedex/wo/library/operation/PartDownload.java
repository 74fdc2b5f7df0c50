/*
 * Declares PartDownload as a public class with no fields or methods.
 */
package pl.evdedex.wo.library.operation;

public class PartDownload {

}
