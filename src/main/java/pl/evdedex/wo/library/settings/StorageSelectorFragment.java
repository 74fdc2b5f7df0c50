/*
 * Declares StorageSelectorFragment as a public class with no fields or methods.
 */
package pl.evdedex.wo.library.settings;

public class StorageSelectorFragment {

}
