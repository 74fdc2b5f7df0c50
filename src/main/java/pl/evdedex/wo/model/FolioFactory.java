/*
 * Declares FolioFactory as a public class with no fields or methods.
 */
package pl.evdedex.wo.model;

public class FolioFactory {

}
