/*
 * Declares FolioOpenController as a public class with no fields or methods.
 */
package pl.evdedex.wo.library;

public class FolioOpenController {

}
