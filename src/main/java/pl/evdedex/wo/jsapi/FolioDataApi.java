/*
 * Declares FolioDataApi as a public class with no fields or methods.
 */
package pl.evdedex.wo.jsapi;

public class FolioDataApi {

}
