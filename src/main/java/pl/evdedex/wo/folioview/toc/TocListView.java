/*
 * Declares TocListView as a public class with no fields or methods.
 */
package pl.evdedex.wo.folioview.toc;

public class TocListView {

}
